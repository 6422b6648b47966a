/*
 * Exercises the call-me screens. The list groups contacts by country with their access number and
 * rate. The form checks a number against the chosen country, and a row's popup menu shares or
 * deletes a contact. The tutorial and the server's refusals of a repeated number or a country with
 * no number left are covered too. Each test registers its own account, and some add contacts
 * straight through APIRequestManager before opening a screen. The helpers at the end read the
 * shared text from a chooser intent, open a row's popup list, and flatten a view tree into "text|"
 * pieces, so one string can be compared against a whole list.
 */
package com.synotia.gyuto.callme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.callme.ui.CallMeActivity;
import com.synotia.gyuto.callme.ui.CallMeNewContactActivity;
import com.synotia.gyuto.callme.ui.CallmeTutorialActivity;
import com.synotia.gyuto.utils.APIRequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallMeJobTest {

    @Before
    public void setUp() {
        // Contacts provider and the minimum permissions are set up before any screen starts.
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.grantPermissions();
    }

    /** Job 11: add a contact, see it grouped with the rate, share and delete it, the tutorials. */
    @Test
    public void addListShareAndDeleteContact() throws Exception {
        TestSupport.registerAccount("600420001");
        // Adds a GB contact through the API, so the list starts with one group before the form
        // adds a second.
        new APIRequestManager(TestSupport.context()).newCallmeContact("Bob", "44", "+447911123456", "GB");
        ActivityController<CallMeActivity> list = Robolectric.buildActivity(CallMeActivity.class).setup();
        // The first time the list opens, it starts the tutorial.
        assertEquals(CallmeTutorialActivity.class.getName(), nextStarted(list.get()).getComponent().getClassName());
        shadowOf(list.get()).clickMenuItem(R.id.action_callme_new);
        ActivityController<CallMeNewContactActivity> form =
                Robolectric.buildActivity(CallMeNewContactActivity.class, nextStarted(list.get())).setup();
        // Index 1 is the country the new contact ends up under; the list checked below shows it as
        // España with +34.
        fill(form.get(), 1, "612345678", "Ana");
        form.get().findViewById(R.id.new_callme_contact_submit).performClick();
        // Submitting shows a progress dialog first. The wait lasts until the latest dialog is the
        // result dialog, whose positive button starts the share chooser.
        TestSupport.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is already true makes idleUntil idle the main looper exactly once.
        TestSupport.idleUntil(() -> true);
        String shared = "Call me for free: dial +34 910 00 01 01 from +34 612 34 56 78.";
        assertEquals(shared, sharedText(form.get()));
        form.pause().stop().destroy();

        list.pause().resume();
        ViewGroup countries = list.get().findViewById(R.id.country_container);
        // Waits until the España group is present and the last row ends with a rate, so that both
        // groups have loaded.
        TestSupport.idleUntil(() -> texts(countries).contains("España") && texts(countries).endsWith("cent/min|"));
        // Each group flattens to its country, its call-me number, a one-letter heading, the alias,
        // the formatted number and the rate, with GB first.
        assertEquals("Reino Unido|Call me at +44 20 7000 0101|B|Bob|+44 7911 123456|1.20 cent/min|"
                + "España|Call me at +34 910 00 01 01|A|Ana|+34 612 34 56 78|1.20 cent/min|", texts(countries));
        // Child 1 is the España group, which holds the contact added through the form.
        View ana = ((ViewGroup) countries.getChildAt(1)).findViewById(R.id.callme_contact_context);
        // In the row menu, position 1 shares and position 0 deletes, as the assertions after each
        // pick check.
        pickFromRowMenu(ana, 1);
        assertEquals(shared, sharedText(list.get()));
        pickFromRowMenu(ana, 0);
        // Deleting the only España contact removes the whole group, leaving one.
        TestSupport.idleUntil(() -> countries.getChildCount() == 1 && texts(countries).endsWith("cent/min|"));
        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(countries).startsWith("Reino Unido|"));
        shadowOf(list.get()).clickMenuItem(R.id.action_tutorial);
        Activity tutorial = Robolectric.buildActivity(CallmeTutorialActivity.class, nextStarted(list.get())).setup().get();
        // Three skips page through the tutorial; the last one returns to CallMeActivity.
        for (int page = 0; page < 3; page++) {
            tutorial.findViewById(R.id.skip).performClick();
            TestSupport.idleUntil(() -> true);
        }
        assertEquals(CallMeActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());
        list.pause().stop().destroy();
    }

    /** The number must be valid for the chosen country before the alias and submit open. */
    @Test
    public void numberIsCheckedForChosenCountry() {
        TestSupport.registerAccount("600420002");
        ActivityController<CallMeNewContactActivity> form = Robolectric.buildActivity(CallMeNewContactActivity.class).setup();
        // A French number under the chosen country is refused with a toast and leaves the alias
        // disabled.
        fill(form.get(), 1, "+33612345678", "");
        EditText number = form.get().findViewById(R.id.phone_number);
        EditText alias = form.get().findViewById(R.id.contact_alias);
        assertFalse(alias.isEnabled());
        assertEquals("The number does not belong to the chosen country", ShadowToast.getTextOfLatestToast());
        // Eight digits are still refused. The same number with the 0034 prefix is accepted and
        // enables the alias, then submit once an alias is typed.
        number.setText("61234567");
        assertFalse(alias.isEnabled());
        number.setText("0034612345678");
        assertTrue(alias.isEnabled());
        alias.setText("Ana");
        assertTrue(form.get().findViewById(R.id.new_callme_contact_submit).isEnabled());
        form.pause().stop().destroy();
    }

    /** A number already added gets the 480 message, a country with no number left the 481 one. */
    @Test
    public void duplicateAndNoNumberLeftAreTold() throws Exception {
        TestSupport.registerAccount("600420003");
        APIRequestManager api = new APIRequestManager(TestSupport.context());
        // Two GB contacts are added first, so the form's GB submissions meet the server's
        // refusals.
        api.newCallmeContact("Bob", "44", "+447911123451", "GB");
        api.newCallmeContact("Eve", "44", "+447911123452", "GB");
        ActivityController<CallMeNewContactActivity> form = Robolectric.buildActivity(CallMeNewContactActivity.class).setup();
        fill(form.get(), 3, "+447911123451", "Bob");
        View submit = form.get().findViewById(R.id.new_callme_contact_submit);
        // Resubmitting Bob's existing number gets the duplicate message.
        submit.performClick();
        TestSupport.idleUntil(() -> "This number is already a call-me contact".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.get().findViewById(R.id.phone_number)).setText("+447911123453");
        // A new number gets the no-number-left message.
        submit.performClick();
        TestSupport.idleUntil(() -> "No call-me number is available for this country".equals(ShadowToast.getTextOfLatestToast()));
        form.pause().stop().destroy();
    }

    /**
     * Waits until the spinner holds its four countries and the number field is enabled after the
     * selection, before typing into either field.
     */
    private static void fill(CallMeNewContactActivity form, int country, String number, String alias) {
        Spinner spinner = form.findViewById(R.id.spinner_countries);
        EditText numberView = form.findViewById(R.id.phone_number);
        TestSupport.idleUntil(() -> spinner.getCount() == 4);
        spinner.setSelection(country);
        TestSupport.idleUntil(numberView::isEnabled);
        numberView.setText(number);
        ((EditText) form.findViewById(R.id.contact_alias)).setText(alias);
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The chooser carries the send intent in EXTRA_INTENT; the text is read from there. It
     * consumes the activity's next started intent, so each share can be read only once.
     */
    private static String sharedText(Activity activity) {
        Intent chooser = nextStarted(activity);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The click opens a popup window. One idle lets it show before its list is taken from the
     * application's latest popup and the item is clicked.
     */
    private static void pickFromRowMenu(View menuButton, int position) {
        menuButton.performClick();
        TestSupport.idleUntil(() -> true);
        ListView items = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Follows only the first child at each level, stopping at the first ListView or the first view
     * that is not a group.
     */
    private static View find(View view) {
        if (view instanceof ListView || !(view instanceof ViewGroup)) return view;
        return find(((ViewGroup) view).getChildAt(0));
    }

    /**
     * Depth-first, each TextView (EditText included) adds its text and "|"; other leaf views add
     * nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
