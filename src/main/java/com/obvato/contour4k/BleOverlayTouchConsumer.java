/*
 * Touch listener that returns true for every event, so the attached view's own touch and click
 * handling never runs.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class BleOverlayTouchConsumer implements View.OnTouchListener {
	final UI_BLEDeviceScanController controller;

	BleOverlayTouchConsumer(UI_BLEDeviceScanController ctrl) {
		controller = ctrl;
	}

	// consumes every touch event
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
