/*
 * Drives the app under Robolectric against a CameraStandIn, each test opening a Session that it
 * closes in try-with-resources, usually already connected to the live view. Taps name views or
 * labels. The until helper advances the phone's clock in 100 ms steps while it polls a condition,
 * so checks on camera settings, shown icons and screen text can wait for the app's asynchronous
 * camera traffic. chooseMode and settled wrap the usual waits for a camera setting, or for an
 * operation to end, before the next tap. After each test, the record of killed processes is
 * cleared.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.cgi.CgiClient;
import com.obvato.contour4k.stub.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.function.BooleanSupplier;

/** The live view's jobs against the camera stand-in, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    @After
    public void clearKills() {
        // Robolectric keeps killed processes across tests, so the kill recorded by
        // backEndsTheAppAndLetsTheCameraGo would otherwise still show in a later wasKilled check.
        ShadowProcess.clearKilledProcesses();
    }

    /** Lets the phone's time pass until done holds, at most ms; true if it does. */
    private static boolean until(Session s, long ms, BooleanSupplier done) {
        // The condition is tested before each 100 ms step, so the loop stops as soon as it holds;
        // ms is rounded up to whole steps, e.g. 150 ms allows two waits (0 and 100 are below 150,
        // 200 is not).
        for (long waited = 0; waited < ms && !done.getAsBoolean(); waited += 100) {
            s.phone.waitFor(100);
        }
        // Tested once more because the loop can end on the time limit right after a wait, without
        // looking at the condition again.
        return done.getAsBoolean();
    }

    private static UI_LiveViewController live(Session s) {
        // The cast is unchecked, so a ClassCastException here means another screen is in front,
        // such as the settings menu or a gallery.
        return (UI_LiveViewController) s.phone.current();
    }

    private static int shownIcon(ImageView view) {
        // Robolectric's shadow gives the resource id the drawable was created from, so tests
        // compare icons by R.drawable id instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Session s, int id) {
        // String.valueOf gives "null" for a null text instead of throwing, so a regex check on it
        // just fails.
        return String.valueOf(((TextView) live(s).findViewById(id)).getText());
    }

    /** Mode key, then a mode of the menu: waits until the camera has it and the live view is back. */
    private static void chooseMode(Session s, String button, String setting, String value) {
        // First tap opens the mode menu, second picks the named entry in it.
        s.phone.tap("IB_ui_livew_ModeButton");
        s.phone.tap(button);
        // All three must hold at once within 15 s: the camera reports the new value, sessionBusy
        // is clear and the picture shows with keys enabled; the setting's name is the failure
        // message.
        assertTrue(setting, until(s, 15000, () -> value.equals(s.camera.setting(setting))
                && !live(s).sessionBusy && s.liveViewShows()));
    }

    /** Waits until the operation the last tap started is over and the live view takes keys again. */
    private static void settled(Session s) {
        // The fixed 300 ms lets the tapped operation begin before polling, since liveViewShows can
        // still hold from before the tap.
        s.phone.waitFor(300);
        // On a 15 s timeout the failure message is the phone's screen dump.
        assertTrue(s.phone.screen(), until(s, 15000, s::liveViewShows));
    }

    @Test
    public void connectShowsTheLivePictureInPortraitAndLandscape() throws Exception {
        try (Session s = new Session().connected()) {
            assertTrue(s.phone.screen(), s.liveViewShows());
            assertEquals(1, s.modeMain().cameraState.mediaState.state);
            assertTrue("camera streams", s.camera.isLiveViewOn());
            // Mode 0 is expected because the camera starts in single photo.
            assertEquals("single photo, as the camera is set", 0, s.modeMain().currentMode);
            assertFalse(text(s, R.id.TV_ui_livew_CaptureRemainNumber).isEmpty());
            // decode_time is stored in the app's prefs during connect; a positive value shows a
            // measurement was kept.
            assertTrue("the decode speed is measured and kept", s.modeMain().prefs.getInt("decode_time", 0) > 0);

            s.phone.rotate(true);
            ImageView picture = (ImageView) live(s).findViewById(R.id.IV_ui_livew_h264LiveView);
            // The drawable is cleared after turning, so the next check only passes on a frame
            // drawn in landscape, not one left from portrait.
            picture.setImageDrawable(null);
            assertTrue("frames in landscape", until(s, 5000, () -> picture.getDrawable() != null));
            assertTrue(s.phone.screen().contains("IB_ui_livew_CaptureButton"));
        }
    }

    @Test
    public void theShownFrameIsHeldUntilTheNextTakesItsPlaceAndLetGoOnPause() throws Exception {
        try (Session s = new Session().connected()) {
            UI_LiveViewController live = live(s);
            // Going home pauses the live view, which must drop its reference to the frame.
            s.phone.home();
            assertNull("a paused live view keeps no frame it let go", live.currentFrame);
            s.phone.reopen();
            assertTrue(until(s, 5000, () -> live.currentFrame != null));
            // With the camera frozen no frames arrive, so after a second the queue is empty for
            // the display event below.
            s.camera.freeze();
            s.phone.waitFor(1000);
            assertTrue(live.frameQueue.isEmpty());
            // Event 8199 is posted at once with an empty queue; the frame shown before must stay
            // in currentFrame and be flagged.
            live.sendDelayed(8199, 0);
            s.phone.waitFor(50);
            assertTrue("a display event with no new frame keeps the shown one", live.currentFrame.isFlagged());
        }
    }

    @Test
    public void refusedConnectionOffersRetryThenConnects() throws Exception {
        try (Session s = new Session()) {
            // The session's camera is stopped first, so the connect event is refused on the app's
            // ports and the retry dialog shows.
            s.camera.stop();
            s.phone.joinWifi(Session.CAMERA_SSID);
            s.toStartMenu();
            ((BaseActivity) s.phone.current()).sendDelayed(8196, 0);
            assertTrue(until(s, 5000, () -> s.phone.screen().contains("Could not connect to the camera.")));
            // Cancel must lead back to the start menu; the 1.5 s wait lets any further dialog
            // appear before the screen is checked.
            s.phone.tap("Cancel");
            s.phone.waitFor(1500);
            assertTrue("back at the start menu, once", s.phone.screen().contains("Connect to the camera"));

            ((BaseActivity) s.phone.current()).sendDelayed(8196, 0);
            assertTrue(until(s, 5000, () -> s.phone.screen().contains("Could not connect to the camera.")));
            // A second camera is started on the same four ports before Retry, so only the retry
            // reaches a running camera; finally stops it, because Session.close stops only the
            // session's own camera.
            CameraStandIn camera = CameraStandIn.start(CgiClient.COMMAND_PORT, CgiClient.DATA_PORT,
                    CgiClient.EVENT_PORT, CgiClient.FILE_PORT);
            try {
                s.phone.tap("Retry");
                assertTrue(s.phone.screen(), until(s, 20000, s::liveViewShows));
            } finally {
                camera.stop();
            }
        }
    }

    @Test
    public void singleAndBurstCaptureShowTheQuickFrame() throws Exception {
        try (Session s = new Session().connected()) {
            // Counted first so the file checks are relative to what the camera already holds.
            int files = s.camera.fileNames().size();
            ImageView quickFrame = (ImageView) live(s).findViewById(R.id.IV_ui_livew_imgQuickFrame);
            // Cleared so the non-null check proves this capture set the quick frame.
            quickFrame.setImageDrawable(null);
            s.phone.tap("IB_ui_livew_CaptureButton");
            settled(s);
            assertEquals(files + 1, s.camera.fileNames().size());
            assertNotNull("quick frame", quickFrame.getDrawable());

            chooseMode(s, "B_ui_livew_ModeMenu_Burst_String", "cf_photo_type", "2");
            assertEquals(R.drawable.liveview_mode_burst, shownIcon(live(s).modeButton));
            s.phone.tap("IB_ui_livew_CaptureButton");
            settled(s);
            // One single shot plus a burst of three: with 5 files before, 9 after.
            assertEquals("a burst of three", files + 4, s.camera.fileNames().size());
        }
    }

    @Test
    public void videoRecordsWithItsTimeAndTakesAPhotoWhileRecording() throws Exception {
        try (Session s = new Session().connected()) {
            chooseMode(s, "B_ui_livew_ModeMenu_Video_String", "cf_mode_switch", "2");
            assertEquals(R.drawable.liveview_mode_video, shownIcon(live(s).modeButton));
            int files = s.camera.fileNames().size();
            s.phone.tap("IB_ui_livew_CaptureButton");
            // 00:00:0[1-9] needs the recording clock to show at least one second; the next wait
            // needs it to reach two, so it ticks.
            assertTrue(until(s, 5000, () -> s.camera.isRecording()
                    && text(s, R.id.TV_ui_livew_imgVideoRecordingSec).matches("00:00:0[1-9]")));
            assertTrue(until(s, 3000, () -> text(s, R.id.TV_ui_livew_imgVideoRecordingSec).matches("00:00:0[2-9]")));

            // While recording, the mode key takes a photo instead of opening the menu; one new
            // file appears and recording goes on.
            s.phone.tap("IB_ui_livew_ModeButton");
            assertTrue("photo while recording", until(s, 5000, () -> s.camera.fileNames().size() == files + 1));
            // Waits until this key mask reports enabled again before the stop tap below.
            assertTrue(until(s, 5000, () -> s.modeMain().isKeyEnabled(67108864L)));
            assertTrue(s.camera.isRecording());

            s.phone.tap("IB_ui_livew_CaptureButton");
            settled(s);
            assertFalse(s.camera.isRecording());
            // The photo took index files, so the movie written on stop is the next one, at files +
            // 1.
            assertTrue(s.camera.fileNames().get(files + 1).endsWith(".MOV"));
            assertFalse(s.phone.screen().contains("TV_ui_livew_imgVideoRecordingSec"));
        }
    }

    @Test
    public void timeLapseAsksFirstThenStartsAndStops() throws Exception {
        try (Session s = new Session().connected()) {
            chooseMode(s, "B_ui_livew_ModeMenu_TimeLapse_String", "cf_interval_rec_switch", "2");
            s.phone.tap("IB_ui_livew_CaptureButton");
            // No wait here: the question must be on screen right after the first tap, and Cancel
            // must start nothing.
            assertTrue(s.phone.screen().contains("Start the time lapse?"));
            s.phone.tap("Cancel");
            assertFalse(s.camera.isTimeLapseRunning());
            assertTrue("keys free again", s.liveViewShows());

            s.phone.tap("IB_ui_livew_CaptureButton");
            s.phone.tap("OK");
            // Both the camera and the controller's timeLapseRunning flag must report the run.
            assertTrue(until(s, 5000, () -> s.camera.isTimeLapseRunning() && live(s).timeLapseRunning));
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("FL_ui_livew_TimeLapseRecordState")));
            int files = s.camera.fileNames().size();
            // A tap while running stops the time lapse; at least one file must have been written
            // by then.
            s.phone.tap("IB_ui_livew_CaptureButton");
            settled(s);
            assertFalse(s.camera.isTimeLapseRunning());
            assertTrue(s.camera.fileNames().size() > files);
            assertTrue(s.phone.screen().contains("FL_ui_livew_TimeLapseState"));
            assertTrue("the gallery button works again", live(s).galleryButton.isEnabled());
        }
    }

    @Test
    public void modeChangedOnTheCameraIsFollowed() throws Exception {
        try (Session s = new Session().connected()) {
            // Each press on the camera's own mode key changes its mode, and the app must follow
            // from the camera's events: currentMode 2, then 3.
            s.camera.pressModeKey();
            assertTrue(until(s, 5000, () -> s.modeMain().currentMode == 2));
            settled(s);
            assertEquals(R.drawable.liveview_mode_timelapse, shownIcon(live(s).modeButton));

            s.camera.pressModeKey();
            assertTrue(until(s, 5000, () -> s.modeMain().currentMode == 3));
            // Clearing the frame view makes liveViewShows wait for frames that flow again after
            // the switch to video.
            live(s).frameView.setImageDrawable(null);
            assertTrue("the live view runs again in video", until(s, 15000, s::liveViewShows));
            assertEquals(R.drawable.liveview_mode_video, shownIcon(live(s).modeButton));
        }
    }

    @Test
    public void evPanelSetsPhotoAndVideoEv() throws Exception {
        try (Session s = new Session().connected()) {
            // The panel's m10 button sets photo EV, which the camera reports as cf_evb "10".
            s.phone.tap("IB_ui_livew_EVButton");
            assertTrue(live(s).evPanel.isShown());
            s.phone.tap("IB_ui_livew_EV_ImageButtonm10");
            assertTrue(until(s, 5000, () -> "10".equals(s.camera.setting("cf_evb"))));
            s.phone.tap("IB_ui_livew_EV_Returnbtn");
            assertFalse(live(s).evPanel.isShown());
            assertEquals(R.drawable.liveview_icon_ev_m10, shownIcon(live(s).evButton));

            // In video mode the same panel writes cf_vdo_evb, and the photo value must stay as it
            // was.
            chooseMode(s, "B_ui_livew_ModeMenu_Video_String", "cf_mode_switch", "2");
            s.phone.tap("IB_ui_livew_EVButton");
            s.phone.tap("IB_ui_livew_EV_ImageButtonp03");
            assertTrue(until(s, 5000, () -> "6".equals(s.camera.setting("cf_vdo_evb"))));
            assertEquals("photo EV kept", "10", s.camera.setting("cf_evb"));
        }
    }

    @Test
    public void batteryAndChargingShow() throws Exception {
        try (Session s = new Session().connected()) {
            ImageView battery = live(s).batteryIcon;
            s.camera.setCharging(true);
            assertTrue(until(s, 3000, () -> shownIcon(battery) == R.drawable.liveview_icon_battery_charge));
            // The level changes while charging still shows, so the level-1 icon seen after
            // charging stops comes from the camera's level.
            s.camera.setBattery(1);
            s.camera.setCharging(false);
            assertTrue("level from the camera", until(s, 5000, () -> shownIcon(battery) == R.drawable.liveview_icon_battery_1));
        }
    }

    @Test
    public void cardWarningsShow() throws Exception {
        try (Session s = new Session().connected()) {
            // Card status "2" brings the error up on a capture tap; status "0" and another tap
            // take it away.
            s.camera.setCardStatus("2");
            s.phone.tap("IB_ui_livew_CaptureButton");
            assertTrue(until(s, 6000, () -> s.phone.screen().contains("Memory card error.")));
            s.camera.setCardStatus("0");
            s.phone.tap("IB_ui_livew_CaptureButton");
            assertTrue(until(s, 6000, () -> !s.phone.screen().contains("Memory card error.")));

            chooseMode(s, "B_ui_livew_ModeMenu_Video_String", "cf_mode_switch", "2");
            s.phone.tap("IB_ui_livew_CaptureButton");
            assertTrue(until(s, 5000, s.camera::isRecording));
            s.camera.slowCard();
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("The memory card is too slow to record.")));
            assertTrue("the warning goes", until(s, 8000, () -> !s.phone.screen().contains("too slow")));
            // After the slow-card warning the app must no longer count itself as recording.
            assertFalse(s.modeMain().recording);

            s.camera.fillCard();
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("The memory card is full.")));
        }
    }

    @Test
    public void lowPhoneStorageIsToldAfterACapture() throws Exception {
        try (Session s = new Session().connected()) {
            // Leaves 1 MiB (1 << 20 bytes) free, which the app reports as too little after a
            // capture.
            s.phone.freeStorage(1 << 20);
            s.phone.tap("IB_ui_livew_CaptureButton");
            assertTrue(until(s, 6000, () -> s.phone.screen().contains("Not enough storage space on the phone.")));
        }
    }

    @Test
    public void settingsAndCameraGalleryTakeOverAndTheLiveViewComesBackAsItWas() throws Exception {
        try (Session s = new Session().connected()) {
            // Burst is set first so the return from settings can show the mode kept: currentMode 1
            // and the burst icon.
            chooseMode(s, "B_ui_livew_ModeMenu_Burst_String", "cf_photo_type", "2");
            s.phone.tap("IB_ui_livew_SettingButton");
            assertTrue(until(s, 5000, () -> s.phone.current() instanceof UI_SettingMenuController));
            // Opening settings must stop the camera's stream.
            assertFalse("stream stopped", s.camera.isLiveViewOn());
            s.phone.back();
            assertTrue(until(s, 15000, () -> s.phone.current() instanceof UI_LiveViewController && s.liveViewShows()));
            assertEquals(1, s.modeMain().currentMode);
            assertEquals(R.drawable.liveview_mode_burst, shownIcon(live(s).modeButton));

            s.phone.tap("IB_ui_livew_ThumbnailButton");
            assertTrue(until(s, 5000, () -> s.phone.current() instanceof UI_CameraGalleryController));
            assertFalse(s.camera.isLiveViewOn());
        }
    }

    @Test
    public void startMenuLeadsToWakeUpInfoAndPhoneGallery() throws Exception {
        try (Session s = new Session().toStartMenu()) {
            s.phone.tap("Connect Option");
            assertTrue(until(s, 3000, () -> s.phone.current() instanceof UI_WakeupInfoViewController));
            s.phone.back();
            assertTrue("the start menu again", until(s, 8000, () -> s.phone.current() instanceof UI_LiveViewController
                    && s.phone.screen().contains("Connect to the camera")));
            s.phone.tap("Phone Gallery");
            assertTrue(until(s, 3000, () -> s.phone.current() instanceof UI_PhoneGalleryController));
        }
    }

    @Test
    public void backEndsTheAppAndLetsTheCameraGo() throws Exception {
        try (Session s = new Session().connected()) {
            s.phone.back();
            // Back on the live view ends the process, which ShadowProcess records, and leaves the
            // app disconnected.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertFalse(s.modeMain().isConnected());
        }
    }

    @Test
    public void idleInTheBackgroundDisconnectsAfterItsTime() throws Exception {
        try (Session s = new Session().connected()) {
            s.phone.home();
            // Going home arms ISR timer 0 (state 1); reopening disarms it (state 0).
            assertEquals("90 s idle timer", 1, s.modeMain().getIsrTimerState(0));
            s.phone.reopen();
            assertEquals(0, s.modeMain().getIsrTimerState(0));

            s.phone.home();
            // Elapsed is set to the limit instead of waiting out the idle time, so the timer fires
            // on its next tick.
            s.modeMain().isrTimers[0].elapsed = s.modeMain().isrTimers[0].limit;
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("The camera is disconnected.")));
            s.phone.reopen();
            s.phone.tap("OK");
            assertTrue(until(s, 3000, () -> s.phone.current() instanceof UI_PhoneGalleryController));
            assertFalse(s.modeMain().isConnected());
        }
    }

    @Test
    public void cameraSilentPastTheEventTimeoutIsLetGo() throws Exception {
        try (Session s = new Session().connected()) {
            s.camera.freeze();
            s.phone.tap("IB_ui_livew_CaptureButton");
            // With the camera frozen the capture gets no reply, and timer 2 is armed; forcing
            // elapsed to its limit fires the timeout.
            assertEquals("event timeout armed", 1, s.modeMain().getIsrTimerState(2));
            s.modeMain().isrTimers[2].elapsed = s.modeMain().isrTimers[2].limit;
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("The camera is disconnected.")));
        }
    }

    @Test
    public void cameraPoweredOffEndsInThePhoneGallery() throws Exception {
        try (Session s = new Session().connected()) {
            s.camera.pressPowerKey();
            assertTrue(until(s, 3000, () -> s.phone.screen().contains("The camera is disconnected.")));
            // liveviewEnded must be set once the camera powers off.
            assertTrue(live(s).liveviewEnded);
            s.phone.tap("OK");
            assertTrue(until(s, 3000, () -> s.phone.current() instanceof UI_PhoneGalleryController));
        }
    }
}
