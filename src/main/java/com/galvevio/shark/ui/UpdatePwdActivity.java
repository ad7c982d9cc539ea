/*
 * Changes a password after SMS code verification, for a phone number passed in the intent.
 * onCreate reads the title, phone and flags from the extras, builds the views and can send a code
 * at once. A successful send starts a one-second countdown driven by a Handler message, which
 * keeps the send button disabled until it reaches zero. The confirm button checks the inputs in
 * order and submits them through RegisterApi, closing the screen on success. onDestroy stops the
 * countdown, removes the SMS observer and cancels the last send request.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.RegisterApi;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.AutoInCodeEditText;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdatePwdActivity";
    /**
     * Intent keys read in onCreate. The three boolean extras default to true when the caller
     * leaves them out.
     */
    public static final String EXTRA_TITLE = "Title";
    public static final String EXTRA_PHONE_NUM = "PhoneNum";
    public static final String EXTRA_IS_AUTHEN = "IsAuthen";
    public static final String EXTRA_IS_FORGET = "IsForget";
    public static final String EXTRA_IS_SEND_NOW = "IsSendNow";
    private String pageName = TAG;
    private AbView_t_t_t actionBar;
    private TextView sendCodeTipText;
    private AutoInCodeEditText codeEdit;
    Button sendCodeBtn;
    ProgressBar sendCodeLoadingBar;
    private Button sureBtn;
    private String title;
    private String phoneNum;
    private EditText idcardEdit;
    private EditText newPwdEdit;

    /**
     * Seconds left before the code can be resent. startCountdown overwrites this with the value
     * from the server, and each handler tick lowers it by one.
     */
    long countdownSeconds = 60;
    private Boolean isAuthen = true;
    private Boolean isForget = true;
    private Boolean isSendNow = true;
    /**
     * Only the most recent send request is kept, because each call to sendVerifyCode overwrites
     * it. onDestroy cancels just that one.
     */
    private Request sendCodeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_pwd);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        phoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        isAuthen = getIntent().getBooleanExtra(EXTRA_IS_AUTHEN, true);
        isForget = getIntent().getBooleanExtra(EXTRA_IS_FORGET, true);
        isSendNow = getIntent().getBooleanExtra(EXTRA_IS_SEND_NOW, true);
        // The analytics page name includes the title, so a title "X" gives
        // "UpdatePwdActivity(X页面)".
        pageName = TAG+"("+title+"页面)";

        initViews();

        // This runs after initViews, because the success path of the send calls startCountdown,
        // which updates sendCodeBtn.
        if (isSendNow) {
            sendVerifyCode();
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

    private void initViews() {
        actionBar = (AbView_t_t_t) findViewById(R.id.abView);
        actionBar.setBackAction(this);
        actionBar.setTitle(title);

        sendCodeTipText = (TextView) findViewById(R.id.sendCodeTipText);
        // The tip shows the target phone number on a second line.
        sendCodeTipText.setText("发送验证码短信(免费)到号码\n" + phoneNum);
        codeEdit = (AutoInCodeEditText) findViewById(R.id.codeEdit);
        codeEdit.setType(0);
        // The SMS observer registered here is removed in onDestroy.
        codeEdit.registerSmsObserver();
        sendCodeBtn = (Button) findViewById(R.id.sendCodeBtn);
        sendCodeBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        idcardEdit = (EditText) findViewById(R.id.idcardEdit);
        // The ID-card field is shown only when isAuthen is set, and the same flag decides whether
        // onClick requires it.
        idcardEdit.setVisibility(isAuthen?View.VISIBLE:View.GONE);
        newPwdEdit = (EditText) findViewById(R.id.newPwdEdit);
        sendCodeLoadingBar = (ProgressBar) findViewById(R.id.sendCodeLoadingBar);
    }

    // 每秒一次的倒计时消息
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the countdown tick. Each tick lowers the counter and schedules the next
            // tick only while the counter is still above zero, so the chain stops by itself.
            switch (msg.what) {
                case 1:
                    countdownSeconds -= 1;
                    if (countdownSeconds > 0) {
                        scheduleCountdownTick();
                        updateSendButton(false);
                    } else {
                        updateSendButton(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the counter to 0 makes the next pending tick drop to -1. It then takes the
        // finish branch and schedules no further tick.
        countdownSeconds = 0;
        codeEdit.unregisterSmsObserver();
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
    }

    /**
     * For example, startCountdown(60) shows "重发(60)" and disables the button. The ticks then show
     * 59, 58 and so on, and at 0 the button is re-enabled as "重发验证码".
     */
    private void startCountdown(long seconds) {
        countdownSeconds = seconds;
        updateSendButton(false);
        // Pending ticks are dropped first, so a new send does not run two countdown chains side by
        // side and count down twice as fast.
        handler.removeMessages(1);
        scheduleCountdownTick();
    }

    final void scheduleCountdownTick() {
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * True restores the clickable resend button. False shows the remaining seconds on a gray,
     * non-clickable button.
     */
    private void updateSendButton(Boolean isFinish) {
        if (isFinish) {
            sendCodeBtn.setText("重发验证码");
            sendCodeBtn.setBackgroundResource(R.drawable.btn_red_white_r);
            sendCodeBtn.setClickable(true);
        } else {
            sendCodeBtn.setText("重发(" + countdownSeconds + ")");
            sendCodeBtn.setBackgroundResource(R.drawable.bg_gray_r);
            sendCodeBtn.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCodeBtn:
                sendVerifyCode();
                break;
            case R.id.sureBtn:
                // Checks run in a fixed order: code, new password, its length, then the ID card.
                // The first failure shows a toast and stops.
                String verifyCodeText = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(verifyCodeText)) {
                    showToast("请输入验证码");
                    return;
                }
                String newPwdText = newPwdEdit.getText().toString().trim();
                if (StringUtils.isEmpty(newPwdText)) {
                    showToast("请输入新密码");
                    return;
                }
                // The length is checked after trimming and allows 6 to 16 characters inclusive, so
                // "12345" fails and "123456" passes.
                if (newPwdText.length()<6 || newPwdText.length()>16) {
                    showToast("请输入6-16位长度的密码");
                    return;
                }
                String idCardText = idcardEdit.getText().toString().trim();
                // The ID card is required only when isAuthen is set. Otherwise the hidden field's
                // text is still passed along, usually empty.
                if (isAuthen && StringUtils.isEmpty(idCardText)) {
                    showToast("请输入身份证号码");
                    return;
                }
                submitUpdate(verifyCodeText, newPwdText, idCardText);
                break;
        }

    }

    // 发送验证码
    private void sendVerifyCode() {
        // The countdown starts only if the response is a Long. For any other success value the
        // button stays clickable with no countdown.
        sendCodeRequest = RegisterApi.sendVerifyCode(this, phoneNum, new HttpProcessor(this) {

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Long) {
                    startCountdown((Long) obj);
                }
                showToast("发送验证码成功");
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                super.onFailure(errcode, errmsg);
                showToast(errmsg);
            }
        });
    }

    // 提交修改密码
    private void submitUpdate(String verifyCode, String newPwd, String idcard) {
        // isForget and isAuthen are passed on from the intent extras, along with the phone number,
        // the code, the new password and the ID card.
        RegisterApi.updatePwd(this, phoneNum, verifyCode, newPwd, isForget, isAuthen, idcard, new HttpProcessor<User>(this) {

            @Override
            public void onSuccess(User user) {
                showToast("修改密码成功");
                // After the success toast the screen closes, and onDestroy then does the cleanup.
                finish();
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                super.onFailure(errcode, errmsg);
                showToast(errmsg);
            }
        });
    }
}
