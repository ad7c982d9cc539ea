/*
 * Fills a card row from one Product: the constructors inflate the row layout and cache its child
 * views, and bindProduct then sets each part of the row in turn, namely the status label, title,
 * rate, term, minimum amount, progress circle, and the countdown or commission line. Product
 * status drives most choices. PRESELL and PUBLISHED use active styles, while for any other status
 * the title, term and amount get a muted text color and the label a disabled style. bindProduct
 * relies on the view fields that both constructors fill through initViews. Most texts and colors
 * are rewritten on each bind, but for statuses other than PRESELL, PUBLISHED, HONOUR and SOLDOUT
 * the progress text and circle color keep whatever the previous bind set.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norvavel.circleprogress.CircleProgress;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.gesture.FinanceUtils;

import java.text.NumberFormat;
import java.util.Date;

public class ProductRowView extends CardView {

    /**
     * Child views of view_productrow, looked up once by initViews; they stay null until inflation
     * has run.
     */
    private TextView labelText;
    private TextView nameText;
    private TextView interestPerText;
    private TextView termText;
    private TextView termTitleText;
    private TextView minAmountText;
    private CircleProgress circleProgress;
    private TextView progressText;
    private TextView countDownText;

    public ProductRowView(Context context) {
        super(context);
        initViews();
    }

    public ProductRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Styles the card, inflates view_productrow with this card as the parent, and only then looks
     * up each child, since before inflation none of these ids exist under this view.
     */
    private void initViews() {
        setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setCardElevation(getResources().getDimension(R.dimen.lineThick));

        inflate(getContext(), R.layout.view_productrow, this);

        labelText = (TextView) findViewById(R.id.labelText);
        nameText = (TextView) findViewById(R.id.nameText);
        interestPerText = (TextView) findViewById(R.id.interestPerText);
        termText = (TextView) findViewById(R.id.termText);
        termTitleText = (TextView) findViewById(R.id.termTitleText);
        minAmountText = (TextView) findViewById(R.id.minAmountText);
        circleProgress = (CircleProgress) findViewById(R.id.circleProgress);
        progressText = (TextView) findViewById(R.id.progressText);
        countDownText = (TextView) findViewById(R.id.countDownText);
    }

    /**
     * Shows the commission hint only when a commission base is present and the list type is
     * exactly "commission"; otherwise it clears the line so no earlier text remains. The null
     * check runs first, which keeps the multiplication from unboxing null.
     */
    private void setCommissionCountDown(Integer commissionBase, String type) {
        if (commissionBase == null || !"commission".equals(type)) {
            countDownText.setText("");
        } else {
            // Example: commissionBase 5 gives "每购50提佣10", eight characters; the first span runs
            // from index 2 to length minus 4 and covers "50", and the second covers the last two
            // characters, "10". Both offsets depend on the fixed text around the number keeping
            // its length.
            SpannableStringBuilder countDownStringBuilder = new SpannableStringBuilder(String.format("每购%d提佣10", commissionBase * 10));
            countDownStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), 2, countDownStringBuilder.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countDownStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), countDownStringBuilder.length() - 2, countDownStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countDownText.setText(countDownStringBuilder);
        }
    }

    /**
     * Reads every field from productModel up front, so productModel must not be null. startTime is
     * built from getStartTime as epoch milliseconds and is compared with the current time both for
     * the progress circle and for the countdown line. productListType only matters for the
     * commission hint.
     */
    public void bindProduct(Product productModel, String productListType) {
        String productName = productModel.getName();
        String productCategory = productModel.getCategory();
        String activityName = productModel.getActivityName();
        int term = productModel.getTerm();
        double finalRate = productModel.getFinalRate();
        Date startTime = new Date(productModel.getStartTime());
        String productStatus = productModel.getStatus();
        int newFlag = productModel.getFlag();
        double minAmount = productModel.getMinAmount();
        double totalAmount = productModel.getTotalAmount();
        double soldAmount = productModel.getSoldAmount();

        // 标签
        if ("PRESELL".equals(productStatus)) {
            // PRESELL takes priority over category, activity and flag, so a presale product always
            // gets this label. Each visible branch sets text, visibility, background, text color
            // and the left icon, so nothing from a previous bind carries over.
            labelText.setText("预售");
            labelText.setVisibility(View.VISIBLE);
            labelText.setBackgroundResource(R.drawable.product_label_presell);
            labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_presell));
            labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if ("PUBLISHED".equals(productStatus)) {
            // For published products the checks run in priority order: the INDIANA category first,
            // then a flag label when there is no activity name, and otherwise the activity label.
            // Only the INDIANA label carries a left icon.
            if ("INDIANA".equals(productCategory)) {// 夺宝
                labelText.setText("夺宝");
                labelText.setVisibility(View.VISIBLE);
                labelText.setBackgroundResource(R.drawable.product_label_indiana);
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_indiana));
                labelText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                                R.mipmap.icon_duobao),
                        null, null, null);
            } else if (StringUtils.isEmpty(activityName)) {
                // Flags 1 and 2 pick the two flag labels; any other value hides the label with
                // GONE, so it takes no room in the row.
                if (newFlag == 1) {// 新手
                    labelText.setText("新手");
                    labelText.setVisibility(View.VISIBLE);
                    labelText.setBackgroundResource(R.drawable.product_label_newhand);
                    labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_newhand));
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (newFlag == 2) {
                    labelText.setText("新品");
                    labelText.setVisibility(View.VISIBLE);
                    labelText.setBackgroundResource(R.drawable.product_label_new);
                    labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_new));
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {// 新手与新品标签均不显示
                    // The hidden branch leaves background and text color as they were; they cannot
                    // be seen while GONE, and every visible branch sets them again.
                    labelText.setText("");
                    labelText.setVisibility(View.GONE);
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                labelText.setText("活动");
                labelText.setVisibility(View.VISIBLE);
                labelText.setBackgroundResource(R.drawable.product_label_activity);
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_activity));
                labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            // Statuses other than PRESELL and PUBLISHED, including null, follow the same choice
            // order, but every label uses the disabled background and color, and the INDIANA icon
            // switches to its ended variant.
            if ("INDIANA".equals(productCategory)) {// 夺宝
                labelText.setText("夺宝");
                labelText.setVisibility(View.VISIBLE);
                labelText.setBackgroundResource(R.drawable.product_label_disable);
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_disable));
                labelText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                                R.mipmap.icon_duobao_end),
                        null, null, null);
            } else if (StringUtils.isEmpty(activityName)) {
                if (newFlag == 1) {// 新手
                    labelText.setText("新手");
                    labelText.setVisibility(View.VISIBLE);
                    labelText.setBackgroundResource(R.drawable.product_label_disable);
                    labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_disable));
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (newFlag == 2) {
                    labelText.setText("新品");
                    labelText.setVisibility(View.VISIBLE);
                    labelText.setBackgroundResource(R.drawable.product_label_disable);
                    labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_disable));
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {// 新手与新品标签均不显示
                    labelText.setText("");
                    labelText.setVisibility(View.GONE);
                    labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                labelText.setText("活动");
                labelText.setVisibility(View.VISIBLE);
                labelText.setBackgroundResource(R.drawable.product_label_disable);
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.product_label_disable));
                labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // 标题
        nameText.setText(productName);
        // Title, term and minimum amount use the primary text color only for PRESELL or PUBLISHED,
        // and the third text color for any other status, null included.
        if ("PRESELL".equals(productStatus) || "PUBLISHED".equals(productStatus)) {
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
        } else {
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
        }

        // 年化收益
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        // Raising the minimum fraction digits to 1 also lifts the format's maximum to 1, so 0.085
        // formats as "8.5%". The 20sp span covers the last character, which is the percent sign
        // when the default locale puts it at the end.
        percentInstance.setMinimumFractionDigits(1);
        SpannableStringBuilder interestPerSpan = new SpannableStringBuilder(percentInstance.format(finalRate));
        interestPerSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 20)), interestPerSpan.length() - 1, interestPerSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        interestPerText.setText(interestPerSpan);

        // 期限
        if ("PRESELL".equals(productStatus) || "PUBLISHED".equals(productStatus)) {
            termText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
        } else {
            termText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
        }
        // Snowball-type products show a starting term with a two-character suffix, and the others
        // a plain term with a one-character suffix. The 13sp span length matches each suffix, so
        // for term 30 it covers "天起" in "30天起" and "天" in "30天".
        if (FinanceUtils.isSnowType(productCategory)) {
            SpannableStringBuilder termStringBuilder = new SpannableStringBuilder(String.format("%d天起", term));
            termStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 13)), termStringBuilder.length() - 2, termStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termText.setText(termStringBuilder);
        } else {
            SpannableStringBuilder termStringBuilder = new SpannableStringBuilder(String.format("%d天", term));
            termStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 13)), termStringBuilder.length() - 1, termStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termText.setText(termStringBuilder);
        }

        // The heading under the term uses the same snowball test, so it stays in step with the
        // term text above.
        if (FinanceUtils.isSnowType(productCategory)) {
            termTitleText.setText("每月可赎回");
        } else {
            termTitleText.setText("期限");
        }

        // 起投
        if ("PRESELL".equals(productStatus) || "PUBLISHED".equals(productStatus)) {
            minAmountText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
        } else {
            minAmountText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
        }
        // The amount goes through NumberFormatUtils with the "#####0" pattern, and the 13sp span
        // covers only the trailing "元" unit.
        SpannableStringBuilder minAmountStringBuilder = new SpannableStringBuilder(String.format("%s元", NumberFormatUtils.formatNumber(minAmount, "#####0", null)));
        minAmountStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 13)), minAmountStringBuilder.length() - 1, minAmountStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        minAmountText.setText(minAmountStringBuilder);

        // 进度
        circleProgress.setProgress(soldAmount, totalAmount);
        if ("PRESELL".equals(productStatus)) {
            Date nowDate = new Date();
            // Before the presale start the circle and text use a fixed hex color and a fixed
            // two-line text. Once the start has passed, the row looks the same as a PUBLISHED one.
            if (nowDate.before(startTime)) {
                circleProgress.setCircleColor(Color.parseColor("#4ac6f2"));
                progressText.setTextSize(13);
                progressText.setTextColor(Color.parseColor("#4ac6f2"));
                progressText.setText("即将\n开售");
            } else {
                circleProgress.setCircleColor(ContextCompat.getColor(getContext(), R.color.blueSecond));
                progressText.setTextSize(13);
                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
                NumberFormat percentInstance1 = NumberFormat.getPercentInstance();
                // With zero fraction digits the sold share shows as a whole percent, so 2500 sold
                // of 10000 gives 0.25 and "25%". The division is on doubles, so a zero total
                // yields NaN or Infinity instead of an exception.
                percentInstance1.setMinimumFractionDigits(0);
                progressText.setText(percentInstance1.format(soldAmount / totalAmount));
            }
        } else if ("PUBLISHED".equals(productStatus)) {
            circleProgress.setCircleColor(ContextCompat.getColor(getContext(), R.color.blueSecond));
            progressText.setTextSize(13);
            progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            NumberFormat percentInstance1 = NumberFormat.getPercentInstance();
            percentInstance1.setMinimumFractionDigits(0);
            progressText.setText(percentInstance1.format(soldAmount / totalAmount));
        } else if ("HONOUR".equals(productStatus)) {
            // HONOUR and SOLDOUT show fixed text at the smaller 11sp size with fixed hex circle
            // colors.
            circleProgress.setCircleColor(Color.parseColor("#c7eae6"));
            progressText.setTextSize(11);
            progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            progressText.setText("已还款");
        } else if ("SOLDOUT".equals(productStatus)) {
            circleProgress.setCircleColor(Color.parseColor("#e4e4e4"));
            progressText.setTextSize(11);
            progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            progressText.setText("已售完");
        }

        // 倒计时或者佣金提示
        if ("PRESELL".equals(productStatus)) {
            Date nowDate = new Date();

            if (nowDate.before(startTime)) {
                // The countdown is the time from now until startTime in milliseconds, formatted by
                // DateUtils.formatDuration, and StringUtils.highlightDigits colors the digits of
                // the prefixed text.
                String diffTimeText = DateUtils.formatDuration(startTime.getTime() - nowDate.getTime());
                countDownText.setText(StringUtils.highlightDigits("还剩" + diffTimeText, Color.parseColor("#49c6f2")));
            } else {//预售时间过期了展示佣金提示
                // Once the presale start has passed, the line falls back to the commission hint,
                // the same as for every other status.
                setCommissionCountDown(productModel.getCommissionBase(), productListType);
            }
        } else {
            setCommissionCountDown(productModel.getCommissionBase(), productListType);
        }
    }

}
