/*
 * Shows the result of a completed purchase, identified by the pay number in the launching intent.
 * The page loads this from ProductApi as soon as it is created and hands the reply to
 * FinishInfoCallback. Every exit goes through the overridden finish, which reports resultCode to
 * the caller: 1 by default, or 2 when the product name row is tapped. The share button opens a
 * ShareDialog built from the share field, and scheduleRefresh posts a delayed message to
 * FinishRefreshHandler.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.Share;
import com.galvevio.shark.entity.ShareObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.dialog.ShareDialog;
import com.galvevio.shark.widget.textview.NumberText;

/**
 * 产品购买完成页面
 * 
 */
public class ProductFinishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the payment number that says which purchase to load.
	 */
	public static final String PAY_NUMBER_KEY = "KEY_PayNumber";

	private static final String TAG = "ProductFinishActivity";

	private static final String PAGE_NAME = "ProductFinishActivity(产品购买完成页面)";

	private String payNumber;

	private AbView_t_t_t actionBar;

	/**
	 * Content for the share button; share() does nothing while this is null.
	 */
	private Share share;

	private Button sureBtn;
	/**
	 * Reported to the caller by finish. It is 1 by default and set to 2 just before finishing from
	 * the product name row.
	 */
	private int resultCode = 1;

	NumberText amountText;
	TextView expireDateText;
	TableLayout orderLayout;
	NumberText estimatedAmountText;
	TextView timeLimitText;
	Button shareBtn;
	
	private TableRow productNameRow;
	TextView productNameText;
	TextView awardTipText;
	TextView paySuccessText;
	
	/**
	 * True from construction until onDestroy sets it false.
	 */
	Boolean isActive = true;
	/**
	 * Created with the activity, so messages posted by scheduleRefresh reach FinishRefreshHandler.
	 */
	private Handler handler = new FinishRefreshHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_finish);

		payNumber = getIntent().getStringExtra(PAY_NUMBER_KEY);

		initViews();
		loadFinishInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		actionBar = (AbView_t_t_t) findViewById(R.id.abView);
		actionBar.setBackAction(this);

		sureBtn= (Button)findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
		
		shareBtn=(Button)findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		
		productNameRow=(TableRow)findViewById(R.id.productNameRow);
		productNameRow.setOnClickListener(this);
		
		awardTipText=(TextView)findViewById(R.id.awardTipText);
		productNameText=(TextView)findViewById(R.id.productNameText);
		timeLimitText=(TextView)findViewById(R.id.timeLimitText);
		expireDateText=(TextView)findViewById(R.id.expireDateText);
		paySuccessText=(TextView)findViewById(R.id.paySuccessText);
		orderLayout=(TableLayout)findViewById(R.id.orderLayout);
		
		amountText=(NumberText)findViewById(R.id.amountText);
		estimatedAmountText=(NumberText)findViewById(R.id.estimatedAmountText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive=false;
	}

	@Override
	public void finish() {
		// setResult must run before super.finish for the caller to receive it, so the code is set
		// here once rather than at each exit.
		setResult(resultCode);
		super.finish();
	}

	private double calcInterest(double totalMoney, double yearRate, long day) {
		// 投资收益=年化收益率/365x持有天数x投资金额
		return yearRate / 365.0 * day * totalMoney;
	}

	private void share() {
		if (share != null) {
			ShareObj shareObj = new ShareObj();
			shareObj.setAllShare(share);
			ShareDialog shareDialog = new ShareDialog(this);
			// Tapping outside the dialog dismisses it.
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.setShareContent(shareObj, null);
			shareDialog.setShareListener(new ShareCallback(this, shareDialog));
			shareDialog.show();
		}
	}

	final void scheduleRefresh(){
		// Message 1 reaches the handler after 500 ms. Calling this again queues another message
		// rather than replacing the pending one.
		handler.sendEmptyMessageDelayed(1, 500);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.sureBtn:
			finish();
			break;

		case R.id.shareBtn:
			share();
			break;

		case R.id.productNameRow:
			// Set before finish, so the caller gets 2 instead of the default 1.
			resultCode=2;
			finish();
			break;
			
		default:
			break;
		}
	}
	
	final void loadFinishInfo(){
		ProductApi.getPayFinishInfo(this, payNumber, new FinishInfoCallback(this, this));
	}
}
