/*
 * Runs rate lookups as network tasks and reports their results as bus events. A price request
 * first reads cached prices through RatesController and publishes any it finds as progress. It
 * then downloads only the numbers still without a price and posts those in a second
 * PricesReceivedEvent, so one request can yield up to two events. A version check compares the
 * server's rateplan version with the one in UserSettingsManager. When they differ it deletes every
 * stored DestinationPrice, saves the new version and posts NewRateplanVersionReceivedEvent, so
 * later price requests find nothing cached and download again.
 */
package com.synotia.gyuto.rates.async;

import android.content.Context;
import android.os.AsyncTask;

import com.activeandroid.query.Delete;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.rates.RatesController;
import com.synotia.gyuto.rates.async.events.NewRateplanVersionReceivedEvent;
import com.synotia.gyuto.rates.async.events.PricesReceivedEvent;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatesTasks {

    /**
     * Starts the rateplan version check and returns the running task to the caller.
     */
    public static AsyncTask requestRatePlanVersion(Context context) {
        return new RequestRateplanVersionTask(context).executeTask();
    }

    /**
     * The list arrives in runInBackground as params[0]. When nothing is cached, that same list
     * object is also the one sent for download.
     */
    public static AsyncTask getPricesForNumbers(Context context, List<String> numbers) {
        return new GetPricesForNumbers(context).executeTask(numbers);
    }

    private static class GetPricesForNumbers extends NetworkTask<List<String>, Map<String, DestinationPrice>, Map<String, DestinationPrice>> {

        private final RatesController controller;

        public GetPricesForNumbers(Context context) {
            super(context);
            this.controller = new RatesController(getContext());
        }

        @Override
        protected Map<String, DestinationPrice> runInBackground(List<String>... params)
                throws APIRequestManager.GyutoNetworkException {

            // An empty request returns before any query. The null result makes onSuccess post
            // nothing.
            if (params[0].isEmpty()) {
                return null;
            }

            // constructMap keys the cached prices by number, or returns null when nothing is
            // cached.
            Map<String, DestinationPrice> pricesMap = constructMap(controller.getPricesForNumbers(params[0]));

            List<String> missingNumbers;

            // With no cached entries, every requested number has to be downloaded.
            if (pricesMap == null) {
                missingNumbers = params[0];
            } else {
                // Publishing before the download means cached prices still reach subscribers if
                // the download later throws.
                publishProgress(pricesMap);

                // Example: a request for [A, B, C] with only A cached gives missingNumbers [B, C].
                // A number repeated in the request stays repeated here if it is not cached.
                missingNumbers = new ArrayList<>();
                for (String number : params[0]) {
                    if (!pricesMap.containsKey(number)) {
                        missingNumbers.add(number);
                    }
                }
            }

            // Everything was cached, so no network call is made. onSuccess gets null, which leaves
            // the progress event as the only one posted.
            if (missingNumbers.isEmpty()) {
                return null;
            }

            // Only downloaded prices are returned, not merged with cached ones, so the second
            // event covers just the missing numbers. An empty or null download gives null and no
            // event.
            return constructMap(controller.downloadPricesForNumbers(missingNumbers));
        }

        @Override
        protected void onSuccess(Map<String, DestinationPrice> result) {
            if (result == null) {
                return;
            }
            getBus().post(new PricesReceivedEvent(result));
        }

        /**
         * Keys each price by getNumber(), so a later price for the same number replaces an earlier
         * one. Null or empty input gives null rather than an empty map, and the caller above uses
         * that null to mean nothing was found.
         */
        private Map<String, DestinationPrice> constructMap(List<DestinationPrice> prices) {
            if (prices == null || prices.isEmpty()) {
                return null;
            }

            HashMap<String, DestinationPrice> map = new HashMap<>();
            for (DestinationPrice dp : prices) {
                map.put(dp.getNumber(), dp);
            }

            return map;
        }

        @Override
        protected void onProgressUpdate(Map<String, DestinationPrice>... values) {
            // Cached prices are posted to the bus right away
            getBus().post(new PricesReceivedEvent(values[0]));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

    }

    /**
     * The result is true only when the server returns a non-null version that differs from the
     * stored one.
     */
    private static class RequestRateplanVersionTask extends NetworkTask<Void, Void, Boolean> {

        private final RatesController controller;

        public RequestRateplanVersionTask(Context context) {
            super(context);
            this.controller = new RatesController(getContext());
        }

        @Override
        protected void onSuccess(Boolean isNewVersion) {
            // An unchanged version produces no event.
            if (isNewVersion) {
                getBus().post(new NewRateplanVersionReceivedEvent());
            }
        }

        @Override
        protected Boolean runInBackground(Void... params)
                throws APIRequestManager.GyutoNetworkException {

            // If this network call throws, the task stops before anything is deleted or stored.
            String currentVersion = this.controller.getCurrentRateplanVersion();
            String userVersion = UserSettingsManager.getRateplanVersion();

            // A null server version counts as unchanged, so the stored prices survive a reply
            // without a version.
            if (currentVersion == null || currentVersion.equals(userVersion)) {
                return false;
            }

            // A new rateplan version makes the cached prices outdated, delete them.
            new Delete()
                    .from(DestinationPrice.class)
                    .execute();
            // The version is set only after the delete runs, which keeps the stored version
            // matched to the prices now in the table.
            UserSettingsManager.setRateplanVersion(currentVersion);
            UserSettingsManager.store(getContext());

            return true;
        }
    }
}
