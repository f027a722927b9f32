/*
 * Reports whether announcement setup succeeded, with a message on failure.
 */
package com.ly.sdk.notice;

public interface IAnnouncementInitListener {

    void onInitSuccess();

    void onInitFailed(String msg);
}
