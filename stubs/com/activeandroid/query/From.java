// Stand-in for ActiveAndroid's From: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rest of a Select or Delete. Arguments are bound as parameters: booleans as 1/0, dates as
 * millis, everything else as its text.
 */
public class From<T extends Model> {

    private final TableInfo info;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<T> type, boolean delete) {
        this.info = TableInfo.of(type);
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            } else if (arg instanceof Date) {
                arg = ((Date) arg).getTime();
            }
            this.args[i] = String.valueOf(arg);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * The matching models; a Delete removes the matching rows and returns an empty list.
     */
    public List<T> execute() {
        if (delete) {
            info.database().delete(info.name, where, args);
            return new ArrayList<>();
        }
        return info.load(info.database().query(info.name, null, where, args, null, null, orderBy));
    }
}
