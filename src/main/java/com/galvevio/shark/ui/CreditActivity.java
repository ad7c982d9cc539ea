/*
 * Hosts a WebView page and turns marker words inside URLs into navigation between stacked copies
 * of this same activity. Each instance pushes itself onto a static stack in onCreate and leaves it
 * in onDestroy or finishActivity, so finishToRoot can close all but the first. For each URL,
 * handleUrl picks one action: open a new copy for a result, hand a URL back to the previous copy,
 * unwind to the root, open a package file, or load the page. The static needRefresh flag tells a
 * surviving copy to reload its currentUrl the next time it resumes.
 */
package com.galvevio.shark.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

import java.util.Stack;

public class CreditActivity extends BaseActivity {
	public static final String EXTRA_URL = "URL";
	private static final String TAG = "CreditActivity";
	private static final String PAGE_NAME = "CreditActivity(掌币兑换页面)";
	/**
	 * Shared by all instances. The bottom entry is the first copy opened and the top entry is the
	 * newest.
	 */
	private static Stack<Activity> activityStack;
	private WebView webView;
	/**
	 * Static, so a flag set by one copy is seen by whichever copy resumes next.
	 */
	protected static Boolean needRefresh = false;

	AbView_t_t_t actionBar;
	ProgressBar loadingBar;
	private String currentUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		currentUrl = this.getIntent().getStringExtra(EXTRA_URL);

		// Created lazily on the first onCreate; later copies reuse the same stack.
		if (activityStack == null)
			activityStack = new Stack<Activity>();
		activityStack.push(this);

		initViews();
		LogHelper.log(TAG, currentUrl);
		webView.loadUrl(currentUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
		// The flag is cleared before reloading, so one request refreshes only one resume.
		if (needRefresh) {
			needRefresh = false;
			LogHelper.log(TAG, currentUrl);
			webView.loadUrl(currentUrl);
		}
	}

	@Override
	protected void onDestroy() {
		if (activityStack != null) {
			activityStack.remove(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this copy through finishActivity, so it also leaves the stack. The key
			// is consumed, so the WebView does not step back through its history.
			finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 and result code 1 match the startActivityForResult and setResult calls in
		// handleUrl. This branch therefore receives the URL that a child copy hands back.
		case 1:
			if (resultCode == 1) {
				String url = data.getStringExtra(EXTRA_URL);
				if (!StringUtils.isEmpty(url)) {
					// currentUrl now holds the new URL, so clearing the flag keeps the next
					// onResume from loading the same page a second time.
					needRefresh = false;
					currentUrl = url;
					LogHelper.log(TAG, currentUrl);
					webView.loadUrl(currentUrl);
				}
			}
			break;
		}
	}

	View.OnClickListener leftClickListener = new LeftClickListener(this);
	View.OnClickListener rightClickListener = new RightClickListener2(this);

	protected void initViews() {
		actionBar = (AbView_t_t_t) this.findViewById(R.id.abView);
		actionBar.setOnLeftClickListener(leftClickListener);
		actionBar.setOnRightClickListener(rightClickListener);
		loadingBar = (ProgressBar) this.findViewById(R.id.loadingBar);
		webView = (WebView) this.findViewById(R.id.webView);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(false);

		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		// Plugin state is set only when the API level is above 8.
		if (Build.VERSION.SDK_INT > 8) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new WebViewHandler(this));
	}

	void handleUrl(WebView view, String url) {
		// The marker checks run in this order because longer markers contain shorter ones. A URL
		// holding dbbackrootrefresh also contains dbbackroot and dbback, so testing dbback first
		// would only close this copy.
		if (currentUrl.equals(url)) {
			LogHelper.log(TAG, url);
			view.loadUrl(url);
		} else if (url.contains("dbnewopen")) {
			// The marker is replaced with "none", so the URL the child copy receives no longer
			// contains it.
			String newUrl = url.replace("dbnewopen", "none");
			Intent intent = new Intent(this, this.getClass());
			intent.putExtra(EXTRA_URL, newUrl);
			startActivityForResult(intent, 1);
		} else if (url.contains("dbbackrefresh")) {
			String newUrl = url.replace("dbbackrefresh", "none");
			Intent intent = new Intent();
			intent.putExtra(EXTRA_URL, newUrl);
			// Result code 1 plus the rewritten URL lets the previous copy load that URL in
			// onActivityResult.
			this.setResult(1, intent);
			finishActivity(this);
		} else if (url.contains("dbbackrootrefresh")) {
			url.replace("dbbackrootrefresh", "none");
			finishToRoot();
			// Whichever copy resumes next sees the flag in onResume and reloads its currentUrl.
			needRefresh = true;
		} else if (url.contains("dbbackroot")) {
			url.replace("dbbackroot", "none");
			finishToRoot();
		} else if (url.contains("dbback")) {
			url.replace("dbback", "none");
			finishActivity(this);
		} else if (url.endsWith(".apk")) {
			// URLs ending in .apk go to whatever app handles ACTION_VIEW instead of the WebView.
			Uri downuri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, downuri));
		} else {
			LogHelper.log(TAG, url);
			view.loadUrl(url);
		}
	}

	/**
	 * Pops and finishes size minus one entries, leaving only the bottom copy. With three copies
	 * stacked, the top two finish. This assumes the stack exists, which holds once any copy has
	 * run onCreate.
	 */
	public void finishToRoot() {
		int len = activityStack.size();
		for (int i = 0; i < len - 1; i++) {
			activityStack.pop().finish();
		}
	}

	/**
	 * A null activity is ignored. Otherwise the activity leaves the stack before it finishes, so
	 * finishToRoot cannot pop it again.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
