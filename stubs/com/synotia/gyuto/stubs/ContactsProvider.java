// Stand-in for the phone's contacts (ContactsContract): Robolectric has no contacts provider, so a small one over SQLite, answering only the queries, inserts and lookups the app makes.
package com.synotia.gyuto.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Registered by the start and the tests with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY); contacts
 * are added the way the app adds them: a RawContacts insert, then Data inserts of a
 * StructuredName (DISPLAY_NAME) and Phones (NUMBER, TYPE, LABEL), e.g. through applyBatch.
 * Each raw contact is its own contact (contact_id = raw contact _id). Answers:
 * - Contacts.CONTENT_URI: _id, lookup, display_name, has_phone_number, photo_thumb_uri (NULL);
 * - Phone.CONTENT_URI and Phone.CONTENT_URI/#: _id (data row), contact_id, raw_contact_id,
 *   display_name, data1 (NUMBER), data2 (TYPE), data3 (LABEL), lookup, photo_thumb_uri;
 * - PhoneLookup.CONTENT_FILTER_URI/<number>: _id (contact), display_name, number, type, label,
 *   lookup, one row per phone whose digits equal the number's, or end with them (7 digits or more);
 * - Contacts.CONTENT_URI/#/photo: no rows (no contact has a photo).
 * Selections, their arguments and sort orders run as SQL over those columns.
 */
public class ContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT_PHOTO = 2;
    private static final int PHONES = 3;
    private static final int PHONE_ID = 4;
    private static final int PHONE_LOOKUP = 5;
    private static final int RAW_CONTACTS = 6;
    private static final int DATA = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones/#", PHONE_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, CAST(r._id AS TEXT) AS lookup,"
                + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number,"
                + " NULL AS photo_thumb_uri FROM raw_contacts r");
        db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS contact_id,"
                + " d.raw_contact_id AS raw_contact_id, c.display_name AS display_name, d.mimetype AS mimetype,"
                + " d.data1 AS data1, d.data2 AS data2, d.data3 AS data3, c.lookup AS lookup,"
                + " c.photo_thumb_uri AS photo_thumb_uri"
                + " FROM data d JOIN contacts c ON c._id = d.raw_contact_id WHERE d.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                cursor = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PHONE_ID:
                selection = DatabaseUtils.concatenateWhere(selection, Phone._ID + " = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                // fall through
            case PHONES:
                cursor = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PHONE_LOOKUP:
                cursor = lookup(uri.getLastPathSegment(), projection);
                break;
            case CONTACT_PHOTO:
                cursor = new MatrixCursor(projection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    private Cursor lookup(String number, String[] projection) {
        String digits = number.replaceAll("\\D", "");
        Cursor phones = db.rawQuery("SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type,"
                + " data3 AS label, lookup FROM phones", null);
        MatrixCursor result = new MatrixCursor(projection != null ? projection : phones.getColumnNames());
        try {
            while (phones.moveToNext()) {
                if (samePhone(phones.getString(phones.getColumnIndexOrThrow("number")).replaceAll("\\D", ""), digits)) {
                    MatrixCursor.RowBuilder row = result.newRow();
                    for (String column : result.getColumnNames()) {
                        row.add(phones.getString(phones.getColumnIndexOrThrow(column)));
                    }
                }
            }
        } finally {
            phones.close();
        }
        return result;
    }

    /**
     * Equal digits, or the shorter (7 digits or more) ends the longer: "600111222" matches
     * "0034600111222".
     */
    private static boolean samePhone(String a, String b) {
        String shorter = a.length() <= b.length() ? a : b;
        String longer = shorter == a ? b : a;
        return a.equals(b) || (shorter.length() >= 7 && longer.endsWith(shorter));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                id = db.insertOrThrow("raw_contacts", null, values);
                break;
            case DATA:
                id = db.insertOrThrow("data", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
