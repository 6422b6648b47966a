/*
 * Starts background work for the contacts screen: placing a call, hanging up and loading the
 * contact badge map. Each static method builds a fresh task, runs it through executeTask and
 * returns the task it started. The network tasks do their request in runInBackground and react in
 * onSuccess or onError. The badge task instead posts its map on the event bus when it is done.
 */
package com.synotia.gyuto.contacts.async;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.synotia.gyuto.calls.domain.CallResponseData;
import com.synotia.gyuto.calls.domain.CallResult;
import com.synotia.gyuto.calls.services.CallService;
import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.contacts.domain.events.ContactBadgeDataObtainedEvent;
import com.synotia.gyuto.core.async.AbstractTask;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.ContactsUtils;

import java.util.Map;

public class ContactListTasks {

    public ContactListTasks(){}

    public static AsyncTask requestDial(Context context, String number, String method){
        // The number goes first and the method second; RequestDialTask reads them back in that
        // order.
        return new RequestDialTask(context).executeTask(number, method);
    }

    public static AsyncTask getContactsBadgeData(Context context){
        return new GetContactsBadgeDataTask(context).executeTask();
    }

    public static AsyncTask requestHangup(Context context){
        return new RequestHangupTask(context).executeTask();
    }

    private static class RequestHangupTask extends NetworkTask<String, Void, Boolean>{

        private RequestHangupTask(Context context) {
            super(context);
        }

        @Override
        protected Boolean runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().hangupCall();
            // The result is always true, and onSuccess ignores it.
            return true;
        }

        @Override
        protected void onSuccess(Boolean aBoolean) {}
    }

    private static class GetContactsBadgeDataTask extends AbstractTask<Void, Void, Map<String, ContactBadgeData>>{

        private GetContactsBadgeDataTask(Context context) {
            super(context);
        }

        @Override
        protected Map<String, ContactBadgeData> doInBackground(Void... params) {
            return ContactsUtils.getContactList(getContext());
        }

        @Override
        protected void onPostExecute(Map<String, ContactBadgeData> contactBadgeDataMap) {
            // onPostExecute runs on the main thread, so bus subscribers receive the event there
            // with the map as loaded.
            getBus().post(new ContactBadgeDataObtainedEvent(contactBadgeDataMap));
        }
    }


    private static class RequestDialTask extends NetworkTask<String, Void, CallResponseData>{

        /**
         * Set in runInBackground and read in onSuccess, which relies on the request having run
         * first.
         */
        private String callMethod;

        private RequestDialTask(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(CallResponseData result) {
            // Only the call-through method leads to a local call, to the number the server
            // returned. Other methods place no call here.
            if (CallService.CallMethod.CALLTHROUGH.name().equals(callMethod)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + result.getCallThroughNumber()));
                // Needed because the activity is started from the application context, which is
                // not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().getApplicationContext().startActivity(intent);
            }
        }

        @Override
        protected CallResponseData runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            // Requires two params and a non-null method. The lower-case form of the method is what
            // the request carries.
            this.callMethod = params[1];
            String callTo = ContactsUtils.cleanNumber(params[0]);
            return CallResponseData.parseFrom(getRequestManager().makeCall(callTo, this.callMethod.toLowerCase()));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException ex) {
            // Other components are told of the server error by broadcast before the user sees the
            // message mapped from the error code.
            Intent finalizeIntent = new Intent();
            finalizeIntent.setAction(CallService.CALL_REQUEST_SERVER_ERROR);
            getContext().sendBroadcast(finalizeIntent);

            CallResult callResult = CallResult.getResultByCode(ex.getErrorCode());
            String errorMessage = callResult.getErrorMessage(getContext());
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }

    }

}
