/*
 * Renders the HTML handed over by BaofooRegisterActivity in a WebView and watches navigation for a
 * success page. readIntentExtras runs before loadHtml because html and hadLLOrder come from the
 * "Html" and "HadLLOrder" extras. When a page whose path ends in "/succ/account-succ.html" starts
 * loading, BaofooRegisterSuccessActivity is opened with hadLLOrder. When that screen returns with
 * any result, this one sets result 100 and finishes, which also makes the form screen finish.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.WebCacheUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 宝付开户结果页面
 */
public class BaofooRegisterResultActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar loadingBar;

    private String html;
    /**
     * Falls back to 0 when the extra is missing.
     */
    private int hadLLOrder;

    private static final int requestCode = 0x01;

    private String pageName = "BaofooRegisterResultActivity(宝付开户结果)";

    /*----------------------------------------------------------------------------------------------
     |  生命周期
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_register_result);

        readIntentExtras();
        initToolbar();
        initWebView();

        loadHtml();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BaofooRegisterResultActivity.requestCode:
                // Any result code from the success screen counts as done, so pressing back there
                // also ends this screen and the form.
                setResult(100);
                finish();
                break;
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  初始化
     -----------------------------------------------------------------------------------------------*/
    private void readIntentExtras() {
        html = getIntent().getStringExtra("Html");
        hadLLOrder = getIntent().getIntExtra("HadLLOrder", 0);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("宝付认证结果", backClickListener);
    }

    private void initWebView() {
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        webView = (WebView) findViewById(R.id.webView);
        // History and the WebView cache are cleared and LOAD_NO_CACHE is set below, so pages are
        // fetched fresh rather than served from cache.
        webView.clearHistory();
        webView.clearCache(true);

        WebCacheUtils.clear(this);

        WebSettings settings = webView.getSettings();
        // JavaScript must stay on: onPageFinished injects a script, and the loaded HTML may rely
        // on scripts, DOM storage and windows opened by script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.log(pageName, "[WebView]" + url);

                if (!StringUtils.isEmpty(url)) {
                    // The query string is dropped before matching; for example
                    // ".../succ/account-succ.html?x=1" becomes ".../succ/account-succ.html" and
                    // matches.
                    String newURL = url.split("\\?")[0];
                    if (newURL != null && newURL.trim().endsWith("/succ/account-succ.html")) {
                        Intent intent = new Intent(BaofooRegisterResultActivity.this, BaofooRegisterSuccessActivity.class);
                        intent.putExtra("HadLLOrder", hadLLOrder);
                        startActivityForResult(intent, requestCode);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every page load and removes elements with class "title"; it depends
                // on the page itself defining $.
                webView.loadUrl("javascript:$('.title').remove()");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides once progress reaches 100 and reappears when a later load reports
                // a lower value.
                if (newProgress >= 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setProgress(newProgress);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadHtml() {
        // With a null base URL, relative links in the HTML have no site to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
