/*
 * Tests number cleaning and name initials in ContactsUtils. cleanNumber depends on the local
 * prefix held in UserSettingsManager, so each test sets it first.
 */
package com.synotia.gyuto.utils;

import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Numbers as the app dials and rates them, and the initials shown for a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsUtilsTest {

    @Test
    public void cleanNumberDialsInternationalFormWithLocalPrefixForLocalNumbers() {
        // Numbers without an international prefix get this local prefix.
        UserSettingsManager.setLocalPrefix("0034");
        // The plus becomes 00, and spaces and dashes are dropped.
        assertEquals("00442079460958", ContactsUtils.cleanNumber("+44 20 7946-0958"));
        // A plus before a number that already has 00 does not add a second 00.
        assertEquals("0033612345678", ContactsUtils.cleanNumber("+0033 6 12 34 56 78"));
        assertEquals("0049301234", ContactsUtils.cleanNumber("0049 30-1234"));
        // A local number gets the 0034 prefix set above.
        assertEquals("0034600111222", ContactsUtils.cleanNumber("600 11-12 22"));
        assertNull(ContactsUtils.cleanNumber(null));
    }

    @Test
    public void initialsTakeTheFirstTwoPieces() {
        assertEquals("AL", ContactsUtils.getNameInitials("Ada Lovelace King"));
        // The double space leaves an empty second piece, so only A is produced.
        assertEquals("A", ContactsUtils.getNameInitials("Ada  Lovelace"));
    }
}
