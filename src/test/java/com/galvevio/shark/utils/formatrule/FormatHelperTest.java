package com.galvevio.shark.utils.formatrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvevio.shark.utils.formatrule.FormatHelper.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatHelperTest {

    @Test
    public void phoneNeedsElevenDigitsOnAKnownPrefix() {
        assertEquals(Status.EMPTY, FormatHelper.validatePhone(""));
        assertEquals(Status.CORRECT, FormatHelper.validatePhone("13800138000"));
        assertEquals(Status.ERROR, FormatHelper.validatePhone("1380013800"));
        assertEquals(Status.ERROR, FormatHelper.validatePhone("12800138000"));
    }

    @Test
    public void loginPasswordIsSixToSixteenChars() {
        assertEquals(Status.ERROR, FormatHelper.validatePassword("12345"));
        assertEquals(Status.CORRECT, FormatHelper.validatePassword("abc123"));
        assertEquals(Status.ERROR, FormatHelper.validatePassword("abcdefghijklmnopq"));
    }

    @Test
    public void tradePasswordRefusesTooSimpleDigits() {
        assertTrue(FormatHelper.validatePayPassword("135790").isValid());
        assertFalse(FormatHelper.validatePayPassword("888888").isValid());
        assertFalse(FormatHelper.validatePayPassword("123456").isValid());
        assertFalse(FormatHelper.validatePayPassword("12345a").isValid());
    }
}
