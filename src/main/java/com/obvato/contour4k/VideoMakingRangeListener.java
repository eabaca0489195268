/*
 * Applies a handle change from the range bar. With 16777216L enabled, it disables all keys, stores
 * rangePosition as the start (index 1) or the end (index 2) and sends 2055 to move the scroll
 * view. Any other index only re-enables keys, and with the flag off the change is dropped.
 */
package com.obvato.contour4k;

import com.main.rangeselect.RangeSelectBar;

class VideoMakingRangeListener implements RangeSelectBar.OnRangeChangeListener {
    final UI_VideoMakingController controller;

    VideoMakingRangeListener(final UI_VideoMakingController controller) {
        this.controller = controller;
    }

    @Override
    public void onRangeChanged( int index, int rangePosition ) {
        if ( controller.modeMain.isKeyEnabled( 16777216L ) ) {
            controller.modeMain.disableKey( 268435455L );

            switch ( index ) {
                case 1:
                    controller.selectMode = 1;
                    controller.selectStart = rangePosition;
                    controller.sendDelayed( 2055, 0 );
                    break;

                case 2:
                    controller.selectMode = 2;
                    controller.selectEnd = rangePosition;
                    controller.sendDelayed( 2055, 0 );
                    break;

                default:
                    controller.modeMain.enableKey( 268435455L );
                    break;
            }
        }
    }
}
