/*
 * Reports whether the device has a connected network, asking the system ConnectivityManager afresh
 * on each call through the context kept from construction.
 */
package com.synotia.gyuto.core.receivers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusManager {

    private final Context context;

    public NetworkStatusManager(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case yields
        // false before isConnected is reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
