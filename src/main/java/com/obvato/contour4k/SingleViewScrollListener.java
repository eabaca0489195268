/*
 * Turns a tap on an image into 1099 when the 4194304L flag is on, disabling all keys first so taps
 * cannot stack. The position is not used, because 1099 reads currentIndex.
 */
package com.obvato.contour4k;

import com.main.Lib.SingleView.CustomHorizontalScrollView;

class SingleViewScrollListener implements CustomHorizontalScrollView.OnItemClickListener {
    final UI_SingleViewController controller;

    SingleViewScrollListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(int position) {
        if ( controller.modeMain.isKeyEnabled( 4194304L ) ) {
            controller.modeMain.disableKey( 268435455L );
            controller.sendDelayed( 1099, 0 );
        }
    }
}
