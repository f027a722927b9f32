package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's application hook, named in the SDK params; LYApplication hands its lifecycle to it.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
