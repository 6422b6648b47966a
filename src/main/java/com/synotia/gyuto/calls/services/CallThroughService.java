/*
 * Places a call by the callthrough method. createIntent packs number, name and contact id into the
 * extras that CallService.onStartCommand reads, and onStartCommand then calls startCall to request
 * the dial. Ringing is ignored here, so the inherited timeout, hangup and idle handling end the
 * call.
 */
package com.synotia.gyuto.calls.services;

import android.content.Context;
import android.content.Intent;

import com.synotia.gyuto.contacts.async.ContactListTasks;

/**
 * A Service that handles the callthrough-subscription.
 */
public class CallThroughService extends CallService {

    public static Intent createIntent(final Context c,
                                      final String phoneNumber,
                                      final String name, final Long contactId) {
        final Intent callIntent = new Intent(c, CallThroughService.class);
        callIntent.putExtra(INTENT_EXTRA_NUMBER, phoneNumber);
        callIntent.putExtra(INTENT_EXTRA_NAME, name);
        callIntent.putExtra(INTENT_EXTRA_CONTACT_ID, contactId);
        return callIntent;
    }

    /**
     * Dial a new call using callthrough technology.
     *
     * @see CallService#startCall(long)
     */
    @Override
    protected void startCall(final long contactId) {
        // The dial request carries only the number and the enum name CALLTHROUGH; contactId is not
        // used here.
        ContactListTasks.requestDial(getApplicationContext(), this.number,
              CallService.CallMethod.CALLTHROUGH.name());
    }

    @Override
    protected void handleCall(Intent intent) {
        // Do nothing
    }
}
