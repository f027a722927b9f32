package com.ly.sdk.base;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.log.Log;

/**
 * Creates the plugin that the plugin config names for a type (1 user, 2 pay, 12 notice, 13 QR code),
 * with the game's Activity.
 */
public class PluginFactory {
    public static final String PLUGIN_CONFIG = "ly_plugin_config.properties";

    private static PluginFactory instance;
    private SDKParams pluginConfig;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * null when no class is configured for the type, or it can't be created.
     */
    public Object initPlugin(int type) {
        Activity activity = LYSDK.getInstance().getContext();
        if (pluginConfig == null) {
            pluginConfig = new SDKParams(SDKTools.getAssetPropConfigNormal(activity, PLUGIN_CONFIG));
        }
        String className = pluginConfig.getString(String.valueOf(type));
        if (className == null) {
            Log.i("LYSDK", "no plugin of type " + type);
            return null;
        }
        try {
            return Class.forName(className.trim()).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e("LYSDK", "plugin " + className + " not created", e);
            return null;
        }
    }
}
