/*
 * Tests the round trip of UserSettingsManager's static settings through the default
 * SharedPreferences. They also test the version-0 migration that init runs. Values are either set
 * through the setters and stored with store, or written raw into the preferences. Then init is
 * called, and the result is read back through the getters and the raw preference keys.
 */
package com.synotia.gyuto.models;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.services.CallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/** The settings the app keeps between starts, and the upgrade from settings version 0. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsManagerTest {

    /**
     * These are the same preferences that store writes and init reads, so the tests can seed and
     * inspect raw keys.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.context());

    @Test
    public void initLoadsBackWhatStoreWrote() {
        UserSettingsManager.setAccNo("100001");
        UserSettingsManager.setPrivateKey("abc123");
        UserSettingsManager.setRemainingInvitations(3);
        UserSettingsManager.setSettingsVersion(UserSettingsManager.CURRENT_SETTINGS_VERSION);
        UserSettingsManager.setCallMethod(CallService.CallMethod.CALLTHROUGH);
        UserSettingsManager.setFavorites(new HashSet<>(Arrays.asList(4L, 9L)));
        UserSettingsManager.store(TestSupport.context());
        // In-memory values are overwritten after storing, so the asserts below can only pass if
        // init really reads storage.
        UserSettingsManager.setAccNo(null);
        UserSettingsManager.setFavorites(null);
        UserSettingsManager.setCallMethod(CallService.CallMethod.CALLBACK);

        UserSettingsManager.init(TestSupport.context());

        assertEquals("100001", UserSettingsManager.getAccNo());
        assertEquals("abc123", UserSettingsManager.getPrivateKey());
        assertEquals(3, UserSettingsManager.getRemainingInvitations());
        assertEquals(CallService.CallMethod.CALLTHROUGH, UserSettingsManager.getCallMethod());
        // The favourites set of ids survives the round trip with the same members.
        assertEquals(new HashSet<>(Arrays.asList(4L, 9L)), UserSettingsManager.getFavorites());
    }

    @Test
    public void version0MigrationStripsLeading0034AndFillsOnlyMissingValues() {
        // There is an account number but no settings_version key, which init treats as version 0;
        // currency is present, while prefix and service number are absent.
        prefs.edit().putString("acc_no", "100001").putString("phone_number", "0034600003400")
                .putString("currency_iso", "USD").putString("currency", "$").commit();

        UserSettingsManager.init(TestSupport.context());

        // Only the leading 0034 is stripped: 0034600003400 becomes 600003400, and the inner 0034
        // stays.
        assertEquals("600003400", UserSettingsManager.getPhoneNumber());
        assertEquals("0034", UserSettingsManager.getLocalPrefix());
        // Values already present are kept; the migration fills only the missing ones.
        assertEquals("USD", UserSettingsManager.getCurrencyISO());
        assertEquals("$", UserSettingsManager.getCurrency());
        assertEquals("900000000", UserSettingsManager.getServiceNumber());
        // The new version and the stripped number are written back, so the migration does not run
        // again on the next start.
        assertEquals(UserSettingsManager.CURRENT_SETTINGS_VERSION, prefs.getInt("settings_version", 0));
        assertEquals("600003400", prefs.getString("phone_number", null));
    }

    @Test
    public void noMigrationWithoutAnAccountNumber() {
        // Without acc_no the migration is skipped, even for a number that starts with 0034.
        prefs.edit().putString("phone_number", "0034600111222").commit();

        UserSettingsManager.init(TestSupport.context());

        assertEquals("0034600111222", UserSettingsManager.getPhoneNumber());
        assertEquals(null, UserSettingsManager.getLocalPrefix());
        assertEquals(0, UserSettingsManager.getSettingsVersion());
    }
}
