/*
 * Loads asset configs and shows a blocking progress dialog. getAssetPropConfigNormal turns a
 * properties asset into a plain map for LYSDK and PluginFactory. showProgressTip and
 * hideProgressTip are used as a pair around a wait.
 */
package com.ly.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ly.sdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    public enum WattingDailogType {
        LOGIN_AUTH
    }

    /**
     * Reads a .properties file from assets; a missing or unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfigNormal(Context context, String assetsPropertiesFile) {
        Map<String, String> configs = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(assetsPropertiesFile);
            Properties prop = new Properties();
            prop.load(in);
            // Any failure in open or load is caught below and leaves the map empty.
            in.close();
            for (String key : prop.stringPropertyNames()) {
                configs.put(key, prop.getProperty(key));
            }
        } catch (Exception e) {
            Log.e("LYSDK", "read assets " + assetsPropertiesFile + " failed", e);
        }
        return configs;
    }

    /**
     * Shows a spinner with the message; the caller hides it with hideProgressTip.
     */
    public static Dialog showProgressTip(Activity context, String msg, WattingDailogType type) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // It cannot be cancelled, so Back does not close it; only hideProgressTip does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(Dialog dialog) {
        // Ignores a null dialog or one that is already hidden, so it may be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
