/*
 * Init succeeds at once. Every show request logs the server id and answers NONE with an empty
 * extra map, so callers go on as if an announcement had closed.
 */
package com.ly.sdk.impl;

import android.app.Activity;

import com.ly.sdk.INotice;
import com.ly.sdk.log.Log;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementInitListener;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;

import java.util.HashMap;

/**
 * The announcement plugin used when the channel gives none: it has no announcements to show.
 */
public class SimpleDefaultNotice implements INotice {

    @Override
    public void initAnnouncement(Activity activity, IAnnouncementInitListener listener) {
        // Answers synchronously, inside the call.
        listener.onInitSuccess();
    }

    @Override
    public void showAnnouncement(NoticeDataParams data, IAnnouncementListener listener) {
        Log.i("LYSDK", "no announcement for server " + data.getServerId());
        // Passes an empty map rather than null, so listeners can read extras without a null check.
        listener.onAnnouncementResult(AnnouncementType.NONE, new HashMap<String, Object>());
    }
}
