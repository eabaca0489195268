/*
 * Drives the settings menu end to end through a simulated phone and camera, checking both what the
 * screen shows and what the camera stores. Each scenario opens the menu with openSettings and
 * changes rows with pick. It then polls with until or awaitSetting, because camera writes and
 * screen updates finish some time after a tap. Row text comes from fresh row views built by the
 * list adapter, so it follows the current data. Two tests call the Wi-Fi field watchers and the
 * firmware unlock state directly, without a session.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.main.Lib.DebugUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The settings menu (options, format, reset, firmware update, version, download choice), the WLAN
 * settings with the debug page, and losing the camera there; all from the connected live view.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Resource name of the settings list; both tabs reuse it, so a row position refers to
     * whichever tab is showing.
     */
    private static final String LIST = "LV_ui_settingmenu_listOption";

    @Test
    public void cameraTabSendsEachPickFollowsTheShutterKeyAndNetworkTabLeadsToWlan() throws Exception {
        try (Session s = new Session()) {
            openSettings(s);
            // Positions used in this class index into these 25 camera-tab rows: 1 photo
            // resolution, 4 EV, 6 and 11 ISO, 8 video resolution, 10 stabilization, 18 format, 19
            // reset, 21 download choice, 23 version, 24 firmware.
            assertEquals(25, rows(s).getCount());
            assertEquals("Photo Resolution: 12M", row(s, 1));
            // Option 2 is stored on the camera as "5" and shown as 5M; the label is checked only
            // after the camera holds the value.
            pick(s, 1, 2);
            awaitSetting(s, "cf_photo_resolution", "5");
            assertEquals("Photo Resolution: 5M", row(s, 1));
            // photo and video ISO rows are two camera settings
            pick(s, 6, 0);
            awaitSetting(s, "cf_max_iso", "8");
            pick(s, 11, 0);
            awaitSetting(s, "cf_vdo_max_iso", "2");
            // Re-reading the photo ISO after the video pick shows the video ISO write did not
            // overwrite it.
            assertEquals("8", s.camera.setting("cf_max_iso"));
            // EIS is on at 1080p60 and turned off by 1080p120
            pick(s, 8, 6);
            awaitSetting(s, "cf_video_resolution", "10");
            pick(s, 10, 1);
            awaitSetting(s, "cf_eis", "2");
            // Option 4 is stored as "22" and makes the camera drop cf_eis back to "1" with no pick
            // on row 10; the row text follows.
            pick(s, 8, 4);
            awaitSetting(s, "cf_video_resolution", "22");
            awaitSetting(s, "cf_eis", "1");
            assertEquals("Image Stabilization: Off", row(s, 10));

            // the camera's own shutter key: its picture is fetched as the quick view, then the screen is free again
            File quickView = new File(AppPaths.TEMP_DIR + "quickview.jpg");
            // Removing any earlier quick view means the length check below can only pass on a new
            // fetch.
            quickView.delete();
            View overlay = s.phone.current().findViewById(R.id.FL_ui_settingmenu_GreyBG);
            // A 300 ms reply delay keeps the grey overlay up long enough for at least one 100 ms
            // poll to see it.
            s.camera.setLinkDelay(300);
            s.camera.pressShutter();
            boolean[] locked = {false};
            // The overlay is hidden again by the time the fetch ends, so the condition also
            // records whether any poll saw it visible. isKeyEnabled gets a mask with the low 28
            // bits set.
            until(s, "quick view fetched and screen free", () -> {
                locked[0] |= overlay.getVisibility() == View.VISIBLE;
                return quickView.length() > 0 && overlay.getVisibility() != View.VISIBLE
                        && s.modeMain().isKeyEnabled(0xFFFFFFFL);
            });
            assertTrue("locked while the camera shoots", locked[0]);
            byte[] jpeg = Files.readAllBytes(quickView.toPath());
            // FF D8 is the JPEG start-of-image marker, so the fetched file begins as a JPEG.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // Cleared so the network-tab steps run without the added delay.
            s.camera.setLinkDelay(0);

            s.phone.tap("B_ui_settingmenu_btnNetworkTab");
            // The network tab replaces the list with two rows, and row 1, Wi-Fi, opens the WLAN
            // page.
            assertEquals(2, rows(s).getCount());
            assertEquals("Wi-Fi", text(rows(s).getView(1, null, null), R.id.settingmenu_list_item_text));
            s.phone.tapItem(LIST, 1);
            assertTrue(s.phone.waitFor("SSIDeditText", 10000));
            s.phone.tap("btncancel");
            assertTrue(s.phone.waitFor(LIST, 10000));
            s.phone.tap("IB_ui_settingmenu_btnReturn");
            until(s, "live view", () -> s.phone.current() instanceof UI_LiveViewController);
        }
    }

    @Test
    public void formatResetVersionDownloadChoiceAndFirmwareUpdate() throws Exception {
        try (Session s = new Session()) {
            openSettings(s);
            s.phone.tapItem(LIST, 18);
            assertTrue(s.phone.screen(), s.phone.screen().contains("Format Card"));
            s.phone.tap("Yes");
            // shown scans every dialog shown so far, including closed ones. The format counts as
            // done once the formatting message has appeared and no dialog is left open.
            until(s, "format done", () -> shown(s.phone.app.getString(R.string.formatting))
                    && s.phone.dialog() == null);

            // The resolution is changed first so the reset has something to undo.
            pick(s, 1, 2);
            awaitSetting(s, "cf_photo_resolution", "5");
            s.phone.tapItem(LIST, 19);
            s.phone.tap("Yes");
            // After the reset the camera holds "25" again and the row shows 12M. The app's stored
            // SSID must also equal the camera's.
            until(s, "reset done", () -> "25".equals(s.camera.setting("cf_photo_resolution"))
                    && "Photo Resolution: 12M".equals(row(s, 1))
                    && s.camera.setting("cf_apmode_ssid").equals(s.modeMain().cameraState.configState.value));

            s.phone.tapItem(LIST, 23);
            assertTrue(s.phone.screen(), s.phone.screen().contains("Version : 1.0"));
            s.phone.tap("OK");

            // Option 1 must reach both the shared preferences and the in-memory config state.
            pick(s, 21, 1);
            until(s, "download choice saved", () -> s.modeMain().prefs.getInt(
                    s.phone.app.getString(R.string.spref_name_download_with_delete), -1) == 1);
            assertEquals(1, s.modeMain().cameraState.configState.downloadWithDelete);

            // firmware upgrade: hidden until the EV picks of AidSetupState
            assertEquals(View.GONE, rows(s).getView(24, null, null).getVisibility());
            // Eleven EV picks on row 4, in this order, reveal the hidden row; per-key behaviour is
            // covered by firmwareUpgradeUnlocksOnlyOnTheWholeEvSequence.
            for (int ev : new int[]{5, 0, 2, 2, 2, 11, 11, 7, 7, 7, 7}) {
                pick(s, 4, ev);
            }
            until(s, "upgrade row shown", () -> rows(s).getView(24, null, null).getVisibility() == View.VISIBLE);
            s.phone.tapItem(LIST, 24);
            s.phone.tap("Yes");
            // The progress bar shows as soon as the upgrade is confirmed, before the upload
            // finishes.
            assertEquals(View.VISIBLE, s.phone.current().findViewById(R.id.PB_ui_setting_ProgressBar).getVisibility());
            assertTrue(s.phone.waitFor("The firmware has been sent", 20000));
            // The bundled archive holds two files, and the camera must receive each one byte for
            // byte under its entry name.
            Map<String, byte[]> firmware = firmwareFiles(s);
            assertEquals(2, firmware.size());
            for (Map.Entry<String, byte[]> file : firmware.entrySet()) {
                assertArrayEquals(file.getKey(), file.getValue(), s.camera.uploaded(file.getKey()));
            }
        }
    }

    @Test
    public void wlanChecksSetsTheCameraApAndDbgmodeOpensTheDebugPage() throws Exception {
        // LOG_THRESHOLD is static and outlives this test, so it is saved here and restored in
        // finally.
        int logLevel = DebugUtil.LOG_THRESHOLD;
        try (Session s = new Session()) {
            openSettings(s);
            s.phone.tap("B_ui_settingmenu_btnNetworkTab");
            s.phone.tapItem(LIST, 1);
            assertTrue(s.phone.waitFor("SSIDeditText", 10000));
            // Five characters is below the 8-character minimum, so Done shows the format error
            // instead of sending.
            s.phone.type("SSIDeditText", "short");
            s.phone.type("passwordEditText", "secret123");
            s.phone.tap("btnDone");
            assertTrue(s.phone.screen(), s.phone.screen().contains("must each be 8 to 32 printable characters"));
            s.phone.tap("OK");

            s.phone.type("SSIDeditText", "MyCamera01");
            s.phone.type("passwordEditText", "secret123");
            // The same field instance is checked while its input type flips between visible and
            // hidden password.
            EditText password = (EditText) s.phone.find("passwordEditText");
            s.phone.tap("password_toggle");
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
            s.phone.tap("password_toggle");
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
            s.phone.tap("btnDone");
            assertTrue(s.phone.screen(), s.phone.screen().contains("were changed"));
            awaitSetting(s, "cf_apmode_ssid", "MyCamera01");
            awaitSetting(s, "cf_apmode_encrypt_key", "secret123");
            File remembered = new File(AppPaths.TEST_FOLDER_DIR, "wifi_ssid_password.txt");
            // Accepted values are also written to a file, SSID then password, one per line;
            // polling allows for the write landing after the dialog.
            until(s, "camera remembered", () -> remembered.exists() && lines(remembered).equals(List.of("MyCamera01", "secret123")));
            s.phone.tap("OK");

            // SSID "dbgmode" with an empty password leads to the debug page. After two Done taps
            // it has not appeared within 500 ms; the third opens it.
            s.phone.type("SSIDeditText", "dbgmode");
            s.phone.type("passwordEditText", "");
            s.phone.tap("btnDone");
            s.phone.tap("btnDone");
            assertFalse(s.phone.waitFor("DebugLevelEditText", 500));
            s.phone.tap("btnDone");
            assertTrue(s.phone.waitFor("DebugLevelEditText", 10000));
            // The page starts with the threshold that was saved at the top of the test.
            assertEquals("" + logLevel, ((TextView) s.phone.find("DebugLevelEditText")).getText().toString());
            s.phone.type("DebugLevelEditText", "");
            s.phone.tap("B_ui_debugpage_btnOK");
            assertEquals("no level, no change", logLevel, DebugUtil.LOG_THRESHOLD);
            s.phone.type("DebugLevelEditText", "2");
            s.phone.tap("B_ui_debugpage_btnOK");
            assertEquals(2, DebugUtil.LOG_THRESHOLD);
            s.phone.tap("IB_ui_debugpage_btnReturn");
            assertTrue(s.phone.waitFor("SSIDeditText", 10000));

            // Stopping the simulated camera while on the WLAN page must raise the disconnect
            // message.
            s.camera.stop();
            assertTrue(s.phone.waitFor("The camera is disconnected.", 10000));
        } finally {
            DebugUtil.LOG_THRESHOLD = logLevel;
        }
    }

    @Test
    public void leftIdleInTheBackgroundTheCameraIsLetGo() throws Exception {
        try (Session s = new Session()) {
            openSettings(s);
            // Home sends the app to the background while settings are open; ISR timer 0 is then
            // armed, which is state 1.
            s.phone.home();
            UI_ModeMain modeMain = s.modeMain();
            assertEquals(1, modeMain.getIsrTimerState(0));
            // its 90 s run out
            modeMain.isrTimers[0].elapsed = modeMain.isrTimers[0].limit;
            // State 0 means the timer fired and the disconnect went out; on reopening, the message
            // shows and the session reports not connected.
            until(s, "disconnect sent", () -> modeMain.getIsrTimerState(0) == 0);
            s.phone.reopen();
            assertTrue(s.phone.waitFor("The camera is disconnected.", 10000));
            until(s, "camera let go", () -> !modeMain.isConnected());
        }
    }

    @Test
    public void wlanFieldsTakeEightToThirtyTwoPrintableCharactersAndNoBlankSsid() {
        UI_WLANViewController wlan = new UI_WLANViewController();
        WlanSsidWatcher ssid = new WlanSsidWatcher(wlan);
        WlanPasswordWatcher password = new WlanPasswordWatcher(wlan);
        // Eight spaces pass as a password. The bad texts cover 7 and 33 characters, a non-ASCII
        // letter and a tab.
        String[] good = {"12345678", "My camera 01", "abcdefghijklmnopqrstuvwxyz012345", "        "};
        String[] bad = {"1234567", "abcdefghijklmnopqrstuvwxyz0123456", "caméra-01", "tab\there1"};
        // This password holds a non-ASCII letter and is rejected, and its tail must not appear in
        // any log line recorded so far.
        password.afterTextChanged(new SpannableStringBuilder("pässword-01"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("password logged: " + item.msg, item.msg.contains("ssword-01"));
        }
        for (String text : good) {
            password.afterTextChanged(new SpannableStringBuilder(text));
            assertTrue(text, UI_WLANViewController.passwordCorrectFormat);
        }
        for (String text : bad) {
            password.afterTextChanged(new SpannableStringBuilder(text));
            assertFalse(text, UI_WLANViewController.passwordCorrectFormat);
            // Every bad text fails for the SSID too, since both fields share the 8 to 32 printable
            // rule.
            ssid.afterTextChanged(new SpannableStringBuilder(text));
            assertFalse(text, UI_WLANViewController.ssidCorrectFormat);
        }
        ssid.afterTextChanged(new SpannableStringBuilder("My camera 01"));
        assertTrue(UI_WLANViewController.ssidCorrectFormat);
        // The SSID has one rule the password lacks: all spaces is rejected.
        ssid.afterTextChanged(new SpannableStringBuilder("        "));
        assertFalse("all spaces", UI_WLANViewController.ssidCorrectFormat);
        // Both flags are static; restoring them to true keeps this test's last result from leaking
        // into others.
        UI_WLANViewController.ssidCorrectFormat = true;
        UI_WLANViewController.passwordCorrectFormat = true;
    }

    @Test
    public void firmwareUpgradeUnlocksOnlyOnTheWholeEvSequence() {
        AidSetupState wrong = new AidSetupState();
        // A 3 inside the run of 2s keeps the state locked, even though the rest of the run follows
        // it.
        for (int key : new int[]{5, 0, 2, 2, 3, 2, 11, 11, 7, 7, 7, 7}) {
            wrong.advance(key);
        }
        assertFalse(wrong.isUnlocked());
        AidSetupState right = new AidSetupState();
        // The correct run stays locked after each of its first ten keys; only the eleventh, a 7,
        // unlocks it.
        for (int key : new int[]{12, 0, 2, 2, 2, 11, 11, 7, 7, 7}) {
            right.advance(key);
            assertFalse(right.isUnlocked());
        }
        right.advance(7);
        assertTrue(right.isUnlocked());
    }

    /** The connected live view, then its setting button: the settings menu's camera tab shows. */
    private static void openSettings(Session s) {
        s.connected();
        assertTrue("connected live view", s.liveViewShows());
        s.phone.tap("IB_ui_livew_SettingButton");
        until(s, "settings", () -> s.phone.find(LIST) != null);
    }

    private static void pick(Session s, int row, int option) {
        // The 200 ms wait lets the taps go through, but the camera write may still be pending, so
        // callers follow with awaitSetting or until.
        s.phone.tapItem(LIST, row);
        s.phone.tapItem("LV_ui_settingmenu_sublistOption", option);
        s.phone.waitFor(200);
    }

    private static ListAdapter rows(Session s) {
        return ((ListView) s.phone.find(LIST)).getAdapter();
    }

    private static String row(Session s, int position) {
        // getView with no recycled view builds a new row from current adapter data, readable even
        // when scrolled off screen; the result is "label: detail", e.g. "Photo Resolution: 12M".
        View row = rows(s).getView(position, null, null);
        return text(row, R.id.settingmenu_list_item_text) + ": " + text(row, R.id.settingmenu_list_item_detail);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", so dialogs without a message do not
            // match.
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private static void awaitSetting(Session s, String type, String value) {
        until(s, type + " = " + value, () -> value.equals(s.camera.setting(type)));
    }

    private static void until(Session s, String what, BooleanSupplier condition) {
        // Polls every 100 ms for at most 30 s; a condition that first holds at the fourth check
        // costs three waits (0, 100, 200). The final assert checks once more and prints the screen
        // dump on failure.
        for (int waited = 0; waited < 30000 && !condition.getAsBoolean(); waited += 100) {
            s.phone.waitFor(100);
        }
        assertTrue(what + "\n" + s.phone.screen(), condition.getAsBoolean());
    }

    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (java.io.IOException e) {
            return List.of();
        }
    }

    private static Map<String, byte[]> firmwareFiles(Session s) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        try (InputStream raw = s.phone.app.getResources().openRawResource(R.raw.fw6800);
             ZipInputStream zip = new ZipInputStream(raw)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // ZipInputStream reports end of stream at the end of the current entry, so
                // transferTo copies exactly one entry before getNextEntry moves on.
                zip.transferTo(bytes);
                files.put(entry.getName(), bytes.toByteArray());
            }
        }
        return files;
    }
}
