/*
 * Drives the channel adapter through the game-facing SDK against GSCPubCommon: app attach and
 * init, login and heartbeat, role reports, active and passive logout, the real-name query and
 * channel exit. Each test reads what the game heard through the shared base, along with the
 * channel's state and reports.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.LYSDK;
import com.ly.sdk.SdkTestBase;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.LYProxy;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ChannelJobsTest extends SdkTestBase {

    private static UserExtraData role(int type, String id, String name) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID(id);
        data.setRoleName(name);
        return data;
    }

    @Test
    public void appStartAttachesChannelAndInitReachesGame() throws Exception {
        // The application is attached at app start, before any test code calls startGame.
        assertEquals(RuntimeEnvironment.getApplication(), GSCPubCommon.attachedApplication);
        startGame();
        // Init leaves exactly one line for the game: the success result.
        assertEquals(Arrays.asList("result 1"), heard);
        assertTrue(GSCPubCommon.getInstance().isOnline());
        LYSDK.getInstance().onStop();
        assertFalse(GSCPubCommon.getInstance().isOnline());
    }

    @Test
    public void loginReachesGameWithUidAndToken() throws Exception {
        startGame();
        login("777", "tok777");
        assertTrue(heard.contains("login {\"uid\":\"777\",\"accessToken\":\"tok777\"}"));
        assertTrue(GSCPubCommon.getInstance().isHeartRunning());
    }

    @Test
    public void loginIsRefusedBeforeInitAndFailsWithoutAccount() throws Exception {
        GSCPubCommon.getInstance().useAccount("1", "n", "t", false);
        // Before init the channel's login fails, so no heartbeat starts and, as the list below
        // shows, the game hears nothing from this attempt.
        CSSuperSDKSDK.getInstance().login();
        assertFalse(GSCPubCommon.getInstance().isHeartRunning());
        startGame();
        // After init, no account makes login fail with result 5.
        GSCPubCommon.getInstance().useAccount(null, null, null, false);
        LYUser.getInstance().login();
        assertEquals(Arrays.asList("result 1", "result 5"), heard);
    }

    @Test
    public void roleDataNotifiesZoneOncePerLogin() throws Exception {
        startGame();
        login("8", "t8");
        LYUser.getInstance().submitExtraData(role(UserExtraData.TYPE_CREATE_ROLE, "r1", "Ann"));
        LYUser.getInstance().submitExtraData(role(UserExtraData.TYPE_ENTER_GAME, "r1", "Ann"));
        // The select-server entry is not reported, so only the create and the first enter-game
        // reach the channel; after a second login the same enter-game is reported again.
        LYUser.getInstance().submitExtraData(role(UserExtraData.TYPE_SELECT_SERVER, "", "Ann"));
        assertEquals(Arrays.asList("createRole r1 Ann", "notifyZone 1521 r1 Ann"), GSCPubCommon.getInstance().reports);
        login("8", "t8");
        LYUser.getInstance().submitExtraData(role(UserExtraData.TYPE_ENTER_GAME, "r1", "Ann"));
        assertEquals("notifyZone 1521 r1 Ann", GSCPubCommon.getInstance().reports.get(2));
    }

    @Test
    public void logoutActiveAndPassiveStopHeartAndReachGame() throws Exception {
        startGame();
        login("9", "t9");
        LYUser.getInstance().logout();
        assertFalse(GSCPubCommon.getInstance().isHeartRunning());
        assertEquals("", LYProxy.tokenResultStr);
        // Cleared so the count below covers only the passive logout.
        heard.clear();
        login("9", "t9");
        // The channel's session-invalid event takes the same path as an active logout.
        GSCPubCommon.getInstance().fireAccountInvalid();
        assertFalse(GSCPubCommon.getInstance().isHeartRunning());
        assertNull(LYSDK.getInstance().getUToken()); // the SDK is as before login
        assertEquals(1, heard.stream().filter("logout"::equals).count());
    }

    @Test
    public void realNameQueryIsLoggedAndReferrerComesFromAsset() throws Exception {
        startGame();
        GSCPubCommon.getInstance().useAccount("5", "n5", "t5", true);
        LYUser.getInstance().login();
        LYUser.getInstance().queryRealNameInfo();
        // The real-name answer shows only in the log under the LYSDK tag.
        assertTrue(ShadowLog.getLogsForTag("LYSDK").stream().anyMatch(l -> l.msg.startsWith("onSuccess isRealName = true")));
        assertEquals("bili_1", LYUser.getInstance().getReferrer());
    }

    @Test
    public void channelExitStopsHeartTellsGameAndFinishes() throws Exception {
        startGame();
        login("3", "t3");
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into an exception so the test JVM keeps running; every other
        // permission is allowed, and the old manager is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            GSCPubCommon.getInstance().fireExit();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(GSCPubCommon.getInstance().isHeartRunning());
        // Before exiting, the adapter stops the heartbeat, tells the game and finishes the
        // activity.
        assertTrue(heard.contains("exit 36"));
        assertTrue(activity.isFinishing());
    }
}
