/*
 * Tells the horizontal strip to refuse scrolling whenever modeMain's 33554432 key bit is clear, so
 * the strip follows the same key gating as the buttons.
 */
package com.obvato.contour4k;

import com.main.Lib.HorizontalListView.ListHorizontalScrollView;

class VideoMakingScrollGuard implements ListHorizontalScrollView.CheckDisableCallback {

    final UI_VideoMakingController controller;

    VideoMakingScrollGuard(UI_VideoMakingController ctrl) {
        controller = ctrl;
    }

    @Override
    public boolean isDisabled() {
        return !controller.modeMain.isKeyEnabled(33554432L);
    }
}
