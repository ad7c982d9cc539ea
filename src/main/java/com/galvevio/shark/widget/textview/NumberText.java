/*
 * A TextView that draws in the zt.otf font from assets and offers setters that format numbers
 * before display. The percent setters multiply a fraction by 100, format it with DecimalFormat (a
 * fixed two-decimal pattern or one the caller supplies) and append a percent sign. The decimal and
 * integer setters pass the value and a grouped pattern to NumberFormatUtils. Each BigDecimal
 * overload treats null as 0 and converts to double before formatting.
 */
package com.galvevio.shark.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrenor.xksdk.util.NumberFormatUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 封装数字、汉字共用的特殊字体
 * 使用assets/zt.otf字体</br>
 *
 * <p>切勿随意更改字体名字</p>
 */
public class NumberText extends TextView {
    public NumberText(Context context) {
        super(context);
        initTypeface();
    }

    public NumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    /**
     * 使用指定的字体
     */
    private void initTypeface() {
        // A new Typeface is created from the asset for each instance.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "zt.otf");
        setTypeface(typeFace);
    }

    /**
     * 设置精确百分数,小数形式，
     * 显示为两位小数百分比。
     *
     * @param userScale 例：0.123会显示成“12.30%”
     */
    public void setTextWithPercent(BigDecimal userScale) {
        // Null becomes 0, shown as "0.00%".
        double data = userScale == null ? 0 : userScale.doubleValue();
        setText(formatPercent(data));
    }

    /**
     * 设置精确百分数,小数形式，
     * 显示为两位小数百分比。
     *
     * @param userScale 例：0.123会显示成“12.30%”
     */
    public void setTextWithPercent(double userScale) {
        setText(formatPercent(userScale));
    }

    /**
     * Scales by 100 before formatting: 0.123 becomes 12.3, then "12.30", then "12.30%".
     */
    public String formatPercent(double userScale) {
        double userRate = userScale;
        DecimalFormat df = new DecimalFormat("0.00");
        userRate = userRate * 100;
        String userRateString = df.format(userRate);
        return userRateString + "%";
    }

    /**
     * 设置精确百分数,小数形式，
     * 显示为指定格式的百分比。
     *
     * @param userScale 例：0.123显示成“12.30%”
     * @param pattern   例："0.00"
     */
    public void setTextWithPercentPattern(BigDecimal userScale, String pattern) {
        double data = userScale == null ? 0 : userScale.doubleValue();
        setText(formatPercentWithPattern(data, pattern));
    }

    /**
     * 设置精确百分数,小数形式，
     * 显示为指定格式的百分比。
     *
     * @param userScale 例：0.123显示成“12.30%”
     * @param pattern   例："0.00"
     */
    public void setTextWithPercentPattern(double userScale, String pattern) {
        setText(formatPercentWithPattern(userScale, pattern));
    }

    public String formatPercentWithPattern(double userScale, String pattern) {
        double userRate = userScale;
        // pattern must be a valid DecimalFormat pattern; for example, "0.0" turns 0.123 into
        // "12.3%".
        DecimalFormat df = new DecimalFormat(pattern);
        userRate = userRate * 100;
        String userRateString = df.format(userRate);
        return userRateString + "%";
    }

    public void setTextWithDecimals(double data) {

        // "###,##0.00" asks for thousands grouping and exactly two decimal places.
        setText(NumberFormatUtils.formatNumber(data, "###,##0.00", null));
    }

    public void setTextWithDecimals(BigDecimal data) {

        double da = data == null ? 0 : data.doubleValue();
        setText(NumberFormatUtils.formatNumber(da, "###,##0.00", null));
    }

    public void setTextWithInteger(BigDecimal data) {
        double da = data == null ? 0 : data.doubleValue();
        // ",###" asks for thousands grouping and no decimal places.
        setText(NumberFormatUtils.formatNumber(da, ",###", null));
    }
    public void setTextWithInteger(double data) {

        setText(NumberFormatUtils.formatNumber(data, ",###", null));
    }

}
