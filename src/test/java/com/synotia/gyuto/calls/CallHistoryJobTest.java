/*
 * Checks the call history screen against the test server. setUp resets the server, the local call
 * history and the contacts, and grants permissions. Each test then registers an account and either
 * places calls or stores them locally before it builds MainActivity. Rows are read from the
 * call_list view and compared with the server's records and with the CallHistoryManager store.
 * Every step waits with TestSupport.idleUntil, because the loads finish asynchronously.
 * ContactsJobTest also uses the static call helper to get a call on record.
 */
package com.synotia.gyuto.calls;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.contacts.async.ContactListTasks;
import com.synotia.gyuto.core.ui.widgets.RecentCallsEntry;
import com.synotia.gyuto.models.CallHistoryManager;
import com.synotia.gyuto.models.CallHistoryManagerTest;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.APIRequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.synotia.gyuto.contacts.ContactsJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryJobTest {

    /**
     * Application context, used for content resolver queries and to build APIRequestManager and
     * CallHistoryManager.
     */
    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.freshCallHistory();
        TestSupport.installContacts();
        TestSupport.grantPermissions();
        ctx = TestSupport.context();
    }

    /** Places a call to the number and hangs it up, as the app does, so the server holds its record. */
    public static void call(String number) {
        // Dials with the CALLBACK method, passed by name, and waits for that task to finish before
        // asking for the hangup, so the two requests stay in order.
        AsyncTask dial = ContactListTasks.requestDial(TestSupport.context(), number, CallService.CallMethod.CALLBACK.name());
        TestSupport.idleUntil(() -> dial.getStatus() == AsyncTask.Status.FINISHED);
        AsyncTask hangup = ContactListTasks.requestHangup(TestSupport.context());
        TestSupport.idleUntil(() -> hangup.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Calls made show as rows pulled from the server, newest on top, again after a later call; a row's menu adds its caller to favourites and deletes it; delete all empties the history. */
    @Test
    public void callHistory() throws Exception {
        TestSupport.registerAccount("600300001");
        // addContact returns the contact id, which is kept to find Ana's Phone row for the
        // favourites check.
        long ana = TestSupport.addContact("Ana Garcia", "600111222");
        call("600111222");
        call("+33612345678");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.call_list);
        // The newest call, to +33612345678, is on top. It shows with the plus turned into 00 and
        // no contact name, while Ana's number resolves to her name.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("0033612345678", text(list.getChildAt(0), R.id.number));
        assertEquals("Unknown", text(list.getChildAt(0), R.id.name));
        assertEquals("Ana Garcia", text(list.getChildAt(1), R.id.name));
        call("600111222");
        // The pending flag makes the resumed screen pull the third call, and the resume is
        // expected to clear the flag again.
        UserSettingsManager.setCallHistoryRefreshPending(true);
        main.pause().resume();
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        // Newest first, the rows are now Ana, +33612345678, Ana, and the menu clicks below rely on
        // that order.
        assertEquals("Ana Garcia", text(list.getChildAt(0), R.id.name));
        assertFalse(UserSettingsManager.isCallHistoryRefreshPending());

        ((RecentCallsEntry) list.getChildAt(0)).onMenuItemClick(new RoboMenuItem(2));
        // Favourites hold Phone row ids, not contact ids, so the Phone table is queried by Ana's
        // contact id. The set must hold exactly that one id.
        Cursor phone = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone._ID},
                Phone.CONTACT_ID + " = " + ana, null, null);
        phone.moveToFirst();
        assertEquals(Collections.singleton(phone.getLong(0)), UserSettingsManager.getFavorites());
        phone.close();

        ((RecentCallsEntry) list.getChildAt(1)).onMenuItemClick(new RoboMenuItem(1));
        // Row 1 is the +33612345678 call. After it is deleted the server still lists 0034600111222
        // but no longer 0033612345678, and the local store keeps 2 calls.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        String onServer = new APIRequestManager(ctx).getNewCallRecords("0");
        assertTrue(onServer.contains("0034600111222"));
        assertFalse(onServer.contains("0033612345678"));
        assertEquals(2, new CallHistoryManager(ctx).getCalls(-1).size());

        main.get().findViewById(R.id.delete_all_cdrs_button).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("Call history deleted", ShadowToast.getTextOfLatestToast());
        // After delete all, the server answers "[]" and the local store is empty.
        assertEquals("[]", new APIRequestManager(ctx).getNewCallRecords("0"));
        assertEquals(0, new CallHistoryManager(ctx).getCalls(-1).size());
        main.pause().resume();
        // The reset flag is waited for rather than asserted at once, since it may not be set yet
        // when resume returns.
        TestSupport.idleUntil(UserSettingsManager::isResetCallHistory);
        main.pause().stop().destroy();
    }

    /** With more than a page stored, the newest 15 calls show and the older ones load when the list is scrolled to its end. */
    @Test
    public void olderCallsLoadOnScroll() {
        TestSupport.registerAccount("600300002");
        // Ids 1 to 20 go straight into the local store, five more than the first page of 15.
        for (long id = 1; id <= 20; id++) CallHistoryManagerTest.store(ctx, id);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.call_list);
        SwipeRefreshLayout swipe = main.get().findViewById(R.id.swipe_container);
        // Waiting for the spinner to stop as well makes sure the first load is done before
        // scrolling.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15 && !swipe.isRefreshing());
        // Position 14 is the last of the 15 loaded rows, so reaching it loads the other 5.
        list.setSelection(14);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 20);
        for (int i = 0; i < 20; i++) {
            // Position i holds id 20 - i: position 0 has id 20 and position 19 has id 1, so the
            // first page held ids 20 down to 6.
            assertEquals(20 - i, ((RichCallHistoryElement) list.getAdapter().getItem(i)).getCallHistoryElement().getId());
        }
        main.pause().stop().destroy();
    }
}
