package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class SingleViewTouchListener implements View.OnTouchListener {
    final UI_SingleViewController controller;

    SingleViewTouchListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                // dragDistance first holds the x of the press, then on release becomes press x minus
                // release x, the horizontal drag distance; while video plays it keeps the press x.
                controller.dragDistance = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Only the last finger to lift ends the drag, so a second finger does not
                // subtract its release x again.
                if ( !controller.videoView.isPlaying() && event.getPointerCount() == 1 ) {
                    controller.dragDistance = controller.dragDistance - event.getX();
                }
                break;
        }

        return true;
    }
}
