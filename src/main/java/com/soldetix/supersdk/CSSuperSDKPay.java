package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.IPay;
import com.ly.sdk.PayParams;

/**
 * Pay plugin: hands the order to the channel.
 */
public class CSSuperSDKPay implements IPay {

    public CSSuperSDKPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        CSSuperSDKSDK.getInstance().pay(data);
    }
}
