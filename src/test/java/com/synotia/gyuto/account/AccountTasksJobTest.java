/*
 * Drives the account and payment calls of AccountTasks against the local server and checks the
 * event each one posts on the bus. Each test starts from a freshly registered account and an
 * emptied call history. The instance is subscribed to the bus only between setUp and tearDown.
 * Every subscriber method appends its event to one shared list, and await idles the main looper
 * until an event of the asked type is there, then takes it out, so waiting twice for the same type
 * needs two events.
 */
package com.synotia.gyuto.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.otto.Subscribe;
import com.stripe.android.model.PaymentIntent;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.account.async.AccountTasks;
import com.synotia.gyuto.account.domain.events.AccountDataReceivedEvent;
import com.synotia.gyuto.account.domain.events.RequestWebClientTokenEvent;
import com.synotia.gyuto.calls.async.CallHistoryTasks;
import com.synotia.gyuto.calls.domain.CallHistoryElement;
import com.synotia.gyuto.calls.domain.events.AllCDRsDeletedEvent;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.models.CallHistoryManager;
import com.synotia.gyuto.models.DatabaseHelper;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.topup.domain.events.AssignPaymentMethodEvent;
import com.synotia.gyuto.topup.domain.events.DetachPaymentMethodEvent;
import com.synotia.gyuto.topup.domain.events.NewPaymentIntentEvent;
import com.synotia.gyuto.topup.domain.events.NewSetupIntentEvent;
import com.synotia.gyuto.topup.domain.events.PaymentMethodsReceivedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: the account and payment calls of AccountTasks, each answered by its event on the bus. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksJobTest {

    /**
     * The application Robolectric builds for the running test; every call below is made on it.
     */
    private final Context context = TestSupport.context();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The server must run first so its host property is set before any request goes out;
        // freshCallHistory then drops the cached DatabaseHelper before registration and
        // addLocalCall open the database.
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.freshCallHistory();
        TestSupport.registerAccount("600444555");
        // Subscribing only after registration has finished keeps the registration's own events out
        // of the list.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Without this the instance would keep collecting events after its test ends.
        BusProvider.getInstance().unregister(this);
    }

    /** Account data is stored and resets local history only once the server's was deleted. */
    @Test
    public void accountDataAndWebClientToken() {
        // A local call with id 7 exists before the account data is read; since the server has not
        // asked for a reset, the max id stays 7.
        addLocalCall();
        AccountTasks.generalAccountData(context);
        await(AccountDataReceivedEvent.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("5.00", prefs.getString(UserSettingsManager.SHARED_BALANCE, null));
        assertEquals("no call shop", "", prefs.getString(UserSettingsManager.SHARED_CALLSHOP_NAME, null));
        assertEquals("500,1000,2000", UserSettingsManager.getStripeAllowedAmounts());
        assertEquals(5, UserSettingsManager.getRemainingInvitations());
        assertFalse(UserSettingsManager.isResetCallHistory());
        assertEquals(7, CallHistoryManager.getMaxId(context));

        AccountTasks.requestWebClientToken(context);
        assertTrue(await(RequestWebClientTokenEvent.class).getResult());

        // Once the server's records are deleted, the next account-data read sets the reset flag
        // and clears local history. The max id then falls from 7 to 0, although addLocalCall has
        // put a call with id 7 back.
        CallHistoryTasks.deleteAllCallRecords(context);
        await(AllCDRsDeletedEvent.class);
        addLocalCall();
        AccountTasks.generalAccountData(context);
        await(AccountDataReceivedEvent.class);
        assertEquals(0, CallHistoryManager.getMaxId(context));
        assertTrue(prefs.getBoolean("reset_call_history", false));
    }

    /** A card is assigned, listed, charged (the billing stand-in leaves it unpaid) and detached; a setup intent is issued. */
    @Test
    public void paymentCalls() {
        AccountTasks.assignPaymentMethod(context, "pm_card_1");
        await(AssignPaymentMethodEvent.class);
        AccountTasks.getPaymentMethods(context);
        // The first listed payment method must be the card just assigned.
        assertEquals("pm_card_1", await(PaymentMethodsReceivedEvent.class).getPaymentMethods().get(0).id);

        AccountTasks.getPaymentIntent(context, "pm_card_1", "1000");
        PaymentIntent intent = await(NewPaymentIntentEvent.class).getPaymentIntent();
        assertEquals(Long.valueOf(1000), intent.getAmount());
        // Only the amount and a status other than Succeeded are checked, because the intent is not
        // charged here.
        assertNotEquals(PaymentIntent.Status.Succeeded, intent.getStatus());

        AccountTasks.getSetupIntent(context);
        assertTrue(await(NewSetupIntentEvent.class).getSetupIntent().getClientSecret().startsWith("seti_"));

        AccountTasks.detachPaymentMethod(context, "pm_card_1");
        await(DetachPaymentMethodEvent.class);
    }

    /**
     * Always saves the same row (id 7, 60 seconds, cost one), so calling it twice writes a call
     * with the same id again.
     */
    private void addLocalCall() {
        new CallHistoryElement(7, "0034612345678", 60, BigDecimal.ONE, new Date(), "callthrough")
                .save(DatabaseHelper.getInstance(context).getWritableDatabase());
    }

    /**
     * Waits up to TestSupport's timeout. Because events are appended as they arrive, the first
     * match is the oldest one of that type. Removing it lets a later await of the same type see
     * only a newer event.
     */
    private <T> T await(Class<T> type) {
        TestSupport.idleUntil(() -> events.stream().anyMatch(type::isInstance));
        Object event = events.stream().filter(type::isInstance).findFirst().get();
        events.remove(event);
        return type.cast(event);
    }

    /**
     * Each handler only records the event; the assertions read it later through await.
     */
    @Subscribe public void on(AccountDataReceivedEvent e) { events.add(e); }
    @Subscribe public void on(RequestWebClientTokenEvent e) { events.add(e); }
    @Subscribe public void on(AllCDRsDeletedEvent e) { events.add(e); }
    @Subscribe public void on(AssignPaymentMethodEvent e) { events.add(e); }
    @Subscribe public void on(PaymentMethodsReceivedEvent e) { events.add(e); }
    @Subscribe public void on(NewPaymentIntentEvent e) { events.add(e); }
    @Subscribe public void on(NewSetupIntentEvent e) { events.add(e); }
    @Subscribe public void on(DetachPaymentMethodEvent e) { events.add(e); }
}
