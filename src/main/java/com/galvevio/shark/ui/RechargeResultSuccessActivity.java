/*
 * Confirms a finished recharge: on creation it requests the account balance and shows it in
 * depositText, and the sure button closes the screen. A loading dialog covers the request from its
 * start to its finish, and onDestroy cancels the request if the screen closes first.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class RechargeResultSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView depositText;
    private String tag = "RechargeResultSuccessActivity(宝付充值成功)";
    /**
     * Kept so onDestroy can cancel the balance request.
     */
    private Request balanceRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_result_success);

        initToolbar();
        initViews();

        requestBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (balanceRequest != null) {
            balanceRequest.cancel();
        }
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        // Sets a title only; unlike the other screens, no backClickListener is passed.
        toolbar.setup(null, null, null, "宝付", null, null, null);
    }

    private void initViews() {
        depositText = (TextView) findViewById(R.id.depositText);

        Button sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                // Finishing returns to the caller; when that is RechargeResultActivity, its
                // onActivityResult sets code 100 and ends it too.
                finish();
                break;
        }
    }

    private void requestBalance() {
        balanceRequest = UserApi.checkBaofooAccount(this, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showDefaultLoading();
            }

            @Override
            public void onSuccess(String message, String data) {
                // Formatted with comma grouping and two fixed decimals by the pattern, so 12345.6
                // shows as "当前余额:12,345.60" and 0 as "当前余额:0.00".
                double balance = JSON.parseObject(data, Balance.class).getBalance();
                depositText.setText("当前余额:" + NumberFormatUtils.formatNumber(balance, "###,###,##0.00", null));
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
            }
        });
    }

}
