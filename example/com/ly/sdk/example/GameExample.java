/*
 * Runs the whole SDK flow in one Robolectric test. It starts a local server with the app key from
 * the SDK params and points LYProxy at it. It then installs a listener that prints and counts
 * every callback, and builds the Activity so that init runs. Login, role report, payment and
 * logout follow in that order, and await pauses until enough callbacks have arrived.
 */
package com.ly.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.ILYSDKListener;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.MpResult;
import com.ly.sdk.verify.UToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SDKServer;

/**
 * The example game, run under Robolectric (the host app here) against the stand-ins:
 * mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 * It sets the listener, inits, logs in, reports a role, pays and logs out, printing what the
 * listener receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * This is a running total of printed callbacks. await compares against it, so each target
     * passed to await is cumulative rather than per step.
     */
    private int answers = 0;

    @Test
    public void run() throws Exception {
        SDKServer server = SDKServer.start(0, LYSDK.getInstance().getSDKParams().getString("LY_APPKEY"));
        // Set before login and pay, since both reach the server through LYProxy.
        LYProxy.grayDomain = server.url();
        // The listener is set before the Activity is built, so no callback from init or login is
        // missed.
        LYSDK.getInstance().setSDKListener(new ILYSDKListener() {
            public void onResult(int code, String msg) {
                print("onResult " + code + " " + msg);
            }

            public void onLoginResult(String result) {
                print("onLoginResult " + result);
            }

            public void onAuthResult(UToken token) {
                print("onAuthResult userID=" + token.getUserID() + " sdkUserID=" + token.getSdkUserID());
            }

            public void onLogout() {
                print("onLogout");
            }

            public void onExit(int code) {
                print("onExit " + code);
            }

            public void onMpPayResult(MpResult result) {
                print("onMpPayResult " + result.getCode() + " " + result.getMpOrder());
            }
        });
        // setup() runs onCreate, which calls LYSDK.init and creates the user and pay plugins.
        Robolectric.buildActivity(GameActivity.class).setup();

        GSCPubCommon.getInstance().useAccount("20001", "player", "channel-token", false);
        LYUser.getInstance().login();
        // Waits until three callbacks in total have been printed. The auth answer only arrives
        // after its background task posts onPostExecute to the main looper.
        await(3);

        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_CREATE_ROLE);
        role.setRoleID("r1");
        role.setRoleName("Ann");
        LYUser.getInstance().submitExtraData(role);

        PayParams pp = new PayParams();
        pp.setProductId("gem60");
        pp.setProductName("60 gems");
        pp.setProductDesc("a pile of gems");
        pp.setPrice(600);
        pp.setServerId("1521");
        pp.setRoleId("r1");
        pp.setRoleName("Ann");
        pp.setExtAppData("example");
        LYPay.getInstance().pay(pp);
        // The target of four means one more callback beyond the login's three; a refused order
        // arrives as onResult 11.
        await(4);
        // orderID is set only when the server granted the order; otherwise it prints null.
        print("order " + pp.getOrderID() + " (the channel stand-in answers unpaid)");

        LYUser.getInstance().logout();
        server.stop();
    }

    private void print(String line) {
        answers++;
        System.out.println("[game] " + line);
    }

    /** Runs the main looper until the listener has heard this many answers (server calls run in the background). */
    private void await(int count) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about five seconds, and then returns even if the
        // count was not reached. idle() runs posted main-thread work such as AsyncTask results.
        for (int i = 0; i < 500 && answers < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
