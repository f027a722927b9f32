/*
 * Builds one JSON object per failure event, holding the event name, the current channel and the
 * caller's named fields, and writes it as an error line under the LYSDK tag.
 */
package com.ly.sdk.utils;

import android.content.Context;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;

import org.json.JSONObject;

/**
 * Failure reports: each event with its fields goes to the SDK's log.
 */
public class LYAliyunSLS {

    public static void qrcode_scan_fail(Context context, String reason) {
        report("qrcode_scan_fail", "reason", reason);
    }

    public static void get_order_fail(Context context, int state, String data) {
        report("get_order_fail", "state", state, "data", data);
    }

    /**
     * Fields alternate name and value: ("state", 3, "data", "x") adds state=3 and data=x; the i +
     * 1 bound drops a trailing name that has no value.
     */
    private static void report(String event, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("channel", LYSDK.getInstance().getCurrChannelself());
            for (int i = 0; i + 1 < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (Exception e) {
            // If building fails part way, for example a field name that isn't a String, the error
            // is logged and the object built so far is still written below.
            Log.e("LYSDK", "report " + event, e);
        }
        Log.e("LYSDK", json.toString());
    }
}
