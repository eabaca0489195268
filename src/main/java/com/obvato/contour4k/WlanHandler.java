/*
 * Runs the WLAN settings screen's messages on the Looper it is given. Setup (2) copies the stored
 * credentials from modeMain's mediaState and builds the views. Codes 772 and 775 lock and unlock
 * input around a busy overlay. Codes 17, 19, 22 and 25 store the next activity in
 * controller.intent and call sendEvent(6); case 6 starts it and finishes. Timeouts 57344 and 57346
 * disconnect Wi-Fi and lead to the 4353 warning.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import app.browse.UiDialogs;

class WlanHandler extends Handler {

    final UI_WLANViewController controller;

    WlanHandler(UI_WLANViewController _controller, Looper _looper) {
        super(_looper);

        this.controller = _controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every code except 8199 is logged in hex, for example 4353 as 0x1101.
        if (msg.what != 8199)
            controller.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);

        switch (msg.what) {
            case 1: {
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
            case 2: {
                // Stored values are copied in before the views are set up; case 770 later restores
                // the text fields from the same mediaState.
                controller.ssid = controller.modeMain.cameraState.mediaState.ssid;
                controller.password = controller.modeMain.cameraState.mediaState.password;

                controller.initViews();
                controller.initProgressBar();
                controller.showWarningDialog();
                controller.modeMain.enableKey(0x0FFFFFFFL);
                break;
            }
            case 3: {
                PowerManager pm = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
                // The screen stays bright until case 4 releases this lock, and the idle check is
                // paused until case 5 restarts it.
                controller.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
                controller.wakeLock.acquire();

                controller.modeMain.cancelIdleCheck();
                break;
            }
            case 4: {
                // The null check and the reset to null let a repeated 4 pass with no effect.
                if (controller.wakeLock != null) {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;
            }
            case 5: {
                controller.modeMain.startIdleCheck(controller);
                break;
            }
            case 6: {
                // reset all flags before leaving the activity
                controller.log("ACTIVITY_DESTROY", 3);
                controller.modeMain.cancelIdleCheck();
                controller.modeMain.enableKey(0x0FFFFFFFL);
                controller.startActivity(controller.intent);
                controller.finish();
                break;
            }
            case 7: {
                // Rebuilds the views without copying the credentials again or setting up the
                // progress bar.
                controller.initViews();
                controller.showWarningDialog();
                controller.modeMain.enableKey(0x0FFFFFFFL);
                break;
            }
            case 17: {
                controller.intent = new Intent(controller, UI_LiveViewController.class);
                controller.modeMain.sendEvent(6);

                break;
            }
            case 19: {
                controller.log("ENTER_PHONE_GALLERY", 4);
                // Only this exit clears dialogState; 17, 22 and 25 leave it as it is.
                controller.modeMain.dialogState = 0;
                controller.intent = new Intent(controller, UI_PhoneGalleryController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 22: {
                controller.log("ENTER_SETTING_MENU", 4);
                controller.intent = new Intent(controller, UI_SettingMenuController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 25: {
                controller.log("ENTER_DEBUG_PAGE", 4);
                controller.intent = new Intent(controller, UI_DebugPage.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 769: {
                controller.sendImmediately(8705);
                break;
            }
            case 770: {
                // restore the stored credentials into the input fields
                controller.modeMain.dialogState = 0;
                controller.ssidEditText.setText(controller.modeMain.cameraState.mediaState.ssid);
                controller.passwordEditText.setText(controller.modeMain.cameraState.mediaState.password);
                break;
            }
            case 772: {
                // Locks the screen: keyLocked is set, all keys and inputs are disabled, and the
                // grey overlay and spinner are shown. Case 775 undoes each of these steps.
                controller.keyLocked = true;
                controller.modeMain.disableKey(0x0FFFFFFFL);
                controller.disableInputs();
                controller.greyBackground.setVisibility(View.VISIBLE);
                controller.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 773: {
                // 773 reaches 10497 in two hops, by way of 774.
                controller.send(774);
                break;
            }
            case 774: {
                controller.sendImmediately(10497);
                break;
            }
            case 775: {
                controller.keyLocked = false;
                controller.modeMain.enableKey(0x0FFFFFFFL);
                controller.enableInputs();
                controller.greyBackground.setVisibility(View.INVISIBLE);
                controller.progressBar.setVisibility(View.INVISIBLE);
                break;
            }
            case 1536: {
                controller.modeMain.dialogState = 0;
                // dialogState ends up as pendingDialog, which WlanShowPasswordListener sets to
                // 12291 or 12292.
                controller.modeMain.dialogState = controller.pendingDialog;
                break;
            }
            case 4353: {
                // When Wi-Fi is not connected, nothing happens. When it is, the state is reset and
                // a warning is shown whose code 19 leads to the phone gallery.
                if (controller.modeMain.isConnected()) {
                    controller.modeMain.resetState();
                    controller.modeMain.dialogState = 12288;
                    UiDialogs.showPositiveButton(
                            controller,
                            true,
                            false,
                            controller.getResources().getString(R.string.warning),
                            controller.getResources().getString(R.string.disconnect_msg),
                            controller.getResources().getString(R.string.ok),
                            19);
                }
                break;
            }
            // The idle timeout and the event timeout differ only in the timer slot disarmed (0
            // versus 2) before 4353 shows the warning.
            case 57344: {
                controller.log("disconnect wifi", 4);
                // Both timeout cases do nothing while disconnected.
                if (controller.modeMain.isConnected()) {
                    controller.modeMain.cgiClient.wifiDisconnection();
                    controller.modeMain.deleteIsrTimer(0);
                    controller.sendDelayed(4353, 0L);
                }
                break;
            }
            case 57346: {
                controller.log("event time out!!", 4);
                if (controller.modeMain.isConnected()) {
                    controller.modeMain.cgiClient.wifiDisconnection();
                    controller.modeMain.deleteIsrTimer(2);
                    controller.sendDelayed(4353, 0L);
                }
                break;
            }
            case 57351: {
                // Forwards 57351 as 8204 without delay.
                controller.sendImmediately(8204);
                break;
            }
            default:
                break;
        }
    }
}
