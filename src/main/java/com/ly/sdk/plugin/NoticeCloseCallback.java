/*
 * Close callback tied to a LYNotice whose success and failure handlers do nothing; the stored
 * owner is not read in this class.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.platform.ICloseCallback;

/**
 * LYNotice的监听接口
 */
class NoticeCloseCallback implements ICloseCallback {
    final LYNotice owner;

    NoticeCloseCallback(LYNotice notice) {
        owner = notice;
    }
    @Override
    public void onSuccess() {
    }
    @Override
    public void onFailed() {
    }
}
