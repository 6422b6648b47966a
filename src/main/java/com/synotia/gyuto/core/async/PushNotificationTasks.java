/*
 * Reports push-related events to the server. notifyGCMToken sends a messaging token and
 * notifyPushReceived acknowledges a received message id, each by starting a NetworkTask with that
 * string as its single parameter. The token task also records the outcome in UserSettingsManager:
 * the sent flag becomes true on success and false on a server or network error, and is persisted
 * each time.
 */
package com.synotia.gyuto.core.async;

import android.content.Context;

import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.utils.APIRequestManager;

public class PushNotificationTasks {

    public static void notifyGCMToken(Context context, String token){
        new NotifyGCMTokenTask(context).executeTask(token);
    }

    public static void notifyPushReceived(Context context, String messageId) {
        new NotifyPushNotificationReceivedTask(context).executeTask(messageId);
    }

    private static class NotifyPushNotificationReceivedTask extends NetworkTask<String, Void, Void> {

        public NotifyPushNotificationReceivedTask(Context context) {
            super(context);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            // Only params[0] is read, so the task must be started with at least one string.
            getRequestManager().notifyPushNotificationReception(params[0]);
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
        }

        /**
         * Only delegates, so the base error-code handling and connectivity toast apply unchanged.
         */
        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException exception) {
            super.onError(exception);
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException exception) {
            super.onNetworkError(exception);
        }
    }

    private static class NotifyGCMTokenTask extends NetworkTask<String, Void, Void> {

        private Context context;

        public NotifyGCMTokenTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().notifyGCMToken(params[0]);
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            // Persisted at once with store so the sent flag is written out along with the other
            // settings.
            UserSettingsManager.setSentGCMTokenToServer(true);
            UserSettingsManager.store(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException exception) {
            // super runs first, so the default toast or crash report still happens before the flag
            // is cleared and stored.
            super.onError(exception);
            UserSettingsManager.setSentGCMTokenToServer(false);
            UserSettingsManager.store(context);
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException exception) {
            super.onNetworkError(exception);
            UserSettingsManager.setSentGCMTokenToServer(false);
            UserSettingsManager.store(context);
        }
    }

}
