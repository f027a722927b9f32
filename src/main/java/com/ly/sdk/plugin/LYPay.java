/*
 * Lazily created singleton that holds the plugin created by init. pay runs the order request on a
 * background task. Back on the main thread it either reports failure or stores the order id and
 * calls the plugin.
 */
package com.ly.sdk.plugin;

import android.os.AsyncTask;

import com.ly.sdk.IPay;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.log.Log;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.LyResult;

/**
 * The game's pay call: the order comes from the SDK server, then the channel's pay plugin (plugin
 * type 2) takes it. A refused order reaches the game as pay failure (11).
 */
public class LYPay {
    private static LYPay instance;
    /**
     * Null before init, or when no type-2 class is configured or it cannot be created; pay then
     * only logs.
     */
    private IPay payPlugin;

    private LYPay() {
    }

    public static LYPay getInstance() {
        if (instance == null) {
            instance = new LYPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public void pay(PayParams data) {
        if (payPlugin == null) {
            Log.e("LYSDK", "pay before init");
            return;
        }
        // Runs on the shared thread pool, so the order request blocks neither the main thread nor
        // serial tasks.
        new GetOrderTask(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class GetOrderTask extends AsyncTask<Void, Void, LyResult> {
        private final PayParams data;

        GetOrderTask(PayParams data) {
            this.data = data;
        }

        @Override
        protected LyResult doInBackground(Void... params) {
            return LYProxy.getOrder(data);
        }

        @Override
        protected void onPostExecute(LyResult result) {
            // Any state other than 1, and a null result, counts as refused.
            if (result == null || result.getState() != 1) {
                LYSDK.getInstance().onResult(11, "get order failed");
                return;
            }
            // The id is written into the game's own PayParams object, so the caller sees it
            // afterwards.
            data.setOrderID(result.getData());
            payPlugin.pay(data);
        }
    }
}
