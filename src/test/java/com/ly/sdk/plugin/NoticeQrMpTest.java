/*
 * Covers the notice, QR-scan and MP pay plugins against the local server and recording notice and
 * scanner SDK classes: announcements looked up per server id, opening a web-page announcement,
 * scanning allowed only after login, the scanner refreshed with the server's answer, and MP orders
 * or refusals reaching the game listener. Each test starts the game itself, and these plugin
 * singletons are cleared after it.
 */
package com.ly.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ly.sdk.MPPayParams;
import com.ly.sdk.R;
import com.ly.sdk.SdkTestBase;
import com.ly.sdk.notice.*;
import com.ly.sdk.protocol.LYProtocolActivity;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.NoticeStandIn;
import standin.ScanQrCodeStandIn;

public class NoticeQrMpTest extends SdkTestBase {

    @After
    public void resetPlugins() throws Exception {
        // These plugin singletons aren't in the base class's list, so they are nulled here as
        // well.
        for (Class<?> c : new Class<?>[]{LYNotice.class, LYScanQrCode.class, MPPay.class, MPPayAccOnly.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void noticePluginAnswersWhatWasPublishedPerServer() throws Exception {
        startGame();
        // The no-argument init runs first, then the one whose listener adds "init" to heard.
        LYNotice.getInstance().init();
        LYNotice.getInstance().init(activity, new IAnnouncementInitListener() {
            public void onInitSuccess() { heard.add("init"); }
            public void onInitFailed(String msg) { heard.add("init failed"); }
        });
        // Entries are published for two servers only; server 7 has none, so its lookup answers
        // NONE with a null url and title.
        NoticeStandIn.last.publish("1521", "http://127.0.0.1/a", "A");
        NoticeStandIn.last.publish("2002", "http://127.0.0.1/b", "B");
        for (String serverId : new String[]{"1521", "2002", "7"}) {
            LYNotice.getInstance().showAnnouncement(new NoticeDataParams(serverId, "r1"),
                    (type, extra) -> heard.add(type + " " + extra.get("url") + " " + extra.get("title")));
        }
        // Only the last four lines are compared, since heard may already hold lines from starting
        // the game.
        assertEquals(Arrays.asList("init", "WEB_PAGE http://127.0.0.1/a A", "WEB_PAGE http://127.0.0.1/b B", "NONE null null"),
                heard.subList(heard.size() - 4, heard.size()));
    }

    @Test
    public void webPageAnnouncementOpensItsPage() throws Exception {
        startGame();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("url", "http://127.0.0.1/n");
        // A NONE announcement starts no page, even though a url is present.
        LYNotice.getInstance().jumpWebViewPage(AnnouncementType.NONE, extra);
        assertNull(shadowOf(activity).getNextStartedActivity());
        extra.put("title", "News");
        // WEB_PAGE opens LYProtocolActivity, passing the url and title as extras.
        LYNotice.getInstance().jumpWebViewPage(AnnouncementType.WEB_PAGE, extra);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n News", page.getStringExtra("url") + " " + page.getStringExtra("title"));
    }

    /**
     * Starts the game, opens the scan view and returns the scanner object the plugin created, read
     * from its last field.
     */
    private ScanQrCodeStandIn openScanner() throws Exception {
        startGame();
        LYScanQrCode.getInstance().init(activity);
        LYScanQrCode.getInstance().showScanQrcodeView(activity, (s, code) -> heard.add("scan " + code));
        return ScanQrCodeStandIn.last;
    }

    /**
     * Waits until the scanner has been refreshed at least refreshes times in all, so the count is
     * cumulative across scans.
     */
    private static void scan(ScanQrCodeStandIn qr, String code, int refreshes) throws Exception {
        qr.scan(code);
        waitFor(() -> qr.refreshed.size() >= refreshes);
    }

    @Test
    public void scanViewNeedsLogin() throws Exception {
        ScanQrCodeStandIn qr = openScanner();
        // Without a login no scan listener is set and the login-limit toast shows instead.
        assertNull(qr.listener);
        assertEquals(activity.getString(R.string.ly_login_qrcode_limit), ShadowToast.getTextOfLatestToast());
        login("42", "tok42");
        // After login the same scanner object gets a listener.
        LYScanQrCode.getInstance().showScanQrcodeView(activity, (s, code) -> {});
        assertNotNull(qr.listener);
    }

    private static void waitLog(String msg) throws Exception {
        // Waits for a LYSDK log line starting with the given text; ShadowLog keeps every log of
        // the test.
        waitFor(() -> ShadowLog.getLogsForTag("LYSDK").stream().anyMatch(l -> l.msg.startsWith(msg)));
    }

    @Test
    public void reportRefreshesScannerWithServerData() throws Exception {
        ScanQrCodeStandIn qr = openScanner();
        login("42", "tok42");
        LYScanQrCode.getInstance().showScanQrcodeView(activity, (s, code) -> heard.add("scan " + code));
        // A good code gives the first refresh, holding "1", the code and the server's JSON for it,
        // and the game's listener hears the code.
        scan(qr, "login:7", 1);
        assertEquals("1 login:7 {\"status\":1,\"id\":\"7\"}", qr.refreshed.get(0));
        assertTrue(heard.contains("scan login:7"));
        // This code adds no refresh, only the log line waited for below, so the next good scan is
        // the second refresh.
        qr.scan("bad");
        waitLog("上报结果异常");
        scan(qr, "pay:9", 2);
        assertEquals("1 pay:9 {\"status\":1,\"id\":\"9\"}", qr.refreshed.get(1));
        // A direct report with type 1 and the login code logs the line waited for and refreshes
        // nothing, so the count stays at 2.
        LYScanQrCode.getInstance().qrCodePayReportService(1, "login:7");
        waitLog("扫码支付结果为空");
        assertEquals(2, qr.refreshed.size());
    }

    /**
     * Runs one pay call and returns the first line it added to heard, waiting until heard grows.
     */
    private String mp(Runnable pay) throws Exception {
        int n = heard.size();
        pay.run();
        waitFor(() -> heard.size() > n);
        return heard.get(n);
    }

    @Test
    public void mpOrderOrRefusalReachesTheGame() throws Exception {
        startGame();
        String url = server.url() + "/";
        MPPayParams ok = new MPPayParams("p1", 600, "r1", "1521"), free = new MPPayParams("p1", 0, "r1", "1521");
        // A priced order gives code 0 and an order id that starts with MP.
        assertTrue(mp(() -> MPPay.getInstance().mpPay(ok, url)).matches("mp 0 MP\\d+"));
        // Price 0 gives code 1 and an empty order id, hence the trailing space.
        assertEquals("mp 1 ", mp(() -> MPPay.getInstance().mpPay(free, url)));
        // A url the server doesn't serve gives code -1 and an empty order id.
        assertEquals("mp -1 ", mp(() -> MPPay.getInstance().mpPay(ok, url + "x")));
        // MPPayAccOnly gives the same results for the same params.
        assertTrue(mp(() -> MPPayAccOnly.getInstance().mpPay(ok, url)).matches("mp 0 MP\\d+"));
        assertEquals("mp 1 ", mp(() -> MPPayAccOnly.getInstance().mpPay(free, url)));
    }
}
