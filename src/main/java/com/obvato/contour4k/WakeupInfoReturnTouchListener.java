package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

/**
 * Return button touch: ignored while the 134217728 flag is clear; a press disables the lower key
 * bits.
 */
class WakeupInfoReturnTouchListener implements View.OnTouchListener {

    final UI_WakeupInfoViewController controller;

    WakeupInfoReturnTouchListener(UI_WakeupInfoViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While gate 134217728 (0x8000000) is off, every event is consumed and the view never sees
        // the touch.
        if (!controller.modeMain.isKeyEnabled(134217728L)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 134217727 is 0x7FFFFFF, all 28 bits except the gate, so the rest of this gesture
            // still passes the check above.
            controller.modeMain.disableKey(134217727L);
        }
        // Dragging outside the button bounds re-enables all keys and consumes the event, cancelling
        // the press.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //moved out of the button area -> cancel
            if (event.getX() < 0 || event.getX() > controller.returnButton.getWidth() || event.getY() < 0 || event.getY() > controller.returnButton.getHeight()) {
                controller.modeMain.enableKey(0x0FFFFFFFL);
                return true;
            }
        }
        // Returning false lets the view still handle the touch, such as its click.
        return false;
    }
}
