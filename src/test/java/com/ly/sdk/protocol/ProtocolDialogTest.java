/*
 * Checks the protocol dialog: agreeing saves the choice and calls back, closing saves nothing,
 * only one dialog shows at a time, the exit button toasts and finishes the activity after three
 * seconds, and each link opens LYProtocolActivity titled with the link's text.
 */
package com.ly.sdk.protocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ly.sdk.SdkTestBase;
import com.ly.sdk.rating.realname.ResUtil;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProtocolDialogTest extends SdkTestBase {
    /**
     * Counts agree callbacks, including the one given when a saved agreement skips the dialog.
     */
    private int agreed;

    private Dialog show() throws Exception {
        // The game starts once per test, so later show() calls reuse the same activity.
        if (activity == null) startGame();
        LYProtocolDialog.showDialog(activity, true, () -> agreed++);
        // The latest dialog Robolectric saw, which is still the old one when no new dialog was
        // made.
        return ShadowDialog.getLatestDialog();
    }

    private TextView view(Dialog d, String id) {
        // Views are found by resource name through ResUtil, as the SDK's own layouts are.
        return (TextView) d.findViewById(ResUtil.getId(activity, id));
    }

    @After
    public void clearShowing() {
        // isShowing is static, so a dialog left open would stop the next test's dialog from
        // showing.
        LYProtocolDialog.isShowing = false;
    }

    @Test
    public void agreeSavesThenTellsGameAndIsNotAskedAgain() throws Exception {
        Dialog d = show();
        assertTrue(d.isShowing());
        view(d, "ly_protocol_agree").performClick();
        assertFalse(d.isShowing());
        assertTrue(LYProtocolDialog.getIsProtocol(activity));
        assertEquals(1, agreed);
        // Once agreed, showDialog calls back at once and builds no dialog, so the latest one is
        // still the dismissed one.
        assertSame(d, show());
        assertFalse(d.isShowing());
        assertEquals(2, agreed);
    }

    @Test
    public void closeDismissesWithoutSavingAndOnlyOneDialogShows() throws Exception {
        Dialog d = show();
        // A second call while one is showing makes no other dialog.
        assertSame(d, show());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        view(d, "ly_protocol_close").performClick();
        assertFalse(d.isShowing());
        assertFalse(LYProtocolDialog.getIsProtocol(activity));
        assertEquals(0, agreed);
        // Closing saved nothing, so the next call builds a new dialog.
        assertNotSame(d, show());
    }

    @Test
    public void exitShowsTipThenFinishesAfterThreeSeconds() throws Exception {
        Dialog d = show();
        view(d, "ly_protocol_exit").performClick();
        assertFalse(d.isShowing());
        assertEquals("您未同意用户协议，游戏即将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // If the delayed step calls System.exit, this manager throws instead, so the JVM running
        // the tests stays up; every other permission is allowed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Three seconds of main-looper time run the delayed finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        // Exiting leaves the agreement unsaved.
        assertFalse(LYProtocolDialog.getIsProtocol(activity));
    }

    @Test
    public void linksOpenTheirPagesTitledWithTheLinkText() throws Exception {
        Dialog d = show();
        String[][] links = {{"ly_protocol_reg", "register"}, {"ly_protocol_user", "user"}, {"ly_protocol_child", "child"}};
        for (String[] l : links) {
            TextView tv = view(d, l[0]);
            tv.performClick();
            // Each link opens LYProtocolActivity with its page's url and the link's own text as
            // the title, while the dialog stays open.
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(LYProtocolActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("https://protocol.ly.example/" + l[1] + ".html", i.getStringExtra("url"));
            assertEquals(tv.getText().toString(), i.getStringExtra("title"));
        }
        assertTrue(d.isShowing());
    }
}
