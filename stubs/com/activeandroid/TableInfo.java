// Stand-in for ActiveAndroid's table metadata: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Model class's table, read from its @Table and @Column annotations. Field values map as
 * String -> TEXT, boolean/int/long/Date (millis) -> INTEGER, double/float -> REAL.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> BY_CLASS = new HashMap<>();
    private static final Map<String, TableInfo> BY_NAME = new HashMap<>();

    public final String name;
    public final String idName;
    private final Class<? extends Model> type;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    /**
     * Builds a class's table info the first time that class is looked up here. ActiveAndroid
     * instead registers every model class when it is initialized, so in this stub a table name
     * resolves through named() only after of() has seen its class.
     */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = BY_CLASS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            BY_CLASS.put(type, info);
            BY_NAME.put(info.name, info);
        }
        return info;
    }

    /**
     * The table of a Model class already seen through of(), e.g. by ContentProvider.createUri.
     */
    public static synchronized TableInfo named(String name) {
        return BY_NAME.get(name);
    }

    /**
     * The database, with this table created. Creation counts as done only outside a transaction,
     * since a rollback would undo it.
     */
    public SQLiteDatabase database() {
        // Creates this table and its indexes the first time it is used. ActiveAndroid instead
        // creates every model's table when the database itself is first created.
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (!ActiveAndroid.createdTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + idName
                    + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                Column column = f.getAnnotation(Column.class);
                sql.append(", ").append(column.name()).append(' ').append(sqlType(f.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
            }
            db.execSQL(sql.append(')').toString());
            for (Field f : fields) {
                Column column = f.getAnnotation(Column.class);
                if (column.index()) {
                    db.execSQL("CREATE INDEX IF NOT EXISTS index_" + name + "_" + column.name()
                            + " ON " + name + " (" + column.name() + ")");
                }
            }
            if (!db.inTransaction()) {
                ActiveAndroid.createdTables.add(name);
            }
        }
        return db;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                String column = f.getAnnotation(Column.class).name();
                Object value = f.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * One model per row, its fields and id filled from the columns of the same names.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Model model = type.getDeclaredConstructor().newInstance();
                model.id = cursor.getLong(cursor.getColumnIndexOrThrow(idName));
                for (Field f : fields) {
                    int i = cursor.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
                    if (!cursor.isNull(i)) {
                        f.set(model, read(cursor, i, f.getType()));
                    }
                }
                models.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        }
        if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        }
        if (t == Date.class) {
            return new Date(cursor.getLong(i));
        }
        return cursor.getString(i);
    }
}
