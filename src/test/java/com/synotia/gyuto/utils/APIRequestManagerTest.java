/*
 * Tests, against the server, that requests signed with the registered account's private key are
 * accepted. A different key is refused with code 498, and only the country list is served before
 * registration. A fresh APIRequestManager is built after the server set-up for each test.
 */
package com.synotia.gyuto.utils;

import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The signature the server checks: the query signed with the account's private key. */
@RunWith(RobolectricTestRunner.class)
public class APIRequestManagerTest {

    private APIRequestManager manager;

    @Before
    public void setUp() {
        TestSupport.server();
        manager = new APIRequestManager(TestSupport.context());
    }

    @Test
    public void requestsSignedWithTheAccountKeyPassAndAWrongKeyGets498() throws Exception {
        TestSupport.registerAccount("600555001");
        // A signed account-data request succeeds and the body carries a balance.
        assertTrue(manager.generalAccountData().contains("balance"));

        // Replacing the stored key makes the signature wrong while everything else stays the same.
        UserSettingsManager.setPrivateKey("0000000000000000000000000000000000000000");
        // The refusal comes as ServerReturnedErrorException carrying the server's 498.
        assertEquals(498, assertThrows(APIRequestManager.ServerReturnedErrorException.class,
                manager::generalAccountData).getErrorCode());
    }

    @Test
    public void beforeRegistrationOnlyTheCountryListIsServed() throws Exception {
        // The country list needs no account, and its JSON includes prefix 34.
        assertTrue(manager.getAvailableCountries().contains("\"prefix\":\"34\""));
        // Account data is refused until an account is registered.
        assertThrows(APIRequestManager.ServerReturnedErrorException.class, manager::generalAccountData);
    }
}
