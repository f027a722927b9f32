/*
 * Keeps process-wide SDK state in a lazily created singleton. Application callbacks load the
 * developer params and fan out to application listeners that are created by class name. init
 * stores the Activity and creates the user and pay plugins, and Activity callbacks fan out to the
 * registered IActivityCallbacks. A login result also starts a background auth whose token is kept
 * until logout.
 */
package com.ly.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ly.sdk.eventlog.LYSDKEventV2;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.LYRatingSystemConfig;
import com.ly.sdk.rating.LYRatingText;
import com.ly.sdk.rating.timer.DurationStatistics;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.MpResult;
import com.ly.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's core: the game calls init(activity) and hands it its Activity's lifecycle; the channel's
 * plugins hand their results back here, and LYSDK passes them on to the game's listener.
 */
public class LYSDK {
    /** SDK params: the BZ_* keys, the application listeners, the channel id, the app id and key. */
    public static final String DEVELOPER_CONFIG = "ly_developer_config.properties";
    /**
     * This params key holds comma-separated class names; each name is trimmed and created with its
     * no-arg constructor.
     */
    public static final String KEY_APPLICATION_PROXY = "LY_APPLICATION_PROXY_NAME";

    /**
     * Created on the first getInstance call with no locking. Its Handler binds to the main looper
     * whatever thread builds it.
     */
    private static LYSDK instance;

    private Application application;
    /**
     * PluginFactory reads this for the config asset and for every plugin constructor.
     */
    private Activity context;
    private Handler mainThreadHandler;
    /**
     * Null until onAppAttachBaseContext runs; while it is null, getSDKParams returns null and
     * getCurrChannelself gives 0.
     */
    private SDKParams developInfo;
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    private ILYSDKListener listener;
    /**
     * Set by AuthTask on every auth answer, including null on failure, and cleared on logout.
     */
    private UToken tokenData;

    private LYSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        // A missing asset gives an empty map, so every key then reads as null.
        developInfo = new SDKParams(SDKTools.getAssetPropConfigNormal(base, DEVELOPER_CONFIG));
        // Rebuilt on each attach, so listeners from an earlier attach are dropped.
        applicationListeners = new ArrayList<IApplicationListener>();
        String proxyNames = developInfo.getString(KEY_APPLICATION_PROXY);
        if (proxyNames != null) {
            // For example "a.B, c.D" yields a.B and c.D. A class that fails to load, is not an
            // IApplicationListener, or has no public no-arg constructor is logged and skipped.
            for (String name : proxyNames.split(",")) {
                try {
                    applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    Log.e("LYSDK", "application listener " + name + " not created", e);
                }
            }
        }
        for (IApplicationListener l : applicationListeners) {
            l.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyTerminate();
        }
    }

    /**
     * The game's entry point: creates the channel's plugins, which init the channel SDK.
     */
    public void init(Activity activity) {
        // Stored before the plugins are created, because PluginFactory reads it.
        this.context = activity;
        LYSDKEventV2.init = true;
        LYUser.getInstance().init();
        LYPay.getInstance().init();
    }

    public void setSDKListener(ILYSDKListener listener) {
        this.listener = listener;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public int getCurrChannelself() {
        return developInfo == null ? 0 : developInfo.getInt("LY_Channel");
    }

    public UToken getUToken() {
        return tokenData;
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Registering the same callback twice is ignored, so each callback hears each event once.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Runs inline when already on the main thread and otherwise queues on the main looper, so
     * callers cannot assume it has run on return.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    public void onResult(int code, String msg) {
        Log.d("LYSDK", "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * The channel's login result reaches the game, then is authenticated with the SDK server.
     */
    public void onLoginResult(String result) {
        // The game sees the raw result first. The auth answer arrives later through onAuthResult,
        // or as onResult code 5.
        if (listener != null) {
            listener.onLoginResult(result);
        }
        // THREAD_POOL_EXECUTOR lets auth run beside other tasks instead of queuing behind them on
        // the serial executor.
        new AuthTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }

    /**
     * The user's session ends (logout or passive logout): the play time is reported and the SDK is
     * as before login.
     */
    public void onLogout() {
        DurationStatistics.getInstance().logout();
        tokenData = null;
        // Clearing both tokens makes getUToken return null, as it does before login.
        LYProxy.tokenResultStr = "";
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onExit(int code) {
        if (listener != null) {
            listener.onExit(code);
        }
    }

    public void onMpPayResult(MpResult result) {
        if (listener != null) {
            listener.onMpPayResult(result);
        }
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a callback may register another callback without a
        // ConcurrentModificationException.
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    class AuthTask extends AsyncTask<String, Void, UToken> {
        @Override
        protected UToken doInBackground(String... args) {
            // Runs off the main thread; a null token means authentication failed.
            return LYProxy.auth(args[0]);
        }

        @Override
        protected void onPostExecute(UToken token) {
            // Stored even when null, so a failed auth also clears an earlier token.
            tokenData = token;
            if (token == null) {
                // On failure the rating setup below is skipped.
                onResult(5, "login auth failed");
                return;
            }
            if (listener != null) {
                listener.onAuthResult(token);
            }
            // The anti-addiction config and tips are the logged-in user's.
            LYRatingSystemConfig.getInstatnce().initSDK();
            LYRatingText.getInstatnce().initSDKText();
        }
    }
}
