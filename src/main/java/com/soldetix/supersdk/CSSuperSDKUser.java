/*
 * Adapts LYSDK's user interface to the CSSuperSDKSDK singleton: the constructor starts SDK
 * initialization with LYSDK's params, and each supported call logs and delegates.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.utils.Arrays;

public class CSSuperSDKUser extends LYUserAdapter {
    /**
     * These are the only names for which isSupportMethod answers true; anything else, such as pay,
     * is reported as unsupported.
     */
    private String[] supportedMethods = {"login", "submitExtraData", "logout", "queryRealNameInfo"};
    private Activity context;

    public CSSuperSDKUser(Activity context) {
        this.context = context;
        // Constructing the adapter triggers init, so LYSDK's SDK params must already be available.
        CSSuperSDKSDK.getInstance().initSDK(context, LYSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public int supportGameLimmitType() {
        return 0;
    }

    @Override
    public void login() {
        Log.e("LYSDK", "start login>>>");
        CSSuperSDKSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        Log.e("LYSDK", "start submitExtraData>>>");
        CSSuperSDKSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void logout() {
        Log.e("LYSDK", "start logout>>>");
        CSSuperSDKSDK.getInstance().logout();
    }

    @Override
    public void queryRealNameInfo() {
        Log.e("LYSDK", "start queryRealNameInfo>>>");
        CSSuperSDKSDK.getInstance().queryRealNameInfo();
    }

    @Override
    public String getReferrer() {
        Log.e("LYSDK", "BiliBili getReferrer");
        String refer = CSSuperSDKSDK.getInstance().getReferrer();
        // Guard only: the shown getReferrer returns an empty string rather than null.
        if (refer == null) {
            refer = "";
        }
        return refer;
    }

}
