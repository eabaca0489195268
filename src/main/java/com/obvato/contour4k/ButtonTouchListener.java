/*
 * Locks the gallery's other buttons while one of them is held down, and unlocks them all if the
 * finger is lifted outside that button. Each button id maps to its own key bit, the same bits
 * CameraGalleryButtonClickListener checks on click.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener
{
    final UI_CameraGalleryController controller;

    ButtonTouchListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long keyBit = 0;

        switch (v.getId())
        {
            case R.id.B_ui_cameragallery_MediaGallery:
                keyBit = 2097152;
                break;
            case R.id.B_ui_cameragallery_PhoneGallery:
                keyBit = 4194304;
                break;
            case R.id.B_ui_cameragallery_Download:
                keyBit = 8388608;
                break;
            case R.id.B_ui_cameragallery_Cancel1:
                keyBit = 16777216;
                break;
            case R.id.B_ui_cameragallery_Delete:
                keyBit = 33554432;
                break;
            case R.id.B_ui_cameragallery_Cancel2:
                keyBit = 67108864;
                break;
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Example: Download's bit 8388608 (0x800000) XOR 0xfffffff gives 0xf7fffff, which
            // disables every key in that mask but Download's, so its own click can still pass the
            // check.
            if(controller.modeMain.isKeyEnabled(keyBit))
            {
                // Lock every other button while this one is pressed
                controller.modeMain.disableKey(keyBit ^ 0xfffffffL);
            }
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
        }

        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // A release outside the view's bounds produces no click, so the lock taken on
            // touch-down is lifted here instead.
            if(event.getX()< 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight())
            {
                if(controller.modeMain.isKeyEnabled(keyBit))
                {
                    controller.modeMain.enableKey(0xfffffff);
                }
            }
        }

        // Returning false leaves the event to the view, so the click listener still runs.
        return false;
    }
}
