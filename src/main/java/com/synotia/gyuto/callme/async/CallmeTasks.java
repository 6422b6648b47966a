/*
 * Runs the call-me network operations (creating a contact, listing contacts, deleting a contact,
 * fetching available countries and fetching the rate), each as its own task started by a static
 * method with the caller's context. Results reach the UI only as events posted on the bus, one
 * event type per operation. The contact list works differently from the rest: it first publishes
 * the locally stored contacts, then fetches fresh ones and replaces the local table, so screens
 * can draw cached data before the server answers. Most failures post the same event with a null
 * payload.
 */
package com.synotia.gyuto.callme.async;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.synotia.gyuto.Injector;
import com.synotia.gyuto.callme.async.events.CallmeAvailableCountriesEvent;
import com.synotia.gyuto.callme.async.events.CallmeContactsListEvent;
import com.synotia.gyuto.callme.async.events.CallmeRateEvent;
import com.synotia.gyuto.callme.async.events.DeleteCallmeContactEvent;
import com.synotia.gyuto.callme.async.events.NewCallmeContactEvent;
import com.synotia.gyuto.callme.domain.CallMeContact;
import com.synotia.gyuto.callme.domain.CallmeContactResult;
import com.synotia.gyuto.callme.domain.CallmeCountry;
import com.synotia.gyuto.callme.domain.CallmeRate;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.GyutoUtils;

import java.util.List;

public class CallmeTasks {

    /**
     * Params are passed straight through to the request manager's newCallmeContact, so their order
     * must match what that method expects.
     */
    public static void newCallmeContact(Context context, String... params) {
        new NewCallmeContactTask(context).executeTask(params);
    }

    public static void callmeContactsList(Context context) {
        new CallmeContactsListTask(context).executeTask();
    }

    public static void deleteCallmeContact(Context context, String callmeContactId) {
        new DeleteCallmeContactTask(context).executeTask(callmeContactId);
    }

    public static void callmeAvailableCountries(Context context) {
        new CallmeAvailableCountriesTask(context).executeTask();
    }

    public static void getCallmeRate(Context context) {
        new GetCallmeRateTask(context).executeTask();
    }

    /**
     * Progress and result are both contact lists: progress carries the cached rows, and the result
     * carries the server's rows.
     */
    private static class CallmeContactsListTask extends NetworkTask<Void, List<CallMeContact>, List<CallMeContact>> {

        public CallmeContactsListTask(Context c) {
            super(c);
        }

        @Override
        protected List<CallMeContact> runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {

            //Attempt to retrieve from database
            publishProgress(new Select().from(CallMeContact.class)
                    .orderBy("country_code,hablapp_number,contact_alias").execute());

            // If this call throws, the delete below is never reached and the cached rows stay in
            // the database.
            List<CallMeContact> callmeContacts = Injector.getCallMeRepository(getContext()).getCallMeContacts();
            // Every local row is removed before the fresh list is saved, so contacts deleted on
            // the server also disappear locally.
            new Delete().from(CallMeContact.class).execute();

            // The saves share one transaction; if any save throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block ends the transaction without
            // committing those saves.
            ActiveAndroid.beginTransaction();
            try {
                for (CallMeContact c : callmeContacts) {
                    c.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }

            return callmeContacts;
        }

        @Override
        protected void onSuccess(List<CallMeContact> result) {
            getBus().post(new CallmeContactsListEvent(result, true));
        }

        @Override
        protected void onProgressUpdate(List<CallMeContact>[] values) {
            // The false flag marks this as cached data, while the final result is posted with
            // true.
            getBus().post(new CallmeContactsListEvent(values[0], false));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
            // A null list with the true flag tells listeners the fetch finished without fresh
            // data.
            getBus().post(new CallmeContactsListEvent(null, true));
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            super.onNetworkError(e);
            getBus().post(new CallmeContactsListEvent(null, true));
        }
    }

    private static class NewCallmeContactTask extends NetworkTask<String, Void, CallMeContact> {

        public NewCallmeContactTask(Context c) {
            super(c);
        }

        @Override
        protected CallMeContact runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            return CallmeContactResult.fromJsonSingle(getRequestManager().newCallmeContact(params)).getCallmeContact();
        }

        @Override
        protected void onSuccess(CallMeContact result) {
            getBus().post(new NewCallmeContactEvent(result));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
            // Server errors pass their error code to listeners, while network errors post only a
            // null contact.
            getBus().post(new NewCallmeContactEvent(null, e.getErrorCode()));
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            super.onNetworkError(e);
            getBus().post(new NewCallmeContactEvent(null));
        }
    }

    private static class DeleteCallmeContactTask extends NetworkTask<String, Void, Void> {

        public DeleteCallmeContactTask(Context c) {
            super(c);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            // params[0] is the id of the contact to delete.
            getRequestManager().deleteCallmeContact(params[0]);
            return null;
        }

        /**
         * DeleteCallmeContactEvent carries no payload; posting it is the signal that the deletion
         * succeeded.
         */
        @Override
        protected void onSuccess(Void result) {
            getBus().post(new DeleteCallmeContactEvent());
        }
    }

    private static class CallmeAvailableCountriesTask extends NetworkTask<Void, Void, List<CallmeCountry>> {

        public CallmeAvailableCountriesTask(Context c) {
            super(c);
        }

        @Override
        protected List<CallmeCountry> runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            return CallmeCountry.parseFrom(getRequestManager().callmeAvailableCountries());
        }

        @Override
        protected void onSuccess(List<CallmeCountry> result) {
            getBus().post(new CallmeAvailableCountriesEvent(result));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
            // Only the server-error path shows a toast, while a network error just posts the null
            // list.
            GyutoUtils.showServerErrorToast(getContext());
            getBus().post(new CallmeAvailableCountriesEvent(null));
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            super.onNetworkError(e);
            getBus().post(new CallmeAvailableCountriesEvent(null));
        }
    }

    private static class GetCallmeRateTask extends NetworkTask<Void, Void, CallmeRate> {

        public GetCallmeRateTask(Context c) {
            super(c);
        }

        @Override
        protected CallmeRate runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            return CallmeRate.fromJson(getRequestManager().getCallmeRate());
        }

        @Override
        protected void onSuccess(CallmeRate result) {
            getBus().post(new CallmeRateEvent(result));
        }
    }
}
