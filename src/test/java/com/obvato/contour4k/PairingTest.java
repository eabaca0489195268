/*
 * Drives pairing through the app's screens by view name and text, with the Phone helper acting as
 * the camera's BLE device and Wi-Fi access point. Each test starts from the start menu and waits
 * for screen text with await, up to 20 s each. Results are checked by reloading the BLE or Wi-Fi
 * info file into cameraState, so they show what was stored. Those files outlive a test, so both
 * are deleted before each one; the activate tests write them directly instead of pairing through
 * the screens.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.obvato.contour4k.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Pairing: BLE scan and wake-up, Wi-Fi scan with the camera's password, the wake-up info screen,
 * and "activate" (wake the remembered camera, join its Wi-Fi, connect), against the phone stand-in
 * playing the camera's radios.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private static final String CAMERA = Session.CAMERA_SSID;
    /**
     * Eight characters or more, so the password dialog enables OK for it.
     */
    private static final String PASSWORD = "secret123";

    /** Nothing remembered: the files live on in this JVM's storage from test to test. */
    @Before
    public void forgetTheCamera() {
        // Robolectric's application object is the app's UI_ModeMain, which reads and writes the
        // remembered-camera files.
        UI_ModeMain modeMain = (UI_ModeMain) RuntimeEnvironment.getApplication();
        modeMain.deleteBleFile();
        modeMain.deleteWifiFile();
    }

    private static String text(Session session, int id) {
        // Reads a string resource, so screen checks match the app's own wording.
        return session.phone.app.getString(id);
    }

    private static void await(Phone phone, String text) {
        // On a 20 s timeout the failure message is the phone's screen dump.
        assertTrue(phone.screen(), phone.waitFor(text, 20000));
    }

    /** From the start menu, Connect Option: the wake-up info screen. */
    private static Session toConnectOption(Session session) {
        session.toStartMenu();
        session.phone.tap("Connect Option");
        // The BLE address view shows once the wake-up info screen is up.
        await(session.phone, "TV_ui_wakeupinfo_BLEaddress");
        return session;
    }

    @Test
    public void bleScanListsTheCameraAndItsWakeUpIsRemembered() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            // The second argument is 0 here; with 1, as in the next test, the wake-up gives the
            // card warning instead.
            phone.bleCamera(CAMERA, 0);
            toConnectOption(session);
            phone.tap("IB_ui_wakeupinfo_btnWakeup");
            // The quoted name on screen means the scan listed the camera.
            await(phone, "\"" + CAMERA + "\"");
            phone.tapItem("LV_ui_BLE_DeviceList", 0);
            await(phone, text(session, R.string.ble_wake_up_done));
            assertTrue(phone.bleCameraAwake());

            phone.tap("OK");
            await(phone, "#TV_ui_wakeupinfo_BLEaddress \"" + CAMERA + "\"");
            // Reloaded from the file so the check covers what was stored, not only what is in
            // memory.
            session.modeMain().loadBleInfoFromFile();
            assertEquals(Phone.CAMERA_BLE_ADDRESS, session.modeMain().cameraState.mediaState.bleAddress);
        }
    }

    @Test
    public void aCameraWithABadCardGivesTheCardWarningAndIsNotWoken() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            phone.bleCamera(CAMERA, 1);
            toConnectOption(session);
            phone.tap("IB_ui_wakeupinfo_btnWakeup");
            await(phone, "\"" + CAMERA + "\"");
            phone.tapItem("LV_ui_BLE_DeviceList", 0);
            await(phone, text(session, R.string.ble_card_warning));
            phone.tap("OK");
            await(phone, "TV_ui_wakeupinfo_BLEaddress");
            assertFalse(phone.bleCameraAwake());
            session.modeMain().loadBleInfoFromFile();
            // Still null after reloading: no address was stored for a camera that was not woken.
            assertNull(session.modeMain().cameraState.mediaState.bleAddress);
        }
    }

    @Test
    public void wifiScanListsTheCameraNetworkAndRemembersItsPassword() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            toConnectOption(session);
            phone.tap("IB_ui_wakeupinfo_btnScanWifi");
            phone.waitFor(500);
            // the camera's network comes into range after the first scan: a refresh lists it
            phone.cameraAccessPoint(CAMERA, PASSWORD);
            await(phone, "\"" + CAMERA + "\"");
            phone.tapItem("LV_ui_Wifi_DeviceList", 0);
            await(phone, "ET_style_wifimenu_passwordEditText");
            // turned, the password dialog shows again
            phone.rotate(true);
            phone.waitFor(500);
            assertTrue(phone.screen(), phone.screen().contains("ET_style_wifimenu_passwordEditText"));

            // OK only for a password of 8 or more printable characters
            phone.type("ET_style_wifimenu_passwordEditText", "short");
            // "short" has 5 characters, under the 8 needed.
            assertFalse(phone.find("OK").isEnabled());
            phone.type("ET_style_wifimenu_passwordEditText", PASSWORD);
            assertTrue(phone.find("OK").isEnabled());
            phone.tap("OK");
            await(phone, "#TV_ui_wakeupinfo_SSID_address \"" + CAMERA + "\"");
            session.modeMain().loadWifiInfoFromFile();
            // Reloaded so the password comes from the stored Wi-Fi file.
            assertEquals(PASSWORD, session.modeMain().cameraState.mediaState.password);
        }
    }

    @Test
    public void activateWakesTheRememberedCameraJoinsItsWifiAndShowsTheLivePicture() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            phone.bleCamera(CAMERA, 0);
            phone.cameraAccessPoint(CAMERA, PASSWORD);
            // Both files are written directly, so Activate finds a remembered camera without
            // pairing first.
            session.modeMain().writeBleInfoToFile(Phone.CAMERA_BLE_ADDRESS, CAMERA);
            session.modeMain().writeWifiInfoToFile(CAMERA, PASSWORD);
            session.toStartMenu();
            phone.tap("Activate");
            await(phone, text(session, R.string.auto_waking_up));

            ImageView picture = (ImageView) phone.find("IV_ui_livew_h264LiveView");
            // Polls up to 200 × 100 ms, 20 s in all, for the first live frame.
            for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
                phone.waitFor(100);
            }
            assertTrue(phone.screen(), picture.getDrawable() != null);
            assertTrue(phone.bleCameraAwake());
            // the background service, started for activate, heard the link to the camera come up
            assertTrue(ShadowLog.getLogsForTag("BluetoothBroadcastReceiver").stream()
                    .anyMatch(log -> log.msg.equals("ACL connected: " + Phone.CAMERA_BLE_ADDRESS)));
            WifiManager wifi = (WifiManager) phone.app.getSystemService(Context.WIFI_SERVICE);
            // The connection info gives the SSID in quotes, so the quoted name shows the phone
            // joined the camera's network.
            assertEquals("\"" + CAMERA + "\"", wifi.getConnectionInfo().getSSID());
        }
    }

    @Test
    public void activateWithNothingRememberedGivesItsNotice() throws Exception {
        try (Session session = new Session()) {
            session.toStartMenu();
            session.phone.tap("Activate");
            // With both files deleted in the setup method, Activate has nothing to use.
            await(session.phone, text(session, R.string.autoconnect_info_emtpy));
            session.phone.tap("OK");
            await(session.phone, "\"Activate\"");
        }
    }

    @Test
    public void activateEndsWithTheRadiosNoticeTheCancelOrTheCardWarning() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            phone.bleCamera(CAMERA, 1);
            phone.cameraAccessPoint(CAMERA, PASSWORD);
            session.modeMain().writeBleInfoToFile(Phone.CAMERA_BLE_ADDRESS, CAMERA);
            session.modeMain().writeWifiInfoToFile(CAMERA, PASSWORD);
            session.toStartMenu();

            // Bluetooth is off, so Activate ends with the radios notice; Retry is tapped, and
            // Bluetooth is turned on again for the next tries.
            phone.bluetooth(false);
            phone.tap("Activate");
            await(phone, text(session, R.string.ble_wifi_not_connect_msg));
            phone.tap("Retry");
            phone.bluetooth(true);

            // cancelled while waking up: back to the start menu
            phone.tap("Activate");
            await(phone, text(session, R.string.auto_waking_up));
            // Cancel during waking must lead back to the start menu.
            phone.tap("Cancel");
            await(phone, "\"Activate\"");

            // the camera's card is bad: it is not woken, the card warning shows
            phone.tap("Activate");
            // The camera was set up with 1, so this attempt gives the card warning and leaves it
            // asleep.
            await(phone, text(session, R.string.ble_card_warning));
            assertFalse(phone.bleCameraAwake());
            phone.tap("OK");
            await(phone, "\"Activate\"");
        }
    }
}
