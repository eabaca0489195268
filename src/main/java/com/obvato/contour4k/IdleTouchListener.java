/*
 * Watches touches on a view without acting on any of them. Returning false hands each event back
 * to the view, so attaching it changes nothing.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class IdleTouchListener implements View.OnTouchListener
{
    final UI_CameraGalleryController controller;

    IdleTouchListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
        }

        if(event.getAction() == MotionEvent.ACTION_UP)
        {
        }

        return false;
    }
}
