/*
 * First registration step. It collects a phone number, rejects an empty trimmed entry with a
 * toast, and otherwise asks RegisterApi to check the number, passing it on to CheckPhoneCallback.
 * A delete icon clears the field, and a PhoneTextWatcher follows every edit. When request 1
 * returns 1, this page also returns 1 and closes, passing the success back to its own caller.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.RegisterApi;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

/**
 * 注册1页面，需要填写手机号码
 * 
 */
public class Register1Activity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "Register1Activity";

	private static final String PAGE_NAME = "Register1Activity(注册1页面)";

	private AbView_t_t_t actionBar;

	private EditText phoneEdit;
	Button nextBtn;

	ImageView deleteImage;
	TextView phoneFormatText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);

		initViews();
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

		phoneEdit = (EditText) findViewById(R.id.phoneNumEdit);
		phoneEdit.addTextChangedListener(phoneTextWatcher);

		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);

		deleteImage = (ImageView) findViewById(R.id.deleteImage);
		deleteImage.setOnClickListener(this);

		phoneFormatText = (TextView) findViewById(R.id.phoneNumFormatText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result of 1 for request 1 is forwarded unchanged through setResult before closing, so
		// the success reaches whatever opened this page.
		case 1:
			if (resultCode == 1) {
				setResult(1);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.deleteImage:
			phoneEdit.setText("");
			break;

		case R.id.nextBtn:

			// Trimmed first, so input made only of spaces counts as empty.
			String phoneNum = phoneEdit.getText().toString().trim();
			if (StringUtils.isEmpty(phoneNum)) {
				showToast("请输入手机号码");
			} else {
				checkPhoneNumber(phoneNum);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 检查手机号码
	 * 
	 * 
	 */
	private void checkPhoneNumber(String phoneNum) {
		RegisterApi.checkPhone(this, phoneNum, new CheckPhoneCallback(this, this, phoneNum));
	}

	/**
	 * Instance field initializers run during construction, before onCreate, so initViews can
	 * register this watcher even though it is declared below.
	 */
	TextWatcher phoneTextWatcher = new PhoneTextWatcher(this);
}
