// Stand-in for ActiveAndroid (com.activeandroid): not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens the models' database. Tables are not made here: each one is created from its
 * annotations before its first use (TableInfo.database).
 */
public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;

    /**
     * Tables created in the current database; emptied when a new database is opened.
     */
    static final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "models.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        createdTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
