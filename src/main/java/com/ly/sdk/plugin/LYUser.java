/*
 * Lazily created singleton that wraps the plugin created by init. Every call checks for the plugin
 * first. Without it, login logs, the other void calls return, and queries give false, 0 or an
 * empty string.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.IUser;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.log.Log;

/**
 * The game's user calls, handed to the channel's user plugin (plugin type 1). Calls before
 * LYSDK.init find no plugin and do nothing.
 */
public class LYUser {
    private static LYUser instance;
    /**
     * Also null after init when no type-1 class is configured or its constructor fails.
     */
    private IUser userPlugin;

    private LYUser() {
    }

    public static LYUser getInstance() {
        if (instance == null) {
            instance = new LYUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public boolean isSupport(String method) {
        // False without a plugin; otherwise it is the plugin's answer, and LYUserAdapter's default
        // is false.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public int supportGameLimmitType() {
        // A missing plugin reads as 0, meaning no play limit.
        return userPlugin == null ? 0 : userPlugin.supportGameLimmitType();
    }

    public void login() {
        if (userPlugin == null) {
            Log.e("LYSDK", "login before init");
            return;
        }
        userPlugin.login();
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin == null) return;
        userPlugin.submitExtraData(data);
    }

    public void logout() {
        if (userPlugin == null) return;
        userPlugin.logout();
    }

    public void queryRealNameInfo() {
        if (userPlugin == null) return;
        userPlugin.queryRealNameInfo();
    }

    public void realNameRegister() {
        if (userPlugin == null) return;
        userPlugin.realNameRegister();
    }

    public String getReferrer() {
        return userPlugin == null ? "" : userPlugin.getReferrer();
    }
}
