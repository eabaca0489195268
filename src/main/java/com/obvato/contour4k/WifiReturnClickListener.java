package com.obvato.contour4k;

import android.view.View;

class WifiReturnClickListener implements View.OnClickListener {
	final UI_WifiDeviceScanController controller;

	WifiReturnClickListener(UI_WifiDeviceScanController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.IB_ui_Wifi_btnReturn:
			// The tap is ignored while bit 0x8000000 is disabled, the bit WifiReturnTouchListener
			// leaves on during its press.
			if (!controller.modeMain.isKeyEnabled(0x8000000L))
				break;
			controller.modeMain.disableKey(0xFFFFFFFL);
			// 0x9850 locks touch again and queues 29, which leaves for the wakeup info screen.
			controller.sendDelayed(0x9850, 0);
			break;
		default:
			controller.log("error press", 3);
			break;
		}
	}

}
