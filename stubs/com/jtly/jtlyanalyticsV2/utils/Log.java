// Stand-in for the analytics SDK's log helper.
package com.jtly.jtlyanalyticsV2.utils;

public class Log {
    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
