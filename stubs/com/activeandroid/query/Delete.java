// Stand-in for ActiveAndroid's Delete: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, true);
    }
}
