/*
 * Unit checks for the input validators in FormatHelper and for the money formatting in
 * NumberFormatUtils, run under Robolectric.
 */
package com.galvevio.shark.utils.formatrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvevio.shark.utils.formatrule.FormatHelper.Status;

import com.velrenor.xksdk.util.NumberFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.RoundingMode;

@RunWith(RobolectricTestRunner.class)
public class FormatHelperTest {

    @Test
    public void phoneNeedsElevenDigitsOnAKnownPrefix() {
        // Empty input gets its own EMPTY status. Ten digits fail, and so does an eleven-digit
        // number that starts with 12.
        assertEquals(Status.EMPTY, FormatHelper.validatePhone(""));
        assertEquals(Status.CORRECT, FormatHelper.validatePhone("13800138000"));
        assertEquals(Status.ERROR, FormatHelper.validatePhone("1380013800"));
        assertEquals(Status.ERROR, FormatHelper.validatePhone("12800138000"));
    }

    @Test
    public void loginPasswordIsSixToSixteenChars() {
        // 5 and 17 characters fail and 6 passes, which bounds the accepted length at six to
        // sixteen.
        assertEquals(Status.ERROR, FormatHelper.validatePassword("12345"));
        assertEquals(Status.CORRECT, FormatHelper.validatePassword("abc123"));
        assertEquals(Status.ERROR, FormatHelper.validatePassword("abcdefghijklmnopq"));
    }

    @Test
    public void tradePasswordRefusesTooSimpleDigits() {
        // Repeated digits, a straight run of digits and any letter all fail, while six mixed
        // digits pass.
        assertTrue(FormatHelper.validatePayPassword("135790").isValid());
        assertFalse(FormatHelper.validatePayPassword("888888").isValid());
        assertFalse(FormatHelper.validatePayPassword("123456").isValid());
        assertFalse(FormatHelper.validatePayPassword("12345a").isValid());
    }

    @Test
    public void moneyIsGroupedWithTwoDecimals() {
        assertEquals("1,234,567.50", NumberFormatUtils.formatNumber(1234567.5, NumberFormatUtils.FORMAT_GROUPED_TWO_DECIMALS, null));
        // With HALF_UP, 0.125 becomes 0.13. With DOWN it becomes 0.12. The rounding mode argument
        // decides the last digit.
        assertEquals("0.13", NumberFormatUtils.formatNumber(0.125, NumberFormatUtils.FORMAT_TWO_DECIMALS, RoundingMode.HALF_UP));
        assertEquals("0.12", NumberFormatUtils.formatNumber(0.125, NumberFormatUtils.FORMAT_TWO_DECIMALS, RoundingMode.DOWN));
    }
}
