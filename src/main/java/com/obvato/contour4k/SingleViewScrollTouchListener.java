/*
 * Holds off the other keys while a finger is on the image strip. A press with 4194304L enabled
 * disables every other key, and any finger lift re-enables all of them.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;

import com.main.Lib.SingleView.CustomHorizontalScrollView;

class SingleViewScrollTouchListener implements CustomHorizontalScrollView.OnItemTouchListener {
    final UI_SingleViewController controller;

    SingleViewScrollTouchListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemTouch(int position, MotionEvent event) {
        if (event != null) {
            controller.log( "event.getAction():" + event.getAction(), 3 );
            switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                case MotionEvent.ACTION_DOWN:
                    if ( controller.modeMain.isKeyEnabled( 4194304L ) ) {
                        // lock everything except 4194304L
                        controller.modeMain.disableKey( 264241151L );
                    }
                    break;

                // A lift re-enables every key even when other fingers are still down, and even if
                // the press was refused.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    controller.modeMain.enableKey( 268435455L );
                    break;
            }
        }
    }
}
