/*
 * Tests the control letter AccountUtils gives a six-digit account number and how cleanAccNo checks
 * it, with no Android runtime needed.
 */
package com.synotia.gyuto.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account number a call shop hands out: six digits and the DNI-style control letter. */
public class AccountUtilsTest {

    @Test
    public void controlLetterFollowsTheDniTable() {
        // Under the DNI rule the number mod 23 picks the letter: 12345678 leaves 14 (Z), 23 leaves
        // 0 (T) and 22 leaves 22 (E).
        assertEquals('Z', AccountUtils.getControlDigitForAccno(12345678));
        assertEquals('T', AccountUtils.getControlDigitForAccno(23));
        assertEquals('E', AccountUtils.getControlDigitForAccno(22));
    }

    @Test
    public void cleanAccNoKeepsTheDigitsOnlyWhenTheLetterMatches() {
        // 123456 mod 23 is 15, which is S, so a lowercase s is accepted and only the digits are
        // returned.
        assertEquals("123456", AccountUtils.cleanAccNo("123456s"));
        // A wrong letter, five digits or two letters each give null rather than a partial result.
        assertNull(AccountUtils.cleanAccNo("123456T"));
        assertNull(AccountUtils.cleanAccNo("12345S"));
        assertNull(AccountUtils.cleanAccNo("123456SS"));
    }
}
