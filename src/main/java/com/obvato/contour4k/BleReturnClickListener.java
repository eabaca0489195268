package com.obvato.contour4k;

import android.view.View;

class BleReturnClickListener implements View.OnClickListener {
	final UI_BLEDeviceScanController controller;

	BleReturnClickListener(UI_BLEDeviceScanController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.IB_ui_BLE_btnReturn:
			// The tap is ignored while bit 0x8000000 is disabled.
			if (!controller.modeMain.isKeyEnabled(0x8000000L))
				break;
			controller.modeMain.disableKey(0xFFFFFFFL);
			if (controller.scanning) {
				// While a scan is running, 0x102 is queued first to stop it, ahead of 0x90B.
				controller.sendDelayed(0x102, 0);
			}
			controller.sendDelayed(0x90B, 0);
			break;
		default:
			controller.log("error press", 3);
			break;
		}		
		
	}

}
