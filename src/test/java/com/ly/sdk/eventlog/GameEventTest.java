/*
 * Checks GameEvent: events reach Point only after the game has started, public data and user ids
 * follow the login, and some custom events are passed to the channel as role reports.
 */
package com.ly.sdk.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gsc.pub.GSCPubCommon;
import com.jtly.jtlyanalyticsV2.Point;
import com.ly.sdk.LYSDK;
import com.ly.sdk.SdkTestBase;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

public class GameEventTest extends SdkTestBase {

    /**
     * Arguments alternate key and value, so map("level", 3) is {level=3} and map() is empty.
     */
    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @After
    public void closeGate() {
        // Shuts the static gate and empties the recorded events, so each test starts from the
        // closed state.
        LYSDKEventV2.init = false;
        LYSDKEventV2.closeLYSDKEvent = false;
        Point.events.clear();
    }

    @Test
    public void eventsPassOnlyThroughTheOpenGate() throws Exception {
        // Called here as well, so this test doesn't rely on what an earlier test left behind.
        closeGate();
        // Before startGame the event is dropped, even with a null activity.
        GameEvent.doCustomizeEvent(null, "level_up", map("level", 3));
        assertTrue(Point.events.isEmpty());
        startGame();
        GameEvent.doCustomizeEvent(activity, "level_up", map("level", 3));
        GameEvent.doPropertiesEvent(activity, LYProPertiesType.user_add, map("coins", 5));
        // Point records each event as a string, properties events prefixed with "properties" and
        // their type.
        assertEquals(Arrays.asList("level_up {level=3}", "properties user_add {coins=5}"), Point.events);
    }

    @Test
    public void userIdsComeFromTheLogin() throws Exception {
        startGame();
        // Before login account_id is an empty string, not absent.
        assertEquals("", GameEvent.getPublicData(activity).get("account_id"));
        login("42", "tok42");
        String userId = "" + LYSDK.getInstance().getUToken().getUserID();
        assertEquals(userId, GameEvent.getPublicData(activity).get("account_id"));
        HashMap<String, Object> ids = GameEvent.adduserID(map());
        assertEquals(userId, ids.get("userId"));
        // channelUserId is the uid given to login, while userId and account_id are the SDK
        // server's own id.
        assertEquals("42", ids.get("channelUserId"));
    }

    @Test
    public void roleEventsBecomeTheChannelsRoleData() throws Exception {
        startGame();
        login("42", "tok42");
        GameEvent.doCustomizeEvent(activity, "pay_click", map("price", "6"));
        // pay_click isn't a role event, so the channel gets nothing.
        assertTrue(GSCPubCommon.getInstance().reports.isEmpty());
        GameEvent.doCustomizeEvent(activity, "create_role", map("role_id", "r1", "role_name", "Ann", "server_id", "1521"));
        // Role fields can also come as a JSON string under role_info.
        GameEvent.doCustomizeEvent(activity, "create_role", map("role_info", "{\"role_id\":\"r2\",\"role_name\":\"Bo\"}"));
        GameEvent.doCustomizeEvent(activity, "enter_game", map());
        // The first create_role carries a server_id and gives two reports, createRole then
        // notifyZone; the role_info one gives only createRole, and enter_game with an empty map
        // gives none.
        assertEquals(Arrays.asList("createRole r1 Ann", "notifyZone 1521 r1 Ann", "createRole r2 Bo"), GSCPubCommon.getInstance().reports);
    }
}
