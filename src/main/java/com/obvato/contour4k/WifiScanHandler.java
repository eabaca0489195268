/*
 * Runs the Wi-Fi scan screen's events by switching on msg.what and acting on the controller's
 * fields. Case 2 builds the screen, disables keys and posts 0x9851, which starts the scan. While
 * scanPending holds, each 0xE001 tick reloads results from WifiManager into the adapter, and
 * 0xE004 ends the scan through 0x9853. Leaving goes 0x9850, then 29, which points launchIntent at
 * the wake-up info screen and sends event 6 through modeMain; case 6 starts launchIntent when it
 * is set and finishes the activity.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.main.cgi.network.NetworkController;

import app.browse.UiDialogs;

import java.util.ArrayList;

class WifiScanHandler extends Handler {
	final UI_WifiDeviceScanController controller;

	WifiScanHandler(UI_WifiDeviceScanController ctrl) {
		controller = ctrl;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		controller.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);
		switch (msg.what) {
		case 1:
			controller.finish();
			break;

		case 2:
			// If the NetworkController constructor throws NoSuchMethodException, the trace is
			// printed, sessionClient is left unassigned by this case, and setup continues.
			controller.wifiManager = (WifiManager) controller.getSystemService(Context.WIFI_SERVICE);
			try {
				controller.sessionClient = new NetworkController(controller.wifiManager);
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
			controller.wifiList = new ArrayList<ScanResult>();
			controller.wifiList.clear();
			controller.initPreviousWorkIcon();
			controller.initProgressBar();
			controller.initTopBar();
			controller.initDeviceList();
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(0x9851, 0);
			break;

		case 3:
			PowerManager pm = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
			// Case 3 keeps the screen bright and stops the idle check; case 4 releases the lock
			// and nulls it, so a repeated 4 does nothing, and case 5 restarts the idle check.
			controller.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"Norvela");
			controller.wakeLock.acquire();
			controller.modeMain.cancelIdleCheck();
			break;

		case 4:
			if (controller.wakeLock != null) {
				controller.wakeLock.release();
				controller.wakeLock = null;
			}
			break;

		case 5:
			controller.modeMain.startIdleCheck(controller);
			break;
			
		case 6:
			controller.log("ACTIVITY_DESTROY", 4);
			controller.modeMain.enableKey(0xFFFFFFFL);
			// launchIntent is only assigned by case 29, so before that a destroy just finishes the
			// activity.
			if (controller.launchIntent != null) {
				controller.startActivity(controller.launchIntent);
			}
			controller.finish();
			break;

		case 7:
			// Case 7 rebuilds the views, restores the dialog and re-enables all keys.
			controller.initProgressBar();
			controller.initPreviousWorkIcon();
			controller.initTopBar();
			controller.initDeviceList();
			controller.restoreDialog();
			controller.modeMain.enableKey(0xFFFFFFFL);
			break;

		case 29:
			controller.modeMain.dialogState = 0;
			controller.launchIntent = new Intent(controller, UI_WakeupInfoViewController.class);
			controller.modeMain.sendEvent(6);
			break;

		case 0x600: // wifi password dialog, cancel button
			controller.modeMain.enableKey(0xFFFFFFFL);
			controller.modeMain.dialogState = 0;
			break;

		case 0x9850:
			controller.modeMain.disableKey(0xFFFFFFFL);
			// Both scan timers are disarmed before posting 29, so no later tick refreshes the list
			// of a screen being left.
			controller.modeMain.deleteIsrTimer(1);
			controller.modeMain.deleteIsrTimer(4);
			controller.sendDelayed(29, 0);
			break;

		case 0x9851:
			controller.scanPending = true;
			// As on the BLE screen, timer 1 (0xE001) refreshes the list after 1 s and timer 4
			// (0xE004) ends the scan after 25 s; 0x9850 disarms both on leaving.
			controller.modeMain.setIsrTimer(1, 1000);
			controller.modeMain.setIsrTimer(4, 25000);
			controller.sendImmediately(0x2650);
			break;

		case 0x9852:
			// Pushes the current list to the adapter and re-enables all keys.
			controller.log("mWifiList.size(): "+controller.wifiList.size(), 3);
			controller.deviceAdapter.setScanResults(controller.wifiList);
			controller.deviceAdapter.refresh();
			controller.modeMain.enableKey(0xFFFFFFFL);
			break;

		case 0x9853:
			// Clearing the flag makes the next 0xE001 tick delete both timers instead of
			// refreshing.
			controller.scanPending = false;
			controller.sendImmediately(0x2651);
			controller.invalidateOptionsMenu();
			break;

		case 0x9856: // show wifi password dialog
			UiDialogs.showPasswordDialog(controller, controller.modeMain, true, false, controller.selectedSsid,
					new String[] { controller.getResources().getString(R.string.cancel), controller.getResources().getString(R.string.ok) },
					new int[] { 0x600, 0x9857 });
			// The dialog's cancel and save buttons map to events 0x600 and 0x9857, and both
			// handlers set dialogState back to 0.
			controller.modeMain.dialogState = 0x7000;
			break;

		case 0x9857:// wifi password dialog, save button
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.modeMain.dialogState = 0;
			// selectedSsid only decides whether to write; the values written come from
			// modeMain.cameraState.mediaState, and 0x9850 then leaves the screen either way.
			if (controller.selectedSsid != null) {
				controller.modeMain.writeWifiInfoToFile(controller.modeMain.cameraState.mediaState.ssid,
						controller.modeMain.cameraState.mediaState.password);
			}
			controller.log("WIFI_MENU_SAVE_SSID_PASSWORD ssid: "+controller.selectedSsid, 4);
			controller.sendDelayed(0x9850, 0);
			break;

		case 0xE001:
			if (controller.scanPending) {
				// The old list is emptied and then replaced by a new one from getScanResults();
				// timer 1 is then rearmed for 2.5 s, so refreshes repeat until 0x9853 clears
				// scanPending.
				controller.wifiList.clear();
				controller.wifiList = controller.wifiManager.getScanResults();
				controller.log("mWifiList " + controller.wifiList, 3);
				controller.deviceAdapter.setScanResults(controller.wifiList);
				controller.deviceAdapter.refresh();
				controller.modeMain.deleteIsrTimer(1);
				controller.modeMain.setIsrTimer(1, 2500);
				break;
			}
			controller.modeMain.deleteIsrTimer(1);
			controller.modeMain.deleteIsrTimer(4);
			break;

		case 0xE004:
			// After the 25 s limit, both timers stop and 0x9853 ends the scan.
			controller.modeMain.deleteIsrTimer(1);
			controller.modeMain.deleteIsrTimer(4);
			controller.sendDelayed(0x9853, 0);
			break;
		}
	}
}
