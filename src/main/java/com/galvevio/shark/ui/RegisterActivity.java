/*
 * Registers a new account from a phone number, password, verification code and optional referrer,
 * then stores the signed-in user locally. A tap on the register button validates the fields in
 * order and calls register. A successful response chains into fetchUserInfo with the returned user
 * key, and only after that second call succeeds is the User saved through UserStorage. What
 * follows depends on the IsFastBack extra: either a toast and a delayed finish with result 100, or
 * RegisterResultActivity started for a result, whose return makes onActivityResult finish this
 * screen with the same result 100.
 */
package com.galvevio.shark.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.RegisterResult;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.utils.formatrule.FormatHelper.Status;
import com.galvevio.shark.widget.AutoInCodeEditText;
import com.galvevio.shark.widget.DisplayPwdView;
import com.galvevio.shark.widget.ProtocolView;
import com.galvevio.shark.widget.sendcode.SendCodeTextView;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class RegisterActivity extends BaseActivity implements OnClickListener {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "RegisterActivity(注册)";

    /**
     * Request code used when starting RegisterResultActivity; onActivityResult matches on it.
     */
    private static final int REQUEST_REGISTER_RESULT     = 1;
    /**
     * Request code matched in onRequestPermissionsResult; it has the same value, 1, as
     * REQUEST_REGISTER_RESULT, but the two are checked in separate callbacks.
     */
    private static final int REQUEST_UNUSED              = 1;

    private UserStorage   userManager;
    private ConfigStorage adManager;

    private EditText            usernameEdit;
    private EditText            pwdEdit;
    private EditText            referrerEdit;
    private AutoInCodeEditText  autoInCodeEdit;
    private DisplayPwdView      displayPwdView;
    private SendCodeTextView    sendCodeText;
    private ProtocolView        protocolView;
    private ImageView           bannerImage;

    /**
     * Dialog shown while the register call runs; register's callback dismisses any earlier one
     * before creating a new one, and nulls it in onFinish.
     */
    private ProgressDialog progressDialog3;

    /**
     * Created while the activity is constructed and used only for the 1500 ms delayed finish in
     * the fast-back path.
     */
    private Handler handler = new Handler();
    /**
     * Read from the IsFastBack extra, false when absent; fetchUserInfo uses it to choose between
     * finishing directly and opening RegisterResultActivity.
     */
    private boolean fastBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // initData must run before loadBanner, which reads the banner URL from the ConfigStorage
        // created there; initViews must also come first because it looks up bannerImage.
        initData();
        initToolbar();
        initViews();
        loadBanner();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        autoInCodeEdit.unregisterObserver();
        sendCodeText.stopCountDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Any return from RegisterResultActivity, whatever its resultCode, ends this screen
            // with result 100, the same outcome the caller gets from the fast-back path.
            case REQUEST_REGISTER_RESULT:
                setResult(100);
                finish();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // The grant results are handed to the code field, which was given this activity
            // through setActivity in initViews.
            case REQUEST_UNUSED:
                autoInCodeEdit.onPermissionResult(grantResults);
                break;

        }
    }

    private void initData() {
        userManager = new UserStorage(this);
        adManager = new ConfigStorage(this);

        fastBack = getIntent().getBooleanExtra("IsFastBack", false);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("注册", backClickListener);
    }

    private void initViews() {
        usernameEdit = (EditText) findViewById(R.id.usernameEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        referrerEdit = (EditText) findViewById(R.id.referrerEdit);

        autoInCodeEdit = (AutoInCodeEditText) findViewById(R.id.autoInCodeEdit);
        autoInCodeEdit.setActivity(this);
        autoInCodeEdit.setType(0);
        autoInCodeEdit.setCodeLength(1);

        displayPwdView = (DisplayPwdView) findViewById(R.id.displayPwdView);
        displayPwdView.setTargetView(pwdEdit);

        sendCodeText = (SendCodeTextView) findViewById(R.id.sendCodeText);
        sendCodeText.bindPhoneInput(usernameEdit, "register");

        protocolView = (ProtocolView) findViewById(R.id.protocolView);
        // Tapping the protocol text opens WebActivity with a title and the agreement URL taken
        // from UserApi.
        protocolView.setOnProtocolTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("Title", "注册协议");
                intent.putExtra("Url", UserApi.getRegisterAgreementUrl());
                startActivity(intent);
            }
        });

        Button registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        bannerImage = (ImageView) findViewById(R.id.bannerImage);
    }

    private void loadBanner() {
        String bannerUrl = adManager.getRegisterBanner();

        // When StringUtils reports the URL empty, the image is set to GONE so it takes no layout
        // space; otherwise Glide loads the URL into the view.
        if (StringUtils.isEmpty(bannerUrl)) {
            bannerImage.setVisibility(View.GONE);

        } else {
            bannerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(bannerUrl).into(bannerImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.registerBtn:
                // Checks run in a fixed order and stop at the first failure: phone, password,
                // non-empty code, then referrer. Each value is trimmed first, so surrounding
                // spaces never reach validation or the server.
                String username = usernameEdit.getText().toString().trim();
                Status usernameStatus = FormatHelper.validatePhone(username);
                if (usernameStatus != Status.CORRECT) {
                    showToast(getString(R.string.error_username));
                    break;
                }

                String password = pwdEdit.getText().toString().trim();
                Status pwdStatus = FormatHelper.validatePassword(password);
                if (pwdStatus != Status.CORRECT) {
                    showToast(getString(R.string.error_pwd));
                    break;
                }

                String code = autoInCodeEdit.getText().toString().trim();
                Status codeStatus = FormatHelper.checkNotEmptyCode(code);
                if (codeStatus != Status.CORRECT) {
                    showToast(getString(R.string.error_code));
                    break;
                }

                // The referrer is optional: left blank, it skips validation and is passed on as an
                // empty string; filled in, it must pass the phone-or-code check.
                String referrer = referrerEdit.getText().toString().trim();
                Status referrerStatus = null;
                if (!StringUtils.isEmpty(referrer)) {
                    referrerStatus = FormatHelper.validatePhoneOrCode(referrer);
                    if (referrerStatus != Status.CORRECT) {
                        showToast(getString(R.string.error_referrer));
                        break;
                    }
                }

                register(username, password, code, referrer);
                break;
        }
    }

    /**
     * On success, the response's user key and extern id go into a new User, and fetchUserInfo
     * continues with the preference name from the same response.
     */
    private void register(final String username, String password, String code, String referrer) {
        UserApi.register(this, username, password, code, referrer, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                // A dialog left over from an earlier attempt is dismissed and dropped before the
                // new one is created, so a second tap does not leave two dialogs on screen.
                if (progressDialog3 != null) {
                    if (progressDialog3.isShowing()) {
                        progressDialog3.dismiss();
                    }
                    progressDialog3 = null;
                }
                progressDialog3 = new ProgressDialog(RegisterActivity.this, R.style.Dialog_NoBg);
                progressDialog3.setMessage("注册中...");
                progressDialog3.setIndeterminate(true);
                progressDialog3.setCancelable(true);
                progressDialog3.show();
            }

            @Override
            public void onSuccess(String code, String extra) {
                super.onSuccess(code, extra);

                // extra holds the response payload as JSON; fastjson maps it onto RegisterResult.
                RegisterResult registerResult = JSON.parseObject(extra, RegisterResult.class);
                final String preferenceName = registerResult.getPreferenceName();

                final User user = new User();
                user.setUserKey(registerResult.getUserkey());
                user.setExternId(registerResult.getExternId());

                fetchUserInfo(user, preferenceName);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (progressDialog3 != null) {
                    if (progressDialog3.isShowing()) {
                        progressDialog3.dismiss();
                    }
                    progressDialog3 = null;
                }
            }

        });
    }

    /**
     * Second step of sign-in: it loads the profile for the new user key, attaches it to the User
     * and persists it. The stored user therefore appears only after both calls have succeeded.
     */
    private void fetchUserInfo(final User user, final String preferenceName) {
        UserApi.getUserInfo(this, user.getUserKey(), "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();
                showLoading("获取用户信息中...");
            }

            @Override
            public void onSuccess(String code, String extra) {
                super.onSuccess(code, extra);

                UserInfoObj userInfoObj = JSON.parseObject(extra, UserInfoObj.class);
                UserInfo userInfo = userInfoObj.getUserInfo();
                user.setUserInfo(userInfo);
                userManager.saveUser(user);

                // In this path the toast text is the code string returned by the server. The
                // finish waits 1500 ms so the toast can be seen before the screen closes with
                // result 100.
                if (fastBack) {
                    ToastUtils.show(RegisterActivity.this, code, R.mipmap.toast_success);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(100);
                            finish();
                        }
                    }, 1500);

                } else {
                    // Waits for RegisterResultActivity to return; onActivityResult then closes
                    // this screen.
                    Intent intent = new Intent(RegisterActivity.this, RegisterResultActivity.class);
                    intent.putExtra("PreferenceName", preferenceName);
                    startActivityForResult(intent, REQUEST_REGISTER_RESULT);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading indicator shown in onStart.
                dismissProgressDialog();
            }

        });
    }

}
