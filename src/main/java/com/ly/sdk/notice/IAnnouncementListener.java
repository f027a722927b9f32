package com.ly.sdk.notice;

import java.util.HashMap;

public interface IAnnouncementListener {

    /**
     * The announcement closed; type and extra say what it asks to open (see LYNotice.jumpWebViewPage).
     */
    void onAnnouncementResult(AnnouncementType type, HashMap<String, Object> extra);
}
