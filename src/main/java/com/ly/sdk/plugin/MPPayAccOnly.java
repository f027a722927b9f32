package com.ly.sdk.plugin;

import android.os.AsyncTask;

import com.ly.sdk.MPPayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.verify.MpResult;

import org.json.JSONObject;

/**
 * Same structure as MPPay, but mpPay itself is native and does not use the dispatch shown in
 * MPPay.
 */
public class MPPayAccOnly {
    private final String MPSERVER_URL = "https://mp.sdkvendor.example/";
    private static MPPayAccOnly instance;

    //必须私有化
    private MPPayAccOnly() {
    }

    public static MPPayAccOnly getInstance() {
        if (instance == null) {
            instance = new MPPayAccOnly();
        }
        return instance;
    }

    public native void mpPay(MPPayParams mpPayParams, String baseUrl);

    /**
     * getMpOrder runs on a background thread, and the result is handled in onPostExecute on the
     * main thread.
     */
    private class GetMPOrderTask extends AsyncTask<Void, Void, MpResult> {
        private MPPayParams data;
        private String baseUrl;

        public GetMPOrderTask(MPPayParams data, String baseUrl) {
            this.data = data;
            this.baseUrl = baseUrl;
        }

        @Override
        protected MpResult doInBackground(Void... params) {
            Log.d("LYSDK", "get order id from mp server");
            MpResult mpResult = getMpOrder(data, baseUrl);
            return mpResult;
        }

        @Override
        protected native void onPostExecute(MpResult result);
    }

    /**
     * Returns null for malformed JSON. Missing fields become code 0 and empty strings, as in
     * MPPay.
     */
    private MpResult parseMPOrderResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("code");
            String mpOrder = jsonObject.optString("data");
            String msg = jsonObject.optString("msg");
            return new MpResult(code, mpOrder, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private native MpResult getMpOrder(MPPayParams mpPayParams, String baseUrl);
}
