/*
 * Dialog for inviting one contact. It fills in the recipient name, cut to whole words, and the
 * sender's stored username, and shows the remaining invitation count and the contact photo.
 * Pressing invite saves the edited username, starts the invitation task with the cleaned number
 * and name, and puts the button into a disabled loading state. The dialog is on the shared bus
 * only between onStart and onStop, and it dismisses itself when an InvitationResultEvent arrives,
 * whatever the outcome.
 */
package com.synotia.gyuto.invitations.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synotia.gyuto.R;
import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.invitations.async.InvitationTasks;
import com.synotia.gyuto.invitations.domain.events.InvitationResultEvent;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.ContactsUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class ContactInvitationDialog extends Dialog {

    private final long contactId;
    private final String phoneNumber;
    private final String name;
    private EditText invitationToView;
    private EditText invitationFromView;
    private Bus bus;

    public ContactInvitationDialog(Context context, long contactId, String phoneNumber, String name) {
        super(context);

        this.contactId = contactId;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contact_invitation);
        // A transparent window background leaves only the layout's own drawing visible, not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView contactImage = findViewById(R.id.contact_image);
        final Button inviteButton = findViewById(R.id.invite_button);
        TextView remainingInvitations = findViewById(R.id.remaining_invitations);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        invitationToView = findViewById(R.id.invitation_to);
        invitationToView.setText(cleanName(name));
        invitationFromView = findViewById(R.id.invitation_from);
        invitationFromView.setText(UserSettingsManager.getUsername());
        remainingInvitations.setText(String.format(getContext().getResources().getString(R.string.you_have_X_invitations_left), UserSettingsManager.getRemainingInvitations()));

        Bitmap photo = ContactsUtils.getContactPhoto(getContext(), contactId);
        // When no photo is found, the image view keeps whatever the layout sets.
        if (photo != null) {
            contactImage.setImageBitmap(photo);
        }

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender name is saved and stored before the task starts, so the edit persists
                // whatever the invitation's outcome.
                UserSettingsManager.setUsername(invitationFromView.getText().toString());
                UserSettingsManager.store(getContext());
                InvitationTasks.inviteTask(getContext(), ContactsUtils.cleanNumber(phoneNumber), cleanName(invitationToView.getText().toString()));
                // Disabling the button blocks repeat sends while the task runs, and clearing its
                // text leaves only the progress bar as feedback.
                inviteButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                inviteButton.setText("");
            }
        });
    }

    /**
     * Keeps leading whole words while the built length, spaces included, stays within 15. For
     * "aaaa bbbbbb ccccccc": 0+4 gives "aaaa " (5), 5+6=11 gives "aaaa bbbbbb " (12), and 12+7=19
     * stops, so the result is "aaaa bbbbbb". The loop halts at the first word that does not fit,
     * even if later words would, and a first word over 15 characters yields "".
     */
    private String cleanName(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        String[] words =  s.split(" ");
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < words.length && (builder.length() + words[i].length()) <= 15; i++) {
            builder.append(words[i]).append(" ");
        }

        return builder.toString().trim();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bus reference is set here, and onStop relies on it to unregister the same instance.
        bus = BusProvider.getInstance();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Subscribe
    public void onInvitationEvent(InvitationResultEvent event) {

        // Success and failure both close the dialog, which fires any dismiss listener the owner
        // set.
        dismiss();
    }
}
