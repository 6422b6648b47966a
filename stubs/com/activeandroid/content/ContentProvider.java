// Stand-in for ActiveAndroid's ContentProvider: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * Serves the models' tables read-only: content://com.synotia.gyuto/<TableName>[/id], the
 * authority the manifest declares for this provider.
 */
public class ContentProvider extends android.content.ContentProvider {

    private static final String AUTHORITY = "com.synotia.gyuto";

    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TableInfo.of(type).name);
        return id == null ? uri : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The table comes from the first path segment; it must belong to a Model already passed to
     * createUri, so it can be created before it is read.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo info = TableInfo.named(uri.getPathSegments().get(0));
        if (uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere(selection, info.idName + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return info.database().query(info.name, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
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
