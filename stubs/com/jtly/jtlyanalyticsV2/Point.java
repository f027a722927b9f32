/*
 * Stand-in for the analytics SDK: it sends nothing, and keeps each event it is handed, one line an
 * event, in `events` for a run to read. getPublicData gives a new map of device fields.
 */
package com.jtly.jtlyanalyticsV2;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Point {
    public static final List<String> events = new ArrayList<String>();

    public static void doPropertiesEvent(Context cxt, PropertiesType type, HashMap<String, Object> params) {
        events.add("properties " + type + " " + params);
    }

    public static void doCustomizeEvent(Context cxt, String name, boolean onceFlag, String key, HashMap<String, Object> params) {
        events.add(name + " once=" + onceFlag + " key=" + key + " " + params);
    }

    public static void doCustomizeEvent(Context cxt, String name, boolean onceFlag, String key, String params) {
        events.add(name + " once=" + onceFlag + " key=" + key + " " + params);
    }

    public static void doCustomizeEvent(Context cxt, String name, HashMap<String, Object> params) {
        events.add(name + " " + params);
    }

    public static void doCustomizeEvent(Context cxt, String name, String params) {
        events.add(name + " " + params);
    }

    public static HashMap<String, String> getPublicData(Context context) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("os", "android");
        data.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        data.put("model", String.valueOf(Build.MODEL));
        data.put("package", context.getPackageName());
        return data;
    }
}
