/*
 * Turns invitation rows from a cursor into InvitationView widgets. newView creates a bare
 * InvitationView, and bindView fills it from the current row without calling the base class, so
 * the from and to arrays play no part in binding. Each row shows the name, or the number when the
 * name is empty, a short date, a status derived from the two flag columns, and the placeholder
 * image.
 */
package com.synotia.gyuto.invitations.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.synotia.gyuto.invitations.domain.Invitation;
import com.synotia.gyuto.invitations.ui.widgets.InvitationView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows each row of the Invitation table as an InvitationView.
 */
public class InvitationsAdapter extends SimpleCursorAdapter {

    public InvitationsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout id passed to the constructor is never inflated; each new row is built in
        // code.
        return new InvitationView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        InvitationView invitationView = (InvitationView) view;

        // Invitations sent without a name show their number.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Invitation.COLUMN_NAME));
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndexOrThrow(Invitation.COLUMN_NUMBER));
        }
        invitationView.setName(name);

        // The date column holds the sent date's milliseconds.
        long sentMillis = cursor.getLong(cursor.getColumnIndexOrThrow(Invitation.COLUMN_DATE));
        // The SHORT style follows the device locale, so the order of day and month differs between
        // users.
        invitationView.setSentDate(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(sentMillis)));

        // SQLite keeps booleans as integers, and any nonzero value counts as true. For example,
        // registered 1 with first_payment 0 gives RECEIVED.
        boolean registered = cursor.getInt(cursor.getColumnIndexOrThrow(Invitation.COLUMN_REGISTERED)) != 0;
        boolean firstPayment = cursor.getInt(cursor.getColumnIndexOrThrow(Invitation.COLUMN_FIRST_PAYMENT)) != 0;
        invitationView.setStatus(Invitation.getStatus(registered, firstPayment));

        // No image is looked up; a null uri shows the placeholder.
        invitationView.setContactImage(null);
    }
}
