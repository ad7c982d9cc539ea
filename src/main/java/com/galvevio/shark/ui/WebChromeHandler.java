/*
 * Copies the credit page WebView's load progress into the page's loading bar and its page title
 * into the page's action bar.
 */
package com.galvevio.shark.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 掌币兑换页面的加载进度和标题
 */
class WebChromeHandler extends WebChromeClient {

    private final CreditActivity activity;

    WebChromeHandler(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100. An update of 40 shows the bar at 40, and a later 100 hides
        // it.
        if (newProgress >= 100) {
            activity.loadingBar.setVisibility(View.GONE);
        } else {
            activity.loadingBar.setProgress(newProgress);
            activity.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.actionBar.setTitle(title);
    }
}
