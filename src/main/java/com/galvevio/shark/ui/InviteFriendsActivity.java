/*
 * Displays accumulated invitation rewards, both the commission and rebate totals and the amounts
 * still withdrawable, inside a pull-to-refresh XScrollView. It also links to the invite-sharing,
 * withdrawal and detail screens. loadRewards fetches an InviteReward through
 * CenterApi.getInvitation, stores it in the reward field and writes five formatted amounts. The
 * click handler reads that same field to decide whether a withdrawal may start. Both withdrawal
 * screens are started for a result, and a result code of 100 from either triggers a reload without
 * the dialog so the remaining amounts update. Analytics timing brackets onResume and onPause, and
 * the latest request is cancelled on destroy.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XScrollView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.InviteReward;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 邀请好友(我的邀请奖励界面)
 */

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener,
        XScrollView.OnXScrollViewListener {

    private static final String pageName = "InviteFriendsActivity(邀请奖励)";
    /**
     * Request codes that tell onActivityResult which withdrawal screen returned. Both are handled
     * the same way.
     */
    private static final int PAY_REBATE_REQUEST = 1;
    private static final int COMMISSION_REQUEST = 2;

    private XScrollView scrollView;
    private TextView totalRewardText;
    private TextView totalCommissionText;
    private TextView totalRebateText;
    private TextView remainCommissionText;
    private TextView remainRebateText;
    /**
     * Last successfully parsed reward data. It stays null until the first response arrives, and
     * until then the two withdrawal taps do nothing.
     */
    private InviteReward reward;

    /**
     * Each load replaces this reference, so onDestroy cancels only the most recent call.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initToolbar();
        initViews();
        loadRewards(true);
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
            case PAY_REBATE_REQUEST:
                // Only result code 100 reloads. Any other result, including the default cancelled
                // one, leaves the shown amounts as they are.
                if (resultCode == 100) {
                    // Reloads without the loading dialog. The scroll view's loading state is still
                    // finished in onFinish.
                    loadRewards(false);
                }
                break;
            case COMMISSION_REQUEST:
                if (resultCode == 100) {
                    loadRewards(false);
                }
                break;
        }
    }

    private void initToolbar() {
        // The status bar, the toolbar background and the scroll header below all use blueFour.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.blueFour));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("累计邀请奖励", backClickListener);
        toolbar.setBackgroundResource(R.drawable.blueFour);
    }

    private void initViews() {
        ((Button) findViewById(R.id.inviteBtn)).setOnClickListener(this);
        scrollView = (XScrollView) findViewById(R.id.scrollView);
        scrollView.updateHeader(R.drawable.blueFour, ContextCompat.getColor(this, R.color.white));
        scrollView.setOnXScrollViewListener(this);
        // Inflated with no parent and handed to the XScrollView to host. The amount TextViews and
        // the inner buttons are therefore looked up in this view, not in the activity layout.
        View view = getLayoutInflater().inflate(R.layout.view_invite_friends, null);
        scrollView.setView(view);
        totalRewardText = (TextView) view.findViewById(R.id.totalRewardText);
        totalCommissionText = (TextView) view.findViewById(R.id.totalCommissionText);
        totalRebateText = (TextView) view.findViewById(R.id.totalRebateText);
        remainCommissionText = (TextView) view.findViewById(R.id.remainCommissionText);
        ((TextView) view.findViewById(R.id.getCommissionText)).setOnClickListener(this);
        remainRebateText = (TextView) view.findViewById(R.id.remainRebateText);
        ((TextView) view.findViewById(R.id.toPayText)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.myInviteBtn)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.inviteDetailBtn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteBtn:
                Intent intent1 = new Intent(InviteFriendsActivity.this, WebActivity.class);
                intent1.putExtra("Title", "邀请好友");
                // The share page opens in WebActivity, with the title and the UserApi share URL
                // passed as extras.
                intent1.putExtra("Url", UserApi.getShareUrl());
                startActivity(intent1);
                break;
            case R.id.getCommissionText: // 去提现
                if (reward != null) {
                    // This is an exact comparison with 0, so any positive remainder, however
                    // small, opens CommissionProductsActivity.
                    if (reward.getRemainCommission() == 0) {
                        showToast("暂无可提佣金, 快邀请好友购买吧");
                    } else {
                        Intent intent = new Intent(this, CommissionProductsActivity.class);
                        startActivityForResult(intent, COMMISSION_REQUEST);
                    }
                }
                break;
            case R.id.toPayText: // 申请付款
                if (reward != null) {
                    ConfigStorage storage = new ConfigStorage(this);
                    // The minimum payable rebate is read from locally stored configuration on
                    // every tap.
                    int minPayMoney = storage.getRebateMultiple();
                    // For example, with a minimum of 100 and 99.50 remaining the toast is shown.
                    // At 100.00 or more, PayRebateActivity opens with the remainder passed as a
                    // String extra.
                    if (reward.getRemainRebate() < minPayMoney) {
                        showToast("未兑现提成达到" + minPayMoney + "元才可提现");
                    } else {
                        Intent intent = new Intent(this, PayRebateActivity.class);
                        intent.putExtra("RemainRebate", "" + reward.getRemainRebate());
                        startActivityForResult(intent, PAY_REBATE_REQUEST);
                    }
                }
                break;
            case R.id.myInviteBtn:
                Intent intent2 = new Intent(this, MyInvitesActivity.class);
                startActivity(intent2);
                break;
            case R.id.inviteDetailBtn:
                Intent intent3 = new Intent(this, RewardsActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onRefresh(XScrollView view) {
        // Pull-to-refresh reloads without the dialog, since the scroll view shows its own refresh
        // state.
        loadRewards(false);
    }

    public void onScrollChanged(XScrollView view) {
    }

    @Override
    public void onLoad(XScrollView view) {
    }

    @Override
    public void onRetry(XScrollView view) {
        // Retry reloads with the dialog shown, like the first load in onCreate.
        loadRewards(true);
    }

    private void loadRewards(final boolean showProgress) {
        request = CenterApi.getInvitation(this, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // The reward is stored before the texts are set, so onClick checks the same values
                // that are displayed.
                reward = JSON.parseObject(data, InviteReward.class);
                double totalCommission = reward.getTotalCommission();
                double totalRebate = reward.getTotalRebate();
                double remainCommission = reward.getRemainCommission();
                double remainRebate = reward.getRemainRebate();
                // The headline total is the sum of both lifetime amounts; for example, 1200.00
                // commission plus 300.50 rebate gives 1500.50. Every amount uses the same grouped,
                // two-decimal pattern.
                totalRewardText.setText(NumberFormatUtils.formatNumber(totalCommission + totalRebate, "###,###,##0.00", null));
                totalCommissionText.setText(NumberFormatUtils.formatNumber(totalCommission, "###,###,##0.00", null));
                totalRebateText.setText(NumberFormatUtils.formatNumber(totalRebate, "###,###,##0.00", null));
                remainCommissionText.setText(NumberFormatUtils.formatNumber(remainCommission, "###,###,##0.00", null));
                remainRebateText.setText(NumberFormatUtils.formatNumber(remainRebate, "###,###,##0.00", null));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after every load, whether or not showProgress opened a dialog, together
                // with ending the scroll view's refresh state.
                dismissProgressDialog();
                scrollView.finishLoading();
            }
        });
    }
}
