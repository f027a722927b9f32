/*
 * Immutable server and role pair passed to showAnnouncement; SimpleDefaultNotice reads only the
 * server id.
 */
package com.ly.sdk.notice;

/**
 * Whose announcements to show.
 */
public class NoticeDataParams {
    private final String serverId;
    private final String roleId;

    public NoticeDataParams(String serverId, String roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
