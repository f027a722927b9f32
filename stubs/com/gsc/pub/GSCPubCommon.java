/*
 * Stand-in for the channel's SDK entry point (a sign-in and billing service that can't be had here).
 * It does no network work: init answers success; login answers with the account that a run gave it
 * (useAccount), or onFailed when none was given; pay answers unpaid unless a test's own call set it
 * paid (setPayAnswer); account-invalid and exit, fired by the channel's own UI in a real app, are
 * fired by a run (fireAccountInvalid, fireExit). Heartbeat, online state and the role reports are kept
 * for a run to read.
 */
package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.base.commonlib.device.DeviceConfig;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class GSCPubCommon {
    private static GSCPubCommon instance;
    public static Application attachedApplication;

    private String uid, userName, accessToken;
    private boolean realNameAuth;
    private boolean paid = false;
    private boolean inited, heartRunning, online;
    private AccountCallBackListener accountListener;
    private ExitCallbackListener exitListener;
    /** What the channel was told, one line a call, for a run to read. */
    public final List<String> reports = new ArrayList<String>();

    public static synchronized GSCPubCommon getInstance() {
        if (instance == null) {
            instance = new GSCPubCommon();
        }
        return instance;
    }

    public static void applicationAttach(Application application) {
        attachedApplication = application;
    }

    public void init(Context context, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener,
                     AgreeProtocolCallbackListener agreeListener, DeviceConfig deviceConfig) {
        this.exitListener = exitListener;
        inited = true;
        initListener.onSuccess();
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /** The account the next login answers with. */
    public void useAccount(String uid, String userName, String accessToken, boolean realNameAuth) {
        this.uid = uid;
        this.userName = userName;
        this.accessToken = accessToken;
        this.realNameAuth = realNameAuth;
    }

    public void login(CallbackListener listener) {
        if (!inited || uid == null) {
            listener.onFailed(new ObraTixError(-1, "no account"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", userName);
        bundle.putString("nickname", userName);
        bundle.putString("access_token", accessToken);
        bundle.putString("refresh_token", "refresh-" + accessToken);
        bundle.putString("expire_times", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
        listener.onSuccess(bundle);
    }

    public void logout(CallbackListener listener) {
        uid = null;
        listener.onSuccess(new Bundle());
    }

    public void isRealNameAuth(CallbackListener listener) {
        if (uid == null) {
            listener.onFailed(new ObraTixError(-2, "not logged in"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRealNameAuth", realNameAuth);
        listener.onSuccess(bundle);
    }

    public void createRole(String roleName, String roleId) {
        reports.add("createRole " + roleId + " " + roleName);
    }

    public void notifyZone(String serverId, String zoneName, String roleId, String roleName) {
        reports.add("notifyZone " + serverId + " " + roleId + " " + roleName);
    }

    /** Set by a test's own call only; a new stand-in answers unpaid. */
    public void setPayAnswer(boolean paid) {
        this.paid = paid;
    }

    public void pay(long uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String extAppData, OrderCallbackListener listener) {
        reports.add("pay " + uid + " " + outTradeNo + " " + totalFee);
        if (paid) {
            listener.onSuccess(outTradeNo, "tr-" + outTradeNo);
        } else {
            listener.onFailed(outTradeNo, new ObraTixError(-3, "unpaid"));
        }
    }

    public void startHeart(Activity activity) {
        heartRunning = true;
    }

    public void stopHeart(Activity activity) {
        heartRunning = false;
    }

    public boolean isHeartRunning() {
        return heartRunning;
    }

    public void appOnline(Activity activity) {
        online = true;
    }

    public void appOffline(Activity activity) {
        online = false;
    }

    public void appDestroy(Activity activity) {
        online = false;
        reports.add("appDestroy");
    }

    public boolean isOnline() {
        return online;
    }

    /** What the channel does when it finds the session invalid. */
    public void fireAccountInvalid() {
        uid = null;
        accountListener.onAccountInvalid();
    }

    /** What the channel's own exit dialog does when the player confirms. */
    public void fireExit() {
        exitListener.onExit();
    }
}
