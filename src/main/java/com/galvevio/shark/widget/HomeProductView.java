/*
 * Renders one product as a home-screen card. The constructors inflate a layout once and cache its
 * child views in fields, and setData copies a Product's minimum amount, term, status, name and
 * rate into them. The term and rate strings are built as spans so that only their trailing unit
 * characters are drawn at a fixed smaller size. The product status decides the buy button's colour
 * and text: a PRESELL product whose start time is still ahead shows a countdown text worked out at
 * bind time. setBuyBtn sends taps on the button and on the ball area to one listener.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.gesture.FinanceUtils;

import java.text.NumberFormat;
import java.util.Date;

public class HomeProductView extends RelativeLayout {

    private TextView nameView;
    private TextView interestView;
    private TextView minAmountView;
    private TextView termView;
    private TextView termTitleView;
    private Button buyButton;
    private LinearLayout ballLayout;

    public HomeProductView(Context context) {
        super(context);
        initViews();
    }

    public HomeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, and it must run before setData or setBuyBtn, because those
     * methods use the cached fields.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_home_product, this);
        nameView = (TextView) findViewById(R.id.nameText);
        interestView = (TextView) findViewById(R.id.interestText);
        minAmountView = (TextView) findViewById(R.id.minAmountText);
        termView = (TextView) findViewById(R.id.termText);
        termTitleView = (TextView) findViewById(R.id.termTitleText);
        ballLayout = (LinearLayout) findViewById(R.id.ballLinear);
        buyButton = (Button) findViewById(R.id.buyBtn);
    }

    public void setData(Product product) {
        minAmountView.setText(NumberFormatUtils.formatNumber(product.getMinAmount().doubleValue(), "#####0",
                null));
        // The span covers the last two characters, which are the two-character suffix added here.
        // The term number keeps its layout size and only the suffix shrinks to 13sp. For example,
        // term 30 gives a four-character string and a span over indices 2 to 4.
        if (FinanceUtils.isSnowType(product.getCategory())) {
            SpannableStringBuilder termSpan = new SpannableStringBuilder(
                    product.getTerm() + "天起");
            termSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 13.0F)),
                    termSpan.length() - 2, termSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termView.setText(termSpan);
        }
        else {
            // Here the suffix is a single character, so the span starts at length minus 1.
            SpannableStringBuilder termSpan = new SpannableStringBuilder(product.getTerm() + "天");
            termSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 13.0F)),
                    termSpan.length() - 1, termSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termView.setText(termSpan);
        }
        if (FinanceUtils.isSnowType(product.getCategory())) {
            termTitleView.setText("每月可赎回");
        }
        else {
            termTitleView.setText("期限");
        }
        if ("PRESELL".equals(product.getStatus())) {
            buyButton.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.product_presell));
            Date startDate = new Date(product.getStartTime().longValue());
            Date currentDate = new Date();
            // The countdown text is worked out once, at bind time, and does not tick; it changes
            // only when setData is called again. After the start time has passed, the button keeps
            // the presell colour but shows the normal buy label.
            if (currentDate.before(startDate)) {
                String time = DateUtils.formatDuration((startDate.getTime() - currentDate.getTime()));
                buyButton.setText(time + " 后开售");
            }
            else {
                buyButton.setText("立即购买");
            }
        }
        else {
            buyButton.setTextColor(Color.parseColor("#10355a"));
            buyButton.setText("立即购买");
        }
        nameView.setText(product.getName());
        // The percent format multiplies by 100, so a rate of 0.085 becomes "8.5%". Setting a
        // minimum of one fraction digit keeps 0.08 as "8.0%" rather than "8%". In locales that put
        // the sign last, the span over the final character shrinks only the percent sign to 16sp.
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(1);
        SpannableStringBuilder interestSpan = new SpannableStringBuilder(
                percentFormat.format(product.getFinalRate()));
        interestSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 16.0F)),
                interestSpan.length() - 1, interestSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        interestView.setText(interestSpan);
    }

    /**
     * Both views share one listener, so a handler can tell them apart only by the View it
     * receives.
     */
    public void setBuyBtn(OnClickListener view) {
        buyButton.setOnClickListener(view);
        ballLayout.setOnClickListener(view);
    }

}
