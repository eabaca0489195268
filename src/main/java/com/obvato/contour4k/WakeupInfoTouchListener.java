package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

/**
 * Return button touch: ignored while the 134217728 flag is clear; a press sets the lower flag
 * bits.
 */
class WakeupInfoTouchListener implements View.OnTouchListener {

    final UI_WakeupInfoViewController controller;

    WakeupInfoTouchListener(UI_WakeupInfoViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!controller.modeMain.hasFlag(134217728L)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.modeMain.setFlags(134217727L);
        }
        // Dragging outside the button bounds clears all flags and consumes the event, cancelling
        // the press.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //moved out of the button area -> cancel
            if (event.getX() < 0 || event.getX() > controller.returnButton.getWidth() || event.getY() < 0 || event.getY() > controller.returnButton.getHeight()) {
                controller.modeMain.clearFlags(0x0FFFFFFFL);
                return true;
            }
        }
        // Returning false lets the view still handle the touch, such as its click.
        return false;
    }
}
