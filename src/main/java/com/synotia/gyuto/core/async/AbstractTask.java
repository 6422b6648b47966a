/*
 * Base for the app's AsyncTasks. It holds the creating Context and the shared bus, and starts work
 * through executeTask.
 */
package com.synotia.gyuto.core.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.squareup.otto.Bus;

public abstract class AbstractTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Bus bus;
    private Context context;

    public AbstractTask(Context context) {
        this.context = context;
        this.bus = BusProvider.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public Bus getBus() {
        return bus;
    }

    public AsyncTask executeTask(Params... params) {
        // From Honeycomb on, execute runs tasks one after another, so the thread pool executor
        // lets these tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return super.execute(params);
        }
    }

}
