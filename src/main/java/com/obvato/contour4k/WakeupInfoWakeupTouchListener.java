/*
 * Gates the wake-up button by modeMain's 16777216 key bit. A touch while the bit is clear is
 * consumed; a press disables the other keys; a drag out of bounds enables all keys again and
 * consumes the move.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class WakeupInfoWakeupTouchListener implements View.OnTouchListener {

    final UI_WakeupInfoViewController controller;

    WakeupInfoWakeupTouchListener(UI_WakeupInfoViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!controller.modeMain.isKeyEnabled(16777216L)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 251658239 is 268435455 minus 16777216, so this button's own bit is not in the mask.
            controller.modeMain.disableKey(251658239L);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //moved out of the button area -> cancel
            if (event.getX() < 0 || event.getX() > controller.wakeupButton.getWidth() || event.getY() < 0 || event.getY() > controller.wakeupButton.getHeight()) {
                controller.modeMain.enableKey(0x0FFFFFFFL);
                return true;
            }
        }
        // Returning false lets the button's own click handling run.
        return false;
    }
}
