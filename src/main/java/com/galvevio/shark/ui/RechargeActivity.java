/*
 * Builds the recharge screen from server data: the account balance and, when the cached user
 * info's bfStage is 3, the bound bank card. loadData starts both requests, their callbacks fill
 * the balance and bankcard fields, and each finishing callback calls updateContentFragment;
 * createContentFragment passes both values to a RechargeFragment as arguments. When bfStage is not
 * 3, the user info is fetched and stored first, and the stage is checked again before the card is
 * requested. The requests are kept in fields so onDestroy can cancel any that were started.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.BankcardObj;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.RechargeFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class RechargeActivity extends ToolbarActivity {
    /**
     * Both stay null until their request succeeds; onRetry clears them before reloading.
     */
    private Bankcard bankcard;
    private Double balance;
    private UserStorage userInfoHelper;
    /**
     * Null until the matching request has been started; onDestroy cancels only the non-null ones.
     */
    private Request bankcardRequest;
    private Request balanceRequest;
    private Request userInfoRequest;


    @Override
    protected void initViews() {
        super.initViews();

        // Created here because loadData reads the cached user through it.
        userInfoHelper = new UserStorage(this);
    }

    @Override
    protected void setupToolbar(XToolbar toolbar) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        toolbar.setup(null, "取消", backClickListener, "账户充值", null, null, null);
    }

    @Override
    protected RefreshFragment createContentFragment() {
        RechargeFragment fragment = new RechargeFragment();

        Bundle bundle = new Bundle();
        // Argument keys are "Bankcard" and "BalanceAssest" as spelled here; bankcard is still null
        // when the card branch did not run or did not succeed.
        bundle.putSerializable("Bankcard", bankcard);
        bundle.putDouble("BalanceAssest", balance);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void loadData() {
        // The balance callbacks report one onRequestFinished result, and the card branch reports
        // another, either from loadBankcard's callbacks or directly from loadUserInfo when bfStage
        // stays other than 3.
        showLoadingPage(2);

        //获取余额
        loadBalance();
        // 获取银行卡
        if (userInfoHelper.getUser().getUserInfo().getBfStage() == 3) {
            loadBankcard();
        } else {
            loadUserInfo();
        }

    }

    @Override
    public void onRetry() {
        // Cleared so values from the previous round do not reach the next fragment.
        balance = null;
        bankcard = null;
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        if (bankcardRequest != null) {
            bankcardRequest.cancel();
        }
        if (balanceRequest != null) {
            balanceRequest.cancel();
        }
    }

    private void loadBalance() {
        balanceRequest = UserApi.checkBaofooAccount(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // onRequestFinished runs before balance is assigned; the fragment is refreshed
                // only in onFinish, after the assignment.
                onRequestFinished(true);
                balance = JSON.parseObject(data, Balance.class).getBalance();
            }

            @Override
            public void onFailure(Error error, String resultCode, String message, String data) {
                super.onFailure(error, resultCode, message, data);
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updateContentFragment();
            }
        });
    }

    private void loadBankcard() {
        bankcardRequest = BankApi.getBankInfo(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                onRequestFinished(true);

                bankcard = JSON.parseObject(data, BankcardObj.class).getBankcard();
            }

            @Override
            public void onFailure(Error error, String resultCode, String message, String data) {
                super.onFailure(error, resultCode, message, data);

                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                updateContentFragment();
            }
        });
    }

    private void loadUserInfo() {
        userInfoRequest = UserApi.getCurrentUserInfo(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                // Saved through userInfoHelper so the onFinish check below, and later loadData
                // calls, see the refreshed bfStage.
                UserInfo userInfo = JSON.parseObject(data, UserInfoObj.class).getUserInfo();

                userInfoHelper.updateUserInfo(userInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Checks the stage again after the fetch. If it is still not 3, this branch
                // reports success itself, bankcard stays null, and the fragment is built from the
                // balance alone.
                if (userInfoHelper.getUser().getUserInfo().getBfStage() == 3) {
                    loadBankcard();
                } else {
                    onRequestFinished(true);
                    updateContentFragment();
                }
            }
        });
    }
}
