/*
 * Runs account and payment requests in the background and reports each outcome by posting an event
 * to the bus. Each public static method creates a new task instance and starts it with its
 * arguments. runInBackground makes the call through the request manager and parses the reply, and
 * onSuccess posts the matching event. The general account data task also saves the returned values
 * into user settings before it posts. Callers get nothing back, so they learn the result only by
 * listening on the bus.
 */
package com.synotia.gyuto.account.async;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.synotia.gyuto.account.domain.GeneralAccountData;
import com.synotia.gyuto.account.domain.events.AccountDataReceivedEvent;
import com.synotia.gyuto.account.domain.events.RequestWebClientTokenEvent;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.models.CallHistoryManager;
import com.synotia.gyuto.models.UserSettingsManager;
import com.synotia.gyuto.topup.domain.SetupIntent;
import com.synotia.gyuto.topup.domain.events.AssignPaymentMethodEvent;
import com.synotia.gyuto.topup.domain.events.DetachPaymentMethodEvent;
import com.synotia.gyuto.topup.domain.events.NewPaymentIntentEvent;
import com.synotia.gyuto.topup.domain.events.NewSetupIntentEvent;
import com.synotia.gyuto.topup.domain.events.PaymentMethodsReceivedEvent;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.GyutoUtils;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class AccountTasks {

    public static void requestWebClientToken(Context context) {
        new RequestWebClientToken(context).executeTask();
    }

    public static void generalAccountData(Context context) {
        new GeneralAccountDataTask(context).executeTask();
    }

    public static void assignPaymentMethod(Context context, String paymentMethodStr) {
        // The payment method string is the task's only parameter and is read back as params[0].
        new AssignStripePaymentMethod(context).executeTask(paymentMethodStr);
    }

    public static void detachPaymentMethod(Context context, String paymentMethodStr) {
        new DetachStripePaymentMethod(context).executeTask(paymentMethodStr);
    }

    public static void getPaymentMethods(Context context) {
        new GetPaymentMethods(context).executeTask();
    }

    public static void getPaymentIntent(Context context, String paymentMethodId, String amount) {
        new GetStripePaymentIntent(context).executeTask(paymentMethodId, amount);
    }

    public static void getSetupIntent(Context context) {
        new GetStripeSetupIntent(context).executeTask();
    }

    private static class RequestWebClientToken extends NetworkTask<Void, Void, Boolean> {
        public RequestWebClientToken(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(Boolean result) {
            getBus().post(new RequestWebClientTokenEvent(result));
        }

        @Override
        protected Boolean runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().requestWebClientToken();
            // The request returns no value, so this always yields true when it completes; a failed
            // request throws instead.
            return true;
        }
    }

    private static class GeneralAccountDataTask extends NetworkTask<Void, Void, GeneralAccountData> {
        public GeneralAccountDataTask(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(GeneralAccountData result) {
            // All setters run first and a single store(getContext()) follows, so every returned
            // value is saved together.
            UserSettingsManager.setBalance(result.getBalance());
            UserSettingsManager.setCallShopName(result.getCallShopName());
            UserSettingsManager.setEmail(result.getEmail());
            UserSettingsManager.setServiceNumber(result.getServiceNumber());
            UserSettingsManager.setRemainingInvitations(result.getRemainingInvitations());
            UserSettingsManager.setStripeAllowedAmounts(result.getStripeAllowedAmounts());

            // When the server flags a reset, local call history is deleted and the flag is
            // recorded, so the store below persists it.
            if (result.getResetCallHistory()) {
                CallHistoryManager.deleteAll(getContext());
                UserSettingsManager.setResetCallHistory(true);
            }

            UserSettingsManager.store(getContext());
            GyutoUtils.checkAndCreateContact(getContext());

            // Posted last, so subscribers see settings that are already stored.
            getBus().post(new AccountDataReceivedEvent(result));
        }

        @Override
        protected GeneralAccountData runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            return GeneralAccountData.parseFrom(getRequestManager().generalAccountData());
        }
    }

    private static class AssignStripePaymentMethod extends NetworkTask<String, Void, Boolean> {
        public AssignStripePaymentMethod(Context context) {
            super(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

        @Override
        protected void onSuccess(Boolean result) {
            getBus().post(new AssignPaymentMethodEvent());
        }

        @Override
        protected Boolean runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().assignPaymentMethod(params[0]);
            // As with the web client token, the result is a fixed true marker; errors arrive as
            // exceptions.
            return true;
        }
    }

    private static class DetachStripePaymentMethod extends NetworkTask<String, Void, Boolean> {
        public DetachStripePaymentMethod(Context context) {
            super(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

        @Override
        protected void onSuccess(Boolean result) {
            getBus().post(new DetachPaymentMethodEvent());
        }

        @Override
        protected Boolean runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().detachPaymentMethod(params[0]);
            return true;
        }
    }

    private static class GetPaymentMethods extends NetworkTask<Void, Void, List<PaymentMethod>> {
        public GetPaymentMethods(Context context) {
            super(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

        @Override
        protected void onSuccess(List<PaymentMethod> result) {
            getBus().post(new PaymentMethodsReceivedEvent(result));
        }

        @Override
        protected List<PaymentMethod> runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            // The reply must be a JSON array of payment method objects. For a reply that is not an
            // array, Gson's getAsJsonArray throws IllegalStateException, and an empty array yields
            // an empty list.
            String result = getRequestManager().getPaymentMethods();

            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(result).getAsJsonArray();

            List<PaymentMethod> paymentMethods = new ArrayList<>();

            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into JSON text because PaymentMethod.fromString
                // parses from a string.
                paymentMethods.add(PaymentMethod.fromString(jsonArray.get(i).getAsJsonObject().toString()));
            }

            return paymentMethods;
        }
    }

    private static class GetStripePaymentIntent extends NetworkTask<String, Void, PaymentIntent> {
        public GetStripePaymentIntent(Context context) {
            super(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

        @Override
        protected void onSuccess(PaymentIntent result) {
            getBus().post(new NewPaymentIntentEvent(result));
        }

        @Override
        protected PaymentIntent runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            // params[0] is the payment method id and params[1] the amount, in the order
            // getPaymentIntent passes them. The amount goes to amount_in_cents, the payment method id
            // to payment_method_id.
            String result = getRequestManager().getStripePaymentIntent(params[1], params[0]);
            // The reply text is parsed with Stripe's PaymentIntent.fromString.
            return PaymentIntent.fromString(result);
        }
    }

    private static class GetStripeSetupIntent extends NetworkTask<Void, Void, SetupIntent> {
        public GetStripeSetupIntent(Context context) {
            super(context);
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
        }

        @Override
        protected void onSuccess(SetupIntent result) {
            getBus().post(new NewSetupIntentEvent(result));
        }

        @Override
        protected SetupIntent runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            String result = getRequestManager().getStripeSetupIntent();
            // SetupIntent here is the app's own topup domain type, parsed with its own parseFrom
            // rather than a Stripe parser.
            return SetupIntent.parseFrom(result);
        }
    }
}
