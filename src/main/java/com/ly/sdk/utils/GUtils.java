/*
 * Small helpers: a short toast shown from any thread, and the device's ANDROID_ID.
 */
package com.ly.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.ly.sdk.LYSDK;

public class GUtils {

    /**
     * Shows the message on the game's Activity, from any thread.
     */
    public static void toastMsg(final String msg) {
        // Toasts have to be made on the main thread, so the work is posted through LYSDK and msg
        // is captured as final.
        LYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LYSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Where ANDROID_ID is unavailable the result is an empty string, never null.
        return id == null ? "" : id;
    }
}
