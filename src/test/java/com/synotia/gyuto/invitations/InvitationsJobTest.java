/*
 * End-to-end checks of inviting a contact, plus two widget checks of the invitations screen. The
 * main test goes from ContactDetailsDialog's invite button to the Intent it starts. It opens
 * InvitationsActivity with that Intent, passes the first-time TutorialDialog and sends the
 * ContactInvitationDialog. It then waits for the list and the remaining count fetched through
 * AccountTasks. The widget tests build InvitationView and InvitationsHeaderView directly and read
 * their TextViews.
 */
package com.synotia.gyuto.invitations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.synotia.gyuto.R;
import com.synotia.gyuto.TestSupport;
import com.synotia.gyuto.account.async.AccountTasks;
import com.synotia.gyuto.contacts.ui.ContactDetailsDialog;
import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.invitations.ui.ContactInvitationDialog;
import com.synotia.gyuto.invitations.ui.InvitationsActivity;
import com.synotia.gyuto.invitations.ui.TutorialDialog;
import com.synotia.gyuto.invitations.ui.widgets.InvitationView;
import com.synotia.gyuto.invitations.ui.widgets.InvitationsHeaderView;
import com.synotia.gyuto.models.UserSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationsJobTest {

    @Before
    public void setUp() {
        // Contacts and permissions are prepared because the details dialog and the invitations
        // screen read the device contacts.
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.grantPermissions();
    }

    /** Job 10: invite from the details dialog, the list shows it, the tutorials, invitations left. */
    @Test
    public void inviteFromContactDetailsIsListed() throws Exception {
        TestSupport.registerAccount("600410001");
        // Confirms the fresh account starts with 5 invitations before one is spent.
        awaitAccountData(5);
        long contactId = TestSupport.addContact("Ana Maria Lopez Garcia", "600410002");
        // A bare Activity hosts the dialog, so the Intent its invite button starts can be captured
        // with shadowOf(host).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ContactDetailsDialog(host, null, contactId, contactId, "600410002", "Ana Maria Lopez Garcia").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.invite).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();

        // Launches the screen with exactly the Intent the dialog produced, carrying whatever
        // contact data it put there.
        ActivityController<InvitationsActivity> controller = Robolectric.buildActivity(InvitationsActivity.class, intent).setup();
        // On the first visit the tutorial opens on top and the first-time flag is cleared at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
        assertFalse(UserSettingsManager.isInvitationsFirstTime());
        ShadowDialog.getLatestDialog().dismiss();
        // The invitation dialog is not the latest one (the tutorial was), so it is found among all
        // dialogs shown.
        Dialog invite = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ContactInvitationDialog).findFirst().get();
        invite.findViewById(R.id.invite_button).performClick();
        ListView list = controller.get().findViewById(android.R.id.list);
        // A count of 2 means the header at position 0 plus the one new invitation row.
        TestSupport.idleUntil(() -> !invite.isShowing() && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // Of the four-word name given, the row shows the first three words.
        assertEquals("Ana Maria Lopez", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // After one invite the server reports 4 left; the stored value is awaited before the
        // screen is refreshed.
        awaitAccountData(4);
        // The pause and resume cycle comes before the header is read; the wait below expects the
        // refreshed count of 4.
        controller.pause().resume();
        View header = list.getAdapter().getView(0, null, list);
        TextView left = header.findViewById(R.id.available_invitations);
        TestSupport.idleUntil(() -> left.getText().toString().equals("4 invitations left"));
        // The header button reopens the tutorial even though the first-time flag is already false.
        header.findViewById(R.id.show_tutorial_button).performClick();
        TestSupport.idleUntil(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);

        ActionBar bar = controller.get().getSupportActionBar(); // a bar with Up to the main screen
        // Masks the display options, so only the home-as-up bit decides the check.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        controller.pause().stop().destroy();
    }

    /**
     * Starts an account-data fetch and waits until the remaining-invitations value stored in
     * UserSettingsManager equals the expected count.
     */
    private void awaitAccountData(int remainingInvitations) {
        AccountTasks.generalAccountData(TestSupport.context());
        TestSupport.idleUntil(() -> UserSettingsManager.getRemainingInvitations() == remainingInvitations);
    }

    /** A later status also lights the earlier steps; a reused row drops what a higher status lit. */
    @Test
    public void statusTrailLightsEarlierStepsAndResets() {
        InvitationView view = new InvitationView(TestSupport.context());
        TextView sent = view.findViewById(R.id.status_sent);
        TextView received = view.findViewById(R.id.status_received);
        TextView success = view.findViewById(R.id.status_success);
        // SUCCESS is the highest status: the success step gets its longer text, and the earlier
        // sent step is bolded as well.
        view.setStatus(Invitation.Status.SUCCESS);
        assertEquals("Free credit received", success.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, sent.getTypeface());

        // Reusing the same view with a lower status must undo what SUCCESS set: the text, the bold
        // type and the colour of the success step.
        view.setStatus(Invitation.Status.RECEIVED);
        assertEquals("Free credit", success.getText().toString());
        assertEquals(Typeface.DEFAULT, success.getTypeface());
        // The success step now has a different colour from the one shared by the received and sent
        // steps, which stay lit.
        assertEquals(0xFF9E9E9E, success.getCurrentTextColor());
        assertEquals(0xFF1B5E20, received.getCurrentTextColor());
        assertEquals(0xFF1B5E20, sent.getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, sent.getTypeface());
    }

    /** The rewarded amount is shown from hundredths; zero hides it. */
    @Test
    public void headerShowsRewardFromHundredthsAndHidesZero() {
        InvitationsHeaderView header = new InvitationsHeaderView(TestSupport.context());
        TextView reward = header.findViewById(R.id.reward_label);
        // 1250 hundredths is 12.50, shown with two decimals.
        header.setRewardedAmount(1250);
        assertEquals("Credit earned: 12.50", reward.getText().toString());
        assertEquals(View.VISIBLE, reward.getVisibility());
        // A zero amount hides the label instead of showing 0.00.
        header.setRewardedAmount(0);
        assertEquals(View.GONE, reward.getVisibility());
    }
}
