/*
 * Checks how a call started from the main screen runs, and how it ends, using Robolectric service
 * and activity controllers. setUp builds MainActivity after registering an account and waits until
 * its first history refresh has cleared the pending flag. That way the flag seen later in
 * assertEnded comes from the call's ending. The started helper drains Robolectric's queue of
 * started activities into a buffer. This lets dialled, calling and assertEnded each pick their own
 * intent whatever order the service started them in. Each call's service is started with start,
 * then checked and destroyed in assertEnded, so one test can run several calls in turn.
 */
package com.synotia.gyuto.calls;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.async.CallHistoryTasks;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.calls.services.CallThroughService;
import com.synotia.gyuto.calls.ui.CallingActivity;
import com.synotia.gyuto.contacts.async.ContactListTasks;
import com.synotia.gyuto.models.DatabaseHelper;
import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: calls requested from the main screen, run with the stored call method, and their endings. */
@RunWith(RobolectricTestRunner.class)
public class CallingJobTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * Started activity intents taken off the shadow queue but not yet matched. JUnit makes a fresh
     * instance for each test, so the buffer starts empty every time.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.freshCallHistory();
        TestSupport.registerAccount("600222333");
        TestSupport.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> !UserSettingsManager.isCallHistoryRefreshPending());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Callthrough from the dial pad: CallingActivity shows, the server's number is dialled, the button hangs up. */
    @Test
    public void callthroughDialsServerNumberAndHangsUp() {
        UserSettingsManager.setCallMethod(CallService.CallMethod.CALLTHROUGH);
        // The clicks show the pad, type "612" and press call, idling after each click so the key
        // handlers run before the next one.
        for (int id : new int[]{R.id.show_dialpad, R.id.dial_6, R.id.dial_1, R.id.dial_2, R.id.call_button}) {
            controller.get().findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallThroughService.class.getName(), service.getComponent().getClassName());
        // The service has to be started by hand, because Robolectric only records the start
        // request.
        ServiceController<CallThroughService> call = start(service);
        // The service dials the server's access number, not the number typed.
        assertEquals("tel:+34910000000", dialled().getDataString());
        Intent calling = calling();

        // CallingActivity is built from the very intent the service started, so it gets the typed
        // number.
        ActivityController<CallingActivity> screen = Robolectric.buildActivity(CallingActivity.class, calling).setup();
        assertEquals("612", ((TextView) screen.get().findViewById(R.id.contact_phone_number)).getText().toString());
        screen.get().findViewById(R.id.reject).performClick();
        shadowOf(getMainLooper()).idle();
        // Rejecting ends the call with action 0.
        assertEnded(0, call);
        screen.pause().stop().destroy();
    }

    /** The phone going idle, a server error (a number without a rate) and the 30 s timeout end the call; a connected call outlives the timeout. */
    @Test
    public void callEndsOnIdleServerErrorAndTimeout() {
        ServiceController<CallThroughService> call = start(CallThroughService.createIntent(app, "612345678", null, null));
        calling();
        dialled();
        // Going off-hook marks the call as connected.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Even 31 seconds, past the 30 s timeout, starts no activity, so a connected call is not
        // ended.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(getMainLooper()).idle();
        // The phone going idle ends it with action 1.
        assertEnded(1, call);

        // "+999" gets no rate, so nothing is dialled: the invalid_number toast shows and the call
        // ends with action 2.
        call = start(CallThroughService.createIntent(app, "+999", null, null));
        calling();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        assertEnded(2, call);

        call = start(CallThroughService.createIntent(app, "612345678", null, null));
        calling();
        dialled();
        // Without going off-hook, nothing happens after 29 s. The 30th second brings the timeout
        // toast and an ending with action 0, the same action as the reject button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.call_timeout_warning), ShadowToast.getTextOfLatestToast());
        assertEnded(0, call);
    }

    /** Callback asks the server to call the phone: no service, nothing dialled, the record says callback. */
    @Test
    public void callbackAsksServerToCallBack() {
        UserSettingsManager.setCallMethod(CallService.CallMethod.CALLBACK);
        // Runs AsyncTask background work inline on the calling thread, so the hangup and record
        // fetch below finish before the query.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller.get().callRequested("612345678");
        shadowOf(getMainLooper()).idle();
        // Callback starts no service and no activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        ContactListTasks.requestHangup(app);
        CallHistoryTasks.getNewCallRecords(app);
        // Ordering by _id descending reads the newest stored record first.
        try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT dcontext FROM call_history ORDER BY _id DESC", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("callback", c.getString(0));
        }
    }

    private static ServiceController<CallThroughService> start(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(CallThroughService.class, intent).create().startCommand(0, 1);
    }

    /** Idles until an activity matching the condition was started (in any order with the others). */
    private Intent started(Predicate<Intent> match) {
        // One-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestSupport.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
            found[0] = started.stream().filter(match).findFirst().orElse(null);
            return found[0] != null;
        });
        // Removing the match keeps a later call from returning the same intent again.
        started.remove(found[0]);
        return found[0];
    }

    private Intent dialled() {
        return started(i -> Intent.ACTION_CALL.equals(i.getAction()));
    }

    private Intent calling() {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(CallingActivity.class.getName()));
    }

    private void assertEnded(int action, ServiceController<CallThroughService> call) {
        // The returned intent must target MainActivity and carry an intent_action extra. The -1
        // default makes a missing extra fail the equality.
        Intent main = started(i -> i.hasExtra("intent_action"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(action, main.getIntExtra("intent_action", -1));
        assertTrue(UserSettingsManager.isCallHistoryRefreshPending());
        assertTrue(shadowOf(call.get()).isStoppedBySelf());
        call.destroy();
        // Resetting the flag lets the next call in the same test prove again that its ending sets
        // it.
        UserSettingsManager.setCallHistoryRefreshPending(false);
    }
}
