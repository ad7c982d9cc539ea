/*
 * Shows a recharge page passed as HTML in the "Html" extra and detects success from the URL path.
 * When a page whose path is /zjtg/succ or /baofoo/rechageSucc starts loading,
 * RechargeResultSuccessActivity is opened, and on its return this activity sets result code 100
 * and finishes. The web view setup matches the order-payment result screen: history and caches
 * cleared, no caching, the title element removed after each load and a progress bar while loading.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class RechargeResultActivity extends BaseActivity {
    /**
     * Umeng page name and log tag for each URL the web view starts.
     */
    private String tag = "RechargeResultActivity(宝付充值结果)";
    private WebView webView;
    private ProgressBar loadingBar;
    private String html;
    /**
     * The only request code; onActivityResult ignores resultCode, so however the success screen
     * closes, this one ends with 100.
     */
    private static final int requestResult = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_result);
        // Reads the extra before loadHtml needs it.
        readIntentExtras();
        initToolbar();
        initWebView();
        loadHtml();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestResult:
                setResult(100);
                finish();
                break;
        }
    }

    private void readIntentExtras() {
        html = getIntent().getStringExtra("Html");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("宝付充值结果", backClickListener);
    }

    private void initWebView() {
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);

        webView = (WebView) findViewById(R.id.webView);
        webView.clearHistory();
        webView.clearCache(true);

        WebCacheUtils.clear(this);

        WebSettings settings = webView.getSettings();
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

                LogHelper.log(tag, "[WebView]" + url);

                if (!StringUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);

                    String path = uri.getPath();
                    // Either path counts as success; matching is exact, so a different case or a
                    // trailing slash does not match.
                    if ("/zjtg/succ".equals(path) || "/baofoo/rechageSucc".equals(path)) {
                        Intent it = new Intent(RechargeResultActivity.this, RechargeResultSuccessActivity.class);
                        // Started for a result, so leaving that screen by its sure button or by
                        // back triggers onActivityResult here.
                        startActivityForResult(it, requestResult);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After each load, removes elements with class title using the page's $ function.
                webView.loadUrl("javascript:$('.title').remove()");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and is shown with the current value for anything below.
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
        // The null base URL gives the HTML no server origin; pages it navigates to are still
        // checked by onPageStarted above.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
