/*
 * Shows a web page, whose address comes from the "Url" argument, in a WebView with a loading bar.
 * Before loading, it clears history and every cache it can reach, so each visit loads fresh. It
 * then shows or hides the hosting credits screen's footer, depending on whether the finished page
 * is the starting address. Arguments are read in onCreate, and the WebView is set up in
 * onActivityCreated, once the inflated view exists.
 */
package com.galvevio.shark.fragment;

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
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.MyCreditsActivity;
import com.galvevio.shark.utils.WebCacheUtils;

/**
 * 掌币抽奖
 */
public class CreditDrawFragment extends BaseFragment {

	private static final String logTag = "CreditDrawFm(掌币抽奖)";

	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * Stays empty when no arguments bundle is passed, and is compared with every finished page
	 * address.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fm_credit_draw, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreateView because setupWebView looks views up through
		// getView(), which is only non-null after onCreateView has returned.
		setupWebView();
	}

	/**
	 * 读取传过来的参数
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("Url");
		}
	}

	/**
	 * 配置WebView
	 */
	private void setupWebView() {
		progressBar = (ProgressBar) getView().findViewById(R.id.loadingBar);
		webView = (WebView) getView().findViewById(R.id.webView);

		// History, the WebView cache and the app-level web cache are wiped, and LOAD_NO_CACHE is
		// set below, so no stale page survives between openings.
		webView.clearHistory();
		webView.clearCache(true);
		WebCacheUtils.clear(getContext());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView_, String url_) {
				super.onPageFinished(webView_, url_);

				LogHelper.log(logTag, "[WebView]" + url_);

				if (getActivity() instanceof MyCreditsActivity) {
					// The footer is visible only when the finished page is exactly the starting
					// address, so navigating to any other address hides it.
					if (url.equals(url_)) {
						((MyCreditsActivity) getActivity()).setFooterVisible(true);
					} else {
						((MyCreditsActivity) getActivity()).setFooterVisible(false);
					}
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView_, int i) {
				super.onProgressChanged(webView_, i);
				// Progress runs from 0 to 100, so the bar is hidden once loading reaches 100 and
				// is otherwise shown with the current value.
				if (i >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(i);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.loadUrl(url);
	}

}
