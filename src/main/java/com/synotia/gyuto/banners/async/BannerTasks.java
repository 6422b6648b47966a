/*
 * Starts background network tasks for banners: fetching the list of pending banners and reporting
 * that a banner was shown. Each public static method builds a fresh task with the caller's context
 * and runs it. The pending-banners task parses the server's JSON into Banner objects and posts a
 * PendingBannersListEvent on the bus, so listeners hear back after a success and after either kind
 * of failure.
 */
package com.synotia.gyuto.banners.async;

import android.content.Context;

import com.synotia.gyuto.banners.async.events.PendingBannersListEvent;
import com.synotia.gyuto.banners.domain.Banner;
import com.synotia.gyuto.core.async.NetworkTask;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public class BannerTasks {

    public static void getPendingBanners(Context context) {
        new PendingBannersTask(context).executeTask();
    }

    public static void reportBannerShowing(Context context, Banner banner, boolean dismissed) {
        // Arguments are positional: index 0 is the banner's remote id and index 1 is the dismissal
        // flag as a string, so a dismissed banner with id "42" gives {"42", "1"}.
        String[] arguments = new String[2];
        arguments[0] = banner.getRemoteId();
        arguments[1] = dismissed ? "1" : "0";
        new ReportBannerShowingTask(context).executeTask(arguments);
    }

    private static class PendingBannersTask extends NetworkTask<Void, Void, List<Banner>> {

        public PendingBannersTask(Context c) {
            super(c);
        }

        @Override
        protected List<Banner> runInBackground(Void... params) throws APIRequestManager.GyutoNetworkException {
            return Banner.parseFrom(getRequestManager().getPendingBanners());
        }

        @Override
        protected void onSuccess(List<Banner> result) {
            getBus().post(new PendingBannersListEvent(result));
        }

        @Override
        protected void onError(APIRequestManager.ServerReturnedErrorException e) {
            super.onError(e);
            // A null list marks failure, while success posts the parsed list instead.
            getBus().post(new PendingBannersListEvent(null));
        }

        @Override
        protected void onNetworkError(APIRequestManager.GyutoNetworkException e) {
            super.onNetworkError(e);
            getBus().post(new PendingBannersListEvent(null));
        }
    }

    private static class ReportBannerShowingTask extends NetworkTask<String, Void, Void> {

        public ReportBannerShowingTask(Context c) {
            super(c);
        }

        @Override
        protected Void runInBackground(String... params) throws APIRequestManager.GyutoNetworkException {
            getRequestManager().reportBannerShowing(params[0], params[1]);
            return null;
        }

        @Override
        protected void onSuccess(Void result) {

        }
    }
}
