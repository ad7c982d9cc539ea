/*
 * Lets a user reset the account password with a phone number, a new password and an SMS
 * verification code. onCreate sets up the toolbar and wires the input widgets, and the code widget
 * asks for SMS permission; that result comes back through onRequestPermissionsResult under
 * REQUEST_CODE. Tapping the confirm button validates the three inputs in order and calls
 * resetPassword only when all pass. resetPassword shows a loading dialog while UserApi works, then
 * toasts the server message and closes the screen on success. onDestroy tears down what initViews
 * started on the code widgets.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.AutoInCodeEditText;
import com.galvevio.shark.widget.DisplayPwdView;
import com.galvevio.shark.widget.sendcode.SendCodeTextView;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to requestSmsPermission and matched in onRequestPermissionsResult; any other request
     * code falls through the switch and is ignored.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Used as the analytics page name, so onPageStart in onResume and onPageEnd in onPause receive
     * the same string.
     */
    private static final String TAG = "ForgetPwdActivity(找回密码)";

    private EditText usernameEdit;
    private EditText pwdEdit;
    private SendCodeTextView sendCodeText;
    private AutoInCodeEditText autoInCodeEdit;
    private DisplayPwdView displayPwdView;
    private Button sureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        setupToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both widgets are assigned in initViews, which onCreate always calls, so they are
        // non-null here; this stops the code widget's observer and the send-code countdown when
        // the screen goes away.
        autoInCodeEdit.unregisterObserver();
        sendCodeText.stopCountDown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE:
                autoInCodeEdit.onPermissionResult(grantResults);
                break;
        }
    }

    private void setupToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ((XToolbar) findViewById(R.id.toolbar))
                .setup("找回密码", backClickListener);
    }

    private void initViews() {
        usernameEdit = (EditText) findViewById(R.id.usernameEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);

        autoInCodeEdit = (AutoInCodeEditText) findViewById(R.id.autoInCodeEdit);
        // The widget gets the activity and its type before requestSmsPermission runs, and the
        // permission result is routed back to it using the same REQUEST_CODE.
        autoInCodeEdit.setActivity(this);
        autoInCodeEdit.setType(0);
        autoInCodeEdit.requestSmsPermission(REQUEST_CODE);

        displayPwdView = (DisplayPwdView) findViewById(R.id.displayPwdView);
        // The show/hide password toggle acts on pwdEdit only.
        displayPwdView.setTargetView(pwdEdit);

        sendCodeText = (SendCodeTextView) findViewById(R.id.sendCodeText);
        // The send-code view takes its phone number from usernameEdit, with the fixed string
        // "forgetpassword" passed alongside it.
        sendCodeText.bindPhoneInput(usernameEdit, "forgetpassword");

        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                // Checks run phone, then password, then code; each failure shows its toast and
                // breaks out of the switch, so later checks and the request are skipped. For
                // example, a valid phone with a bad password shows error_pwd and never looks at
                // the code.
                String username = usernameEdit.getText().toString().trim();
                if (FormatHelper.validatePhone(username) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_username));

                    break;
                }

                String password = pwdEdit.getText().toString().trim();
                if (FormatHelper.validatePassword(password) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_pwd));

                    break;
                }

                String verCode2 = autoInCodeEdit.getText().toString().trim();
                if (FormatHelper.checkNotEmptyCode(verCode2) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_code));

                    break;
                }

                // All three values reach the request trimmed, exactly as they were validated.
                resetPassword(username, password, verCode2);

                break;
        }
    }

    private void resetPassword(String username, String password, String verCode2) {
        // onStart shows the loading dialog and onFinish dismisses it. Only onSuccess toasts and
        // calls finish, and there is no onFailure override here, so a failed request leaves this
        // screen open with the inputs as typed.
        UserApi.resetPassword(this, username, password, verCode2, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                showLoading("提交中...");
            }

            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);

                showToast(msg);

                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
            }
        });
    }

}
