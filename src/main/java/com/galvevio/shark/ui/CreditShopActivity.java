/*
 * Hosts a web shop page in a WebView and turns marker words in clicked links into navigation
 * between stacked copies of this activity. Each instance pushes itself onto one static stack at
 * creation and removes itself when it is closed or destroyed; the bottom entry is the first page
 * opened. Every link goes through handleUrl. Depending on the marker, it loads the link in place,
 * opens a child instance for result, hands a URL back to the parent to reload, unwinds to the
 * root, or passes .apk links to the system. The toolbar back button and the hardware back key both
 * close only the current instance.
 */
package com.galvevio.shark.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.Stack;

// WebView 的加载,文件下载等
public class CreditShopActivity extends BaseActivity {

    private static final String LOG_TAG = "CreditShopActivity";

    /**
     * Request code used when a child instance is opened; onActivityResult acts only on this code
     * combined with RESULT_HANDLE_URL.
     */
    private static final int REQUEST_SUB_PAGE = 1;
    /**
     * Result code a child sets when it returns a URL for its parent to load.
     */
    private static final int RESULT_HANDLE_URL = 100;

    /**
     * Shared by all instances. It is created lazily in initData and filled in creation order, so
     * the bottom is the root page and peek() gives the newest page still open.
     */
    private static Stack<Activity> activityStack;

    private XToolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * The URL this instance last loaded; handleUrl compares links against it, and onActivityResult
     * and refreshRoot overwrite it.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creditshop);
        // initData must come first: it reads the URL that loadUrl uses below and registers this
        // instance on the stack.
        initData();
        initToolbar();
        initWebView();

        LogHelper.log(LOG_TAG, url);
        webView.loadUrl(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SUB_PAGE:
                if (resultCode == RESULT_HANDLE_URL) {
                    // A child sets this extra in handleUrl's dbbackrefresh branch; a blank value
                    // is ignored, so the current page stays as it is.
                    String url = data.getStringExtra("Url");
                    if (!StringUtils.isBlank(url)) {
                        this.url = url;
                        LogHelper.log(LOG_TAG, this.url);
                        webView.loadUrl(this.url);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this instance even when the system finished it; if closeActivity or closeToRoot
        // already took it off the stack, Stack.remove simply finds nothing.
        activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回退到上一级的 Activity 页面，到 Root，一层一层退到主页面
            closeActivity(this);
            // Returning true consumes the back key, so the default back handling does not also run
            // after closeActivity.
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    private void initData() {
        url = getIntent().getStringExtra("Url");

        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Every instance registers here, so the stack depth equals the number of shop pages still
        // open.
        activityStack.push(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("掌币商城", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back action closes this page the same way the hardware back key
                // does.
                closeActivity(CreditShopActivity.this);
            }
        });
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.loadingBar);
        webView = (WebView) findViewById(R.id.webView);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // Cookies are accepted app-wide, so a session set on one shop page carries over to the
        // child pages this activity opens.
        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSettings = webView.getSettings();
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 图片自动加载
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setUseWideViewPort(true);//调整网站到合适的分辨率显示
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        // 默认缩放密度
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // 支持缩放和多窗口
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);

        // 开启缓存机制
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // SDK_INT greater than 8 means API level 9 or higher.
        if (Build.VERSION.SDK_INT > 8) {
            // 插件按需加载
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 or more the bar is hidden; for example, 40 shows the bar at 40.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String paramString) {
                // The page's own title replaces the initial toolbar title once the page reports
                // it.
                toolbar.setTitle(paramString);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(view, url);
                // Returning true stops the WebView's own navigation, so handleUrl alone decides
                // whether and where the link loads.
                return true;
            }
        });
    }

    /**
     * The markers are checked in order, and a longer marker comes before the shorter one it
     * contains: "dbbackrootrefresh" holds both "dbbackroot" and "dbback", and "dbbackrefresh"
     * holds "dbback". Each matched marker is replaced with "none" before the URL is passed on, so
     * ".../a?dbnewopen" becomes ".../a?none" in the child.
     */
    private void handleUrl(WebView webView, String url) {
        if (this.url.equals(url)) {
            // 与当前地址相同, 直接加载
            LogHelper.log(LOG_TAG, url);
            webView.loadUrl(url);
        } else if (url.contains("dbnewopen")) {
            // 在新的页面打开
            Intent intent = new Intent(this, CreditShopActivity.class);
            intent.putExtra("Url", url.replace("dbnewopen", "none"));
            // The child reports back through onActivityResult with REQUEST_SUB_PAGE.
            startActivityForResult(intent, REQUEST_SUB_PAGE);
        } else if (url.contains("dbbackrefresh")) {
            // 返回上一页,并且刷新
            Intent intent = new Intent();
            intent.putExtra("Url", url.replace("dbbackrefresh", "none"));
            // The parent receives this URL in onActivityResult and loads it.
            setResult(RESULT_HANDLE_URL, intent);
            closeActivity(this);
        } else if (url.contains("dbbackrootrefresh")) {
            // 关闭所有页面,回到首页,并且刷新
            closeToRoot();
            // closeToRoot leaves only the root on the stack, so refreshRoot's peek finds it; this
            // runs even when closeToRoot finished the current instance.
            refreshRoot(url.replace("dbbackrootrefresh", "none"));
        } else if (url.contains("dbbackroot")) {
            // 关闭所有页面,回到首页
            closeToRoot();
        } else if (url.contains("dbback")) {
            // 回退上一页
            closeActivity(this);
        } else if (url.endsWith(".apk")) {
            // .apk links are given to the system as an ACTION_VIEW intent instead of loading in
            // the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            // 在当前页面加载
            LogHelper.log(LOG_TAG, url);
            webView.loadUrl(url);
        }
    }

    /**
     * 关闭所有页面，回到根页面
     */
    public void closeToRoot() {
        // The size is read once and the loop pops size minus 1 entries. For example, with 4 pages
        // open, 3 are popped and finished and the bottom page stays.
        int size = activityStack.size();
        for (int i = 0; i < size - 1; i++) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    private void refreshRoot(String url) {
        // This relies on closeToRoot having run, so the top entry is the root. The cast holds
        // because only this class pushes onto the stack.
        CreditShopActivity root = (CreditShopActivity) activityStack.peek();
        // The root's url field is updated too, so its later handleUrl checks compare against the
        // refreshed page.
        root.url = url;
        LogHelper.log(LOG_TAG, url);
        root.webView.loadUrl(url);
    }

    /**
     * 关闭指定的页面
     */
    public void closeActivity(Activity activity) {
        // A null activity is ignored; otherwise the activity leaves the stack before it finishes.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

}
