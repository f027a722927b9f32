package com.ly.sdk.notice;

/**
 * What an announcement asks to open, as showAnnouncement's listener gets it.
 */
public enum AnnouncementType {
    /** Nothing to open. */
    NONE,
    /** A web page: extra "url", and "title". */
    WEB_PAGE
}
