/*
 * Headline interest rate with an optional bonus rate, plus a risk indicator. The constructors set
 * up a one-decimal percent formatter before inflating the layout. setInterest then formats the
 * base rate and appends "+" and the bonus when the bonus is non-zero. It enlarges the base figure
 * and passes the risk level to RiskView.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenor.xksdk.util.ScreenUtils;
import com.galvevio.shark.R;

import java.text.NumberFormat;

/**
 * 利率风险等级视图
 */

public class InterestRateView extends LinearLayout {

    private TextView interestText;
    private RiskView riskView;

    private NumberFormat percentFormat;

    public InterestRateView(Context context) {
        super(context);
        initFormat();
        initViews();
    }

    public InterestRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormat();
        initViews();
    }

    public InterestRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFormat();
        initViews();
    }

    private void initFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(1);// 保留一位
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        inflate(getContext(), R.layout.view_product_interestper, this);

        interestText = (TextView) findViewById(R.id.interestText);

        riskView = (RiskView) findViewById(R.id.riskView);
    }

    public void setInterest(double interestPer, Double extraInterestPer, String riskLevel) {
        StringBuilder builder = new StringBuilder();
        String interest = percentFormat.format(interestPer);
        builder.append(interest);
        // A null bonus and a zero bonus both leave only the base rate.
        if (extraInterestPer != null && extraInterestPer != 0) {
            String extraInterest = percentFormat.format(extraInterestPer);
            builder.append("+").append(extraInterest);
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(builder.toString());
        // The span runs from 0 to one character before the end of the base rate, so the number is
        // drawn at 31sp while its percent sign and any bonus keep the layout's size. For example,
        // 0.125 and 0.02 give "12.5%+2.0%", and only "12.5" is enlarged.
        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 31)), 0, interest.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        interestText.setText(spannable);

        riskView.setRiskLevel(riskLevel, true);
    }
}
