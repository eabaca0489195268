/*
 * Passes the wake-up info screen's button taps to the controller after disabling all keys in mask
 * 0xFFFFFFF; unlike the BLE and Wi-Fi click listeners, it checks no key bit first. Return posts
 * 0x9801 and then 17 after 10 ms, while wake up, scan Wi-Fi and user guide post 26, 29 and 0x9806;
 * any other view is ignored.
 */
package com.obvato.contour4k;

import android.view.View;

class WakeupInfoClickListener implements View.OnClickListener {
	final UI_WakeupInfoViewController controller;

	WakeupInfoClickListener(UI_WakeupInfoViewController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.IB_ui_wakeupinfo_btnReturn:
			controller.log("press return btn", 3);
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(0x9801, 0);
			controller.sendDelayed(17, 10);
			break;
		case R.id.IB_ui_wakeupinfo_btnWakeup:
			controller.log("press wake up btn", 3);
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(26, 0);
			break;
		case R.id.IB_ui_wakeupinfo_btnScanWifi:
			controller.log("press scanwifi btn", 3);
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(29, 0);
			break;
		case R.id.B_ui_wakeupinfo_btnUserGuide:
			controller.log("press guide btn", 3);
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(0x9806, 0);
			break;
		default:
			
		}
	}
}
