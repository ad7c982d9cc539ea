/*
 * Formats numbers with DecimalFormat patterns and ready-made FORMAT_ constants. A null rounding
 * mode keeps DecimalFormat's default, HALF_EVEN.
 */
package com.velrenor.xksdk.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    /**
     * # is an optional digit and 0 a required one, so FORMAT_TWO_DECIMALS prints 0.5 as 0.50 and
     * FORMAT_GROUPED_INTEGER prints 1234567 as 1,234,567. The symbols follow the default locale.
     */
    public static final String FORMAT_INTEGER = "#####0";
    public static final String FORMAT_ONE_DECIMAL = "##0.0";
    public static final String FORMAT_TWO_DECIMALS = "##0.00";

    public static final String FORMAT_GROUPED_INTEGER = "###,###,##0";
    public static final String FORMAT_GROUPED_TWO_DECIMALS = "###,###,##0.00";

    public static String formatNumber(double number, String format, RoundingMode roundingMode) {
        DecimalFormat df = new DecimalFormat(format);
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        String result = df.format(number);
        return result;
    }

    public static String formatNumber(long number, String format, RoundingMode roundingMode) {
        DecimalFormat df = new DecimalFormat(format);
        if (roundingMode != null) {
            df.setRoundingMode(roundingMode);
        }
        String result = df.format(number);
        return result;
    }
}
