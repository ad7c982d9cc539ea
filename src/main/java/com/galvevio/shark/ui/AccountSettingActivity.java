/*
 * Account settings screen. It fetches the current user from UserApi, saves the result in
 * UserStorage, and then renders from that storage: a masked phone number, a masked name and ID
 * row, and a custody status row. All three depend on the user's bfStage. Tapping the custody row
 * opens BaofooRegisterActivity for a result, and result code 100 makes the screen fetch the user
 * again. Exiting asks for confirmation, cancels any pending fetch, clears the stored user and
 * opens MainActivity. The password button opens PwdManagerActivity.
 */
package com.galvevio.shark.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 账户设置
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    private final static String PAGE_NAME = "AccountSettingActivity(设置)";

    /**
     * Request code that identifies the return from BaofooRegisterActivity in onActivityResult.
     */
    private final static int REQUEST_CODE_BAOFOO = 1;

    private TextView phoneText;

    private LinearLayout realnameLinear;
    private TextView realnameText;
    private LinearLayout holderLinear;
    private TextView holderText;

    private View realnameLine;

    /**
     * refreshView reads the user from this store and not from the response, so the screen shows
     * what was just saved by updateUserInfo.
     */
    private UserStorage userInfoManager;
    /**
     * The latest user-info fetch. Each loadUserInfo call overwrites it. It is cancelled in
     * onDestroy and before logout.
     */
    private Request userInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setting);
        // Must come before loadUserInfo, because the success callback writes into userInfoManager.
        initManager();
        initToolbar();
        // Views must exist before loadUserInfo, since a successful response calls refreshView,
        // which sets them.
        initViews();
        loadUserInfo();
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
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BAOFOO:
                // Only result code 100 triggers a reload. Any other result, including a plain back
                // out of the registration screen, leaves the displayed data as it was.
                if (resultCode == 100) {
                    loadUserInfo();
                }
                break;
        }
    }

    private void initManager() {
        userInfoManager = new UserStorage(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("设置", backClickListener);
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.phoneNumText);
        realnameLinear = (LinearLayout) findViewById(R.id.realnameLinear);
        realnameText = (TextView) findViewById(R.id.realnameText);
        holderLinear = (LinearLayout) findViewById(R.id.holderLinear);
        // Of the info rows, only the custody row takes clicks. refreshView turns its clickability
        // off in stages 2 and 3.
        holderLinear.setOnClickListener(this);
        holderText = (TextView) findViewById(R.id.holderText);

        realnameLine = findViewById(R.id.realnameLine);

        Button pwdBtn = (Button) findViewById(R.id.pwdBtn);
        pwdBtn.setOnClickListener(this);

        Button exitBtn = (Button) findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(this);
    }

    /**
     * Depends on updateUserInfo having stored the user first. It is only called from the fetch
     * success path.
     */
    private void refreshView() {
        UserInfo userInfo = userInfoManager.getUser().getUserInfo();
        int bfStage = userInfo.getBfStage();

        String phone = userInfo.getMobile();
        phoneText.setText(StringUtils.maskPhone(phone));

        // stages 2 and 3: account opened and funds held in custody
        if (bfStage == 2 || bfStage == 3) {
            realnameLinear.setVisibility(View.VISIBLE);
            realnameLine.setVisibility(View.VISIBLE);

            String realname = userInfo.getRealName();
            String idCard = userInfo.getIdCard();

            // Produces the masked name followed by the masked ID in parentheses. Either part is
            // skipped when empty, so the row text is empty when both are missing.
            StringBuilder authStr = new StringBuilder();

            if (!StringUtils.isEmpty(realname)) {
                authStr.append(StringUtils.maskName(realname));
            }

            if (!StringUtils.isEmpty(idCard)) {
                authStr.append("(");
                authStr.append(StringUtils.maskIdCard(idCard));
                authStr.append(")");
            }
            realnameText.setText(authStr.toString());
        } else {
            realnameLinear.setVisibility(View.GONE);
            realnameLine.setVisibility(View.GONE);
        }

        // Same stage test as above. Here it decides whether the custody row is a finished, grey,
        // non-clickable status with a left icon, or a blue, clickable prompt with a right arrow.
        if (bfStage == 2 || bfStage == 3) {
            holderLinear.setClickable(false);
            holderText.setTextColor(ContextCompat.getColor(this, R.color.textSix));
            // The drawable arguments are left, top, right and bottom, so the shield icon sits to
            // the left of the text.
            holderText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.icon_baoxian), null,
                    null, null);
            holderText.setText("账户资金已托管");
        } else {
            holderLinear.setClickable(true);
            holderText.setTextColor(ContextCompat.getColor(this, R.color.blue));
            holderText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right), null);

            // Stage 0 reads as not opened. Every other stage outside 2 and 3, for example 1, reads
            // as not authorized.
            if (bfStage == 0) {
                holderText.setText("未开户");
            } else {
                holderText.setText("未授权");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.holderLinear:
                Intent intent0 = new Intent(this, BaofooRegisterActivity.class);
                startActivityForResult(intent0, REQUEST_CODE_BAOFOO);
                break;
            case R.id.pwdBtn:
                Intent intent1 = new Intent(this, PwdManagerActivity.class);
                startActivity(intent1);
                break;
            case R.id.exitBtn:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("退出").setMessage("是否确认退出?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling first means a fetch still in flight is not delivered,
                                // so it cannot write user info back into the storage cleared on
                                // the next line.
                                if (userInfoRequest != null) {
                                    userInfoRequest.cancel();
                                }
                                userInfoManager.clearUser();

                                // The Action and Tab extras tell MainActivity what to do on
                                // arrival. This activity itself is not finished here.
                                Intent intent = new Intent(AccountSettingActivity.this, MainActivity.class);
                                intent.putExtra("Action", "Action_OpenTab");
                                intent.putExtra("Tab", "0");
                                AccountSettingActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
        }
    }

    /**
     * onStart shows the loading dialog and onFinish hides it. On success, the JSON is parsed into
     * UserInfoObj, its UserInfo replaces the stored one, and the views are redrawn from storage.
     * Until the first success, the views keep their layout defaults.
     */
    private void loadUserInfo() {
        ApiCallback callback = new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                UserInfoObj userInfoObj = com.alibaba.fastjson.JSON.parseObject(data, UserInfoObj.class);
                UserInfo userInfo = userInfoObj.getUserInfo();

                userInfoManager.updateUserInfo(userInfo);

                refreshView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

        };

        userInfoRequest = UserApi.getCurrentUserInfo(this, "", callback);
    }

}
