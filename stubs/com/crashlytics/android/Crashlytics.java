// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): not served by a registry; a crash-report service, so a plain stand-in that logs what it is given.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
