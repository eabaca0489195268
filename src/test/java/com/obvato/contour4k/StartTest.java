/*
 * Covers app start-up and the core's event routing. Three tests launch the app through the
 * permission prompt and check whether the process gets killed. The others install a RecordingPage
 * as the active page and check what reaches it from the key mask, ISR timers, the aid thread,
 * camera replies, locked dialogs and the idle checker. Kill records are cleared after each test so
 * one test's kill cannot fail the next.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;

import app.browse.UiDialogs;
import com.main.Lib.IdleChecker;

import com.obvato.contour4k.phone.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start (splash, permission gate, live view start menu) and the core's routing rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void clearKills() {
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void permissionsGrantedLeadToTheStartMenu() throws Exception {
        try (Session session = new Session().toStartMenu()) {
            String screen = session.phone.screen();
            // The screen dump begins with the current controller's class name, which confirms the
            // live view start menu.
            assertTrue(screen, screen.startsWith("== UI_LiveViewController"));
            assertTrue(screen, screen.contains("\"Activate\"") && screen.contains("\"Phone Gallery\"")
                    && screen.contains("\"Connect Option\""));
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void deniedWithRationaleAsksAgainThenNoEndsTheApp() {
        Phone phone = new Phone().launch();
        phone.waitFor(1200);
        // Kept so the check below can show that Yes makes a new permission request.
        ShadowActivity.PermissionsRequest first = shadowOf(phone.current()).getLastRequestedPermission();
        // Denied while a rationale is due, the app asks whether to try again.
        phone.answerPermissions(false, true);
        phone.tap("Yes");
        phone.waitFor(500);
        assertEquals("Yes asks again and waits", UI_SplashScreenController.class, phone.current().getClass());
        assertNotSame("Yes asks again", first, shadowOf(phone.current()).getLastRequestedPermission());
        assertTrue(phone.answerPermissions(false, true));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // No on the second prompt kills the process while the splash stays the current page.
        phone.tap("No");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(UI_SplashScreenController.class, phone.current().getClass());
    }

    @Test
    public void deniedForGoodShowsTheNoticeThenEnds() {
        Phone phone = new Phone().launch();
        phone.waitFor(1200);
        // Denied with no rationale due, a notice about the denial shows, and OK ends the process.
        phone.answerPermissions(false, false);
        assertTrue(phone.screen(), phone.screen().contains("denied"));
        phone.tap("OK");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A page that records what the core delivers to it. */
    public static class RecordingPage extends BaseActivity {
        /**
         * CopyOnWriteArrayList because events arrive from timer and aid threads while the test
         * thread reads the lists.
         */
        final List<Integer> handled = new CopyOnWriteArrayList<>();
        final List<Integer> aid = new CopyOnWriteArrayList<>();

        /**
         * Delayed sends and sends with a payload both land in handled; onEvent, the aid-thread
         * path, lands in aid.
         */
        @Override
        public void sendDelayed(int event, long delay) {
            handled.add(event);
        }

        @Override
        public void onEvent(int event) {
            aid.add(event);
        }

        @Override
        public void sendWithPayload(int event, com.main.cgi.CgiReplyData data) {
            handled.add(event);
        }
    }

    @Test
    public void keyMaskTimersAndAidMessagesReachTheActivePage() throws Exception {
        Phone phone = new Phone();
        UI_ModeMain modeMain = (UI_ModeMain) phone.app;
        RecordingPage page = Robolectric.buildActivity(RecordingPage.class).setup().get();
        modeMain.setActivePage(page);

        // disabling "all but bit 25" leaves only that key usable; enabling restores the others
        modeMain.disableKey(0xDFFFFFFL);
        assertTrue(modeMain.isKeyEnabled(1L << 25));
        assertFalse(modeMain.isKeyEnabled(1L));
        modeMain.enableKey(1L);
        assertTrue(modeMain.isKeyEnabled(1L));

        // an armed ISR timer raises 0xE000 + its slot on the active page, once per period until deleted
        modeMain.setIsrTimer(3, 400);
        // Polls up to 200 × 10 ms for the first firing, then deletes the timer. The next 800 ms,
        // two periods, would catch a second event.
        for (int i = 0; i < 200 && page.handled.isEmpty(); i++) {
            phone.waitFor(10);
        }
        modeMain.deleteIsrTimer(3);
        phone.waitFor(800);
        assertEquals(List.of(0xE003), page.handled);

        // aid messages run the active page's onEvent on the aid thread
        modeMain.postMessage(8204, 0);
        for (int i = 0; i < 100 && page.aid.isEmpty(); i++) {
            phone.waitFor(20);
        }
        assertEquals(List.of(8204), page.aid);

        // camera replies reach the active page with their event code
        modeMain.cgiResultListener.onResult(37121, null);
        assertTrue(page.handled.contains(37121));
    }

    /** A locked dialog holds off every other one until the person answers it; then the next one shows. */
    @Test
    public void aLockedDialogHoldsOffOthersUntilAnswered() {
        Phone phone = new Phone();
        RecordingPage page = Robolectric.buildActivity(RecordingPage.class).setup().get();
        // The locked dialog delivers event 1 when answered. The second dialog, event 2, does not
        // show while the locked one is up.
        UiDialogs.showLockedPositiveDialog(page, true, false, null, "Updating", "OK", 1, true);
        Dialog locked = ShadowDialog.getLatestDialog();
        UiDialogs.showPositiveButton(page, true, false, null, "Later", "OK", 2);
        assertSame(locked, ShadowDialog.getLatestDialog());

        ((AlertDialog) locked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitFor(100);
        assertEquals(List.of(1), page.handled);
        UiDialogs.showPositiveButton(page, true, false, null, "Next", "OK", 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so no dialog outlives the test.
        UiDialogs.dismissDialog(page);
    }

    /** The idle checker's command, due while the aid thread is busy, goes out once it is free. */
    @Test
    public void idleCommandDueWhileTheAidThreadIsBusyGoesOutAfter() throws Exception {
        Phone phone = new Phone();
        UI_ModeMain modeMain = (UI_ModeMain) phone.app;
        RecordingPage page = Robolectric.buildActivity(RecordingPage.class).setup().get();
        modeMain.setActivePage(page);
        // aidReady false simulates a busy aid thread; the checker's command falls due during the 6
        // s sleep.
        modeMain.aidReady = false;
        IdleChecker checker = new IdleChecker(0, modeMain);
        checker.start();
        Thread.sleep(6000);
        // Once the thread is ready, 1.2 s is allowed for the held command to go out as a single
        // 0xE007.
        modeMain.aidReady = true;
        Thread.sleep(1200);
        checker.stopChecking();
        checker.join(2000);
        // Detaching the page before the assert keeps late events out of the list.
        modeMain.setActivePage(null);
        assertEquals(List.of(0xE007), page.handled);
    }
}
