/*
 * Blocks scrolling in the image strip whenever modeMain's 4194304L flag is off, the same flag the
 * item click and touch listeners check.
 */
package com.obvato.contour4k;

import com.main.Lib.SingleView.CustomHorizontalScrollView;

class SingleViewScrollBlocker implements CustomHorizontalScrollView.OnCheckDisableCallback {
    final UI_SingleViewController controller;

    SingleViewScrollBlocker(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isDisabled() {
        return !controller.modeMain.isKeyEnabled( 4194304L );
    }
}
