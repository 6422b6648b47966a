/*
 * Reads contact data from the Android Contacts Provider and normalizes phone numbers.
 * loadContactPhotoThumbnail resolves a URI through getContactThumbnailUri and decodes it through a
 * file descriptor, while getContactPhoto streams a contact's photo by id. getContactList maps
 * every contact with a phone number by id, and cleanNumber reads the local prefix from user
 * settings.
 */
package com.synotia.gyuto.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.models.UserSettingsManager;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

public class ContactsUtils {


    public static Uri getContactThumbnailUri(String contactId, String photoThumbnailUri) {
        Uri photoUri;
        // From Honeycomb on, the stored thumbnail URI is used as is, so a missing one means no
        // photo and null. Older versions build the contact's photo directory URI from the id, so
        // contactId must then parse as a long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(photoThumbnailUri==null) return null;
            photoUri = Uri.parse(photoThumbnailUri);
        } else {
            photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            photoUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        }
        return photoUri;
    }
    public static Bitmap loadContactPhotoThumbnail(Context context, String contactId, String photoThumbnailUri) {

        // Creates an object that points to the contact' photo. If the contact
        // doesn't have a photo, photoUri is null.
        Uri photoUri = getContactThumbnailUri(contactId, photoThumbnailUri);
        AssetFileDescriptor afd = null;

        // Retrieves a file descriptor from the Contacts Provider.
        try {
            // A null URI or a missing file ends in the catch blocks, and the method returns null.
            // A file that is not an image also gives null from the decoder.
            afd = context.getContentResolver().
                    openAssetFileDescriptor(photoUri, "r");
            if (afd != null) {
                FileDescriptor fileDescriptor = afd.getFileDescriptor();
                if (fileDescriptor != null) {
                    // Decodes a Bitmap from the file descriptor, and returns the resulting image.
                    return BitmapFactory.decodeFileDescriptor(
                            fileDescriptor, null, null);
                }
            }
        } catch (FileNotFoundException ignored) {

        } catch (NullPointerException e){

        }finally {
            // This runs even after the decode has returned, so the descriptor is closed on every
            // path.
            if (afd != null)
                try {
                    afd.close();
                } catch (IOException ignored) {

                }
        }
        return  null;
    }
    public static Bitmap getContactPhoto(Context context, Long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        if (contactUri == null) {
            return null;
        }
        InputStream inputStream;

        // From Ice Cream Sandwich on, the extra true argument asks for the high-resolution photo
        // when one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true);
        else
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

        if (inputStream != null) {
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }
        }

        return null;
    }
    public static HashMap<String,ContactBadgeData> getContactList(Context context) {
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME};
        boolean olderThanHoneyComb = false;
        // The thumbnail URI column exists only from Honeycomb, so it is appended there as a fourth
        // projection entry and read as null on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            projection = Arrays.copyOf(projection,4);
            projection[3] = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI;
        }else{
            olderThanHoneyComb = true;

        }

        // Only contacts flagged as having a phone number are returned.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection, ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1",
                null,null);
        HashMap<String,ContactBadgeData> responseData = new HashMap<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                String thumbnailUri = olderThanHoneyComb?null:
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                ContactBadgeData contactBadgeData = new ContactBadgeData(contactId,lookupKey,thumbnailUri,name);
                // Entries are keyed by contact id, so a repeated id would replace the earlier
                // entry.
                responseData.put(contactId, contactBadgeData);

            }
            cursor.close();
        }
        return responseData;
    }
    public static String cleanNumber(String phoneNumberString) {
        if (phoneNumberString == null) return null;
        // Only the first plus sign is rewritten to 00, also when it is already followed by 00, and
        // then every non-digit is dropped. For example, "+41 79-123" becomes "0041 79-123" and
        // then "004179123", which starts with 00 and so passes addPrefix unchanged.
        String number = phoneNumberString.replaceFirst("\\+(00)?", "00");
        number = number.replaceAll("\\D", "");
        number = addPrefix(number);
        return number;
    }

    private static String addPrefix(String phoneNumberString) {

        // Numbers already in 00 form pass through. Anything else, such as "079123", gets the
        // user's local prefix prepended.
        if(phoneNumberString.startsWith("00")) return phoneNumberString;
        return UserSettingsManager.getLocalPrefix() +phoneNumberString;
    }
    public static String getNameInitials(String name) {
        String initials = "";

        // name must not be null. Only the first two space-separated tokens count, so "Ada Lovelace
        // King" gives "AL", while a leading space makes the first token empty and " Ada Lovelace"
        // gives just "A".
        String[] names = name.split(" ");

        for (int i = 0; i < names.length && i < 2; i++) {
            if (names[i].length() > 0) {
                initials += names[i].substring(0, 1);
            }
        }
        return initials;
    }

}
