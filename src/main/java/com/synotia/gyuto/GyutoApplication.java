package com.synotia.gyuto;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.synotia.gyuto.models.UserSettingsManager;

/**
 * Loads the stored settings and opens the ActiveAndroid database before any screen starts.
 */
public class GyutoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserSettingsManager.init(this);
        ActiveAndroid.initialize(this);
    }
}
