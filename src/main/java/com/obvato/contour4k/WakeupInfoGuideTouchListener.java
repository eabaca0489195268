/*
 * Guards the user-guide button with key bit 0x800000: while that bit is enabled, a press disables
 * every other key, and dragging outside the button's bounds re-enables all of them.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class WakeupInfoGuideTouchListener implements View.OnTouchListener {
	final UI_WakeupInfoViewController controller;

	WakeupInfoGuideTouchListener(UI_WakeupInfoViewController ctrl) {
		controller = ctrl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stays true when the bit is disabled, so every touch is consumed and the button never
		// sees a click.
		boolean consumed = true;

		if (controller.modeMain.isKeyEnabled(0x800000L)) {
			// lock every other control while this one is pressed
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				controller.modeMain.disableKey(0xFFFFFFFL & ~0x800000L);
			}
		
			// Any event other than an outside move returns false, which hands it to the button so
			// that a release inside it still clicks.
			if (event.getAction() == MotionEvent.ACTION_MOVE && (event.getX() < 0 || event.getX() > controller.userGuideButton.getWidth() || event.getY() < 0 || event.getY() > controller.userGuideButton.getHeight())) {
				controller.modeMain.enableKey(0xFFFFFFFL);
			}
			else 
				consumed = false;
		}
		return consumed;

	}
}
