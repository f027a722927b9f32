// Stand-in for the channel SDK's pay listener (billing service).
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String tradeNo);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}
