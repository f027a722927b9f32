/*
 * Requests an MP order from the server and returns the answer to the SDK. mpPay starts an
 * AsyncTask whose background step posts the order form to baseUrl plus "order/create" and parses
 * the JSON reply into an MpResult; the main-thread step passes that result to LYSDK.onMpPayResult.
 * orderForm is shared with MPPayAccOnly, so both send the same fields.
 */
package com.ly.sdk.plugin;

import android.os.AsyncTask;
import android.os.Build;

import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.point.utils.PointGetDataImpl;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.MpResult;

import org.json.JSONObject;

public class MPPay {
    private final String MPSERVER_URL = "https://mp.sdkvendor.example/";
    private static MPPay instance;

    //必须私有化
    private MPPay() {
    }

    public static MPPay getInstance() {
        if (instance == null) {
            instance = new MPPay();
        }
        return instance;
    }

    public void mpPay(MPPayParams mpPayParams, String baseUrl) {

        Log.i("LYSDK", "CP：" + mpPayParams.toString());
        Log.i("LYSDK", "CP BaseUrl：" + baseUrl);
        GetMPOrderTask task = new GetMPOrderTask(mpPayParams, baseUrl);

        // From API 11 the thread pool lets order requests run in parallel instead of one at a time
        // on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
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
     * Missing fields take opt defaults, so a reply without "code" yields code 0, not the -1 used
     * for an unreadable reply; any parse failure, null data included, returns null.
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
        return parseMPOrderResult(PointGetDataImpl.getInstance(LYSDK.getInstance().getApplication()).doRequestImpl(baseUrl + "order/create", orderForm(mpPayParams)));
    }

    /**
     * The MP server's order form, for MPPayAccOnly too.
     */
    static String orderForm(MPPayParams mpPayParams) {
        // Product, role and server IDs are passed through LYProxy.encode, while the price is
        // appended as is, all after the user ID parameter.
        return LYProxy.userIDParam() + "&productID=" + LYProxy.encode(mpPayParams.getProductId()) + "&price=" + mpPayParams.getPrice()
                + "&roleID=" + LYProxy.encode(mpPayParams.getRoleId()) + "&serverID=" + LYProxy.encode(mpPayParams.getServerId());
    }
}
