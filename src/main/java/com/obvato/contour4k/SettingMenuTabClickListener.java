package com.obvato.contour4k;

import android.view.View;

/**
 * 处理点击事件
 */

class SettingMenuTabClickListener implements View.OnClickListener {
    final UI_SettingMenuController controller;

    SettingMenuTabClickListener(final UI_SettingMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // While the camera is busy (busy is set during a shot from its shutter key and a
        // firmware upgrade, and cleared when they end), every tab and return click is ignored.
        if ( !controller.busy ) {
            switch( v.getId() ) {
                case R.id.IB_ui_settingmenu_btnReturn:
                    // The camera tab and return set cameraTabShown to true; only the network tab
                    // sets it to false.
                    controller.modeMain.cameraTabShown = true;

                    // cameraTabShown is set before 17 is posted, so the posted step sees the
                    // camera tab.
                    controller.sendDelayed( 17, 0L );
                    break;

                case R.id.B_ui_settingmenu_btnCameraTab:
                    // updateTabs gets false for the camera tab and true for the network tab.
                    controller.updateTabs( false );
                    controller.modeMain.cameraTabShown = true;

                    // In both tabs the flag is set before setupOptionList runs.
                    controller.setupOptionList();
                    break;
                case R.id.B_ui_settingmenu_btnNetworkTab:
                    controller.updateTabs( true );
                    controller.modeMain.cameraTabShown = false;

                    controller.setupOptionList();
                    break;
            }
        }
    }
}
