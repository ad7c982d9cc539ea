/*
 * Shows a fixed explanation page for a staged product that is passed in the intent as a SnowBall.
 * onCreate reads the extra first, then sets up the toolbar and binds the views, and populate fills
 * the views from the SnowBall. It writes a redeem-window sentence built from two day counts, fills
 * the period table, and adds a closing tip that names the stage after the last listed period.
 * onResume and onPause pair Umeng page start and end calls under a fixed page name.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.SnowBall;
import com.galvevio.shark.entity.SnowBallPeriod;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.SnowballIncomeTableView;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.List;

public class SnowballStepActivity extends BaseActivity {

    private static final String PAGE_NAME = "SnowballStepActivity(盈雪球阶段说明)";

    private SnowBall snowBall;

    private TextView productDesView;
    private SnowballIncomeTableView incomeTableView;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snowball_step);

        loadSnowBall();
        setupToolbar();
        bindViews();
        // populate needs both snowBall and the bound views, so it must run after loadSnowBall and
        // bindViews.
        populate();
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

    private void loadSnowBall() {
        snowBall = (SnowBall) getIntent().getSerializableExtra("SnowBall");
    }

    private void setupToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("盈雪球阶段说明", backClickListener);
    }

    private void bindViews() {
        productDesView = (TextView) findViewById(R.id.productDesText);
        incomeTableView = (SnowballIncomeTableView) findViewById(R.id.snowballIncomeTableView);
        tipView = (TextView) findViewById(R.id.snowballTipText);
    }

    public void populate() {
        List<SnowBallPeriod> snowBallPeriodList = snowBall.getPeriodList();

        String productDes = String.format("盈雪球为阶段性产品，每月有一次赎回机会；\n" +
                "赎回期：投资阶段到期日前%d-%d天，逾期未申请赎回自动进入下一阶段。",
                snowBall.getRedeemEndDay(), snowBall.getRedeemStartDay());
        productDesView.setText(productDes);

        incomeTableView.setData(snowBallPeriodList);

        // The stage number is the size of the period list, so with three periods the tip reads P3;
        // the list must be non-null at this point.
        String tip = String.format("P%d阶段之后为固定收益模式，每月有一次赎回利息或全部赎回的机会，最长期限至资产包到期",
                snowBallPeriodList.size());
        tipView.setText(tip);
    }

}
