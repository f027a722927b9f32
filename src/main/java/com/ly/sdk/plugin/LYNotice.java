/*
 * Lazily created singleton that holds the announcement plugin and routes calls to it. init() must
 * run first: it loads plugin type 12 and falls back to SimpleDefaultNotice, so afterwards the
 * plugin is never null; before it, init(activity, listener) and showAnnouncement do nothing.
 */
package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.INotice;
import com.ly.sdk.LYSDK;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.impl.SimpleDefaultNotice;
import com.ly.sdk.log.Log;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementInitListener;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;
import com.ly.sdk.protocol.LYProtocolActivity;

import java.util.HashMap;

/**
 * 游戏公告对外管理类
 */
public class LYNotice {

    private INotice noticePlugin;
    private static LYNotice instance;

    //必须私有化
    private LYNotice() {
    }


    public static LYNotice getInstance() {
        if (instance == null) {
            instance = new LYNotice();
        }
        return instance;
    }

    public void init() {
        // 12: 公告插件类型
        noticePlugin = (INotice) PluginFactory.getInstance().initPlugin(12);
        if (noticePlugin == null) {
            noticePlugin = new SimpleDefaultNotice();
        }
        Log.i("sdkvendor", "init accouncement " + noticePlugin.getClass());
    }

    public void init(Activity activity, IAnnouncementInitListener listener) {
        if (noticePlugin == null) return;
        noticePlugin.initAnnouncement(activity, listener);
    }

    public void showAnnouncement(NoticeDataParams data, IAnnouncementListener listener) {
        if (noticePlugin == null) return;
        noticePlugin.showAnnouncement(data, listener);
    }

    /**
     * @param type 公告类型，枚举 AnnouncementType,showAnnouncement接口回调返回
     * @param extra 扩展字段
     */
    public void jumpWebViewPage(AnnouncementType type, HashMap<String,Object> extra) {
        // Only a WEB_PAGE announcement with a "url" entry opens a page; "url" and "title" are cast
        // to String, so other value types throw ClassCastException, while a missing title is
        // passed as null.
        if (AnnouncementType.WEB_PAGE != type || null == extra || null == extra.get("url")) {
            Log.i("LYSDK", "jumpWebViewPage nothing to open for " + type);
            return;
        }
        LYProtocolActivity.showProtocol(LYSDK.getInstance().getContext(), (String) extra.get("url"), (String) extra.get("title"));
    }
}
