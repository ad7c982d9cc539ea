/*
 * Second registration step for the phone number passed in the intent. A verification code is
 * requested as soon as the page opens, and after that the send button counts down before it can be
 * used again. On confirm, the code, the password and the agreement checkbox are checked in order
 * before RegisterApi.register is called with RegisterCallback. CountdownHandler gets a message one
 * second after each scheduleTick. The latest send request is kept so onDestroy can cancel it,
 * along with the SMS observer.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.RegisterApi;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.AutoInCodeEditText;

/**
 * 注册2页面，需要填写验证码，密码
 * 
 */
public class Register2Activity extends BaseActivity implements View.OnClickListener {

	public static final String PHONE_NUM_KEY = "PhoneNum";

	private static final String TAG = "Register2Activity";

	private static final String PAGE_NAME = "Register2Activity(注册2页面)";

	private AbView_t_t_t actionBar;
	private TextView sendCodeTipText;
	private TextView protocolText;
	private AutoInCodeEditText codeEdit;
	private EditText pwdEdit;
	private CheckBox agreeCheckBox;

	private Button sureBtn;
	Button sendCodeBtn;
	ProgressBar loadingBar;

	private String phoneNum;

	UserStorage userSession;

	/**
	 * Seconds left before a resend is allowed; startCountdown resets it and onDestroy sets it to
	 * 0.
	 */
	long countdown = 60L; // 重发验证码倒计时(秒)

	private Handler handler = new CountdownHandler(this);
	/**
	 * Holds only the most recent send; each sendCode overwrites it.
	 */
	private Request sendCodeRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);

		phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
		userSession = new UserStorage(this);

		initViews();

		// 进入页面即发送验证码
		sendCode();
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

		sendCodeTipText = (TextView) findViewById(R.id.sendCodeTipText);
		sendCodeTipText.setText("发送验证码短信(免费)到号码\n" + phoneNum);

		protocolText = (TextView) findViewById(R.id.protocolText);
		protocolText.setOnClickListener(this);

		codeEdit = (AutoInCodeEditText) findViewById(R.id.codeEdit);
		codeEdit.setType(0);
		// Registered here and unregistered in onDestroy; the two calls are paired.
		codeEdit.registerSmsObserver();

		sendCodeBtn = (Button) findViewById(R.id.sendCodeBtn);
		sendCodeBtn.setOnClickListener(this);

		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);

		pwdEdit = (EditText) findViewById(R.id.pwdEdit);

		loadingBar = (ProgressBar) findViewById(R.id.sendCodeLoadingBar);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroed during teardown, alongside cancelling any pending send so its callback is not
		// delivered to a destroyed page.
		countdown = 0L;
		codeEdit.unregisterSmsObserver();
		if (sendCodeRequest != null) {
			sendCodeRequest.cancel();
		}
	}

	/**
	 * 1.显示计时时间 2.计时开始，禁用发送验证码按钮
	 * 
	 * @param time
	 */
	void startCountdown(long time) {
		// Set before the button is updated so its label shows the new value; startCountdown(60)
		// shows "重发(60)".
		countdown = time;
		updateSendCodeButton(false);
		scheduleTick();
	}

	/**
	 * 更新重发验证码按钮的文字、背景和可点击状态
	 */
	void updateSendCodeButton(Boolean sendCodeButton) {
		// The argument is unboxed here, so it must not be null.
		if (sendCodeButton) {
			sendCodeBtn.setText("重发验证码");
			sendCodeBtn.setBackgroundResource(R.drawable.btn_red_white_r);
			// Clickability changes together with the label, so taps are ignored while the
			// countdown runs.
			sendCodeBtn.setClickable(true);
		} else {
			sendCodeBtn.setText("重发(" + countdown + ")");
			sendCodeBtn.setBackgroundResource(R.drawable.bg_gray_r);
			sendCodeBtn.setClickable(false);
		}
	}

	final void scheduleTick() {
		// Each call posts one more message 1 after one second; nothing here removes earlier ones.
		handler.sendEmptyMessageDelayed(1, 1000L);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.sureBtn:

			String code = codeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				showToast("请输入验证码");
			} else {
				String pwd = pwdEdit.getText().toString().trim();
				if (StringUtils.isEmpty(pwd)) {
					showToast("请输入登录密码");
				} else if (pwd.length() < 6 || pwd.length() > 16) {
					showToast("请输入6-16位长度的密码");
				} else if (!agreeCheckBox.isChecked()) {
					showToast("请阅读并同意《网络服务协议》");
				} else {
					// Reached only when the code, password and agreement all pass, in that order,
					// so the toast shown is for the first failing check.
					register(pwd, code);
				}

			}
			break;

		case R.id.sendCodeBtn:
			sendCode();
			break;

		case R.id.protocolText:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("Title", "网络服务协议");
			intent.putExtra("Url", "https://www.finance-app.example/h5page/regAgreement");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void sendCode() {
		sendCodeRequest = RegisterApi.sendCode(this, phoneNum, new SendCodeCallback(this, this));
	}

	/**
	 * 注册
	 * 
	 * @param pwd
	 * @param code
	 */
	private void register(String pwd, String code) {
		RegisterApi.register(this, phoneNum, pwd, code, new RegisterCallback(this, this));
	}
}
