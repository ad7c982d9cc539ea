/*
 * Sends every link the credit page's WebView would follow to CreditActivity.handleUrl instead of
 * loading it.
 */
package com.galvevio.shark.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 掌币兑换页面的链接由页面自己处理
 */
class WebViewHandler extends WebViewClient {

    private final CreditActivity activity;

    WebViewHandler(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.handleUrl(view, url);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
