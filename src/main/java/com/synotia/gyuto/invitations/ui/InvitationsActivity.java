/*
 * Screen that hosts the invitations list. Started with createIntent it shows only the list;
 * started through createIntentNewInvitation it also opens a ContactInvitationDialog for the given
 * contact. The list fragment replaces the activity's content root, and the dialog's dismiss
 * listener asks that fragment to reload the list and the rewarded amount. On the first visit a
 * tutorial dialog is shown, and the first-time flag is stored as false.
 */
package com.synotia.gyuto.invitations.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.models.UserSettingsManager;

public class InvitationsActivity extends AbstractActivity {

    private static final String INTENT_EXTRA_NAME = "name";
    private static final String INTENT_EXTRA_NUMBER = "number";
    private static final String INTENT_EXTRA_CONTACT_ID = "contact_id";
    private static final String INTENT_EXTRA_ACTION = "action";
    /**
     * Default action when no action extra is present, so a plain createIntent shows just the list.
     */
    private static final int INTENT_ACTION_LIST_INVITATIONS = 0;
    private static final int INTENT_ACTION_NEW_INVITATION = 1;
    private InvitationsListView invitationsListView = null;

    public static Intent createIntent(Context context) {
        return new Intent(context, InvitationsActivity.class);
    }

    public static Intent createIntentNewInvitation(Context context, Long contactId, String number, String name) {
        Intent intent = createIntent(context);
        intent.putExtra(INTENT_EXTRA_ACTION, INTENT_ACTION_NEW_INVITATION);
        intent.putExtra(INTENT_EXTRA_NAME, name);
        intent.putExtra(INTENT_EXTRA_NUMBER, number);
        intent.putExtra(INTENT_EXTRA_CONTACT_ID, contactId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int action = intent.getIntExtra(INTENT_EXTRA_ACTION, INTENT_ACTION_LIST_INVITATIONS);

        // Kept in a field so the dismiss listener can call reloadInvitationList on this same
        // fragment.
        invitationsListView = new InvitationsListView();
        loadFragment(invitationsListView);

        if (action == INTENT_ACTION_NEW_INVITATION) {
            long contactId = intent.getLongExtra(INTENT_EXTRA_CONTACT_ID, -1L);
            String name = intent.getStringExtra(INTENT_EXTRA_NAME);
            String number = intent.getStringExtra(INTENT_EXTRA_NUMBER);

            // All three extras must be present and the id non-negative; otherwise only the list is
            // shown and no dialog opens.
            if (contactId > -1 && name != null && number != null) {
                ContactInvitationDialog invitationDialog = new ContactInvitationDialog(this, contactId, number, name);
                invitationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after every dismissal, so the list and header refresh once the
                        // invitation result closes the dialog.
                        invitationsListView.reloadInvitationList();
                    }
                });
                invitationDialog.show();
            }
        }

        launchTutorialIfIsFirstTime();
    }

    private void launchTutorialIfIsFirstTime() {
        if(UserSettingsManager.isInvitationsFirstTime()) {
            new TutorialDialog(this).show();

            // The flag is cleared and stored right after show, so the tutorial appears once even
            // if the user leaves it open.
            UserSettingsManager.setInvitationsFirstTime(false);
            UserSettingsManager.store(getApplicationContext());
        }
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing android.R.id.content puts the fragment at the activity's content root, so no
        // layout file is needed.
        ft.replace(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one instead of simply finishing.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
