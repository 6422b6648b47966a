/*
 * Walks registration through the real activities against the local server: the launcher sending a
 * new install to registration, country loading, requesting and entering the code, a wrong code, a
 * malformed account number, and wiping the account. setUp records every answer the app receives as
 * "<status> <url>", so the helpers can wait for a request and count requests. The helpers run in
 * order: openRegistration yields a screen with its countries, requestCode types a number and
 * returns the code the server last issued, and register types that code and submits.
 */
package com.synotia.gyuto.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.account.ui.registration.RegistrationActivity;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: first launch, registration, wrong code, account number check, nuking the account. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * Filled by the CookieHandler that recordRequests installs, as each response arrives; a new
     * list is made for every test.
     */
    private List<String> answers;

    @Before
    public void setUp() {
        TestSupport.server();
        // Called after server(), so earlier tests' tasks have already finished and their answers
        // are not recorded here.
        answers = TestSupport.recordRequests();
    }

    /** The launcher sends a new install to registration; its first screen with the countries loaded. */
    private ActivityController<RegistrationActivity> openRegistration() {
        Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // On a fresh install MainActivity starts RegistrationActivity. Its intent is reused so the
        // activity is built exactly as it was launched.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<RegistrationActivity> controller =
                Robolectric.buildActivity(RegistrationActivity.class, next).setup();
        Spinner countries = controller.get().findViewById(R.id.registration_country);
        // The adapter stays null until the countries task posts its result to the main looper.
        TestSupport.idleUntil(() -> countries.getAdapter() != null);
        assertEquals("Spain (+34)", countries.getSelectedItem().toString());
        return controller;
    }

    private String requestCode(RegistrationActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.registration_number)).setText(number);
        assertTrue(activity.findViewById(R.id.registration_request_code).isEnabled());
        activity.findViewById(R.id.registration_request_code).performClick();
        // awaitRequest returns the first matching answer, so a caller making a second request to
        // the same path must clear answers first.
        String answer = TestSupport.awaitRequest(answers, "request_token?");
        assertTrue(answer, answer.startsWith("200 ") && answer.contains("number=" + number));
        // The code the server issued for this number, which the SMS would carry.
        return TestSupport.server().lastCode();
    }

    private void register(RegistrationActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.registration_code)).setText(code);
        activity.findViewById(R.id.registration_register).performClick();
    }

    @Test
    public void codeFromTheSmsRegistersAndOpensTheMainScreen() {
        ActivityController<RegistrationActivity> controller = openRegistration();
        RegistrationActivity activity = controller.get();
        // The first request leaves the button disabled. Typing a different number inside
        // requestCode must enable it again, as its assertion checks.
        requestCode(activity, "600100009");
        assertFalse(activity.findViewById(R.id.registration_request_code).isEnabled());
        // Clearing the list makes the next awaitRequest match the request for 600100001 rather
        // than the earlier one.
        answers.clear();
        register(activity, requestCode(activity, "600100001"));
        // The activity finishes once registration succeeds.
        TestSupport.idleUntil(activity::isFinishing);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored private key is 40 lowercase hex digits and matches the value kept in
        // preferences.
        assertTrue(UserSettingsManager.getPrivateKey().matches("[0-9a-f]{40}"));
        assertEquals(UserSettingsManager.getPrivateKey(), prefs.getString("private_key", null));
        assertEquals(UserSettingsManager.getAccNo(), prefs.getString("acc_no", null));
        assertEquals("600100001", prefs.getString("phone_number", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** Countries read offline come back empty; they load on the next resume once online. */
    @Test
    public void countriesLoadOnResumeAfterAnOfflineStart() {
        ConnectivityManager connectivity = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the country read comes back empty. The adapter is still set, but
        // it holds no items.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Spinner countries = controller.get().findViewById(R.id.registration_country);
        TestSupport.idleUntil(() -> countries.getAdapter() != null);
        assertEquals(0, countries.getCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and pausing and resuming is enough for the list to load.
        controller.pause().resume();
        TestSupport.idleUntil(() -> countries.getCount() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongCodeShowsInvalidTokenAndBadAccountNumberSendsNothing() {
        ActivityController<RegistrationActivity> controller = openRegistration();
        RegistrationActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.registration_acc_no)).setText("123456A");
        ((EditText) activity.findViewById(R.id.registration_number)).setText("600100002");
        activity.findViewById(R.id.registration_request_code).performClick();
        // "123456A" is refused on the device with a toast and the button stays enabled. The count
        // checked later shows no request was sent for it.
        assertEquals(activity.getString(R.string.registration_invalid_acc_no), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.registration_request_code).isEnabled());

        ((EditText) activity.findViewById(R.id.registration_acc_no)).setText("");
        String code = requestCode(activity, "600100002");
        // The wrong code is the issued one plus one, wrapped to four digits: "0417" becomes "0418"
        // and "9999" becomes "0000", so it never equals the issued code.
        register(activity, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        TestSupport.idleUntil(() -> activity.getString(R.string.invalid_token).equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected code no account number is saved, the screen stays open and nothing else
        // is started.
        assertNull(UserSettingsManager.getAccNo());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly one code request went out: the one with the valid number.
        assertEquals(1, answers.stream().filter(a -> a.contains("request_token?")).count());
        controller.pause().stop().destroy();
    }

    @Test
    public void nukeAccountForgetsTheAccountAndReturnsToRegistration() {
        TestSupport.registerAccount("600100003");
        String oldAccNo = UserSettingsManager.getAccNo();
        // The account is wiped; the app then shows the login-again toast and starts registration
        // from the application context.
        AccountUtils.nukeAccount(TestSupport.context());

        assertEquals(TestSupport.context().getString(R.string.error_need_to_login_again), ShadowToast.getTextOfLatestToast());
        assertEquals(RegistrationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertNull(UserSettingsManager.getAccNo());
        // Opening the launcher again confirms it routes back to registration now that no account
        // is stored.
        openRegistration().pause().stop().destroy();
        TestSupport.registerAccount("600100004");
        assertEquals("600100004", UserSettingsManager.getPhoneNumber());
        // A second registration produces a different account number from the wiped one.
        assertNotEquals(oldAccNo, UserSettingsManager.getAccNo());
    }
}
