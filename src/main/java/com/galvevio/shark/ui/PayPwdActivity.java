/*
 * Lets the user set or change a payment password. When the stored user info says a password is
 * set, it shows the modify fragment at once. Otherwise it first re-fetches user info from UserApi,
 * stores it through UserStorage, and then picks the fragment from the flag read back. A tip text
 * is filled with the customer service hotline from ConfigStorage, and finishWithResult ends the
 * screen with result code 100 for the caller.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.CustomerService;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.PayPwdCreateFragment;
import com.galvevio.shark.fragment.PayPwdModifyFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class PayPwdActivity extends BaseActivity {

    private static final String PAGE_NAME = "PayPwdActivity(交易密码)";

    private TextView tipText;

    private UserStorage userSession;
    /**
     * The latest user-info request, cancelled in onDestroy.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypwd);

        // userSession must exist before initData reads the stored flag, and tipText must be found
        // before initData writes to it.
        initUserSession();
        initToolbar();
        initTipText();
        initData();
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

        if (request != null) request.cancel();
    }

    private void initUserSession() {
        userSession = new UserStorage(this);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        //设置Toolbar
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("交易密码", backClickListener);
    }

    /**
     * 初始化交易密码提示
     */
    private void initTipText() {
        tipText = (TextView) findViewById(R.id.tipText);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The flag is a boxed Integer read from the stored user info; a value of 1 means a
        // password is set.
        Integer has = userSession.getUser().getUserInfo().getHasSetPassword();
        // Any other value triggers a fresh fetch, so the fragment is chosen only after the server
        // reply has been stored.
        if (has.intValue() == 1) {
            //已设置交易密码
            showPasswordFragment();
        } else {
            //未设置，则重新请求用户信息
            fetchUserInfo();
        }

        ConfigStorage config = new ConfigStorage(this);
        CustomerService cs = config.getCustomerService();
        // Missing customer service config falls back to an empty hotline, so the tip is still
        // shown.
        String phoneNum = cs == null ? "" : cs.getHotline();

        tipText.setText("温馨提示：\n1. 请牢记您设置的交易密码，交易密码将用于投资、提现等重要操作。\n2. 使用过程遇到问题，请联系客服：" + phoneNum);
    }

    /**
     * 根据是否已设置交易密码，显示修改或设置页面
     */
    private void showPasswordFragment() {
        // Re-reads the flag from userSession on each call, so when called after updateUserInfo it
        // uses whatever storage then returns: 1 gives the modify fragment, anything else the
        // create fragment.
        Integer has = userSession.getUser().getUserInfo().getHasSetPassword();
        if (has.intValue() == 1) {
            PayPwdModifyFragment fragment = new PayPwdModifyFragment();
            // Allowing state loss lets this commit run from the network callback even if the
            // activity's state has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fmFrame, fragment).commitAllowingStateLoss();
        } else {
            PayPwdCreateFragment fragment = new PayPwdCreateFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fmFrame, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 设置返回结果并关闭页面
     */
    public void finishWithResult() {
        // The caller sees 100 as the result code in onActivityResult.
        setResult(100);
        finish();
    }

    //[Request]:当前用户信息详情
    private void fetchUserInfo() {
        request = UserApi.getCurrentUserInfo(this, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                // The dialog is shown because the page has no fragment until this request returns.
                showDefaultLoading();
            }

            @Override
            public void onSuccess(String requestJson, String responseJson) {
                super.onSuccess(requestJson, responseJson);

                UserInfoObj obj = JSON.parseObject(responseJson, UserInfoObj.class);
                UserInfo userInfo = obj.getUserInfo();

                // The refreshed info is saved before showPasswordFragment, which reads the flag
                // back from storage.
                userSession.updateUserInfo(userInfo);

                showPasswordFragment();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Closes the loading dialog once the request finishes.
                dismissProgressDialog();
            }

        });
    }

}
