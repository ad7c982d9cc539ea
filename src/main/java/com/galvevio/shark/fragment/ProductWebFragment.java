/*
 * Loads a product description web page whose address comes from the "Url" fragment argument.
 * onCreate stores the URL, and onActivityCreated configures the WebView before calling loadUrl, so
 * settings and clients are in place before the first request. Before loading, history and caches
 * are cleared and caching is turned off, so each visit fetches the page fresh. A WebChromeClient
 * drives the progress bar, and a WebViewClient logs each finished URL.
 */
package com.galvevio.shark.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrenor.xksdk.log.helper.LogHelper;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.utils.WebCacheUtils;

/**
 * 产品说明 webview 加载方式
 */
public class ProductWebFragment extends BaseFragment {
    /**
     * Used both as the MobclickAgent page key and as the log tag for finished page loads.
     */
    private static final String PAGE_NAME = "ProductWebFm";

    //产品说明 网址
    private String url;

    //Webview的加载条
    private ProgressBar loadingBar;
    //webview组件
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传过来的网址
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_product_web, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //与控件建立联系
        bindViews();
        //加载完整网址
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    /**
     * 获取传过来的产品说明网址
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Left null when no arguments were passed; it goes straight to loadUrl in
            // onActivityCreated.
            url = arguments.getString("Url");
        }
    }

    //绑定 webview 组件
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        loadingBar = (ProgressBar) getView().findViewById(R.id.loadingBar);
        webView = (WebView) getView().findViewById(R.id.webView);
        //清除历史记录
        webView.clearHistory();
        //清除网页访问留下的缓存
        //由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序。
        webView.clearCache(true);
        //WebView缓存问题：清除浏览器缓存
        WebCacheUtils.clear(getContext());
        //WebView 基本设置
        WebSettings settings = webView.getSettings();
        // 允许使用javascript,设置WebView支持JavaScript
        settings.setJavaScriptEnabled(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //用于设置js可否打开一个页面
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不保存表单数据和密码
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Only onPageFinished is overridden, so the default WebViewClient behaviour keeps followed
        // links inside this WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //打印加载完整的网址
                LogHelper.log(PAGE_NAME, "[WebView]" + url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载进度为100 hide 加载条
                if (newProgress >= 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    //显示加载进度
                    loadingBar.setProgress(newProgress);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
