/*
 * Serves prices from the ActiveAndroid DestinationPrice table and refreshes them from the server
 * through APIRequestManager. downloadPricesForNumbers parses the reply, saves every price in one
 * transaction and returns the list. Those numbers are then found locally by the next
 * getPricesForNumbers. The rateplan version is read from the version field of the server's JSON
 * reply.
 */
package com.synotia.gyuto.rates.repositories;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonParser;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.DatabaseUtils;

import java.net.HttpURLConnection;
import java.util.List;

public class RatesRepositoryAPI implements RatesRepository {

    private APIRequestManager requestManager;

    public RatesRepositoryAPI(APIRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public String getCurrentRateplanVersion() throws APIRequestManager.GyutoNetworkException {
        String response = requestManager.getCurrentRateplanVersion();
        return parseRatePlanResponse(response);
    }

    @Override
    public List<DestinationPrice> getPricesForNumbers(List<String> numbers) {
        // Builds an IN-style condition sized by the count of numbers and binds the numbers
        // themselves as its arguments.
        return new Select()
                .from(DestinationPrice.class)
                .where("number" + DatabaseUtils.makeWhereInClause(numbers.size()), numbers.toArray())
                .execute();
    }

    @Override
    public List<DestinationPrice> downloadPricesForNumbers(List<String> numbers) throws APIRequestManager.GyutoNetworkException {
        // A reply that fails to parse becomes an empty list, so nothing is saved and an empty list
        // is returned.
        List<DestinationPrice> dps = DestinationPrice.fromJsonList(requestManager.getRatesForNumbers(numbers));

        // All saves share one transaction, and each save replaces any row with the same number. If
        // a save throws, setTransactionSuccessful is skipped and endTransaction rolls back every
        // save.
        ActiveAndroid.beginTransaction();
        try {
            for(DestinationPrice dp : dps) {
                dp.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return dps;
    }

    public String parseRatePlanResponse(String json)
            throws APIRequestManager.GyutoNetworkException {

        try {
            // Expects a JSON object with a string version field. Any other shape, including a
            // missing field, throws inside this try.
            return new JsonParser()
                    .parse(json)
                    .getAsJsonObject()
                    .get("version")
                    .getAsString();
        } catch (Exception e) {
            // The parse error is logged to Crashlytics, then reported to the caller as a server
            // error with status 500.
            Crashlytics.logException(e);
            throw new APIRequestManager.ServerReturnedErrorException(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
    }
}
