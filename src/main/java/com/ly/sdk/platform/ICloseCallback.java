/*
 * Callback that tells whether a close succeeded, with no data.
 */
package com.ly.sdk.platform;

public interface ICloseCallback {

    void onSuccess();

    void onFailed();
}
