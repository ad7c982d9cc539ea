/*
 * Shows the signed-in user's asset dashboard. The header holds a masked name and an unread-message
 * badge, and a pull-to-refresh scroll view holds yesterday's income, total assets, total income,
 * balance, coupons and invitation rewards. loadAssets picks the request chain by bfStage. Stage 3
 * starts the overview and balance requests at once, while other stages first refresh user info and
 * then fetch the overview and, for stages 2 and 3, the balance. Each overview response ends in
 * refreshAssetOverview, which redraws the cards, and checkBaofooRegistration, which may show the
 * registration dialog. lastUserKey, assetOverview, balance and lastYesterdayIncome hold what is on
 * screen; resetAssetViews clears them when the account changes or signs out, and click handlers
 * check that assetOverview is loaded.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.norvavel.xlistview.XScrollView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.AssetOverviewObj;
import com.galvevio.shark.entity.AssetOverviewYesterdayIncome;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.entity.Income;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.gesture.UnreadManager;
import com.galvevio.shark.ui.AccountSettingActivity;
import com.galvevio.shark.ui.BankcardsActivity;
import com.galvevio.shark.ui.BaofooFlowActivity;
import com.galvevio.shark.ui.BaofooRegisterActivity;
import com.galvevio.shark.ui.CardPacksActivity;
import com.galvevio.shark.ui.DepositAssetActivity;
import com.galvevio.shark.ui.InvestmentRecordActivity;
import com.galvevio.shark.ui.InviteFriendsActivity;
import com.galvevio.shark.ui.MessagesActivity;
import com.galvevio.shark.ui.RechargeActivity;
import com.galvevio.shark.ui.TotalAssetActivity;
import com.galvevio.shark.ui.TotalIncomeActivity;
import com.galvevio.shark.ui.WithdrawActivity;
import com.galvevio.shark.ui.YesterdayIncomeActivity;
import com.galvevio.shark.user.DisplayHostStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.NumberAnimator;
import com.galvevio.shark.widget.BaofooDialog;
import com.galvevio.shark.widget.NumTipView;

/**
 * Implements the scroll view's callbacks and the unread listener so a pull-down reloads the data
 * and the message badge follows UnreadManager's count.
 */
public class MyAssetFragment extends BaseFragment implements View.OnClickListener, XScrollView.OnXScrollViewListener, UnreadManager.UnreadListener {

    /**
     * Reported to MobclickAgent in onResume and onPause; the page start and end calls must use the
     * same string.
     */
    private static final String PAGE_NAME = "MyAssetFm(我的)";
    /**
     * Matched in onActivityResult, where a result code of 100 for it opens the bank-card list.
     */
    private static final int REQUEST_CODE_BANK_CARDS = 1;

    private UserStorage userManager;
    private DisplayHostStorage baofooRegisterManager;

    private NumTipView messageCountView;
    private TextView titleText;
    private XScrollView scrollView;
    private LinearLayout rechargeWithdrawLayout;
    private LinearLayout baofooDepositLayout;
    private LinearLayout fixedAssetLayout;
    private TextView yesterdayIncomeText;
    private Button withdrawButton;
    private TextView totalAssetText;
    private TextView totalIncomeText;
    private TextView baofooStatusText;
    private TextView fixedAssetText;
    private ProgressBar fixedAssetProgress;
    private TextView couponText;
    private TextView invitationAwardText;

    private Request userInfoRequest;
    private Request assetOverviewRequest;
    private Request balanceRequest;
    private BaofooDialog baofooRegisterDialog;

    /**
     * User key of the account whose overview last loaded successfully. onResume compares it with
     * the current user to choose a quiet refresh or a full reset. While it is still null, that
     * comparison fails and a reset follows.
     */
    private String lastUserKey = null;
    /**
     * Last parsed overview. It is null until loaded or after a reset, and buttons that need asset
     * data do nothing while it is null.
     */
    private AssetOverviewObj assetOverview;
    /**
     * Start value for the next yesterday-income animation, so a refresh counts from the figure
     * already shown instead of from zero.
     */
    private Double lastYesterdayIncome = new Double(0);
    /**
     * Balance from the last balance response. It is zero after a reset or when the stage has no
     * balance to fetch, and withdraw opens only when it is above zero.
     */
    private double balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view callback, since onActivityCreated, onResume and every loader read
        // userManager.
        initManagers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_myasset, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        initAssetViews();
        // Only a complete user gets data. This first load shows the loading indicator, and
        // onResume skips its own load on the first resume so it is not repeated.
        if (userManager.isUserComplete(userManager.getUser())) {
            loadAssets(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        User user = userManager.getUser();
        if (userManager.isUserComplete(user)) {
            UserInfo userInfo = userManager.getUser().getUserInfo();
            String realName = userInfo.getRealName();
            // The title prefers the masked real name and falls back to the masked mobile number
            // when no real name is set.
            if (StringUtils.isEmpty(realName)) {
                titleText.setText(StringUtils.maskPhone(userInfo.getMobile()));
            } else {
                titleText.setText(StringUtils.maskName(realName));
            }

            // The first resume comes right after onActivityCreated, which has already started the
            // load, so the flag is cleared and nothing else runs.
            if (isFirstResume) {
                isFirstResume = false;
                return;
            }

            // For the same account as the loaded data, refresh silently. A different account, or
            // none loaded yet, clears the old figures, scrolls to the top and reloads with the
            // indicator, so the previous user's numbers are not left on screen.
            if (user.getUserKey().equals(lastUserKey)) {
                loadAssets(false);
            } else {
                resetAssetViews();
                scrollView.smoothScrollTo(0, 0);
                loadAssets(true);
            }
        } else {
            // For a signed-out or incomplete user, show the generic title ("Mine") and empty
            // cards.
            titleText.setText("我的");
            resetAssetViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with addListener in initAssetViews. Pending requests are cancelled so they stop
        // once the fragment is gone.
        UnreadManager.getInstance().removeListener(this);
        if (userInfoRequest != null) userInfoRequest.cancel();
        if (assetOverviewRequest != null) assetOverviewRequest.cancel();
        if (balanceRequest != null) balanceRequest.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_BANK_CARDS:
                // Only result code 100 opens the bank-card list; any other result is ignored.
                if (resultCode == 100) {
                    startActivity(new Intent(getContext(), BankcardsActivity.class));
                }
                break;
        }
    }

    private void initManagers() {
        userManager = new UserStorage(getContext());
        baofooRegisterManager = new DisplayHostStorage(getContext());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            // The cast holds only while the toolbar's parent in fm_myasset is a LinearLayout. The
            // margin is changed on the existing params object, and only on API 19 and up.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            linearParams.topMargin = statusBarHeight; //为状态栏留出空间
        }

        ((ImageButton) getView().findViewById(R.id.messageBtn)).setOnClickListener(this);
        messageCountView = (NumTipView) getView().findViewById(R.id.messageCountNumTipView);
        titleText = (TextView) getView().findViewById(R.id.titleText);
        ((ImageButton) getView().findViewById(R.id.settingBtn)).setOnClickListener(this);
    }

    private void initAssetViews() {
        scrollView = (XScrollView) getView().findViewById(R.id.scrollView);
        scrollView.updateHeader(R.drawable.blueDark, ContextCompat.getColor(getContext(), R.color.white));
        scrollView.setOnXScrollViewListener(this);

        // The scrollable content is a separate layout, inflated without a parent and handed to
        // XScrollView. Its views are therefore found on this inflated view, not on getView().
        View view = getLayoutInflater(getArguments()).inflate(R.layout.view_myasset, null);
        scrollView.setView(view);

        view.findViewById(R.id.yesterdayIncomeRelative).setOnClickListener(this);
        yesterdayIncomeText = (TextView) view.findViewById(R.id.yesterdayIncomeText);

        rechargeWithdrawLayout = (LinearLayout) view.findViewById(R.id.rechargeWithdrawLinear);
        withdrawButton = (Button) view.findViewById(R.id.withdrawBtn);
        withdrawButton.setOnClickListener(this);
        ((Button) view.findViewById(R.id.rechargeBtn)).setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.totalAssetLinear)).setOnClickListener(this);
        totalAssetText = (TextView) view.findViewById(R.id.totalAssetText);

        ((LinearLayout) view.findViewById(R.id.totalIncomeLinear)).setOnClickListener(this);
        totalIncomeText = (TextView) view.findViewById(R.id.totalIncomeText);

        baofooDepositLayout = (LinearLayout) view.findViewById(R.id.baofooDepositLinear);
        baofooDepositLayout.setOnClickListener(this);
        baofooStatusText = (TextView) view.findViewById(R.id.baofooStatusText);

        fixedAssetLayout = (LinearLayout) view.findViewById(R.id.fixedAssetLinear);
        fixedAssetLayout.setOnClickListener(this);
        fixedAssetText = (TextView) view.findViewById(R.id.fixedAssetText);
        fixedAssetProgress = (ProgressBar) view.findViewById(R.id.fixedAssetProgress);

        ((Button) view.findViewById(R.id.investmentRecordsBtn)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.assetFlowBtn)).setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.couponLinear)).setOnClickListener(this);
        couponText = (TextView) view.findViewById(R.id.couponText);

        ((LinearLayout) view.findViewById(R.id.invitationAwardLinear)).setOnClickListener(this);
        invitationAwardText = (TextView) view.findViewById(R.id.invitationAwardText);

        // Registered on each view creation and removed in onDestroy; counts arrive through
        // onUnreadCountChanged.
        UnreadManager.getInstance().addListener(this);
    }

    private void refreshAssetOverview() {
        // Does nothing until an overview has loaded, so a failed first request leaves the cards as
        // they are.
        if (assetOverview == null) {
            return;
        }

        //宝付帐户
        int bfStage = userManager.getUser().getUserInfo().getBfStage();
        // Stages 0 and 1 show the account-opening row in place of recharge/withdraw and the
        // balance row; every other stage shows the reverse. The status label reads not opened for
        // 0, not authorised for 1 and authorised for any other stage.
        if (bfStage == 0 || bfStage == 1) {
            rechargeWithdrawLayout.setVisibility(View.GONE);
            baofooDepositLayout.setVisibility(View.VISIBLE);
            fixedAssetLayout.setVisibility(View.GONE);
        } else {
            rechargeWithdrawLayout.setVisibility(View.VISIBLE);
            baofooDepositLayout.setVisibility(View.GONE);
            fixedAssetLayout.setVisibility(View.VISIBLE);
        }
        if (bfStage == 0) {
            baofooStatusText.setText("未开户");
        } else if (bfStage == 1) {
            baofooStatusText.setText("未授权");
        } else {
            baofooStatusText.setText("已授权");
        }

        //昨日收益
        Double yesterdayIncome = new Double(0);
        // Yesterday's income is bonus plus interest plus commission plus rebate, so 1.20 + 3.50 +
        // 0 + 0.30 gives 5.00. With no breakdown it stays 0.
        AssetOverviewYesterdayIncome assetOverviewYesterdayIncome = assetOverview.getYesterdayIncome();
        if (assetOverviewYesterdayIncome != null) {
            yesterdayIncome = assetOverviewYesterdayIncome.getBonusIncome() + assetOverviewYesterdayIncome.getInterestIncome() + assetOverviewYesterdayIncome.getCommissionIncome();
            yesterdayIncome += assetOverviewYesterdayIncome.getRebateIncome();
        }
        // Animates from the previously shown value to the new one; the new value is then kept as
        // the start of the next animation.
        NumberAnimator.animateNumber(yesterdayIncomeText, 800L, "###,###,##0.00", lastYesterdayIncome, yesterdayIncome);

        lastYesterdayIncome = yesterdayIncome;

        //总资产
        totalAssetText.setText(NumberFormatUtils.formatNumber(assetOverview.getTotalAssets().doubleValue(), "###,###,##0.00", null));

        //总收益
        Double totalIncome = new Double(0);
        // Total income uses the same four-part sum and shows zero when the breakdown is absent.
        Income income = assetOverview.getTotalIncome();
        if (income != null) {
            totalIncome = income.getBonusIncome() + income.getCommissionIncome() + income.getInterestIncome();
            totalIncome += income.getRebateIncome();
        }
        totalIncomeText.setText(NumberFormatUtils.formatNumber(totalIncome.doubleValue(), "###,###,##0.00", null));

        //优惠券
        couponText.setText(String.format("%d张可用优惠", assetOverview.getNumberOfPreference()));

        //邀请奖励
        invitationAwardText.setText(NumberFormatUtils.formatNumber(assetOverview.getCommission().doubleValue(), "###,###,##0.00", null));
    }

    private void resetAssetViews() {
        // Clears the cached overview, animation start and balance, so the onClick guards treat
        // data as not loaded, and blanks the figure texts. Stage visibility and the status label
        // are left as they were, and any open registration dialog is dismissed.
        assetOverview = null;
        lastYesterdayIncome = new Double(0);
        balance = 0;

        yesterdayIncomeText.setText("");
        totalIncomeText.setText("");
        totalAssetText.setText("");
        fixedAssetText.setText("");
        couponText.setText("");
        invitationAwardText.setText("");

        dismissBaofooRegisterDialog();
    }

    private void checkBaofooRegistration() {
        User user = userManager.getUser();
        // The dialog shows only for a complete user in stage 0 or 1 whose stored flag for the
        // extern id is still set. Both dialog buttons clear that flag, so after one answer the
        // prompt stays closed for that id. Every other case dismisses an open dialog.
        boolean show = false;
        if (userManager.isUserComplete(user)) {
            int bfStage = user.getUserInfo().getBfStage();
            if ((bfStage == 0 || bfStage == 1) && baofooRegisterManager.isHostDisplayed(user.getExternId())) {
                show = true;
            }
        }

        if (show) {
            showBaofooRegisterDialog();
        } else {
            dismissBaofooRegisterDialog();
        }
    }

    private void loadAssets(boolean showLoading) {
        // Stage 3 starts the overview and balance requests together. Any other stage first reloads
        // user info, whose onFinish then requests the overview and, based on the refreshed stage,
        // the balance.
        if (userManager.getUser().getUserInfo().getBfStage() == 3) {
            loadAssetOverview(showLoading);
            loadBalance(showLoading);
        } else {
            loadUserInfo(showLoading);
        }
    }

    private void showBaofooRegisterDialog() {
        // Any open dialog is dismissed first, so repeated calls do not stack two dialogs.
        dismissBaofooRegisterDialog();

        baofooRegisterDialog = new BaofooDialog();
        baofooRegisterDialog.setListener(new BaofooDialog.BaofooDialogListener() {
            @Override
            public void onSure(BaofooDialog dialog) {
                // The flag is cleared before registration opens, so the prompt is not offered
                // again for this extern id.
                baofooRegisterManager.setHostDisplayed(userManager.getUser().getExternId(), false);

                Intent intent = new Intent(getContext(), BaofooRegisterActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel(BaofooDialog dialog) {
                baofooRegisterManager.setHostDisplayed(userManager.getUser().getExternId(), false);
            }
        });
        baofooRegisterDialog.show(getChildFragmentManager(), "BaofooRegisterRequestDialog");
    }

    private void dismissBaofooRegisterDialog() {
        if (baofooRegisterDialog != null) {
            // The state-loss-allowing dismiss lets this run from network callbacks or onResume
            // after state has been saved. The field is nulled so a second call does nothing.
            baofooRegisterDialog.dismissAllowingStateLoss();
            baofooRegisterDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.messageBtn:
                startActivity(new Intent(getContext(), MessagesActivity.class));
                break;

            case R.id.settingBtn:
                startActivity(new Intent(getContext(), AccountSettingActivity.class));
                break;

            case R.id.rechargeBtn:
                // Stages 0 and 1 get the registration prompt instead of recharge. Later stages
                // open recharge only once an overview has loaded.
                int bfStage = userManager.getUser().getUserInfo().getBfStage();
                if (bfStage == 0 || bfStage == 1) {
                    showBaofooRegisterDialog();
                } else if (assetOverview != null) {
                    startActivity(new Intent(getContext(), RechargeActivity.class));
                }
                break;

            case R.id.withdrawBtn:
                if (assetOverview != null) {
                    // balance comes from loadBalance, which keeps this button unclickable until
                    // its response finishes. A balance of zero or less shows an
                    // insufficient-balance alert.
                    if (balance > 0) {
                        startActivity(new Intent(getContext(), WithdrawActivity.class));
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setMessage("余额不足，无法提现")
                                .setNegativeButton("确定", null)
                                .create()
                                .show();
                    }
                }
                break;

            case R.id.yesterdayIncomeRelative:
                if (assetOverview != null) {
                    AssetOverviewYesterdayIncome yesterdayIncome = assetOverview.getYesterdayIncome();
                    if (yesterdayIncome != null) {
                        // This is the same four-part sum as the card. The detail screen opens only
                        // for a positive total and receives the breakdown as a fastjson string
                        // under "YesterdayIncome".
                        double total = yesterdayIncome.getBonusIncome() + yesterdayIncome.getInterestIncome() + yesterdayIncome.getCommissionIncome();
                        total += yesterdayIncome.getRebateIncome();
                        if (total > 0) {
                            Intent intent = new Intent(getContext(), YesterdayIncomeActivity.class);
                            intent.putExtra("YesterdayIncome", com.alibaba.fastjson.JSON.toJSONString(yesterdayIncome));
                            startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.totalAssetLinear:
                startActivity(new Intent(getContext(), TotalAssetActivity.class));
                break;

            case R.id.totalIncomeLinear:
                if (assetOverview != null) {
                    // Opens the total-income screen only when a loaded overview carries a
                    // breakdown; the Income object is passed under "Income".
                    Income income = assetOverview.getTotalIncome();
                    if (income != null) {
                        Intent intent = new Intent(getContext(), TotalIncomeActivity.class);
                        intent.putExtra("Income", income);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.baofooDepositLinear:
                // Account opening is offered only in stages 0 and 1, and the balance row below
                // responds only in stages 2 and 3, matching the visibility set in
                // refreshAssetOverview.
                int stage = userManager.getUser().getUserInfo().getBfStage();
                if (stage == 0 || stage == 1) {
                    startActivity(new Intent(getContext(), BaofooRegisterActivity.class));
                }
                break;

            case R.id.fixedAssetLinear:
                int stage2 = userManager.getUser().getUserInfo().getBfStage();
                if (stage2 == 2 || stage2 == 3) {
                    startActivity(new Intent(getContext(), DepositAssetActivity.class));
                }
                break;

            case R.id.investmentRecordsBtn:
                startActivity(new Intent(getContext(), InvestmentRecordActivity.class));
                break;

            case R.id.assetFlowBtn:
                startActivity(new Intent(getContext(), BaofooFlowActivity.class));
                break;

            case R.id.couponLinear:
                startActivity(new Intent(getContext(), CardPacksActivity.class));
                break;

            case R.id.invitationAwardLinear:
                startActivity(new Intent(getContext(), InviteFriendsActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(XScrollView view) {
        // Pull-to-refresh reloads quietly and asks UnreadManager for a fresh count. With no
        // complete user it just ends the refresh, so the header does not stay in its loading
        // state.
        User user = userManager.getUser();
        if (userManager.isUserComplete(user)) {
            loadAssets(false);
            UnreadManager.getInstance().refreshUnread(getContext());
        } else {
            scrollView.finishLoading();
        }
    }

    /**
     * The scroll, load-more and retry callbacks belong to the listener interface but need no
     * action here.
     */
    public void onScrollChanged(XScrollView view) {

    }

    @Override
    public void onLoad(XScrollView view) {
    }

    @Override
    public void onRetry(XScrollView view) {

    }

    @Override
    public void onUnreadCountChanged(long unreadCount) {
        // Called by UnreadManager after addListener; the badge shows the count as given.
        messageCountView.setData(unreadCount);
    }

    private void loadUserInfo(final boolean showLoading) {
        // onSuccess stores the fresh user info, so onFinish reads the server's bfStage; after a
        // failure, onFinish still runs with the stored stage. The overview request is chained with
        // showLoading false because the indicator raised here is hidden when that request
        // finishes.
        userInfoRequest = UserApi.getCurrentUserInfo(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();

                if (showLoading) {
                    MyAssetFragment.this.showLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                UserInfo userInfo = com.alibaba.fastjson.JSON.parseObject(data, UserInfoObj.class).getUserInfo();
                userManager.updateUserInfo(userInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadAssetOverview(false);

                // Stages 2 and 3 have a balance to fetch. Other stages reset balance to zero and
                // show it, which keeps withdraw blocked.
                int stage = userManager.getUser().getUserInfo().getBfStage();
                if (stage == 2 || stage == 3) {
                    loadBalance(showLoading);
                } else {
                    balance = 0.0;
                    fixedAssetText.setText(NumberFormatUtils.formatNumber(balance, "###,###,##0.00", null));
                }
            }
        });
    }

    private void loadAssetOverview(final boolean showLoading) {
        assetOverviewRequest = CenterApi.getMyself(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();

                if (showLoading) {
                    MyAssetFragment.this.showLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                // A failed request leaves the previous overview and lastUserKey untouched.
                assetOverview = com.alibaba.fastjson.JSON.parseObject(data, AssetOverviewObj.class);
                lastUserKey = userManager.getUserKey();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure. It clears the loading indicator and the
                // pull-to-refresh state, then redraws the cards and rechecks the registration
                // prompt.
                MyAssetFragment.this.hideLoading();
                scrollView.finishLoading();

                refreshAssetOverview();
                checkBaofooRegistration();
            }
        });
    }

    private void loadBalance(final boolean showLoading) {
        balanceRequest = UserApi.checkBaofooAccount(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();

                // showLoading only swaps the balance text for a progress bar. The withdraw button
                // is disabled on every call, so a stale balance is not used while the request
                // runs.
                if (showLoading) {
                    fixedAssetProgress.setVisibility(View.VISIBLE);
                    fixedAssetText.setVisibility(View.GONE);
                }
                withdrawButton.setClickable(false);
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                Balance balanceObj = com.alibaba.fastjson.JSON.parseObject(data, Balance.class);
                balance = balanceObj.getBalance();
                fixedAssetText.setText(NumberFormatUtils.formatNumber(balance, "###,###,##0.00", null));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Restored whether or not the request succeeded; after a failure the previous
                // balance text stays.
                fixedAssetProgress.setVisibility(View.GONE);
                fixedAssetText.setVisibility(View.VISIBLE);
                withdrawButton.setClickable(true);
            }
        });
    }
}
