/*
 * Shared helpers for the app's screens: long toasts for server, security and connectivity errors,
 * a chooser for sharing plain text, and a routine that makes sure the phone has a contact for the
 * service number. That routine reads the number from UserSettingsManager and looks it up in the
 * contacts provider. Only when nothing matches does it insert a raw contact with a display name
 * and a work phone in one batch.
 */
package com.synotia.gyuto.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.synotia.gyuto.R;
import com.synotia.gyuto.models.UserSettingsManager;

import java.util.ArrayList;

public class GyutoUtils {

    public static void showServerErrorToast(Context context) {
        Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    public static void showAPISecurityExceptionToast(Context context) {
        Toast.makeText(context, R.string.api_security_error, Toast.LENGTH_LONG).show();
    }

    public static void showNoInternetConnectivityToast(Context context) {
        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * A share sheet for a plain text message.
     */
    public static Intent getIntentToShareText(String subject, String body) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        // A null chooser title leaves the platform's default heading.
        return Intent.createChooser(sharingIntent, null);
    }

    /**
     * Adds a phone contact holding the stored service number when no contact holds it yet, so
     * calls from the service show a name.
     */
    public static void checkAndCreateContact(Context context) {
        String serviceNumber = UserSettingsManager.getServiceNumber();
        // There is nothing to look up or save until a service number has been stored.
        if (serviceNumber == null || serviceNumber.isEmpty()) {
            return;
        }

        // Encoding keeps characters such as + or # from breaking the URI path, and PhoneLookup
        // matches numbers loosely, so a contact holding the number in another format still counts
        // as existing.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(serviceNumber));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        // A null cursor is treated like no match, and the contact is created.
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return;
                }
            } finally {
                cursor.close();
            }
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // With both account fields null, the raw contact is a local device contact that belongs to
        // no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // A back reference to index 0 fills RAW_CONTACT_ID with the id that the raw contact insert
        // produces, so that insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, context.getString(R.string.service_contact_name))
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, serviceNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        try {
            // A failure is only logged and the caller gets no signal; because no contact then
            // exists, the next call tries again.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e("synotia.gyuto", "Could not create the service contact", e);
        }
    }
}
