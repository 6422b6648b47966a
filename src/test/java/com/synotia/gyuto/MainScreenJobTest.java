/*
 * Robolectric tests that drive the permission gate and the main screen after TestSupport has set
 * up its server and contacts. The first test launches MainActivity without permissions, follows it
 * to NoPermissionsActivity, and feeds that activity a denied result and then a granted one. The
 * second test starts with permissions granted. It checks the pager and tab titles and the toolbar
 * balance, then checks that a pause and resume sends a general account request carrying the stored
 * advertising id.
 */
package com.synotia.gyuto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the permissions gate and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void setUp() {
        // Runs before each test, because Robolectric gives every test a fresh application.
        TestSupport.server();
        TestSupport.installContacts();
    }

    /** A missing permission leads to NoPermissionsActivity; a denial stays there, granting all moves on. */
    @Test
    public void permissionsGateStaysOnDenialAndMovesOnWhenGranted() {
        TestSupport.registerAccount("600200001");
        Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Creating MainActivity without permissions must have started the gate; the intent it
        // started is reused to build that activity, so it receives the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoPermissionsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NoPermissionsActivity> controller = Robolectric.buildActivity(NoPermissionsActivity.class, next).setup();
        NoPermissionsActivity activity = controller.get();

        activity.findViewById(R.id.req_permissions).performClick();
        // Idling the main looper lets the work posted by the click run before the permission
        // request is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(Constants.MINIMUM_PERMISSIONS, request.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only index 1 is denied;
        // that single denial must keep the activity open.
        int[] results = new int[request.requestedPermissions.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // grantPermissions runs first so the app's permission state agrees with the all-zero
        // results passed next, and the activity then starts MainActivity and finishes.
        TestSupport.grantPermissions();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Moving the controller through pause, stop and destroy ends the activity's lifecycle
        // inside the test.
        controller.pause().stop().destroy();
    }

    /** Tabs over the pager; on resume the balance, the rate-plan version and the advertising id. */
    @Test
    public void mainScreenShowsTabsAndBalanceAndSendsTheAdvertisingId() {
        TestSupport.registerAccount("600200002");
        TestSupport.grantPermissions();
        // Recording starts before the activity is built, so requests made during setup are
        // captured too.
        List<String> answers = TestSupport.recordRequests();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ViewGroup tabs = activity.findViewById(R.id.tabs);
        // Three pages are expected, one for each tab title checked below.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        }
        assertEquals(Arrays.asList("History", "Contacts", "Favourites"), Arrays.asList(titles));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The balance is set asynchronously, so the test idles until the subtitle exists; the
        // expected text fixes the format at two decimals followed by the euro sign.
        TestSupport.idleUntil(() -> toolbar.getSubtitle() != null);
        assertEquals("Balance: 5.00 €", toolbar.getSubtitle().toString());
        // Waits until the rate-plan version has moved off "0" and an advertising id is stored, so
        // the id can be built into the expected request below.
        TestSupport.idleUntil(() -> !"0".equals(UserSettingsManager.getRateplanVersion())
                && UserSettingsManager.getAdvertisingId() != null);

        // Pausing and resuming runs onResume again, and the request it sends must now carry the
        // stored advertising id.
        controller.pause().resume();
        // The trailing & makes the match end exactly where the id ends, so a longer value that
        // begins with the same id does not count.
        String sent = TestSupport.awaitRequest(answers, "advertising_id=" + UserSettingsManager.getAdvertisingId() + "&");
        assertTrue(sent, sent.startsWith("200 ") && sent.contains("/general_account_data?"));
        controller.pause().stop().destroy();
    }
}
