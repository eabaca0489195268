/*
 * Handles a pick in the gallery menu by its list position: 0 requests the phone gallery through
 * 0x0522, and 1 stays on the camera gallery and only unlocks the keys. Any pick resets the menu's
 * item states and hides the menu.
 */
package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class CameraGalleryMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final UI_CameraGalleryController controller;

    CameraGalleryMenuItemClickListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                controller.logMessage("press phone gallery", 3);
                // dialogState is cleared before the switch request, as the PhoneGallery button
                // also does.
                controller.modeMain.dialogState = 0x0000;
                controller.sendDelayed(0x0522, 0);
                break;
            case 1:
                controller.logMessage("press camera gallery", 3);
                controller.modeMain.enableKey(0xfffffff);
                break;
            default:
                break;
        }

        controller.menuAdapter.resetStates();
        controller.menuLayout.setVisibility(View.INVISIBLE);
    }

}
