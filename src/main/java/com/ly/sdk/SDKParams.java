package com.ly.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings read from a .properties asset.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(configs.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
