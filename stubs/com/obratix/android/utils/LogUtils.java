// Stand-in for the channel SDK's log helper.
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ObraTix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void printExceptionStackTrace(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
