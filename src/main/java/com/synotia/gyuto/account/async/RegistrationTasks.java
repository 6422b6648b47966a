/*
 * Runs the registration steps off the main thread: requesting a token, registering with it, and
 * loading the list of countries. Each step is a new task started from a static method that returns
 * the running AsyncTask, so callers can keep a handle on it. Registration saves the returned
 * account data into user settings before it posts UserActivatedEvent. Failures become toasts and,
 * for token requests, RegistrationFailedEvent. The country task is a plain AbstractTask and posts
 * whatever list the controller returns.
 */
package com.synotia.gyuto.account.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.synotia.gyuto.R;
import com.synotia.gyuto.account.AccountController;
import com.synotia.gyuto.account.domain.Country;
import com.synotia.gyuto.account.domain.RegistrationData;
import com.synotia.gyuto.account.domain.events.AvailableCountriesEvent;
import com.synotia.gyuto.account.domain.events.RegistrationFailedEvent;
import com.synotia.gyuto.account.domain.events.UserActivatedEvent;
import com.synotia.gyuto.core.async.AbstractTask;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public class RegistrationTasks {

    public static AsyncTask requestTokenTask(Context context, String accountNumber,
                                             String countryCode, String phoneNum) {
        // The arguments go in as account number, country code and phone number, read back as
        // params[0] to params[2]; this matches the order AccountController.requestToken expects.
        return new RequestTokenTask(context).executeTask(accountNumber, countryCode, phoneNum);
    }

    public static AsyncTask registerTask(Context context,
                                         String registrationNumber,
                                         String token,
                                         String countryCode) {
        return new RegisterTask(context).executeTask(registrationNumber, token, countryCode);
    }

    public static AsyncTask getAvailableCountriesTask(Context context) {
        return new GetAvailableCountriesTask(context).executeTask();
    }

    /**
     * This task extends AbstractTask rather than NetworkTask because getAvailableCountryList
     * declares no network exception, so there is nothing to route to error handlers.
     */
    private static class GetAvailableCountriesTask
            extends AbstractTask<Void, Void, List<Country>> {

        private final AccountController controller;

        public GetAvailableCountriesTask(Context context) {
            super(context);
            controller = new AccountController(context);
        }

        @Override
        protected List<Country> doInBackground(Void... params) {
            return controller.getAvailableCountryList();
        }

        @Override
        protected void onPostExecute(List<Country> result) {
            getBus().post(new AvailableCountriesEvent(result));
        }
    }

    private static class RegisterTask extends NetworkTask<String, Void, Void> {
        private final AccountController controller;

        public RegisterTask(Context context) {
            super(context);
            controller = new AccountController(context);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            // The params order is registration number, token, country code, matching
            // registerTask.
            RegistrationData data = controller.register(params[0], params[1], params[2]);
            // Settings are written and stored on the worker thread before onSuccess posts
            // UserActivatedEvent, so listeners find the account data already saved.
            UserSettingsManager.setPhoneNumber(data.getNumber());
            UserSettingsManager.setLocalPrefix(data.getPrefix());
            UserSettingsManager.setAccNo(data.getAccNo());
            UserSettingsManager.setPrivateKey(data.getPrivateKey());
            UserSettingsManager.setCurrency(data.getCurrency());
            UserSettingsManager.setCurrencyISO(data.getCurrencyISO());
            UserSettingsManager.setServiceNumber(data.getServiceNumber());
            UserSettingsManager.store(getContext());
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            getBus().post(new UserActivatedEvent());
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            Log.d("synotia.gyuto", "Register FAIL");

            // RESPONSE_NOT_FOUND is read as a wrong token and shows invalid_token; any other
            // server error code shows the connection message.
            int errorMsgId = e.getErrorCode() == APIRequestManager.RESPONSE_NOT_FOUND
                    ? R.string.invalid_token
                    : R.string.check_internet_connection;

            Toast.makeText(getContext(), errorMsgId, Toast.LENGTH_LONG).show();
        }
    }

    private static class RequestTokenTask extends NetworkTask<String, Void, Void> {
        private final AccountController controller;

        public RequestTokenTask(Context context) {
            super(context);
            controller = new AccountController(context);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            controller.requestToken(params[0], params[1], params[2]);
            return null;
        }

        /**
         * Success posts nothing; the UI hears back from a token request only through
         * RegistrationFailedEvent.
         */
        @Override
        protected void onSuccess(Void result) {

        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            Toast.makeText(getContext(), R.string.check_internet_connection, Toast.LENGTH_LONG).show();
            getBus().post(new RegistrationFailedEvent());
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            // Keeps the base handling for network failures and also posts the failure event, so
            // listeners hear of both server and network errors.
            super.onNetworkError(e);
            getBus().post(new RegistrationFailedEvent());
        }
    }
}
