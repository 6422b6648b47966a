/*
 * Base activity that ties the shared bus to the resume and pause cycle. It registers on resume and
 * unregisters on pause, so subscribers get events only while in the foreground, and getBus returns
 * null while paused.
 */
package com.synotia.gyuto.core.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.gyuto.core.async.BusProvider;
import com.squareup.otto.Bus;

public class AbstractActivity extends AppCompatActivity {

    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.bus = BusProvider.getInstance();
        this.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(bus != null) {
            bus.unregister(this);
            bus = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent when the activity is relaunched in place.
        setIntent(intent);
    }

    protected Bus getBus() {
        return bus;
    }
}
