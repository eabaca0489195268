/*
 * Handles the Wi-Fi disconnect button: a tap counts only while key bit 0x4000000 is enabled, and
 * then it disables all keys in mask 0xFFFFFFF and posts event 0x908 with no delay.
 */
package com.obvato.contour4k;

import android.view.View;

class WifiDisconnectClickListener implements View.OnClickListener {
	final UI_WifiDeviceScanController controller;

	WifiDisconnectClickListener(UI_WifiDeviceScanController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.IB_ui_Wifi_btnDisconnect:
			if (!controller.modeMain.isKeyEnabled(0x4000000L))
				break;
			controller.modeMain.disableKey(0xFFFFFFFL);
			controller.sendDelayed(0x908, 0);
			break;
		default:
			controller.log("error press", 3);
			break;
		}
	}

}
