/*
 * Base for tasks that call the API through an APIRequestManager created for each task. Subclasses
 * put the request in runInBackground, and doInBackground catches the GyutoNetworkException it may
 * throw. onPostExecute then runs on the UI thread and calls onSuccess, onNetworkError or onError,
 * depending on what was caught. The caught exception is the state carried from the background run
 * to the result handling.
 */
package com.synotia.gyuto.core.async;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.synotia.gyuto.utils.APIRequestManager;
import com.synotia.gyuto.utils.GyutoUtils;

public abstract class NetworkTask<Params, Progress, Result> extends AbstractTask<Params, Progress, Result> {

    private APIRequestManager requestManager;
    private APIRequestManager.GyutoNetworkException exception;

    public NetworkTask(Context context) {
        super(context);
        this.requestManager = new APIRequestManager(context);
    }

    @Override
    protected final Result doInBackground(Params... params) {
        // Cleared first so the result handling sees only this run's outcome; a run that catches
        // nothing may still return a null result.
        exception = null;
        Result result = null;
        Log.d("synotia.gyuto", "Network by: "+this.getClass().getName());
        try {
            result = runInBackground(params);
        } catch (APIRequestManager.GyutoNetworkException e) {
            exception = e;
        }
        return result;
    }

    protected abstract Result runInBackground(Params... params) throws APIRequestManager.GyutoNetworkException;

    protected abstract void onSuccess(Result result);

    /**
     * Default reaction by error code: a toast for a security denial, a Crashlytics report for an
     * invalid signature or a mobile account that was not found, and only a debug log for any other
     * code.
     */
    protected void onError(APIRequestManager.ServerReturnedErrorException exception) {
        int errorCode = exception.getErrorCode();
        switch (errorCode) {
            case APIRequestManager.RESPONSE_DENIED_FOR_SECURITY_REASONS:
                // app security exception
                GyutoUtils.showAPISecurityExceptionToast(getContext());
                break;
            case APIRequestManager.RESPONSE_INVALID_SIGNATURE:
                Crashlytics.logException(exception);
                break;
            case APIRequestManager.RESPONSE_MOBILE_ACCOUNT_NOT_FOUND:
                Crashlytics.logException(exception);
                break;
            default:
                Log.d("synotia.gyuto", "API Error returned");
                break;
        }
    }

    protected void onNetworkError(APIRequestManager.GyutoNetworkException exception) {
        GyutoUtils.showNoInternetConnectivityToast(getContext());
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // onSuccess runs only when nothing was caught. A caught exception that is none of the
        // three types checked below reaches no handler.
        if (exception == null) {
            onSuccess(result);
        }
        if (exception instanceof APIRequestManager.NetworkRequestFailedException || exception instanceof APIRequestManager.NoInternetConnectivityException) {
            onNetworkError(exception);
        } else if (exception instanceof APIRequestManager.ServerReturnedErrorException) {
            onError((APIRequestManager.ServerReturnedErrorException) exception);
        }
    }

    protected APIRequestManager getRequestManager() {
        return requestManager;
    }
}
