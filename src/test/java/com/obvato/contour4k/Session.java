package com.obvato.contour4k;

import com.main.cgi.CgiClient;
import com.obvato.contour4k.phone.Phone;
import com.obvato.contour4k.stub.CameraStandIn;

/**
 * Test helper: the camera stand-in on the app's ports and the app started on the phone stand-in,
 * through the splash and the guide to the live view's start menu.
 */
class Session implements AutoCloseable {
    static final String CAMERA_SSID = "CONTOUR4K-CAM";

    final CameraStandIn camera;
    final Phone phone = new Phone();

    Session() throws Exception {
        camera = CameraStandIn.start(CgiClient.COMMAND_PORT, CgiClient.DATA_PORT, CgiClient.EVENT_PORT, CgiClient.FILE_PORT);
    }

    /** Starts the app with permissions allowed and the guide closed: the start menu shows. */
    Session toStartMenu() {
        phone.launch();
        phone.waitFor(1200);
        phone.answerPermissions(true, false);
        phone.waitFor("CB_ui_liveview_GuideCheck", 30000);
        phone.tap("OK");
        return this;
    }

    /**
     * On the camera's Wi-Fi, from the start menu, connects the live view to the camera: the live picture shows.
     * No control of the app sends the live view's connect event 8196 (its own retry button aside; the start
     * menu's Activate connects over the BLE wake-up), so this sends it as that retry does.
     */
    Session connected() {
        phone.joinWifi(CAMERA_SSID);
        toStartMenu();
        ((BaseActivity) phone.current()).sendDelayed(8196, 0);
        for (int waited = 0; waited < 20000 && !liveViewShows(); waited += 100) {
            phone.waitFor(100);
        }
        return this;
    }

    /** The live view shows a picture from the camera and takes key presses. */
    boolean liveViewShows() {
        return phone.current() instanceof UI_LiveViewController
                && ((UI_LiveViewController) phone.current()).frameView.getDrawable() != null
                && modeMain().isKeyEnabled(0xFFFFFFFL);
    }

    UI_ModeMain modeMain() {
        return (UI_ModeMain) phone.app;
    }

    /**
     * The app ends with the test, as its process would: it closes its camera session, and none of its
     * timers, events or camera link reaches a later test.
     */
    @Override
    public void close() {
        if (modeMain().isConnected()) {
            modeMain().resetState();
            for (int waited = 0; waited < 3000 && modeMain().cgiClient != null; waited += 20) {
                phone.waitFor(20);
            }
        }
        modeMain().setActivePage(null);
        for (int timer = 0; timer < 8; timer++) {
            modeMain().deleteIsrTimer(timer);
        }
        modeMain().setRecordTimer(false, true);
        camera.stop();
    }
}
