/*
 * Runs the wake-up info screen's messages on the Looper it is given. Setup (2) loads the stored
 * BLE and Wi-Fi info from file into controller fields and builds the views. Codes 3, 4 and 5
 * manage a screen wake lock and modeMain's idle check. Codes 17, 26 and 29 each store the next
 * activity in controller.intent and then call modeMain.sendEvent(6); case 6 starts that intent and
 * finishes. 57346 disarms timer 2 and, through 38916 and 38917, shows the wake-up-done dialog.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import app.browse.UiDialogs;

class WakeupInfoHandler extends Handler {

    final UI_WakeupInfoViewController controller;

    WakeupInfoHandler(UI_WakeupInfoViewController _controller, Looper _looper) {
        // Messages run on the thread of the Looper passed in, not on the thread that creates the
        // handler.
        super(_looper);

        this.controller = _controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 8199 is left out of the hex log; any other code is logged, for example 38916 as
        // 0x9804.
        if (msg.what != 8199)
            controller.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);

        switch (msg.what) {
            case 0: {
                // Restores every key bit and marks that no dialog is open.
                controller.modeMain.enableKey(0x0FFFFFFFL);
                controller.modeMain.dialogState = 0;
                break;
            }
            case 1: {
                // Ends the whole process, not just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
            case 2: {

                // The BLE and Wi-Fi files are read before bleName and ssid are taken; a missing
                // file clears its values, so the screen shows nothing for it.
                controller.modeMain.loadBleInfoFromFile();
                controller.modeMain.loadWifiInfoFromFile();

                controller.initTitle();
                // These values are read after the two loads, so they reflect what is on file.
                controller.bleName = controller.modeMain.cameraState.mediaState.bleName;
                controller.ssid = controller.modeMain.cameraState.mediaState.ssid;

                controller.initDeviceInfo();
                controller.initSsidInfo();
                controller.initButtons();
                controller.hideProgressBar();
                controller.hidePreviousWork();
                controller.modeMain.enableKey(0x0FFFFFFFL);
                break;
            }

            case 3: {
                PowerManager pm = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
                // The lock has no timeout, so the screen stays bright until case 4 releases it.
                controller.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
                controller.wakeLock.acquire();

                // The idle check stays off while the lock is held; case 5 starts it again.
                controller.modeMain.cancelIdleCheck();
                break;
            }
            case 4: {
                // The null check and the reset to null let a repeated 4, or a 4 without a 3, pass
                // with no effect.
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

                // Rebuilds the views from the current fields without reloading the files, then
                // adds a text check and the wake-up result.
                controller.initDeviceInfo();
                controller.initSsidInfo();
                controller.initButtons();
                controller.checkTextValues();
                controller.hideProgressBar();
                controller.hidePreviousWork();
                controller.showWakeupResult();

                controller.modeMain.enableKey(0x0FFFFFFFL);
            }
            // This break ends case 7 even though it sits outside the braces.
            break;

            case 17: {
                controller.intent = new Intent(controller, UI_LiveViewController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 26: {
                // Cases 26 and 29 clear dialogState before leaving; case 17 leaves it unchanged.
                controller.modeMain.dialogState = 0;
                controller.intent = new Intent(controller, UI_BLEDeviceScanController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 29: {
                controller.modeMain.dialogState = 0;

                controller.intent = new Intent(controller, UI_WifiDeviceScanController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 38916: {
                controller.updateLoadingState(1);
                // The loading state is updated before the dialog is posted; with a zero delay,
                // 38917 runs after this case returns.
                controller.sendDelayed(38917, 0L);
                break;
            }
            case 38917: {
                UiDialogs.dismissDialog(controller);
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        null,
                        controller.getResources().getString(R.string.ble_wake_up_done),
                        controller.getResources().getString(R.string.ok),
                        0);
                // 32768 and 32769 record which of the two dialogs is open; both dialogs pass 0 as
                // their button code.
                controller.modeMain.dialogState = 32768;
                break;
            }
            case 38918: {
                UiDialogs.dismissDialog(controller);
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        controller.getResources().getString(R.string.guide_title),
                        controller.getResources().getString(R.string.user_guide),
                        controller.getResources().getString(R.string.ok),
                        0);
                controller.modeMain.dialogState = 32769;
                break;
            }
            case 57346: {
                controller.modeMain.deleteIsrTimer(2);
                // 38916 is posted whether or not bleManager reports ready; only the not-ready path
                // logs a timeout. 9812 is sent after either branch.
                if(controller.modeMain.bleManager.isReady()){
                    controller.sendDelayed(38916, 0L);
                } else {
                    controller.log("Timeout connect fail!", 3);
                    controller.sendDelayed(38916, 0L);
                }
                controller.sendImmediately(9812);
                break;
            }
            default:
                break;
        }
    }
}
