/*
 * Builds the withdraw screen by fetching the withdraw limit, the user's bank card and the account
 * balance in parallel, then handing all three to a WithdrawFragment. loadData registers three
 * pending requests with the base class, and each request's callbacks report success or failure
 * through onRequestFinished and then ask updateContentFragment to re-evaluate the page. Only when
 * the count reaches zero with no failures does the base class call createContentFragment, which
 * reads the three parsed fields. Outstanding requests are cancelled in onDestroy.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.entity.BankcardObj;
import com.galvevio.shark.entity.WithdrawLimitObj;
import com.galvevio.shark.fragment.WithdrawFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class WithdrawActivity extends ToolbarActivity {

    /**
     * Each Request handle is kept only so onDestroy can cancel it; each parsed object is written
     * by its request's success callback and read by createContentFragment.
     */
    private Request balanceRequest;
    private Balance balance;
    private Request bankcardRequest;
    private BankcardObj bankcard;
    private Request withdrawLimitRequest;
    private WithdrawLimitObj withdrawLimit;

    @Override
    protected void setupToolbar(XToolbar toolbar) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The right-hand "提现说明" action opens WebActivity with the same "Title" and "Url" extra
        // keys that UrlRouter uses for web pages.
        toolbar.setup(null, "取消", backClickListener, "提现", null, "提现说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, WebActivity.class);
                intent.putExtra("Title", "提现说明");
                intent.putExtra("Url", BankApi.getCashExplainUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    protected RefreshFragment createContentFragment() {
        // Called by ToolbarActivity only once every request has finished and none failed, so the
        // three fields are expected to be filled by then. The bundle keys are the contract with
        // WithdrawFragment and must match the keys it looks up.
        WithdrawFragment fragment = new WithdrawFragment();

        Bundle bundle = new Bundle();
        bundle.putDouble("Balance", balance.getBalance());
        bundle.putSerializable("Bankcard", bankcard.getBankcard());
        bundle.putSerializable("WithdrawLimitObj", withdrawLimit);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void loadData() {
        // The 3 must equal the number of request methods started below. Each callback decrements
        // it once, and the loading page stays until it reaches zero. The order of the three calls
        // does not matter.
        showLoadingPage(3);
        requestWithdrawLimit();
        requestBankcard();
        requestBalance();
    }

    @Override
    public void onRetry() {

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
        // Cancelling stops the Volley responses from being delivered, so the callbacks below no
        // longer swap fragments in a destroyed activity.
        if(withdrawLimitRequest != null) {
            withdrawLimitRequest.cancel();
        }
        if(bankcardRequest != null) {
            bankcardRequest.cancel();
        }
        if(balanceRequest != null) {
            balanceRequest.cancel();
        }
    }

    private void requestBalance() {
        // The response body des is parsed into Balance; the mark argument is not used here.
        balanceRequest = UserApi.checkBaofooAccount(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String mark, String des) {
                super.onSuccess(mark, des);
                // The request is counted as finished before the body is parsed. The fragment is
                // only built later, from updateContentFragment.
                onRequestFinished(true);

                balance = JSON.parseObject(des, Balance.class);
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String mark, String des, String extra) {
                super.onError(error, mark, des, extra);
                // A failure clears hasDataPage in the base class, so the error page is shown once
                // all three requests are done, even if the other two succeed.
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-evaluating on finish lets whichever callback is last switch the page from
                // loading to the form or to the error page.
                updateContentFragment();
            }
        });
    }

    private void requestBankcard() {
        // Same pattern as requestBalance; the parsed BankcardObj is unwrapped with getBankcard()
        // when the fragment arguments are built.
        bankcardRequest = BankApi.getBankInfo(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String mark, String des) {
                super.onSuccess(mark, des);
                onRequestFinished(true);

                bankcard = JSON.parseObject(des, BankcardObj.class);
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String mark, String des, String extra) {
                super.onError(error, mark, des, extra);
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updateContentFragment();
            }
        });
    }

    private void requestWithdrawLimit() {
        // Same pattern as requestBalance; the whole WithdrawLimitObj is passed to the fragment as
        // a Serializable.
        withdrawLimitRequest = UserApi.getCashLimit(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String mark, String des) {
                super.onSuccess(mark, des);
                onRequestFinished(true);

                withdrawLimit = JSON.parseObject(des, WithdrawLimitObj.class);
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String mark, String des, String extra) {
                super.onError(error, mark, des, extra);
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updateContentFragment();
            }
        });
    }

}
