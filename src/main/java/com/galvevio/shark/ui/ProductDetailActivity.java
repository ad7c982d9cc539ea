/*
 * Shows one product's details inside a pull-to-refresh scroll view, using the serial passed in the
 * launching intent. Opening the page triggers a refresh, and each refresh asks ProductApi for the
 * detail and hands the reply to ProductDetailCallback. The buy button sends a user with no stored
 * session to login first, then opens the buy page with the loaded product. The info links open
 * WebActivity pages built from the same serial.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.xlistview.XScrollView;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;
import com.galvevio.shark.widget.textview.ProductTagText;

/**
 * 产品详情页面
 * 
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, XScrollView.OnXScrollViewListener {

	/**
	 * Intent extra key under which callers pass the product serial; it is read once in onCreate.
	 */
	public static final String SERIAL_KEY = "Serial";

	private static final String TAG = "ProductDetailActivity";

	private static final String PAGE_NAME = "ProductDetailActivity(产品详情页面)";

	private AbView_t_t_t actionBar;
	XScrollView scrollView;

	/**
	 * Loaded product; it stays null until a detail reply sets it, and goToBuy does nothing while
	 * it is null.
	 */
	Product product;

	TextView productNameText;
	TextView termText;
	TextView buyCountText;
	NumberText interestText;

	NumberText extraInterestText;
	NumberText totalMoneyText;

	LinearLayout activityLayout;
	ProductTagText productTagText;

	ImageView riskImage;
	TextView securityText;

	private TextView baseInfoText;
	private TextView moreInfoText;
	private TextView sinosigText;
	private LinearLayout securityLayout;

	Button buyBtn;
	NumberText buyMoneyText;

	/**
	 * onCreate replaces this default with the intent extra, which is null if the caller supplied
	 * none.
	 */
	private String serial = "";

	NumberText minMoneyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		serial = getIntent().getStringExtra(SERIAL_KEY);

		initViews();
		// autoRefresh shows the pull header and calls back into onRefresh, so the first load takes
		// the same path as a manual pull.
		scrollView.autoRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, so each visible stretch
		// counts as one page view.
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the login screen opened from the buy button; request 2 is the buy page
		// started by goToBuy.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				goToBuy(); // 登录成功后购买
			}
			break;

		case 2: // 从购买页面回来，
			if (resultCode == 1) {
				// A result of 1 from the buy page closes this detail page too.
				finish();
			}
		default:
			break;
		}
	}

	private void initViews() {
		actionBar = (AbView_t_t_t) findViewById(R.id.abView);
		actionBar.setBackAction(this);

		scrollView = (XScrollView) findViewById(R.id.scrollView);
		scrollView.setPullLoadEnable(false);// 不可上拉加载更多
		scrollView.setOnXScrollViewListener(this);

		// Inflated with no parent, so the root's XML layout parameters are not applied; the scroll
		// view hosts it through setView.
		View contentView = getLayoutInflater().inflate(R.layout.view_product_detail, null);
		scrollView.setView(contentView);

		productNameText = (TextView) contentView.findViewById(R.id.productNameText);
		termText = (TextView) contentView.findViewById(R.id.termText);
		buyCountText = (TextView) contentView.findViewById(R.id.buyCountText);
		securityText = (TextView) contentView.findViewById(R.id.securityText);
		baseInfoText = (TextView) contentView.findViewById(R.id.baseInfoText);
		baseInfoText.setOnClickListener(this);
		moreInfoText = (TextView) contentView.findViewById(R.id.moreInfoText);
		moreInfoText.setOnClickListener(this);
		sinosigText = (TextView) contentView.findViewById(R.id.sinosigText);
		sinosigText.setOnClickListener(this);
		securityLayout = (LinearLayout) contentView.findViewById(R.id.securityLayout);
		securityLayout.setOnClickListener(this);
		activityLayout = (LinearLayout) contentView.findViewById(R.id.activityLayout);
		interestText = (NumberText) contentView.findViewById(R.id.interestText);
		totalMoneyText = (NumberText) contentView.findViewById(R.id.totalMoneyText);
		buyMoneyText = (NumberText) contentView.findViewById(R.id.buyMoneyText);
		minMoneyText = (NumberText) contentView.findViewById(R.id.minMoneyText);
		extraInterestText = (NumberText) contentView.findViewById(R.id.extraInterestText);
		productTagText = (ProductTagText) contentView.findViewById(R.id.productTagText);
		riskImage = (ImageView) contentView.findViewById(R.id.riskImage);

		// Looked up on the activity rather than on contentView, so the button sits outside the
		// scrolling content.
		buyBtn = (Button) findViewById(R.id.buyBtn);
		buyBtn.setOnClickListener(this);
	}

	private void goToBuy() {
		if (product != null) {
			Intent intent = new Intent(this, ProductBuyActivity.class);
			intent.putExtra("Product", product);
			// Request code 2 routes the buy page's result back to onActivityResult.
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buyBtn: // 立刻购买，要判断是否登录了
			// A null stored user means not logged in; login opens with request 1, and the purchase
			// resumes in onActivityResult only if login returns 1.
			UserStorage userSession = new UserStorage(this);
			if (userSession.getUser() == null) {
				openActivityForResult(LoginActivity.class, 1);
			} else {
				goToBuy();
			}
			break;

		case R.id.baseInfoText: // 基本信息
			Intent baseIntent = new Intent(this, WebActivity.class);
			// The serial is percent-encoded before it goes into the path, so a serial like "A B"
			// becomes "A%20B".
			baseIntent.putExtra("Url", String.format("https://www.finance-app.example/products/%s/summary", Uri.encode(serial)));
			baseIntent.putExtra("Title", "基本信息");
			startActivity(baseIntent);
			break;

		case R.id.moreInfoText: // 更多详情
			Intent moreIntent = new Intent(this, WebActivity.class);
			moreIntent.putExtra("Url", String.format("https://www.finance-app.example/products/%s/description", Uri.encode(serial)));
			moreIntent.putExtra("Title", "更多详情");
			startActivity(moreIntent);
			break;

		case R.id.securityLayout: // 安全保障
			Intent securityIntent = new Intent(this, WebActivity.class);
			securityIntent.putExtra("Url", String.format("https://www.finance-app.example/products/%s/insurance", Uri.encode(serial)));
			securityIntent.putExtra("Title", "安全保障");
			startActivity(securityIntent);
			break;

		case R.id.sinosigText:
			Intent sinosigIntent = new Intent(this, WebActivity.class);
			// Unlike the other links, this page does not depend on the serial and passes no Title
			// extra.
			sinosigIntent.putExtra("Url", "https://www.finance-app.example/page/ygbx");
			startActivity(sinosigIntent);
			break;

		default:
			break;
		}
	}

	// 下拉刷新时加载产品详情
	@Override
	public void onRefresh(XScrollView view) {
		loadProductDetail();
	}

	// 不支持加载更多，直接结束
	@Override
	public void onLoad(XScrollView view) {
		scrollView.stopLoad();
	}

	@Override
	public void onRetry(XScrollView view) {
	}

	private void loadProductDetail() {
		// The detail reply is handled in ProductDetailCallback, which receives this activity
		// twice.
		ProductApi.getProductDetail(this, serial, new ProductDetailCallback(this, this));
	}
}
