/*
 * Result callback that gives data on success and a message on failure.
 */
package com.ly.sdk.platform;

public interface ICallBack {

    void onSuccess(String data);

    void onFailed(String msg);
}
