/*
 * Shows one day's income breakdown from an Income object passed as the "Income" serializable
 * extra. onCreate calls loadIncome first, because initToolbar uses the income's date for the title
 * and bindIncome reads all of its parts. bindIncome fills four component views plus their sum, all
 * with the same two-decimal grouped format.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Income;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.Date;

/**
 * 日收益
 */
public class IncomeActivity extends BaseActivity {

    private static final String TAG = "IncomeActivity(日收益)";

    private Income income;

    private TextView totalIncomeText;
    private TextView fixedIncomeText;
    private TextView bonusIncomeText;
    private TextView commissionIncomeText;
    private TextView rebateIncomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_income);
        // Order matters: income must be loaded before initToolbar and bindIncome read it, and the
        // views must be found before bindIncome sets their text.
        loadIncome();
        initToolbar();
        initViews();
        bindIncome();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void loadIncome() {
        // getSerializableExtra returns null when no "Income" extra was put on the intent.
        income = (Income) getIntent().getSerializableExtra("Income");
    }

    /**
     * The title is income.getDate() wrapped in a Date and formatted by DateUtils.
     */
    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ((XToolbar) findViewById(R.id.toolbar))
                .setup(DateUtils.format(new Date(income.getDate())), backClickListener);
    }

    private void initViews() {
        totalIncomeText = (TextView) findViewById(R.id.totalIncomeText);
        fixedIncomeText = (TextView) findViewById(R.id.fixedIncomeText);
        bonusIncomeText = (TextView) findViewById(R.id.bonusIncomeText);
        commissionIncomeText = (TextView) findViewById(R.id.commissionIncomeText);
        rebateIncomeText = (TextView) findViewById(R.id.rebateIncomeText);
    }

    private void bindIncome() {
        double fixedIncome = income.getInterestIncome();
        double bonusIncome = income.getBonusIncome();
        double commissionIncome = income.getCommissionIncome();
        double rebateIncome = income.getRebateIncome();
        // The total is summed here rather than read from Income; for example, 10.5 + 2 + 0.25 + 0
        // gives 12.75.
        double totalIncome = fixedIncome + bonusIncome + commissionIncome + rebateIncome;

        // The pattern groups thousands with commas and always shows two decimals and at least one
        // integer digit, so 1234567.8 shows as "1,234,567.80" and 0.5 as "0.50".
        totalIncomeText.setText(NumberFormatUtils.formatNumber(totalIncome, "###,###,##0.00", null));

        fixedIncomeText.setText(NumberFormatUtils.formatNumber(fixedIncome, "###,###,##0.00", null));

        bonusIncomeText.setText(NumberFormatUtils.formatNumber(bonusIncome, "###,###,##0.00", null));

        commissionIncomeText.setText(NumberFormatUtils.formatNumber(commissionIncome, "###,###,##0.00", null));

        rebateIncomeText.setText(NumberFormatUtils.formatNumber(rebateIncome, "###,###,##0.00", null));
    }

}
