/*
 * Reads the device advertising ID off the main thread and saves it, with the limit-tracking flag,
 * into UserSettingsManager once it arrives. updateAdvertisingInfo is the only entry point, and
 * each call starts a new one-shot task. On the UI thread the result is written to settings,
 * persisted with store and logged.
 */
package com.synotia.gyuto.core.async;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.synotia.gyuto.models.UserSettingsManager;

public class AdvertisingInfoTasks {

    public static void updateAdvertisingInfo(Context context) {
        new UpdateAdvertisingInfoTask(context).executeTask();
    }

    private static class UpdateAdvertisingInfoTask extends AbstractTask<Void, Void, AdvertisingIdClient.Info> {

        public UpdateAdvertisingInfoTask(Context context) {
            super(context);
        }

        @Override
        protected AdvertisingIdClient.Info doInBackground(Void... params) {
            // Any failure, including Play services being absent or needing repair, is printed and
            // becomes a null result.
            try {
                return AdvertisingIdClient.getAdvertisingIdInfo(getContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AdvertisingIdClient.Info result) {
            // A null result leaves the stored settings untouched; otherwise both values are set
            // before store writes them out.
            if(result != null) {
                UserSettingsManager.setAdvertisingId(result.getId());
                UserSettingsManager.setAdvertisingLimitTracking(result.isLimitAdTrackingEnabled());
                UserSettingsManager.store(getContext());
                Log.d("AdvertisingInfoTasks","AD Id: " + result.getId());
                Log.d("AdvertisingInfoTasks","AD Limit: " + result.isLimitAdTrackingEnabled());
            }
        }
    }

}
