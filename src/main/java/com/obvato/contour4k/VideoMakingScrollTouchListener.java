/*
 * Disables keys while a finger is on the strip and enables them all again when a finger lifts.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;

import com.main.Lib.HorizontalListView.ListHorizontalScrollView;

class VideoMakingScrollTouchListener implements ListHorizontalScrollView.OnItemTouchListener {

    final UI_VideoMakingController controller;

    VideoMakingScrollTouchListener(UI_VideoMakingController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onItemTouch(int position, MotionEvent event) {
        controller.logMessage("event.getAction():" + event.getAction(), 4);

        final int action = event.getAction();
        // ACTION_MASK strips the pointer index, so a second finger's lift matches
        // ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (controller.modeMain.isKeyEnabled(33554432L)) {
                    // 234881023 is 268435455 minus 33554432, so this mask leaves out the bit that
                    // both this branch and VideoMakingScrollGuard test.
                    controller.modeMain.disableKey(234881023L);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting restores the full mask, even while another finger is still
                // down.
                controller.modeMain.enableKey(268435455L);
                break;
        }
    }
}
