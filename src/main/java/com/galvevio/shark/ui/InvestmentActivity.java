/*
 * Investment detail screen built on ToolbarActivity. initViews reads the investment id from the
 * "InvestmentId" string extra. loadData shows a loading page and calls initToolbar, which sends
 * the detail request through CenterApi. On success the response is parsed into investmentDetail,
 * and onFinish then calls updateContentFragment. createContentFragment reads investmentDetail to
 * pick one of two fragments by the order's pay gate. The request is kept in a field so onDestroy
 * can cancel it.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.InvestmentDetail;
import com.galvevio.shark.entity.InvestmentDetailObj;
import com.galvevio.shark.fragment.InvestmentFragment;
import com.galvevio.shark.fragment.InvestmentFragment2;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 投资详情
 */
public class InvestmentActivity extends ToolbarActivity {

    private long investmentId;
    private InvestmentDetail investmentDetail;
    private Request request;

    @Override
    protected void initViews() {
        super.initViews();

        // Long.parseLong throws NumberFormatException if the extra is missing (null) or not a
        // plain decimal number.
        investmentId = Long.parseLong(getIntent().getStringExtra("InvestmentId"));
    }

    @Override
    protected void setupToolbar(XToolbar toolbar) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        toolbar.setup("投资详情", backClickListener);
    }

    @Override
    protected RefreshFragment createContentFragment() {
        RefreshFragment fragment;
        // A "BFpay" pay gate gets InvestmentFragment and any other value gets InvestmentFragment2.
        // Calling equals on the literal means a null pay gate also takes the else branch instead
        // of throwing.
        if ("BFpay".equals(investmentDetail.getOrder().getPayGate())) {
            fragment = new InvestmentFragment();
        } else {
            fragment = new InvestmentFragment2();
        }

        Bundle bundle = new Bundle();
        // The same detail object goes to either fragment as a serializable argument.
        bundle.putSerializable("InvestmentDetail", investmentDetail);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void loadData() {
        showLoadingPage(1);
        initToolbar();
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

        // request stays null until initToolbar has run, hence the check.
        if (request != null) {
            request.cancel();
        }
    }

    // 请求投资详情
    private void initToolbar() {
        // Kept so onDestroy can cancel a request that is still running when the screen closes.
        request = CenterApi.getInvestment(this, investmentId, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);
                onRequestFinished(true);

                // The data string parses as InvestmentDetailObj and is unwrapped to the
                // investment; this is the field createContentFragment reads.
                investmentDetail = JSON.parseObject(data, InvestmentDetailObj.class).getInvestment();
            }

            @Override
            public void onFailure(com.velrenor.xksdk.network.Error error, String errorCode, String errorMsg, String data) {
                super.onFailure(error, errorCode, errorMsg, data);
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // onFinish runs after both success and failure paths, so the content fragment is
                // updated either way.
                updateContentFragment();
            }
        });
    }

}
