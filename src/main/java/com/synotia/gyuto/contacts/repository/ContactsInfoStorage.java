/*
 * Answers number lookups against the device contacts, backed by a contact badge map loaded once in
 * the constructor and never refreshed. For a number, a PhoneLookup query gives the first matching
 * contact id and phone type. A second query over phone rows with that contact and type then gives
 * a data row id. That row id is written onto the cached map entry for the contact, and the entry
 * is returned. The result is null when the number or the entry is not found.
 */
package com.synotia.gyuto.contacts.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.utils.ContactsUtils;

import java.util.HashMap;

public class ContactsInfoStorage implements ContactsInfoRepository{

    private final Context context;
    private final HashMap<String, ContactBadgeData> contactBadgeDataMap;

    public ContactsInfoStorage(Context context) {
        this.contactBadgeDataMap = ContactsUtils.getContactList(context);
        this.context = context;
    }

    @Override
    public ContactBadgeData getDataForNumber(String number) {

        // Uri.encode keeps characters in the number such as + or # from changing the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.TYPE};

        // query may return null, and in that case the method returns null.
        Cursor cursor = contentResolver.query(uri, projection, null,null,null);

        if(cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // When several contacts share the number, only the first match is used.
                    cursor.moveToNext();
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    String typeId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE));
                    // When the contact has several numbers of the same type, the first row
                    // returned supplies the id, and it need not belong to the looked-up number.
                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{

                            ContactsContract.CommonDataKinds.Phone._ID},

                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId +

                                    " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=" + typeId,

                            null, null);

                    String rowId = null;

                    if (phoneCursor.moveToFirst()) {
                        rowId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    }
                    // Closed before the map lookup. The outer cursor is closed in finally, even on
                    // the return inside try.
                    phoneCursor.close();

                    // The map entry itself is returned, so the row id set below also stays on the
                    // cached object. A contact added after the map was loaded has no entry, and
                    // null is returned as for an unknown number.
                    ContactBadgeData data = contactBadgeDataMap.get(contactId);

                    if (data != null && rowId != null) {
                        // Without a phone row, the entry keeps its previous row id, which is -1 if
                        // none was set before.
                        data.setContactDataRowId(Long.parseLong(rowId));
                    }
                    return data;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

}
