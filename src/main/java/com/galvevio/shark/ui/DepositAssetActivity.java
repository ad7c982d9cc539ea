/*
 * Shows the account balance from UserApi and offers recharge and withdraw screens, both started
 * for result. loadBalance stores the balance and animates the text from 0 up to it. It runs on
 * create, on pull-to-refresh, on retry, and when either child screen returns result code 100.
 * withdraw checks the stored balance, so its check uses the last successful load. onDestroy
 * cancels the latest request.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.norvavel.xlistview.XScrollView;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.NumberAnimator;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class DepositAssetActivity extends BaseActivity implements View.OnClickListener, XScrollView.OnXScrollViewListener {

    private static final String PAGE_NAME = "DepositAssetActivity(账户余额)";

    /**
     * The two request codes are handled the same way in onActivityResult; they are kept separate
     * only to tell the screens apart.
     */
    private static final int REQUEST_RECHARGE = 1;
    private static final int REQUEST_WITHDRAW = 2;

    /**
     * Holds the result of the last successful load and starts at 0, so withdraw refuses until a
     * positive balance has loaded.
     */
    private double balance;     // 余额

    private Request request;

    private XScrollView scrollView;

    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_asset);
        initToolbar();
        initScrollView();

        loadBalance(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(DepositAssetActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(DepositAssetActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_RECHARGE:
                // A child screen returns 100 when the balance may have changed; any other result
                // leaves the shown balance as it is.
                if (resultCode == 100) {
                    // 重新加载余额
                    loadBalance(true);
                }
                break;
            case REQUEST_WITHDRAW:
                if (resultCode == 100) {
                    // 重新加载余额
                    loadBalance(true);
                }
                break;
        }
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.blueFour));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("账户余额", backClickListener);
        toolbar.setBackgroundResource(R.drawable.blueFour);
    }

    private void initScrollView() {
        scrollView = (XScrollView) findViewById(R.id.scrollView);
        scrollView.updateHeader(R.drawable.blueFour, ContextCompat.getColor(this, R.color.white));
        scrollView.setOnXScrollViewListener(this);

        // The content view is inflated separately and handed to the scroll view, so its buttons
        // and text are found on view, not on the activity.
        View view = getLayoutInflater().inflate(R.layout.view_deposit_asset, null);
        scrollView.setViewWithLayout(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        balanceText = (TextView) view.findViewById(R.id.depositAssetText);
        // Both buttons use this activity as their listener; onClick tells them apart by view id.
        Button btnRecharge = (Button) view.findViewById(R.id.rechargeBtn);
        btnRecharge.setOnClickListener(this);

        Button btnWithdraw = (Button) view.findViewById(R.id.withdrawBtn);
        btnWithdraw.setOnClickListener(this);
    }

    private void showBalance() {
        // 数字增长动画
        NumberAnimator.animateNumber(balanceText, 800L, "###,###,##0.00", 0.0, balance);
    }

    private void withdraw() {
        // A balance of zero or less shows a dialog instead of opening the withdraw screen.
        if (balance > 0) {
            startActivityForResult(new Intent(DepositAssetActivity.this, WithdrawActivity.class),
                    REQUEST_WITHDRAW);
        } else {
            new AlertDialog.Builder(DepositAssetActivity.this).setMessage("余额不足, 无法提现").
                    setNegativeButton("确定", null).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeBtn:
                startActivityForResult(new Intent(this, RechargeActivity.class), REQUEST_RECHARGE);
                break;
            case R.id.withdrawBtn:
                withdraw();
                break;
        }
    }

    @Override
    public void onRefresh(XScrollView scrollView) {
        // 加载余额
        loadBalance(false);
    }

    @Override
    public void onLoad(XScrollView scrollView) { }

    @Override
    public void onRetry(XScrollView scrollView) {
        // 重新加载余额
        loadBalance(true);
    }

    /**
     * refresh decides only whether the loading view appears; pull-to-refresh passes false.
     */
    private void loadBalance(final boolean refresh) {
        request = UserApi.checkBaofooAccount(this, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                if (refresh) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                // The balance is overwritten only on success, so after a failed load the old value
                // stays for withdraw's check.
                balance = com.alibaba.fastjson.JSON.parseObject(data, Balance.class).getBalance();     // 获取余额
                showBalance();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
                // Ends the scroll view's loading state, whether the load came from a
                // pull-to-refresh or a retry.
                scrollView.finishLoading();
            }
        });
    }

}
