/*
 * Turns a click on a camera gallery button into a handler message, but only when the button's key
 * bit is enabled. All keys are disabled first. The MediaGallery button re-enables them at once;
 * the other buttons post a message and do not re-enable them here.
 */
package com.obvato.contour4k;

import android.view.View;

class CameraGalleryButtonClickListener implements View.OnClickListener
{
    final UI_CameraGalleryController controller;

    CameraGalleryButtonClickListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        long keyMask = 0;

        switch (v.getId())
        {
            // SwitchGallery keeps mask 0, so whether it goes ahead rests on what isKeyEnabled
            // returns for 0.
            case R.id.B_ui_cameragallery_SwitchGallery:
                keyMask = 0;
                break;
            case R.id.B_ui_cameragallery_MediaGallery:
                keyMask = 2097152;
                break;
            case R.id.B_ui_cameragallery_PhoneGallery:
                keyMask = 4194304;
                break;
            case R.id.B_ui_cameragallery_Download:
                keyMask = 8388608;
                break;
            case R.id.B_ui_cameragallery_Cancel1:
                keyMask = 16777216;
                break;
            case R.id.B_ui_cameragallery_Delete:
                keyMask = 33554432;
                break;
            case R.id.B_ui_cameragallery_Cancel2:
                keyMask = 67108864;
                break;
        }

        // After ButtonTouchListener's touch-down lock only the pressed button's bit is still
        // enabled, so this check passes for that button and fails for the others.
        if(controller.modeMain.isKeyEnabled(keyMask))
        {
            controller.modeMain.disableKey(0xfffffff);

            // In CameraGalleryHandler's cases, 0x051c builds the download list, 0x0510 asks to
            // confirm a delete, 0x0512 and 0x0513 leave selection mode, and 0x0515 shows the menu.
            switch (v.getId()){
                // MediaGallery posts nothing and only unlocks the keys.
                case R.id.B_ui_cameragallery_MediaGallery:
                    controller.modeMain.enableKey(0xfffffff);
                    break;
                case R.id.B_ui_cameragallery_PhoneGallery:
                    controller.logMessage("press phone gallery", 3);
                    // Clears dialogState as the other screen switches do before posting the phone
                    // gallery request.
                    controller.modeMain.dialogState = 0x0000;
                    controller.sendDelayed(0x0522, 0);
                    break;
                case R.id.B_ui_cameragallery_Download:
                    controller.sendDelayed(0x051c, 0);
                    break;
                case R.id.B_ui_cameragallery_Cancel1:
                    controller.sendDelayed(0x0512, 0);
                    break;
                case R.id.B_ui_cameragallery_Delete:
                    controller.sendDelayed(0x0510, 0);
                    break;
                case R.id.B_ui_cameragallery_Cancel2:
                    controller.sendDelayed(0x0513, 0);
                    break;
                case R.id.B_ui_cameragallery_SwitchGallery:
                    controller.sendDelayed(0x0515, 0);
                    break;
                default:
                    controller.logMessage("error press", 3);
                    break;
            }
        }
    }
}
