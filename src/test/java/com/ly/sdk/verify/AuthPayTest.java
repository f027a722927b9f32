/*
 * Checks the sign-in and payment paths that go through the game's server. A channel login is
 * authenticated and turned into a token, and a pay call gets an order that is handed to the
 * channel. The order signature and the server address choice are checked directly. Each test
 * starts the game and logs in through the shared test base, then reads the lines the game heard,
 * the token and the channel's reports.
 */
package com.ly.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gsc.pub.GSCPubCommon;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SdkTestBase;
import com.ly.sdk.plugin.LYPay;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;

public class AuthPayTest extends SdkTestBase {

    /**
     * Every field but the price is fixed, so two orders differ only where a test changes the
     * price; a price of 0 is the one the refused-order test expects to fail before the channel is
     * called.
     */
    private static PayParams order(int price) {
        PayParams pp = new PayParams();
        pp.setProductId("gem60");
        pp.setProductName("60 gems");
        pp.setProductDesc("a pile of gems");
        pp.setPrice(price);
        pp.setServerId("1521");
        pp.setRoleId("r1");
        pp.setRoleName("Ann");
        pp.setExtAppData("ext");
        return pp;
    }

    /**
     * Waits until at least one new line is heard, so a test reading the last heard line sees this
     * order's result and not an earlier one.
     */
    private void pay(PayParams pp) throws Exception {
        int before = heard.size();
        LYPay.getInstance().pay(pp);
        waitFor(() -> heard.size() > before);
    }

    @Test
    public void loginIsAuthenticatedWithTheServer() throws Exception {
        startGame();
        login("42", "tok42");
        UToken token = LYSDK.getInstance().getUToken();
        assertTrue(heard.contains("auth " + token.getUserID()));
        assertEquals("42", token.getSdkUserID());
        assertEquals("bili_1", token.getAdId());
        assertEquals(1, new JSONObject(LYProxy.tokenResultStr).optInt("state"));
    }

    @Test
    public void refusedAuthIsALoginFailure() throws Exception {
        startGame();
        login("42", "");
        assertTrue(heard.contains("result 5"));
        assertNull(LYSDK.getInstance().getUToken());
    }

    @Test
    public void payTakesTheServersOrderToTheChannel() throws Exception {
        startGame();
        login("42", "tok42");
        PayParams pp = order(600);
        pay(pp);
        assertEquals("result 11", heard.get(heard.size() - 1));
        // The order ID is read after the call because the pay flow sets it on the same PayParams;
        // the channel answers unpaid until setPayAnswer(true), hence result 11 first and result 10
        // after.
        assertEquals("pay 42 " + pp.getOrderID() + " 600", GSCPubCommon.getInstance().reports.get(0));
        GSCPubCommon.getInstance().setPayAnswer(true);
        pay(order(600));
        assertEquals("result 10", heard.get(heard.size() - 1));
    }

    @Test
    public void refusedOrderFailsWithoutTheChannel() throws Exception {
        startGame();
        login("42", "tok42");
        pay(order(0));
        assertEquals("result 11", heard.get(heard.size() - 1));
        assertTrue(GSCPubCommon.getInstance().reports.isEmpty());
    }

    @Test
    public void signChangesWithASignedField() throws Exception {
        startGame();
        login("42", "tok42");
        // generateSign is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method sign = LYProxy.class.getDeclaredMethod("generateSign", PayParams.class);
        sign.setAccessible(true);
        assertEquals(sign.invoke(null, order(600)), sign.invoke(null, order(600)));
        assertNotEquals(sign.invoke(null, order(600)), sign.invoke(null, order(601)));
    }

    @Test
    public void serverUrlFollowsGrayDomainThenSwitch() {
        LYProxy.grayDomain = "http://127.0.0.1:1";
        assertEquals("http://127.0.0.1:1", LYProxy.getLYServerUrl());
        LYProxy.grayDomain = "";
        assertEquals(LYProxy.LYSERVER_URL, LYProxy.getLYServerUrl());
        LYProxy.changeServerUrl = true;
        assertEquals(LYProxy.LYSERVER_URL_B, LYProxy.getLYServerUrl());
        // changeServerUrl is static, so it is put back for the tests that follow.
        LYProxy.changeServerUrl = false;
    }
}
