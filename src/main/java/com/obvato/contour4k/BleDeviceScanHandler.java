/*
 * Runs the BLE device-scan screen as a message loop on the handler's own thread. Each msg.what
 * selects a case that changes fields on the shared UI_BLEDeviceScanController and its modeMain, or
 * posts more codes through sendDelayed or sendImmediately. Setup (2) checks BLE support, powers
 * the adapter, creates a BleManager if there is none and posts 257. Case 257 arms modeMain timers
 * 1 and 4; 57345 then re-arms timer 1 while scanning, and 57348 disarms both and posts 258 to
 * stop. Failure paths reach 2316, a warning dialog given code 29. Case 29 stores launchIntent and
 * calls modeMain.sendEvent(6), and case 6 starts launchIntent if it is set and finishes.
 */
package com.obvato.contour4k;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import app.browse.UiDialogs;
import com.main.bluetooth.ble.BleManager;

import java.util.ArrayList;

class BleDeviceScanHandler extends Handler {

    /**
     * All state the cases read or change lives on this controller and its modeMain; the handler
     * keeps none of its own.
     */
    final UI_BLEDeviceScanController controller;

    BleDeviceScanHandler(UI_BLEDeviceScanController _controller) {
        super();
        this.controller = _controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The code is logged in hex, so 2316 appears as 0x90c and 57345 as 0xe001.
        controller.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);

        switch (msg.what) {

            // Finishes without starting launchIntent, unlike case 6.
            case 1: {
                controller.finish();
                break;
            }

            // Both lists are replaced with new empty ones before the views are built, so a
            // repeated setup starts with no devices. Later, 57345 clears and refills
            // scannedDevices in place rather than reassigning it.
            case 2: {
                controller.scannedDevices = new ArrayList<>();
                controller.deviceList = new ArrayList<>();
                controller.initPreviousWork();
                controller.initProgressBar();
                controller.bindTopLayout();
                controller.initDeviceList();

                controller.log("Check stuck 0", 4);
                // Each failure path below (no BLE feature, no adapter, initialize returning -1)
                // posts 2316 after 30 ms to show the not-supported warning.
                if (!controller.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    controller.log("getPackageManager", 4);
                    controller.sendDelayed(2316, 30L);
                } else {
                    controller.log("Check stuck 1", 4);
                    BluetoothManager bluetoothManager = (BluetoothManager) controller.getSystemService(Context.BLUETOOTH_SERVICE);
                    controller.bluetoothAdapter = bluetoothManager.getAdapter();
                    controller.log("Check stuck 2", 4);
                    if (controller.bluetoothAdapter == null) {
                        controller.log("mBluetoothAdapter is null", 4);
                        controller.sendDelayed(2316, 30L);
                    } else {
                        // The adapter is asked to power on before any BleManager work is done.
                        controller.bluetoothAdapter.enable();

                        controller.log("Check stuck 3", 4);
                        // An existing bleManager is reused; initialize is only tried when a new
                        // one is created.
                        if(controller.modeMain.bleManager == null){
                            controller.modeMain.bleManager = new BleManager(controller);
                            if(controller.modeMain.bleManager.initialize() == -1){
                                controller.log("Unable to initialize Bluetooth", 3);
                                controller.sendDelayed(2316, 30L);
                                // Leaving the switch here means 257 is never posted, so no scan
                                // starts after a failed initialize.
                                break;
                            }
                        }

                        controller.log("Check stuck 4", 4);
                        // With a zero delay, 257 is queued behind the message being handled, so
                        // the scan starts only after this case returns.
                        controller.sendDelayed(257, 0L);
                    }
                }
                break;
            }
            case 6: {
                // reset all flags before leaving the activity
                controller.log("ACTIVITY_DESTROY", 4);
                // The full key mask (268435455, the same value as 0x0FFFFFFF) is enabled again
                // before leaving, so keys disabled on this screen are not carried over.
                controller.modeMain.enableKey(268435455L);
                if (controller.launchIntent != null) {
                    controller.startActivity(controller.launchIntent);
                }
                controller.finish();
                break;
            }
            case 17: {
                controller.modeMain.dialogState = 0;
                controller.launchIntent = new Intent(controller, UI_LiveViewController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            case 29: {
                controller.modeMain.dialogState = 0;
                controller.launchIntent = new Intent(controller, UI_WakeupInfoViewController.class);
                controller.modeMain.sendEvent(6);
                break;
            }
            // Starts a scan: modeMain timer 1 after 1 s and timer 4 after 25 s act as
            // poll and timeout.
            case 257: {
                // The flag must be set before the first 57345 arrives; with it false, that case
                // disarms the timers instead of polling.
                controller.scanning = true;
                controller.modeMain.setIsrTimer(1, 1000);
                controller.modeMain.setIsrTimer(4, 25000);
                controller.sendImmediately(9728);
                break;
            }
            case 258: {
                // Once scanning is false, a 57345 that is still queued disarms timers 1 and 4
                // instead of rescheduling them.
                controller.scanning = false;
                controller.sendImmediately(9729);
                // Asks Android to rebuild the options menu after the scanning flag changes.
                controller.invalidateOptionsMenu();
                break;
            }
            case 2304: {
                // Any open dialog is dismissed first, so the failure dialog replaces it;
                // dialogState 4164 records which dialog is showing.
                controller.setPreviousWorkState(1);
                controller.modeMain.enableKey(268435455L);
                UiDialogs.dismissDialog(controller);
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        null,
                        controller.getResources().getString(R.string.autoconnect_30sec_fail),
                        controller.getResources().getString(R.string.ok),
                        0);
                controller.modeMain.dialogState = 4164;
                break;
            }
            case 2305: {
                controller.modeMain.wakeUpMode = true;
                controller.setPreviousWorkState(1);
                // Both messages have a zero delay on the same handler, so they run in posting
                // order: the device is stored (39168) before the wake-up-done dialog (2306)
                // appears.
                controller.sendDelayed(39168, 0L);
                controller.sendDelayed(2306, 0L);
                break;
            }
            case 2306: {
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        null,
                        controller.getResources().getString(R.string.ble_wake_up_done),
                        controller.getResources().getString(R.string.ok),
                        2315);
                // Timers 1, 2 and 4 are removed, so no poll or timeout message arrives while the
                // dialog is up.
                controller.modeMain.dialogState = 24576;
                controller.modeMain.deleteIsrTimer(1);
                controller.modeMain.deleteIsrTimer(2);
                controller.modeMain.deleteIsrTimer(4);
                break;
            }
            case 2309: {
                controller.modeMain.disableKey(268435455L);
                break;
            }
            case 2311: {
                controller.setPreviousWorkState(0);
                controller.sendImmediately(9730);
                // The start time is taken after 9730 is sent.
                controller.connectStartTime = System.currentTimeMillis();
                break;
            }
            case 2312: {
                controller.modeMain.disableKey(268435455L);
                controller.setPreviousWorkState(0);
                controller.sendImmediately(9731);
                break;
            }
            case 2313: {
                controller.modeMain.enableKey(268435455L);
                controller.setPreviousWorkState(1);
                // Keys come back, but the disconnect button stays disabled.
                controller.disconnectButton.setEnabled(false);
                break;
            }
            case 2315: {
                controller.modeMain.disableKey(268435455L);
                controller.modeMain.deleteIsrTimer(1);
                controller.modeMain.deleteIsrTimer(2);
                controller.modeMain.deleteIsrTimer(4);
                // Stops all timers and keys, then leaves through 29, which targets the wake-up
                // info screen.
                controller.sendDelayed(29, 0L);
                break;
            }
            case 2316: {
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        controller.getResources().getString(R.string.warning),
                        controller.getResources().getString(R.string.ble_not_supported),
                        controller.getResources().getString(R.string.ok),
                        29);
                // The dialog's code 29 is the same one used by 2315, so the warning also leads to
                // the wake-up info screen.
                controller.modeMain.dialogState = 24577;
                break;
            }
            case 2317: {
                // This case needs modeMain.bleManager to be set, as case 2 does. Scanning is
                // cleared so that the next 57345 disarms timers 1 and 4.
                controller.scanning = false;
                controller.modeMain.bleManager.scanLeDevice(false);
                UiDialogs.showPositiveButton(
                        controller,
                        true,
                        false,
                        controller.getResources().getString(R.string.ble_card_warning_title),
                        controller.getResources().getString(R.string.ble_card_warning),
                        controller.getResources().getString(R.string.ok),
                        29);
                break;
            }
            // The BLE file is written before ssid and password are nulled, the Wi-Fi file deleted after.
            case 39168: {
                // store the chosen device and drop the saved Wi-Fi credentials
                controller.modeMain.cameraState.mediaState.bleAddress = controller.macAddress;
                controller.modeMain.cameraState.mediaState.bleName = controller.deviceName;
                controller.modeMain.writeBleInfoToFile(controller.modeMain.cameraState.mediaState.bleAddress,
                        controller.modeMain.cameraState.mediaState.bleName);
                controller.modeMain.cameraState.mediaState.ssid = null;
                controller.modeMain.cameraState.mediaState.password = null;
                controller.modeMain.deleteWifiFile();
                controller.log("Device_Address: " + controller.macAddress + ", Device_Name: " + controller.deviceName, 3);
                break;
            }
            // While scanning, the list is refreshed and another poll is scheduled 500 ms later;
            // otherwise timers 1 and 4 are disarmed without rescheduling.
            case 57345: {
                if(controller.scanning) {
                    controller.scannedDevices.clear();
                    // The list is refilled from whatever bleManager has collected so far, and
                    // deviceAdapter.refresh redraws it.
                    controller.scannedDevices.addAll(controller.modeMain.bleManager.getScannedDevices());
                    controller.log("BLE_DeviceList "+ controller.scannedDevices, 3);
                    controller.deviceAdapter.refresh();
                    // Timer 1 is removed before it is set again. The first poll comes 1000 ms
                    // after 257, and each later poll 500 ms after the one before.
                    controller.modeMain.deleteIsrTimer(1);
                    controller.modeMain.setIsrTimer(1, 500);
                }
                else {
                    controller.modeMain.deleteIsrTimer(1);
                    controller.modeMain.deleteIsrTimer(4);
                }
                break;
            }
            case 57348: {
                controller.modeMain.deleteIsrTimer(1);
                controller.modeMain.deleteIsrTimer(4);
                // A 25 s timeout therefore ends the scan through 258, just as an explicit stop
                // would.
                controller.sendDelayed(258, 0L);
                break;
            }
            default:
                break;
        }
    }
}
