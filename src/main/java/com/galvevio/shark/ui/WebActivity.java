/*
 * Hosts a WebView page taken from the intent's Url and Title extras. It adds common query
 * parameters before loading and lets pages on the app's own hosts call back into native code.
 * appendQueryParams normalises the URL and appends os and version. It adds the user's external ID
 * and user key only when the user is complete and the host is one of the two configured ones;
 * isOwnSite also decides whether the myjs bridge is attached. The bridge starts the login, share
 * and register screens for a result, and onActivityResult then reloads the page or reports the
 * share outcome to the page's script. A lucky-draw message from the page can block finish.
 */
package com.galvevio.shark.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.JavaScript;
import com.galvevio.shark.entity.ShareGroup;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.WebCacheUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class WebActivity extends BaseActivity {

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_SHARE = 2;
    private static final int REQUEST_REGISTER = 3;

    private UserStorage userSession;

    private WebView webView;
    private ProgressBar progressBar;

    private String pageName = "WebActivity";
    /**
     * This flag is cleared by a luckyDrawing message with status 0 and restored by status 1; while
     * it is false, leaving shows dialogMessage instead of closing.
     */
    private boolean canFinish = true;
    private String dialogMessage = "";

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        readIntent();
        setupToolbar();
        setupWebView();
    }

    @Override
    public void finish() {
        // Every call to finish is intercepted while canFinish is false, and the dialog's button
        // only dismisses the dialog, so the activity stays open until the page sends status 1.
        if (!canFinish) {
            new AlertDialog.Builder(this)
                    .setMessage(dialogMessage)
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                // On result 100 the URL is rebuilt, which adds external and userKey once the
                // stored user is complete, and then the page is reloaded.
                if (resultCode == 100) {
                    appendQueryParams();
                    webView.loadUrl(url);
                }
                break;
            case REQUEST_SHARE:
                // The values 100, 101 and 102 are ShareActivity's success, failure and cancel
                // codes, and each is passed to a page function. Any other result, such as leaving
                // the panel with no code set, is ignored.
                if (resultCode == 100) {
                    LogHelper.info(pageName, "分享成功");
                    webView.loadUrl("javascript:onShareSuccess('success')");
                } else if (resultCode == 101) {
                    LogHelper.warn(pageName, "分享失败");
                    webView.loadUrl("javascript:onShareFail('fail')");
                } else if (resultCode == 102) {
                    LogHelper.warn(pageName, "分享取消");
                    webView.loadUrl("javascript:onShareFail('cancel')");
                }
                break;
            case REQUEST_REGISTER:
                // Register reloads the page whatever the result code, and it re-runs
                // appendQueryParams first.
                appendQueryParams();
                webView.loadUrl(url);
                break;
        }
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

    /**
     * 读取信息
     */
    private void readIntent() {
        userSession = new UserStorage(this);

        url = getIntent().getStringExtra("Url");
        title = getIntent().getStringExtra("Title");

        if (!StringUtils.isEmpty(title)) {
            pageName = pageName + "(" + title + ")";
        }

        // This must run after userSession is created, because appendQueryParams reads the stored
        // user.
        appendQueryParams();
    }

    /**
     * 初始化Toolbar
     */
    private void setupToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(title, backClickListener);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("AddJavascriptInterface")
    private void setupWebView() {
        progressBar = (ProgressBar) findViewById(R.id.loadingBar);
        webView = (WebView) findViewById(R.id.webView);

        if (isOwnSite(Uri.parse(url))) {
            webView.addJavascriptInterface(new JsBridge(), "myjs");
        }
        // History, the WebView cache and the app's web cache are all cleared, and LOAD_NO_CACHE is
        // set, so each visit fetches the page afresh.
        webView.clearHistory();
        webView.clearCache(true);

        WebCacheUtils.clear(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String newUrl) {
                super.onPageFinished(view, newUrl);
                // the query carries the user key, so it is left out of the log
                String loggedUrl = newUrl == null ? null
                        : Uri.parse(newUrl).buildUpon().clearQuery().build().toString();
                LogHelper.info(pageName, "[WebView]" + loggedUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * 添加公共参数
     */
    private void appendQueryParams() {
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        // A key counts as present only when getBooleanQueryParameter returns true, which holds for
        // any value except false or 0. An os=Android value and a version code already in the URL
        // are therefore treated as present, and later calls, such as after login, do not append
        // them again.
        if (!uri.getBooleanQueryParameter("os", false)) {
            builder.appendQueryParameter("os", "Android");
        }

        if (!uri.getBooleanQueryParameter("version", false)) {
            try {
                builder.appendQueryParameter("version", "" + VersionUtils.getVersionCode(this));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        User user = userSession.getUser();
        // These parameters identify the user, so they are added only for a complete user on one of
        // the app's own hosts; a URL on any other host is loaded without them.
        if (userSession.isUserComplete(user) && isOwnSite(uri)) {
            if (!uri.getBooleanQueryParameter("external", false)) {
                builder.appendQueryParameter("external", user.getExternId());
            }

            if (!uri.getBooleanQueryParameter("userKey", false)) {
                builder.appendQueryParameter("userKey", user.getUserKey());
            }
        }

        url = builder.toString();
    }

    /**
     * 是否本应用自己的站点(接口或H5地址): 只有它们拿到用户标识和JS交互
     */
    private boolean isOwnSite(Uri uri) {
        String host = uri.getHost();
        // Only the host is compared, against the hosts of the configured API and H5 base URLs, and
        // a URI with no host never matches.
        return host != null && (host.equals(Uri.parse(AppConfig.getApiUrl()).getHost())
                || host.equals(Uri.parse(AppConfig.getH5Url()).getHost()));
    }

    /**
     * WebView协议交互
     */
    class JsBridge {
        /**
         * Page script calls this as myjs.runOnAndroidJavaScript(json) on the WebView's bridge
         * thread; the JSON type field picks the action, and an unknown type does nothing.
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(String json) {
            LogHelper.info(pageName, "[WebView]" + json);

            JavaScript javaScript = JSON.parseObject(json, JavaScript.class);
            String type = javaScript.getType();

            if ("login".equals(type)) {
                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            } else if ("share".equals(type)) {
                ShareGroup shareGroup = new ShareGroup();
                shareGroup.setWeibo(javaScript.getWeibo());
                shareGroup.setWechat(javaScript.getWeixin());
                shareGroup.setSms(javaScript.getDuanxin());
                // The page's four share entries map onto the ShareGroup, and an entry that the
                // page omits stays null, so ShareActivity hides its row.
                shareGroup.setWechat_timeline(javaScript.getPengyouquan());

                Intent intent = new Intent(WebActivity.this, ShareActivity.class);
                intent.putExtra("ShareGroup", shareGroup);
                startActivityForResult(intent, REQUEST_SHARE);
            } else if ("appLink".equals(type)) {
                UrlRouter.navigate(WebActivity.this, javaScript.getAppLink(), "");
            } else if ("luckyDrawing".equals(type)) {
                dialogMessage = javaScript.getMessage();

                // Status 0 blocks finish and status 1 allows it; any other status leaves canFinish
                // unchanged but still replaces the message.
                int status = javaScript.getStatus();
                if (status == 0) {
                    canFinish = false;
                } else if (status == 1) {
                    canFinish = true;
                }
            } else if ("register".equals(type)) {
                Intent intent = new Intent(WebActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER);
            }
        }
    }

}
