/*
 * On touch-down, when key bit 0x100000 is enabled, posts 0x050f, which hides the menu and leaves
 * selection mode. The event is never consumed.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class DownTouchListener implements View.OnTouchListener
{
    final UI_CameraGalleryController controller;

    DownTouchListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(controller.modeMain.isKeyEnabled(0x100000L))
            {
                controller.sendDelayed(0x050f, 0);
            }
            else
            {
                return false;
            }

        }
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
        }

        if(event.getAction() == MotionEvent.ACTION_UP)
        {
        }

        // Returning false in every path lets the touched view handle the event as usual.
        return false;
    }
}
