/*
 * initAnnouncement reports readiness to its listener. showAnnouncement later reports what the
 * announcement asks to open.
 */
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.notice.IAnnouncementInitListener;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;

/**
 * The announcement plugin (plugin type 12).
 */
public interface INotice {

    void initAnnouncement(Activity activity, IAnnouncementInitListener listener);

    void showAnnouncement(NoticeDataParams data, IAnnouncementListener listener);
}
