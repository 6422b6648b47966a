/*
 * Checks the Firebase messaging service and the connectivity broadcast against the test server.
 * recordRequests gives a list of server answers, and awaitRequest waits for the answer to a path,
 * which starts with its status code. Token tests check both the in-memory flag of
 * UserSettingsManager and the sent_token_to_server default preference. The network test subscribes
 * to the Otto bus and switches the shadow connectivity to offline between two broadcasts.
 */
package com.synotia.gyuto.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.core.events.NetworkChangeEvent;
import com.synotia.gyuto.core.services.MyFCMService;
import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: push messages and tokens, and network changes. */
@RunWith(RobolectricTestRunner.class)
public class PushAndNetworkJobTest {

    private final Context context = TestSupport.context();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void goOffline() {
        // A null active network makes the shadow ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void pushReportsItsIdPostsItsNotificationAndSendsTheToken() {
        TestSupport.registerAccount("600430001");
        List<String> answers = TestSupport.recordRequests();
        MyFCMService service = Robolectric.buildService(MyFCMService.class).create().get();

        Bundle data = new Bundle();
        data.putString("message_id", "m-17");
        // A data message with a message_id is reported to the server as a query parameter followed
        // by further parameters.
        service.onMessageReceived(new RemoteMessage(data));
        String report = TestSupport.awaitRequest(answers, "/notify_push_notification?");
        assertTrue(report, report.startsWith("200 ") && report.contains("message_id=m-17&"));

        Bundle notification = new Bundle();
        // The gcm.n. keys give the RemoteMessage a notification part with this title and body.
        // Exactly one notification must be posted.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Hola");
        notification.putString("gcm.n.body", "You have credit");
        service.onMessageReceived(new RemoteMessage(notification));
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hola", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have credit", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        service.onNewToken("token-1");
        // A sent token sets the flag in memory and in preferences, after a successful
        // notify_gcm_token request.
        TestSupport.idleUntil(UserSettingsManager::isSentGCMTokenToServer);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sent_token_to_server", false));
        assertTrue(TestSupport.awaitRequest(answers, "/notify_gcm_token?gcm_token=token-1&").startsWith("200 "));
    }

    /** A token that fails to reach the server (offline) is stored as unsent. */
    @Test
    public void tokenSentOfflineIsStoredAsUnsent() {
        TestSupport.registerAccount("600430002");
        // Storing true first means the later false can only come from the failed send.
        UserSettingsManager.setSentGCMTokenToServer(true);
        UserSettingsManager.store(context);
        goOffline();
        Robolectric.buildService(MyFCMService.class).create().get().onNewToken("token-2");
        // The default of true keeps a missing key from passing the wait.
        TestSupport.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sent_token_to_server", true));
        assertFalse(UserSettingsManager.isSentGCMTokenToServer());
    }

    @Test
    public void connectivityChangePostsTheNetworkState() {
        List<Boolean> states = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void onNetworkChange(NetworkChangeEvent event) {
                states.add(event.status);
            }
        };
        BusProvider.getInstance().register(listener);
        // While online the event carries true, and after goOffline it carries false.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> states.size() == 1);
        goOffline();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> states.size() == 2);
        // Unregistering removes the listener from the shared bus.
        BusProvider.getInstance().unregister(listener);
        assertEquals(Arrays.asList(true, false), states);
    }
}
