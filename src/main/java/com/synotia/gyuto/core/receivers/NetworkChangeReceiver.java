/*
 * On each broadcast it receives, it checks network availability through NetworkStatusManager. It
 * then posts the answer on the shared bus as a NetworkChangeEvent, so subscribers hear of
 * connections lost as well as gained.
 */
package com.synotia.gyuto.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synotia.gyuto.core.async.BusProvider;
import com.synotia.gyuto.core.events.NetworkChangeEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isConnectionUp = checkInternet(context);
        BusProvider.getInstance().post(new NetworkChangeEvent(isConnectionUp));
    }

    boolean checkInternet(Context context) {
        NetworkStatusManager service = new NetworkStatusManager(context);
        return service.isNetworkAvailable();
    }

}
