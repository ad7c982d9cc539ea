/*
 * Confirms that the hosted account is open, shows one of two tips chosen by the HadLLOrder extra,
 * and refreshes the stored user from the server. updateUserInfo runs in onCreate, replaces the
 * user info on the stored User with the fetched one and saves it. Screens that read UserStorage
 * afterwards, such as the form's stage check, then see the new state. Every way out of this
 * screen, whether the sure button, back, or a return from AddBankcardActivity, finishes it, and
 * the screens below finish in turn through their result handling.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 宝付开户成功页面
 */
public class BaofooRegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    private UserStorage userManager;

    private TextView tipText;

    /**
     * 1 selects the rebind-card tip; 0, which is also the default when the extra is missing, or
     * any other value selects the general tip.
     */
    private int hadLLOrder;

    private static final int requestCode = 0x01;

    private String pageName = "BaofooRegisterSuccessActivity(宝付认证结果)";

    /*----------------------------------------------------------------------------------------------
     |  生命周期
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_register_success);

        // initData must run first: showTip reads hadLLOrder and updateUserInfo reads userManager.
        initData();
        initToolbar();
        initViews();
        showTip();
        updateUserInfo();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BaofooRegisterSuccessActivity.requestCode:
                // Finishes whatever the result code is, so coming back from AddBankcardActivity,
                // even by back press, closes this screen too.
                finish();
                break;
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  初始化
     -----------------------------------------------------------------------------------------------*/
    private void initData() {
        userManager = new UserStorage(this);
        hadLLOrder = getIntent().getIntExtra("HadLLOrder", 0);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(null, null, backClickListener, "托管账户", null, null, null);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tipText);

        Button addBankcardBtn = (Button) findViewById(R.id.addBankcardBtn);
        addBankcardBtn.setOnClickListener(this);

        Button sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
    }

    private void showTip() {
        if (hadLLOrder == 1) {
            tipText.setText("银行卡绑定与托管账户关联，请您重新绑定银行卡；开户前购买的产品正常还款。");
        } else {
            tipText.setText("您已开通宝付托管账户，投资理财更安心！绑定银行卡，开始理财稳拿高收益。");
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  按钮事件
     -----------------------------------------------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBankcardBtn:
                Intent intent = new Intent(this, AddBankcardActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.sureBtn:
                // Finishing here also ends BaofooRegisterResultActivity, because its
                // onActivityResult finishes on any result.
                finish();
                break;
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  网络请求
     -----------------------------------------------------------------------------------------------*/
    private void updateUserInfo() {
        // Final so the callback updates and saves this same User object.
        final User user = userManager.getUser();
        UserApi.getUserInfo(this, user.getUserKey(), "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("更新用户信息中...");
            }

            @Override
            public void onSuccess(String requestId, String result) {
                super.onSuccess(requestId, result);
                UserInfo userInfo = JSON.parseObject(result, UserInfoObj.class).getUserInfo();
                // Only the user info is replaced; the other fields of the stored User, including
                // the user key used for this request, are kept.
                user.setUserInfo(userInfo);
                userManager.saveUser(user);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
            }
        });
    }
}
