/*
 * Requests an MP order and delivers the answer to LYSDK.onMpPayResult: the background step posts
 * MPPay.orderForm to baseUrl plus "order/create", and the main-thread step turns an unparseable
 * reply into a failure result. The class keeps its own singleton and task, so it runs apart from
 * MPPay while sending the same form.
 */
package com.ly.sdk.plugin;

import android.os.AsyncTask;

import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.point.utils.PointGetDataImpl;
import com.ly.sdk.verify.MpResult;

import org.json.JSONObject;

/**
 * Same structure as MPPay, but mpPay does not use the dispatch shown in MPPay: it always runs the
 * order request on the thread pool.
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

    public void mpPay(MPPayParams mpPayParams, String baseUrl) {
        Log.i("LYSDK", "CP：" + mpPayParams.toString());
        Log.i("LYSDK", "CP BaseUrl：" + baseUrl);
        // executeOnExecutor exists from API level 11, so this call needs that level or later; the
        // pool lets several order requests run in parallel.
        new GetMPOrderTask(mpPayParams, baseUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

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
            return getMpOrder(data, baseUrl);
        }

        @Override
        protected void onPostExecute(MpResult result) {
            // An unreadable answer reaches the game as a failure too.
            if (null == result) {
                result = new MpResult(-1, "", "mp order answer not understood");
            }
            Log.i("LYSDK", "mp order code==" + result.getCode() + " msg==" + result.getMsg());
            LYSDK.getInstance().onMpPayResult(result);
        }
    }

    /**
     * A reply without "code" yields code 0 rather than the -1 substituted for an unparseable
     * reply, which returns null here.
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

    private MpResult getMpOrder(MPPayParams mpPayParams, String baseUrl) {
        // baseUrl needs a trailing slash, since "order/create" is appended directly.
        return parseMPOrderResult(PointGetDataImpl.getInstance(LYSDK.getInstance().getApplication()).doRequestImpl(baseUrl + "order/create", MPPay.orderForm(mpPayParams)));
    }
}
