/*
 * Lets a user sign in with a phone number and password, and closes with result code 100 once the
 * account is stored. A login click validates both fields and calls login(). On success, login()
 * builds a User from the returned key and extern id and passes it to fetchUserInfo(), which loads
 * the profile, saves the user through userManager, sets result 100 and finishes. The progress
 * dialog opened in login's onStart stays up across both requests; it is closed on a login error or
 * when the profile request finishes. The register screen is started for a result, and a 100 coming
 * back from it is passed on to this screen's caller in the same way.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.LoginResult;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reported to the analytics agent as page start in onResume and page end in onPause, so each
     * visit is recorded as a pair.
     */
    private static final String pageName = "LoginActivity(登录)";

    /**
     * Request code for the register screen; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int requestRegister = 1;

    private XToolbar toolbar;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private UserStorage userManager;

    /**
     * Read from the "IsFastBack" extra in initData and only handed on unchanged to the register
     * screen.
     */
    private boolean fastBack;// 快速返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // userManager must be set here before any login can succeed, and initToolbar must assign
        // toolbar before onWindowFocusChanged reads it.
        initData();
        initToolbar();
        initViews();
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // From API 19 the toolbar is pushed down by the top of the visible display frame, which is
        // the status bar height when the layout draws under the status bar. The params object is
        // changed in place and setLayoutParams is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int top = rect.top; // 状态栏高
            FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.topMargin = top;
        }
    }

    private void initData() {
        userManager = new UserStorage(this);

        // Defaults to false when the launching intent has no such extra.
        fastBack = getIntent().getBooleanExtra("IsFastBack", false);
    }

    private void initToolbar() {
        StatusBarUtils.setLightStatusBar(this, false);

        toolbar = (XToolbar) findViewById(R.id.toolbar);
        // Only a back icon is configured, and its listener just finishes, so the caller gets
        // Android's default canceled result.
        toolbar.setup(null, null, null, null, R.mipmap.icon_login_back, null,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        toolbar.setBackgroundResource(R.drawable.trans);
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phoneNumEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        Button registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        Button forgetPwdBtn = (Button) findViewById(R.id.forgetPwdBtn);
        forgetPwdBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestRegister:
                // 100 is the same code this screen sets after its own successful login, so whether
                // the user logged in here or registered, the caller sees one result and this
                // screen closes.
                if (resultCode == 100) {
                    setResult(100);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // Both fields are trimmed, so leading and trailing spaces never reach validation
                // or the server.
                String userName = phoneEdit.getText().toString().trim();
                String password = pwdEdit.getText().toString().trim();

                // The phone is checked first, so if both fields are invalid only the username
                // error is shown; login() runs only when both checks return CORRECT.
                if (FormatHelper.validatePhone(userName) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_username));
                } else if (FormatHelper.validatePassword(password) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_pwd));
                } else {
                    login(userName, password);
                }
                break;
            case R.id.registerBtn:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Forwards the fast-back flag so the register screen gets the same value this
                // screen received.
                intent.putExtra("IsFastBack", fastBack);
                startActivityForResult(intent, requestRegister);
                break;
            case R.id.forgetPwdBtn:
                // Started without a request code, so nothing from the forgot-password screen comes
                // back here.
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;

            default:
                break;
        }
    }

    private void login(String userName, String password) {
        UserApi.login(this, userName, password, null, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                // This dialog is not dismissed in onSuccess; it stays visible until
                // fetchUserInfo's onFinish closes it.
                showLoading("登录中...");
            }

            @Override
            public void onSuccess(String error, String data) {
                super.onSuccess(error, data);

                // Only the key and extern id are copied into the new User; its user info is filled
                // in by fetchUserInfo.
                LoginResult loginResult = JSON.parseObject(data, LoginResult.class);
                User user = new User();
                user.setUserKey(loginResult.getUserKey());
                user.setExternId(loginResult.getExternId());

                fetchUserInfo(user);
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error errorCode, String error, String msg, String data) {
                super.onError(errorCode, error, msg, data);
                // Closes the dialog from onStart and leaves the screen open, so the user can
                // correct the input and retry.
                dismissProgressDialog();
            }
        });
    }

    private void fetchUserInfo(final User user) {
        UserApi.getUserInfo(this, user.getUserKey(), "", new ApiCallback(this) {
            @Override
            public void onSuccess(String error, String data) {
                super.onSuccess(error, data);

                // The user is saved only after the profile arrives; if this request fails, nothing
                // is stored and the screen stays open.
                UserInfoObj obj = JSON.parseObject(data, UserInfoObj.class);
                UserInfo userInfo = obj.getUserInfo();
                user.setUserInfo(userInfo);
                userManager.saveUser(user);

                // Result 100 tells the caller the login succeeded, matching the code forwarded
                // from registration.
                setResult(100);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that login's onStart opened, at the end of the profile
                // request.
                dismissProgressDialog();
            }
        });
    }
}
