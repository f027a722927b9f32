/*
 * Application lifecycle listener registered with LYSDK. On proxy creation it attaches GSCPubCommon
 * to the LYSDK application object; the attach and configuration hooks only log, and terminate does
 * nothing.
 */
package com.soldetix.supersdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.IApplicationListener;
import com.ly.sdk.LYSDK;

public class CSSuperSDKApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        Log.e("LYSDK", "onProxyCreate application");
        GSCPubCommon.applicationAttach(LYSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.e("LYSDK", "onProxyAttachBaseContext application");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.e("LYSDK", "onProxyConfigurationChanged application");
    }
}
