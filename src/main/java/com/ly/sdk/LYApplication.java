/*
 * Forwards the Application lifecycle to LYSDK. attachBaseContext comes first and is where LYSDK
 * reads its params and creates the application listeners, so the later create, configuration and
 * terminate calls reach those listeners.
 */
package com.ly.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's Application (named in AndroidManifest.xml): hands its lifecycle to LYSDK.
 */
public class LYApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LYSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LYSDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LYSDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LYSDK.getInstance().onTerminate();
    }
}
