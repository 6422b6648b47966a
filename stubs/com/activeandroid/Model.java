// Stand-in for ActiveAndroid's Model: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * A row of the table its subclass's @Table names. The id is transient so Gson leaves it alone.
 */
public abstract class Model {

    transient Long id;

    public Long getId() {
        return id;
    }

    /**
     * Inserts the row the first time, updates it afterwards; returns the row id.
     */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.database();
        if (id == null) {
            id = db.insertOrThrow(info.name, null, info.values(this));
        } else {
            db.update(info.name, info.values(this), info.idName + " = ?", new String[]{id.toString()});
        }
        return id;
    }
}
