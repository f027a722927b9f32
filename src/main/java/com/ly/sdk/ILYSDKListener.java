package com.ly.sdk;

import com.ly.sdk.verify.UToken;

/**
 * The game's listener: every result LYSDK hands on.
 */
public interface ILYSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onAuthResult(UToken authResult);

    void onLogout();

    void onExit(int code);
}
