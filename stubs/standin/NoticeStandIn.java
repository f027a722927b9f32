/*
 * Stand-in for the announcement plugin (plugin type 12): a run publishes an announcement (url and
 * title) for a server id; showAnnouncement answers WEB_PAGE with the one published for the asked
 * server, or NONE when there is none.
 */
package standin;

import android.app.Activity;

import com.ly.sdk.INotice;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementInitListener;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;

import java.util.HashMap;
import java.util.Map;

public class NoticeStandIn implements INotice {
    /** The announcement plugin last created by the plugin factory. */
    public static NoticeStandIn last;
    /** "url" and "title" of the announcement published for each server id. */
    private final Map<String, HashMap<String, Object>> published = new HashMap<String, HashMap<String, Object>>();

    public NoticeStandIn(Activity activity) {
        last = this;
    }

    public void publish(String serverId, String url, String title) {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", url);
        extra.put("title", title);
        published.put(serverId, extra);
    }

    @Override
    public void initAnnouncement(Activity activity, IAnnouncementInitListener listener) {
        listener.onInitSuccess();
    }

    @Override
    public void showAnnouncement(NoticeDataParams data, IAnnouncementListener listener) {
        HashMap<String, Object> extra = published.get(data.getServerId());
        if (extra == null) {
            listener.onAnnouncementResult(AnnouncementType.NONE, new HashMap<String, Object>());
        } else {
            listener.onAnnouncementResult(AnnouncementType.WEB_PAGE, new HashMap<String, Object>(extra));
        }
    }
}
