package com.galvevio.shark.gesture;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 理财计算工具
 */
public class FinanceUtils {
    private static final String SNOW_CATEGORY = "SNOWBALL"; // 雪球产品类别
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)?)(万?)");

    /**
     * 是否雪球产品
     *
     * @param category 产品类别
     * @return
     */
    public static boolean isSnowType(String category) {
        return SNOW_CATEGORY.equals(category);
    }

    /**
     * 计算收益: 金额 * 年化利率 * 天数 / 365
     *
     * @param amount 金额
     * @param rate   年化利率(小数)
     * @param days   天数
     * @return
     */
    public static double calculateInterest(double amount, double rate, int days) {
        return amount * rate * days / 365;
    }

    /**
     * 从限额说明中取出第一个金额, 如"单笔5万元，单日5万元"得50000
     *
     * @param limitText 限额说明
     * @return 无金额时为null
     */
    public static Double parseAmount(String limitText) {
        if (limitText == null) {
            return null;
        }

        Matcher matcher = AMOUNT_PATTERN.matcher(limitText);
        if (!matcher.find()) {
            return null;
        }

        double amount = Double.parseDouble(matcher.group(1));
        if ("万".equals(matcher.group(2))) {
            amount = amount * 10000;
        }
        return amount;
    }
}
