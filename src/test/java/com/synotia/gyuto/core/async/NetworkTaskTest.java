/*
 * Tests that route a NetworkTask's outcome by running the probe subclass Probe against real
 * APIRequestManager calls. Each test passes a Request lambda that picks the API call, starts the
 * task with run and waits until it is FINISHED. It then checks two things: what Probe recorded in
 * onSuccess, and the text of the latest Robolectric toast. Connectivity is changed only through
 * the shadow ConnectivityManager. Server set-up runs before every test.
 */
package com.synotia.gyuto.core.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.utils.APIRequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where a task's outcome goes: onSuccess, the security toast, or the no-internet toast. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {

    /**
     * Lets each test choose which APIRequestManager call runs in the background; it may throw
     * GyutoNetworkException so that failures go through NetworkTask's own handling rather than the
     * test's.
     */
    interface Request {
        String send(APIRequestManager manager) throws APIRequestManager.GyutoNetworkException;
    }

    /**
     * Minimal task that records what reaches onSuccess; successes stays 0 whenever the outcome
     * went to a toast instead.
     */
    static class Probe extends NetworkTask<Void, Void, String> {
        final Request request;
        String success;
        int successes;

        Probe(Request request) {
            // NetworkTask needs a Context; the test application's context is used so toasts and
            // strings resolve.
            super(TestSupport.context());
            this.request = request;
        }

        @Override
        protected String runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            // The manager comes from NetworkTask itself, so the request is made the same way
            // production tasks make it.
            return request.send(getRequestManager());
        }

        @Override
        protected void onSuccess(String result) {
            success = result;
            // The counter lets a test tell "onSuccess never ran" apart from "ran with a null
            // result".
            successes++;
        }
    }

    /**
     * Starts the probe with executeTask and waits for FINISHED, so onSuccess or the toast has
     * already happened by the time a test asserts.
     */
    private static Probe run(Request request) {
        Probe probe = new Probe(request);
        probe.executeTask();
        TestSupport.idleUntil(() -> probe.getStatus() == AsyncTask.Status.FINISHED);
        return probe;
    }

    /**
     * Resolves a string resource, so toast text is compared with what the app would show in this
     * locale.
     */
    private static String text(int id) {
        return TestSupport.context().getString(id);
    }

    @Before
    public void setUp() {
        // Every test here makes real requests through APIRequestManager, so the server set-up must
        // run first.
        TestSupport.server();
    }

    @Test
    public void successReachesOnSuccessWithoutToast() {
        // The method reference fits Request because send(manager) becomes
        // manager.getAvailableCountries().
        Probe probe = run(APIRequestManager::getAvailableCountries);
        assertTrue(probe.success.contains("Spain"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyA454ShowsTheSecurityToast() {
        // Account data is refused before any account is registered, yet no toast appears: a server
        // error by itself does not raise the security toast.
        Probe unknownAccount = run(APIRequestManager::generalAccountData);
        assertEquals(0, unknownAccount.successes);
        assertNull(ShadowToast.getTextOfLatestToast());

        // This token request is the one case expected to produce the security toast, with
        // onSuccess still not called.
        Probe denied = run(m -> m.requestToken("999", "600111222", "sms", Locale.US));
        assertEquals(0, denied.successes);
        assertEquals(text(R.string.api_security_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noActiveNetworkShowsTheNoInternetToast() {
        // With a null active network the task sees no connection, so it should show the
        // no-internet toast and never reach onSuccess.
        shadowOf((ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Probe probe = run(APIRequestManager::getAvailableCountries);
        assertEquals(0, probe.successes);
        assertEquals(text(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
