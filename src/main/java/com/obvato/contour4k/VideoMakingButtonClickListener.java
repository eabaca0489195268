/*
 * Routes taps on the video-making screen's return, frame-rate and make buttons. Each button checks
 * its own modeMain key bit; if the bit is set, it disables the full 268435455 mask and posts its
 * code (61440, 2058 or 2050) with no delay.
 */
package com.obvato.contour4k;

import android.view.View;

class VideoMakingButtonClickListener implements View.OnClickListener {

    final UI_VideoMakingController controller;

    VideoMakingButtonClickListener(UI_VideoMakingController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.IB_ui_videomaking_btnReturn:
                // A tap while the bit is clear is dropped without logging; only an unknown view id
                // reaches the error log.
                if (controller.modeMain.isKeyEnabled(134217728L)) {
                    controller.modeMain.disableKey(268435455L);
                    controller.sendDelayed(61440, 0L);
                }
                break;

            case R.id.B_ui_videomaking_SwitchFrameRate:
            // The label and its arrow share one key bit and one message code.
            case R.id.IB_ui_videomaking_SwitchFrameRateArrow:
                if (controller.modeMain.isKeyEnabled(4194304L)) {
                    controller.modeMain.disableKey(268435455L);
                    controller.sendDelayed(2058, 0L);
                }
                break;
            case R.id.IB_ui_videomaking_btnMake:
                if (controller.modeMain.isKeyEnabled(67108864L)) {
                    controller.modeMain.disableKey(268435455L);
                    controller.sendDelayed(2050, 0L);
                }
                break;
            default:
                controller.logMessage("error press", 3);
                break;
        }
    }
}
