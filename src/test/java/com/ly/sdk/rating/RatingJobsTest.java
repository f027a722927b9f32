/*
 * Drives LYRatingSystem and its helpers against the local server: real-name state and reports, the
 * real-name web page and its result, the tourist timer with its tip and limit dialogs, play-time
 * reports at logout, and the juvenile clock plus the user routes. Server config and texts are set
 * before login, which fetches them, and each test waits until they land in the static config.
 * Because these classes keep their state in static fields, every non-final static is saved before
 * each test and set back after it.
 */
package com.ly.sdk.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.ly.sdk.LYSDK;
import com.ly.sdk.R;
import com.ly.sdk.SdkTestBase;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.realname.RealNameActivity;
import com.ly.sdk.rating.realname.RealNameLisenter;
import com.ly.sdk.rating.timer.DurationStatistics;
import com.ly.sdk.verify.LRealNameInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

public class RatingJobsTest extends SdkTestBase {
    /**
     * Static values captured before each test, keyed by their field.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    private final List<String> got = new ArrayList<>();

    @Before
    public void saveStatics() throws Exception {
        for (Class<?> c : new Class<?>[]{LYRatingSystemConfig.class, LYRatingText.class, LYRatingSystem.class, DurationStatistics.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Final statics are skipped, since they can't be set back; only mutable ones are
                // saved.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
    }

    @After
    public void restoreStatics() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /**
     * Requests the server received, filtered by route prefix; copied first, so a request arriving
     * meanwhile doesn't disturb the stream.
     */
    private List<String> sent(String route) {
        return new ArrayList<>(server.received).stream().filter(s -> s.startsWith(route)).collect(Collectors.toList());
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running the play-time ticks and delayed posts due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Dialog shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Asserts a warning dialog is showing with the given content text.
        assertEquals(text, ((TextView) d.findViewById(R.id.ly_warn_dialog_view_content)).getText().toString());
        return d;
    }

    @Test
    public void realNameStateReportPageAndServerInfo() throws Exception {
        startGame();
        // Config set before login is what the init request returns; the wait below confirms it
        // reached LYRatingSystemConfig.
        server.config.put("realNamePageFlag", 1).put("realNamePageUrl", server.url() + "/page");
        login("501", "t501");
        waitFor(() -> LYRatingSystemConfig.realNamePageFlag == 1);
        LYRatingSystem.getInstance().getRealNameState(null, new RealNameLisenter() {
            public void onRealNameDone(LRealNameInfo i, int from) {
                got.add(i == null ? "done" : "done " + i.isRealname() + " " + i.getAge() + " " + from);
            }

            public void onRealNameFail(int from) {
                got.add("fail " + from);
            }
        });
        assertEquals(List.of("done"), got); // the channel's mode 0: no limit
        LYRatingSystem.getInstance().reportRealNameInfo(new LRealNameInfo(false, -1));
        LYRatingSystem.getInstance().reportRealNameInfo(new LRealNameInfo(true, 20));
        waitFor(() -> sent("/realname/report").size() > 0);
        // After the two reports the server has received exactly one line on this route.
        assertEquals(List.of("/realname/report userID=10001&isRealName=true&age=-1"), sent("/realname/report"));

        RealNameActivity.startRealNameActivity(activity, false);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The page is built from the intent startRealNameActivity sent, so it carries the isForce
        // extra.
        RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.ly_bbs_webview);
        ShadowWebView web = shadowOf(view);
        assertEquals(server.url() + "/page", web.getLastLoadedUrl());
        // Finishing the page load makes the view run JavaScript carrying the user id.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains("\"userId\":10001"));
        // A phone link is taken over by the client and handed to another activity.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link on the server's own host loads in the view, while one on another host opens
        // outside it.
        web.getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/step2");
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.test/x"); // another site: the browser
        assertEquals(server.url() + "/step2", web.getLastLoadedUrl());
        assertEquals("http://other.test/x", shadowOf(activity).getNextStartedActivity().getDataString());
        page.finish();
        // Robolectric doesn't deliver results by itself, so the page's result code is handed back
        // to the game activity here.
        shadowOf(activity).receiveResult(intent, shadowOf(page).getResultCode(), null);
        waitFor(() -> got.size() > 1);
        // The result re-queries the state: real-named, age -1, from 0, and the token's real-name
        // info now holds age -1 too.
        assertEquals("done true -1 0", got.get(1));
        assertEquals(-1, LYSDK.getInstance().getUToken().getRealNameInfo().getAge());
        RealNameActivity.startRealNameActivity(activity, true);
        RealNameActivity forced = Robolectric.buildActivity(RealNameActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // In forced mode Back leaves the page open.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    @Test
    public void touristTipThenLimitAndPlayTimeReports() throws Exception {
        startGame();
        // Tourists may play 300 s, the tip may come 120 s before that, and the timer ticks every
        // 60 s.
        server.config.put("playSecondsLimitFlag", 1).put("touristPlaySeconds", 300).put("preShowRealNameTipSeconds", 120)
                .put("reportOnlineSeconds", 60);
        server.texts.put("touristAddictLimitPassiveTip", "T1");
        login("502", "t502");
        waitFor(() -> "T1".equals(LYRatingText.touristAddictLimitPassiveTip) && LYRatingSystemConfig.reportOnlineSeconds == 60);
        // The first tick, at 60 s, shows no dialog.
        idle(60);
        assertNull(ShadowDialog.getLatestDialog());
        // By the second tick, at 120 s, the real-name tip is showing.
        idle(60);
        Dialog tip = shown(activity.getString(R.string.ly_warn_content_4));
        tip.findViewById(R.id.ly_warn_dialog_view_cancel).performClick(); // play on
        // 180 s more reaches 300 s in all, and the limit dialog shows text T1.
        idle(180);
        Dialog limit = shown("T1");
        // Two play-time reports reach the server, with totals 120 and 300.
        waitFor(() -> sent("/realname/logoutTime").size() == 2);
        assertTrue(sent("/realname/logoutTime").get(0).endsWith("&totalDuration=120"));
        assertTrue(sent("/realname/logoutTime").get(1).endsWith("&totalDuration=300"));
        assertFalse(heard.contains("logout"));
        // Only the limit dialog's cancel logs the user out, and the process is killed.
        limit.findViewById(R.id.ly_warn_dialog_view_cancel).performClick();
        assertTrue(heard.contains("logout"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutReportsPlayTimeAndNextUserCountsFromZero() throws Exception {
        startGame();
        server.config.put("playSecondsLimitFlag", 1).put("reportOnlineSeconds", 60);
        login("504", "t504");
        waitFor(() -> LYRatingSystemConfig.reportOnlineSeconds == 60);
        // Four ticks of 60 s give the first user 240 s, which logout reports for the day and in
        // all.
        idle(240);
        LYUser.getInstance().logout();
        heard.clear();
        login("505", "t505");
        // The second login fetches config again; waiting for it lets the timer start before the
        // clock moves on.
        waitFor(() -> sent("/config/init").size() == 2);
        idle(60);
        LYUser.getInstance().logout();
        waitFor(() -> sent("/realname/logoutTime").size() == 2);
        // The second user counts from zero: 60 s, reported under its own userID.
        assertEquals(List.of("/realname/logoutTime userID=10001&curDayDuration=240&totalDuration=240",
                "/realname/logoutTime userID=10002&curDayDuration=60&totalDuration=60"), sent("/realname/logoutTime"));
    }

    @Test
    public void juvenilePastClockAndUserRoutes() throws Exception {
        startGame();
        // The limit is compared with the clock argument of handleTimeLimmitEevent, seconds since
        // the epoch in DurationStatistics.
        server.config.put("juvenilesLimitLoginTime", 1000L);
        login("503", "t503");
        waitFor(() -> LYRatingSystemConfig.juvenilesLimitLoginTime == 1000);
        LYRatingSystemConfig.isQrCodeLogin = true;
        // Age 15 makes the user a juvenile.
        LYSDK.getInstance().getUToken().setRealNameInfo(new LRealNameInfo(true, 15));
        // At clock 1000 nothing shows; one second later the login-time dialog appears.
        LYRatingSystemConfig.handleTimeLimmitEevent(0, 0, 1000);
        assertNull(ShadowDialog.getLatestDialog());
        LYRatingSystemConfig.handleTimeLimmitEevent(0, 0, 1001);
        Dialog d = shown(activity.getString(R.string.ly_warn_content_3));
        d.findViewById(R.id.ly_warn_dialog_view_ok).performClick();
        assertFalse(d.isShowing());
        LYRatingSystemConfig.handleTimeLimmitEevent(0, 3600, 0); // today's play reached juvenilesPlaySeconds
        // The daily limit gives a new dialog, not the closed one.
        assertNotSame(d, shown(activity.getString(R.string.ly_warn_content_2)));

        ICloseCallback update = new ICloseCallback() {
            public void onSuccess() { got.add("updated"); }
            public void onFailed() { got.add("not updated"); }
        };
        // One of the two updates succeeds and the other fails; containsAll below doesn't depend on
        // their order.
        LYRatingSystemConfig.updateDefaultUser(activity, "10001", "t", update);
        LYRatingSystemConfig.updateDefaultUser(activity, "99", "t", update);
        LYRatingSystemConfig.queryBindUserInfoMsg(activity, new ICallBack() {
            public void onSuccess(String data) { got.add(data); }
            public void onFailed(String msg) { got.add("failed"); }
        });
        // Three answers and a third init request end the wait; the answers may arrive in any
        // order.
        waitFor(() -> got.size() == 3 && sent("/config/init").size() == 3);
        assertTrue(got.containsAll(List.of("updated", "not updated", "{\"userID\":\"10001\",\"bind\":false}")));
    }
}
