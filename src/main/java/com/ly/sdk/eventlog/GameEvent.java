/*
 * Forwards game analytics events to the Point library and builds channel role data from them. The
 * map form of doCustomizeEvent sends the event when either LYSDKEventV2 flag is set, then always
 * runs three role steps in order: top-level role fields, fields from a "role_info" JSON string,
 * and a submit to LYUser when the key names a role event. Role data lives in one static
 * UserExtraData shared by every call, so fields from earlier events persist until a later event
 * overwrites them.
 */
package com.ly.sdk.eventlog;

import android.content.Context;
import android.text.TextUtils;

import com.jtly.jtlyanalyticsV2.Point;
import com.ly.sdk.LYSDK;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent {



    /**
     * Starts from user_set, so any constant not listed in the switch is sent as user_set; a null
     * actiontype throws NullPointerException at the switch. Nothing is sent unless
     * LYSDKEventV2.init or closeLYSDKEvent is true.
     */
    public static void doPropertiesEvent(Context cxt, LYProPertiesType actiontype,
                                         HashMap<String, Object> params) {
        if (LYSDKEventV2.init || LYSDKEventV2.closeLYSDKEvent) {
            com.jtly.jtlyanalyticsV2.PropertiesType type = com.jtly.jtlyanalyticsV2.PropertiesType.user_set;
            switch (actiontype) {
                case user_add:
                    type = com.jtly.jtlyanalyticsV2.PropertiesType.user_add;
                    break;
                case user_set:
                    type = com.jtly.jtlyanalyticsV2.PropertiesType.user_set;
                    break;
                case user_setOnce:
                    type = com.jtly.jtlyanalyticsV2.PropertiesType.user_setOnce;
                    break;

            }
            Point.doPropertiesEvent(cxt,type,params);
        }
    }

    /**
     * Analytics exceptions are printed and swallowed; unlike the three-argument map overload, no
     * role data is updated.
     */
    public static void doCustomizeEvent(Context cxt, String name, boolean onceFlag,String key, HashMap<String, Object> params) {
        if (LYSDKEventV2.init || LYSDKEventV2.closeLYSDKEvent) {
            try {
                Point.doCustomizeEvent(cxt,name,onceFlag,key,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void doCustomizeEvent(Context cxt, String name, boolean onceFlag,String key, String params) {
        if (LYSDKEventV2.init || LYSDKEventV2.closeLYSDKEvent) {
            try {
                Point.doCustomizeEvent(cxt,name,onceFlag,key,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds "account_id" to the map Point returns: the UToken's user ID as text, or an empty string
     * when no token is held.
     */
    public static HashMap<String, String> getPublicData(Context context) {
        HashMap<String, String> userData = Point.getPublicData(context);
        UToken uToken = LYSDK.getInstance().getUToken();
        if (uToken != null) {
            userData.put("account_id", "" + uToken.getUserID());
        } else {
            userData.put("account_id", "");
        }
        return userData;
    }

    public static void doCustomizeEvent(Context context, String eventKey, HashMap<String, Object> map) {
        Log.i("LYSDK", "doCustomizeEvent action= " + eventKey + "  params = " + map);
        // The role steps after this try run whether or not the event was sent, even if sending
        // threw.
        try {
            if (LYSDKEventV2.init || LYSDKEventV2.closeLYSDKEvent) {
                Log.i("LYSDK", "新埋点上报事件：" + eventKey);
                Point.doCustomizeEvent(context, eventKey, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Top-level fields go in first and role_info fields second, so role_info wins on a shared
        // key: role_id "7" at top level with {"role_id":"9"} in role_info leaves roleID "9".
        updateChannelRoleData(eventKey, map);
        updateChannelRoleDataV2(eventKey, map);
        setChannelRoleData(eventKey, map);
    }

    /**
     * Sends without checking the LYSDKEventV2 flags and leaves the channel role data untouched.
     */
    public static void doCustomizeEvent(Context context, String eventKey, String params) {
            Log.i("LYSDK", "doCustomizeEvent action= " + eventKey + "  params = " + params);
            try {
                Log.i("LYSDK", "新埋点上报事件2：" + eventKey);
                Point.doCustomizeEvent(context, eventKey, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Nested objects stay JSONObject values. Malformed text throws in the constructor before any
     * key is read, so it is logged and yields an empty map.
     */
    private static HashMap<String, Object> jsonToMap(String params){
        HashMap<String, Object> map = new HashMap<String,Object>();
        try {
            JSONObject jsonObj = new JSONObject(params);
            Iterator<String> nameItr = jsonObj.keys();
            String name;
            while(nameItr.hasNext()) {
                name = nameItr.next();
                Object value = jsonObj.get(name);
                map.put(name,value);
            }
        } catch (JSONException e) {
            com.jtly.jtlyanalyticsV2.utils.Log.e("egmc","jsonToMap",e);
        }
        return map;

    }

    /**
     * The channel's role data, as the latest events carrying role data left it.
     */
    private static UserExtraData channelRoleData = new UserExtraData();

    /**
     * Takes the role fields that an event carries at its top level.
     */
    private static void updateChannelRoleData(String eventKey, HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        if (map.containsKey("role_id")) {
            // parseStr uses String.valueOf, so a present key with a null value stores "null",
            // which later counts as a non-empty role ID.
            channelRoleData.setRoleID(parseStr(map, "role_id"));
        }
        if (map.containsKey("role_name")) {
            channelRoleData.setRoleName(parseStr(map, "role_name"));
        }
        if (map.containsKey("role_level")) {
            channelRoleData.setRoleLevel(parseStr(map, "role_level"));
        }
        if (map.containsKey("server_id")) {
            // Only an Integer or a numeric String gives a server ID; a Long or Double gives 0.
            channelRoleData.setServerID(parseNumber(map, "server_id"));
        }
        if (map.containsKey("server_name")) {
            channelRoleData.setServerName(parseStr(map, "server_name"));
        }
    }

    /**
     * V2 events carry their role fields as JSON text under "role_info".
     */
    private static void updateChannelRoleDataV2(String eventKey, HashMap<String, Object> map) {
        if (map != null && map.get("role_info") instanceof String) {
            updateChannelRoleData(eventKey, jsonToMap((String) map.get("role_info")));
        }
    }

    /**
     * A role event hands the role data to the channel, typed by the event.
     */
    private static void setChannelRoleData(String eventKey, HashMap<String, Object> map) {
        // The type is reset on every call: "enter_game" with a known role ID sets TYPE_ENTER_GAME
        // and submits, while a non-role key sets 0 and returns. Nothing is submitted until some
        // event has supplied a role ID.
        setDataTypeV2(channelRoleData, eventKey);
        if (channelRoleData.getDataType() == 0 || TextUtils.isEmpty(channelRoleData.getRoleID())) {
            return;
        }
        Log.i("LYSDK", "channel role data from event " + eventKey);
        LYUser.getInstance().submitExtraData(channelRoleData);
    }

    private static native JSONObject cacheBuildJson(Context context);

    /**
     * The role data type that an event stands for; 0 for an event that is no role event.
     */
    public static void setDataTypeV2(UserExtraData userExtraData, String eventFromType) {
        // Exact, case-sensitive match; any other key, or null, gives 0, overwriting the type the
        // object held.
        int type = 0;
        if ("select_server".equals(eventFromType)) {
            type = UserExtraData.TYPE_SELECT_SERVER;
        } else if ("create_role".equals(eventFromType)) {
            type = UserExtraData.TYPE_CREATE_ROLE;
        } else if ("enter_game".equals(eventFromType)) {
            type = UserExtraData.TYPE_ENTER_GAME;
        } else if ("role_level_up".equals(eventFromType)) {
            type = UserExtraData.TYPE_LEVEL_UP;
        }
        userExtraData.setDataType(type);
    }

    private static String parseStr(HashMap<String, Object> data, String key) {
        Object value = data.get(key);
        return String.valueOf(value);
    }

    /**
     * 解析为int型，无法解析时返回0
     */
    private static int parseNumber(HashMap<String, Object> data, String key) {
        // Example: Integer 42 or "42" gives 42, "" gives 0, and "abc" throws
        // NumberFormatException, which is logged, giving 0.
        try {
            Object value = data.get(key);
            if (value == null) {
                return 0;
            }
            if (value instanceof Integer) {
                return (int) value;
            }
            if (value instanceof String) {
                String area = (String) value;
                if (TextUtils.isEmpty(area)) {
                    return 0;
                }
                return Integer.parseInt(area);
            }
        } catch (Exception e) {
            Log.e("LYSDK", "parseNumber Exception", e);
        }
        return 0;
    }

    /**
     * 解析为long型，无法解析时返回0
     */
    private static long parseLong(HashMap<String, Object> data, String key) {

        // "123" gives 123; a non-numeric string throws, is printed and gives 0; an Integer falls
        // through to 0.
        Object value = data.get(key);
        try {
            if (value == null) {
                return 0;
            }
            if (value instanceof Long) {
                return ((Long) value).longValue();
            } else if (value instanceof String) {
                String area = (String) value;
                return Long.parseLong(area);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return 0;
    }

    public static HashMap<String, Object> adduserID(HashMap<String, Object> data) {
        // Modifies and returns the caller's map; with no UToken it comes back unchanged. account
        // and phone are set to empty strings alongside the IDs.
        UToken uToken = LYSDK.getInstance().getUToken();
        if (uToken != null) {
            data.put("userId", "" + uToken.getUserID());
            data.put("account", "");
            data.put("channelUserId", uToken.getSdkUserID());
            data.put("phone", "");
        }
        return data;
    }

}
