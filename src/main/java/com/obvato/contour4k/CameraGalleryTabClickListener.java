/*
 * Handles the tab-bar buttons. Each has its own key bit, and a click goes ahead only when that bit
 * is enabled, after which all keys are locked. Return asks for live view through 0x0521. The
 * download and delete tabs change browseMode in place and unlock at once. The two select-all
 * buttons post 0x050d and 0x050c, whose handler cases unlock the keys.
 */
package com.obvato.contour4k;

import android.view.View;

class CameraGalleryTabClickListener implements View.OnClickListener
{
    final UI_CameraGalleryController controller;

    CameraGalleryTabClickListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }


    @Override
    public void onClick(View v) {
        long keyMask = 0;

        switch (v.getId())
        {
            case R.id.IB_ui_cameragallery_btnReturn:
                keyMask = 524288;
                break;
            case R.id.IB_ui_cameragallery_btnDownloadTab:
                keyMask = 131072;
                break;
            case R.id.IB_ui_cameragallery_btnDeleteTab:
                keyMask = 262144;
                break;
            case R.id.IB_ui_cameragallery_btnDownloadSelectAll:
                keyMask = 65536;
                break;
            case R.id.IB_ui_cameragallery_btnDeleteSelectAll:
                keyMask = 32768;
                break;
        }

        if(controller.modeMain.isKeyEnabled(keyMask)){
            controller.modeMain.disableKey(0xfffffff);

            switch (v.getId()){
                case R.id.IB_ui_cameragallery_btnReturn:
                    controller.sendDelayed(0x0521, 0);
                    break;
                case R.id.IB_ui_cameragallery_btnDownloadTab:
                    controller.logMessage("press downloadtab", 3);
                    // browseMode is set to 3 by the download tab and to 1 by the delete tab, and
                    // 0x050f and the cancel cases set it back to 0; the adapter gets the same
                    // value so the grid draws that mode.
                    controller.browseMode = 3;
                    controller.gridAdapter.setMode(controller.browseMode);
                    controller.updateLayoutForMode();
                    controller.modeMain.enableKey(0xfffffff);
                    break;
                case R.id.IB_ui_cameragallery_btnDeleteTab:
                    controller.logMessage("press delete", 3);
                    controller.browseMode = 1;
                    controller.gridAdapter.setMode(controller.browseMode);
                    controller.updateLayoutForMode();
                    controller.modeMain.enableKey(0xfffffff);
                    break;
                case R.id.IB_ui_cameragallery_btnDownloadSelectAll:
                    // Download select-all (0x050d) checks limits on what can be ticked; delete
                    // select-all (0x050c) ticks everything without them.
                    controller.sendDelayed(0x050d, 0);
                    break;
                case R.id.IB_ui_cameragallery_btnDeleteSelectAll:
                    controller.sendDelayed(0x050c, 0);
                    break;
                default:
                    controller.logMessage("error press", 3);
                    break;
            }
        }
    }
}
