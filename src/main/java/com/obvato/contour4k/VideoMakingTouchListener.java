/*
 * On a press with the 8388608L flag on, disables all keys and sends 2057, which resets menuMode
 * and re-enables keys. Moves and lifts do nothing, and every path returns false.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class VideoMakingTouchListener implements View.OnTouchListener {
    final UI_VideoMakingController controller;

    VideoMakingTouchListener(final UI_VideoMakingController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            if ( !controller.modeMain.isKeyEnabled( 8388608L ) ) {
                // With the flag off, the press is ignored and the keys are left as they are.
                return false;
            }
            controller.modeMain.disableKey( 268435455L );

            controller.sendDelayed( 2057, 0 );
        }
        if ( event.getAction() == MotionEvent.ACTION_MOVE ) {

        }
        if ( event.getAction() == MotionEvent.ACTION_UP ) {
        }

        return false;
    }
}
