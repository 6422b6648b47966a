/*
 * Tests FormattingUtils' number grouping and RateUtils' cent/min rate text; the expected decimals
 * assume the en-US locale.
 */
package com.synotia.gyuto.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Printable call-me numbers and the cent/min rate text (in the device's locale, en-US here). */
@RunWith(RobolectricTestRunner.class)
public class FormattingUtilsTest {

    @Test
    public void printableNumberGroupsE164AndLeavesOtherTextAlone() {
        // An E.164 number is split into groups after its country code.
        assertEquals("+34 600 11 12 22", FormattingUtils.getPrintableNumberFromE164("+34600111222"));
        // Text without the leading plus comes back unchanged.
        assertEquals("600111222", FormattingUtils.getPrintableNumberFromE164("600111222"));
    }

    @Test
    public void peakRateBecomesCentsWithAtMostTwoDecimals() {
        // The rate is multiplied by 100: 0.125 becomes 12.5, and 0.07 becomes 7 with no trailing
        // decimals.
        assertEquals("12.5", RateUtils.formatPeak("0.125"));
        assertEquals("7", RateUtils.formatPeak("0.07"));
        // 0.012345 is 1.2345 cents, shown with two decimals as 1.23.
        assertEquals("1.23", RateUtils.formatPeak("0.012345"));
    }
}
