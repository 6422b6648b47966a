/*
 * Tests the settings screen end to end in a SettingsActivity built by Robolectric. Each click
 * idles the main looper, so listeners and dialogs have run before the asserts. The result is
 * checked both in UserSettingsManager and in the call_method preference. The privacy link is
 * checked by registering a resolver for its VIEW intent and comparing the next started activity.
 */
package com.synotia.gyuto.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.calls.services.CallService.CallMethod;
import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the call method and the privacy link in the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Kept as a field because assertMethod reads the preferences through this activity.
     */
    private SettingsActivity settings;

    /** Callback takes effect and is stored at once; callthrough only once confirmed, and cancelling restores callback. */
    @Test
    public void callMethodAndPrivacyLink() {
        // Callthrough is stored first, so the screen must open with that button checked.
        UserSettingsManager.setCallMethod(CallMethod.CALLTHROUGH);
        UserSettingsManager.store(TestSupport.context());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        RadioButton callback = settings.findViewById(R.id.radio_callback_method);
        RadioButton callthrough = settings.findViewById(R.id.radio_callthrough_method);
        assertTrue(callthrough.isChecked());

        // Callback needs no confirmation: it is set and stored at once.
        click(callback);
        assertMethod(CallMethod.CALLBACK, "CALLBACK");

        // Choosing callthrough only opens the confirmation; the method stays callback until the
        // dialog is confirmed.
        click(callthrough);
        assertEquals(CallMethod.CALLBACK, UserSettingsManager.getCallMethod());
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(callback.isChecked());
        assertMethod(CallMethod.CALLBACK, "CALLBACK");

        click(callthrough);
        // Cancelling the dialog also restores callback; the looper is idled so the cancel handling
        // has run.
        dialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(callback.isChecked());

        click(callthrough);
        // Only the positive button changes the method to callthrough and stores it.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(callthrough.isChecked());
        assertMethod(CallMethod.CALLTHROUGH, "CALLTHROUGH");

        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/privacy.html"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity that can handle the VIEW intent, so the link click has somewhere
        // to go.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(privacy, browser);
        click(settings.findViewById(R.id.privacy_link));
        // filterEquals compares action, data, type, class and categories, not the extras.
        assertTrue(privacy.filterEquals(shadowOf(settings).getNextStartedActivity()));
        controller.pause().stop().destroy();
    }

    /**
     * Idling after the click runs posted work such as showing dialogs before the caller asserts.
     */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails early if no dialog is showing, rather than clicking a button on a closed one.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertMethod(CallMethod method, String stored) {
        assertEquals(method, UserSettingsManager.getCallMethod());
        // The stored preference holds the enum's name, as in CALLBACK or CALLTHROUGH.
        assertEquals(stored, PreferenceManager.getDefaultSharedPreferences(settings).getString("call_method", null));
    }
}
