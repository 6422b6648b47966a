/*
 * Tests that every JSON parser the tasks use rejects a non-JSON body the same way. Each parser is
 * run through assert500, which requires ServerReturnedErrorException with code 500, so callers
 * handle a broken body like a server error.
 */
package com.synotia.gyuto.utils;

import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.GeneralAccountData;
import com.synotia.gyuto.account.domain.RegistrationData;
import com.synotia.gyuto.banners.domain.Banner;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.callme.domain.CallmeCountry;
import com.synotia.gyuto.callme.domain.CallmeRate;
import com.synotia.gyuto.calls.domain.CallResponseData;
import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.topup.domain.SetupIntent;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** A body that is not the expected JSON (an error page) reaches the tasks as a server error 500. */
public class ParsersTest {

    /**
     * An HTML start that no JSON parser can read.
     */
    private static final String PAGE = "<html>";

    @Test
    public void unreadableBodiesAreReportedAs500() {
        assert500(() -> CallMeContact.fromJsonList(PAGE));
        assert500(() -> CallmeCountry.parseFrom(PAGE));
        assert500(() -> CallmeRate.fromJson(PAGE));
        assert500(() -> Banner.parseFrom(PAGE));
        assert500(() -> CallResponseData.parseFrom(PAGE));
        assert500(() -> GeneralAccountData.parseFrom(PAGE));
        assert500(() -> Country.parseFrom(PAGE));
        assert500(() -> RegistrationData.parseFrom(PAGE));
        assert500(() -> Invitation.fromJsonList(PAGE));
        assert500(() -> SetupIntent.parseFrom(PAGE));
    }

    private static void assert500(ThrowingRunnable parse) {
        // Fails unless the parser throws exactly this exception and its code is 500.
        assertEquals(500, assertThrows(APIRequestManager.ServerReturnedErrorException.class, parse).getErrorCode());
    }
}
