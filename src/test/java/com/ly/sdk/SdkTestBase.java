/*
 * Base for the Robolectric tests: startGame starts a local SDKServer, points LYProxy at it,
 * registers a listener that writes each callback as a line in heard, then builds GameActivity;
 * login primes the channel account, starts a login and idles the main looper until the outcome
 * arrives. After each test the server stops and each listed class's static instance field is
 * nulled by reflection, so the next test builds fresh singletons.
 */
package com.ly.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.example.GameActivity;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.MpResult;
import com.ly.sdk.verify.UToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SDKServer;

/** Starts the game as the example does, records what the game's listener hears, and clears the singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Callback lines in arrival order, such as "auth 10001" or "mp 0 MP1"; tests compare them or
     * wait for their count to grow.
     */
    protected final List<String> heard = new ArrayList<String>();
    protected GameActivity activity;
    protected SDKServer server;

    protected GameActivity startGame() throws Exception {
        // Port 0 lets the system choose a free port; server.url() then gives the address to use.
        server = SDKServer.start(0, "ly-app-key-1001");
        // Set before the activity is built, so requests made while it starts already reach this
        // server.
        LYProxy.grayDomain = server.url();
        LYSDK.getInstance().setSDKListener(new ILYSDKListener() {
            public void onResult(int code, String msg) { heard.add("result " + code); }
            public void onLoginResult(String result) { heard.add("login " + result); }
            public void onAuthResult(UToken token) { heard.add("auth " + token.getUserID()); }
            public void onLogout() { heard.add("logout"); }
            public void onExit(int code) { heard.add("exit " + code); }
            public void onMpPayResult(MpResult result) { heard.add("mp " + result.getCode() + " " + result.getMpOrder()); }
        });
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return activity;
    }

    /** Logs in through the channel with this account and waits for the SDK server's answer. */
    protected void login(String uid, String accessToken) throws Exception {
        // The channel answers the next login with this account.
        GSCPubCommon.getInstance().useAccount(uid, "name" + uid, accessToken, false);
        com.ly.sdk.plugin.LYUser.getInstance().login();
        // Either an auth callback or result code 5 ends the wait.
        waitFor(() -> heard.stream().anyMatch(s -> s.startsWith("auth") || s.equals("result 5")));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of about 10 ms, roughly five seconds; if the condition never holds
        // the loop just ends and the caller's asserts catch it.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Work from background threads is posted to the main looper, which Robolectric runs
            // only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetSingletons() throws Exception {
        if (server != null) {
            server.stop();
        }
        LYProxy.grayDomain = null;
        LYProxy.tokenResultStr = "";
        for (String name : new String[]{"com.ly.sdk.LYSDK", "com.ly.sdk.plugin.LYUser", "com.ly.sdk.plugin.LYPay",
                "com.ly.sdk.base.PluginFactory", "com.soldetix.supersdk.CSSuperSDKSDK", "com.gsc.pub.GSCPubCommon"}) {
            // Every listed class has to declare a static field named instance, or the lookup
            // throws and the test fails.
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
