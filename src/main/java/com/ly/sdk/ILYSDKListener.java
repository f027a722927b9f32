package com.ly.sdk;

import com.ly.sdk.verify.MpResult;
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

    /**
     * The MP server's order (code 0) or its refusal.
     */
    void onMpPayResult(MpResult result);
}
