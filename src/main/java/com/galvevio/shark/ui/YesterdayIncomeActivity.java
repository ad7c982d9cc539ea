/*
 * Shows yesterday's income split into interest, rebate, bonus and commission, together with their
 * total. The data arrives as a JSON string in the "YesterdayIncome" intent extra and is parsed
 * once in onCreate. The views are then looked up and filled in. Every value is formatted with the
 * same two-decimal pattern. Page timing is reported to Umeng analytics in onResume and onPause.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.AssetOverviewYesterdayIncome;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class YesterdayIncomeActivity extends BaseActivity {

    /**
     * Page key for Umeng analytics; the same string must be used for onPageStart and onPageEnd so
     * the pair is matched.
     */
    private static final String PAGE_NAME = "YesterdayIncomeActivity(昨日收益)";

    private TextView totalValueText;
    private TextView interestIncomeText;
    private TextView rebateIncomeText;
    private TextView bonusIncomeText;
    private TextView commissionIncomeText;
    private AssetOverviewYesterdayIncome incomeOverview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yesterday_income);

        // The order matters: bindIncomeValues needs both the parsed incomeOverview and the
        // TextView references, so it must run after readIntentData and bindViews.
        readIntentData();
        initTitleBar();
        bindViews();
        bindIncomeValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this screen is visible.
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void readIntentData() {
        // The caller is expected to put the income object as a JSON string under this key; it is
        // parsed into AssetOverviewYesterdayIncome.
        String incomeData = getIntent().getStringExtra("YesterdayIncome");
        incomeOverview = JSON.parseObject(incomeData, AssetOverviewYesterdayIncome.class);
    }

    private void initTitleBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("昨日收益", backClickListener);
    }

    private void bindViews() {
        totalValueText = (TextView) findViewById(R.id.totalValueText);
        interestIncomeText = (TextView) findViewById(R.id.interestIncomeText);
        rebateIncomeText = (TextView) findViewById(R.id.rebateIncomeText);
        bonusIncomeText = (TextView) findViewById(R.id.bonusIncomeText);
        commissionIncomeText = (TextView) findViewById(R.id.commissionIncomeText);
    }

    private void bindIncomeValues() {
        double interestIncome = incomeOverview.getInterestIncome();
        double bonusIncome = incomeOverview.getBonusIncome();
        double commissionIncome = incomeOverview.getCommissionIncome();
        double rebateIncome = incomeOverview.getRebateIncome();
        // The total is summed on the client from the unrounded doubles and formatted afterwards.
        // Because each part is rounded separately, the shown total can differ in the last digit
        // from the sum of the four shown parts.
        double totalIncome = interestIncome + bonusIncome + commissionIncome + rebateIncome;
        // Each value uses the pattern "##0.00": two decimal places and at least one integer digit.
        String totalValueStr = NumberFormatUtils.formatNumber(totalIncome, "##0.00", null);
        totalValueText.setText(totalValueStr);

        String interestStr = NumberFormatUtils.formatNumber(interestIncome, "##0.00", null);
        interestIncomeText.setText(interestStr);
        String rebateStr = NumberFormatUtils.formatNumber(rebateIncome, "##0.00", null);
        rebateIncomeText.setText(rebateStr);
        String bonusStr = NumberFormatUtils.formatNumber(bonusIncome, "##0.00", null);
        bonusIncomeText.setText(bonusStr);
        String commissionStr = NumberFormatUtils.formatNumber(commissionIncome, "##0.00", null);
        commissionIncomeText.setText(commissionStr);
    }
}
