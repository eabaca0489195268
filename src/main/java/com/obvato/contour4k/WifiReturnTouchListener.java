/*
 * Guards the Wi-Fi return button with key bit 0x8000000: while that bit is enabled, a press
 * disables every other key, and dragging outside the button's bounds re-enables all of them.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class WifiReturnTouchListener implements View.OnTouchListener {
	final UI_WifiDeviceScanController controller;

	WifiReturnTouchListener(UI_WifiDeviceScanController ctrl) {
		controller = ctrl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Stays true when the bit is disabled, so every touch is consumed and the button never
		// sees a click.
		boolean consumed = true;
	
		if (controller.modeMain.isKeyEnabled(0x8000000L)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				controller.modeMain.disableKey(0xFFFFFFFL & ~0x8000000L);
			}
			
			// cancel if no longer touched
			if (event.getAction() == MotionEvent.ACTION_MOVE
					&& (event.getX() < 0
						|| event.getX() > controller.returnButton.getWidth()
						|| event.getY() < 0
						|| event.getY() > controller.returnButton
								.getHeight())) {
				controller.modeMain.enableKey(0xFFFFFFFL);
			} else {
				// Returning false hands the event to the button, which is how a release inside it
				// becomes a click.
				consumed = false;
			}
		}
		return consumed;
	}
}
