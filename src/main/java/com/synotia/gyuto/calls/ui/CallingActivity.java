package com.synotia.gyuto.calls.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.R;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.core.ui.AbstractActivity;
import com.synotia.gyuto.utils.ContactsUtils;

/**
 * This activity will be shown if the user will call someone.
 * It shows the contact image, the name and the phone number (alias).
 */
public class CallingActivity extends AbstractActivity {

    /** INTENT VALUES */

    private static final String ARG_PHONE_NUMBER = "phonenumber";
    private static final String ARG_CONTACT_NAME = "contact_name";
    private static final String ARG_CONTACT_ID = "contact_id";

    /** VIEW INJECTIONS BY BUTTERKNIFE */

    @BindView(R.id.avatar) ImageView avatarView;
    @BindView(R.id.contact_alias_view) TextView contactNameView;
    @BindView(R.id.contact_phone_number) TextView phoneNumberView;


    /**
     * Helper method to get the callingActivity ready for any being hopefully successful call.
     *
     * @param c
     *          The context of the calling activity.
     *
     * @param phonenumber
     *          The phone number we are going to call.
     *
     * @param contactName
     *          The name of the contact we are going to call.
     *          This might have similar semantics to Phone Alias.
     *
     * @param contactId
     *          The formal id of the contact.
     *
     * @return
     *          Returns the required intent to start the {@link CallingActivity}
     */
    public static Intent createIntent(final Context c,
                                      final String phonenumber,
                                      final String contactName,
                                      final Long contactId) {
        final Intent i = new Intent(c, CallingActivity.class);
        i.putExtra(ARG_PHONE_NUMBER, phonenumber);
        i.putExtra(ARG_CONTACT_NAME, contactName);
        i.putExtra(ARG_CONTACT_ID, contactId);
        return i;
    }

    /**
     * Whether the next resume follows the initial creation; any later resume finishes the activity.
     */
    boolean initialView;    // set to true after activity has been freshly newly created.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        ButterKnife.bind(this);

        // Read attributes to fill view fields
        final Long contactId = this.getIntent().getLongExtra(ARG_CONTACT_ID, -1);
        final String contactName = this.getIntent().getStringExtra(ARG_CONTACT_NAME);
        final String phoneNumber = this.getIntent().getStringExtra(ARG_PHONE_NUMBER);

        // Get contact data if contact ID has been handed over.
        if (this.avatarView != null && contactId > -1) {
            // Only ids above -1 load a photo; -1 is the default when no contact id was passed.
            Bitmap b = ContactsUtils.getContactPhoto(this, contactId);
            if (b != null) {
                this.avatarView.setImageBitmap(b);
            }
        }
        // The name view keeps its layout default when no name is given; the number is always set,
        // even if null.
        if (contactName != null) {
            this.contactNameView.setText(contactName);
        }
        this.phoneNumberView.setText(phoneNumber);

        // Lets the first onResume after onCreate pass; any later resume finishes the activity.
        this.initialView = true;    // Always set to true after creation.
    }

    @Override
    public void onResume() {
        super.onResume();

        // If previously (re)created, ignore finish call
        if (this.initialView) {
            this.initialView = false;
        } else {
            // Example: the user leaves for another app and returns. That second resume closes this
            // screen instead of showing a stale call.
            this.finish();
        }
    }

    /**
     * Sends a broadcast telling the CallService to hang up the call.
     */
    @OnClick(R.id.reject)
    public void rejectCall() {
        // Implicit broadcast; CallService's runtime-registered receiver handles it, so nothing
        // happens if no call is running.
        final Intent intent = new Intent();
        intent.setAction(CallService.ACTION_LOCAL_HANGUP);
        sendBroadcast(intent);
    }

    /**
     * super is not called, so back does not close the activity directly; the service's hangup
     * handling opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        // Pressing back hangs up the call
        this.rejectCall();
    }

}
