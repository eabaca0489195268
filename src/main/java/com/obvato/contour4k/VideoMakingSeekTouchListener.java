/*
 * Follows a drag on the range bar's handles while the 16777216L flag is on. A press disables every
 * other key, each move turns the bar fraction into an item index for the start or end handle and
 * sends 2055, and a lift re-enables all keys. With the flag off, every action returns true and
 * changes nothing.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;

import com.main.rangeselect.RangeSelectBar;

class VideoMakingSeekTouchListener implements RangeSelectBar.OnRangeTouchListener {
    final UI_VideoMakingController controller;

    VideoMakingSeekTouchListener(final UI_VideoMakingController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onRangeTouch(int index, float rangePosition, MotionEvent event) {
        switch( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if ( controller.modeMain.isKeyEnabled( 16777216L ) ) {
                    // lock everything except 16777216L
                    controller.modeMain.disableKey( 251658239L );
                }
                else {
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if ( controller.modeMain.isKeyEnabled( 16777216L ) ) {
                    switch ( index ) {
                        case 1:
                            // rangePosition is a fraction of the bar, and the int cast rounds
                            // down. For example, 0.5 over 11 items gives (int)(10 * 0.5) = 5, and
                            // 0.55 also gives 5.
                            controller.selectStart = (int) ( ( controller.itemCount - 1 ) * rangePosition );
                            controller.sendDelayed( 2055, 0 );
                            break;

                        case 2:
                            controller.selectEnd = (int) ( ( controller.itemCount - 1 ) * rangePosition );
                            controller.sendDelayed( 2055, 0 );
                            break;

                        default:
                            // An unknown handle index re-enables every key, including those the
                            // press disabled.
                            controller.modeMain.enableKey( 268435455L );
                            break;
                    }
                }
                else {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if ( controller.modeMain.isKeyEnabled( 16777216L ) ) {
                    controller.modeMain.enableKey( 268435455L );
                }
                else {
                    return true;
                }
                break;

            default:
                if ( controller.modeMain.isKeyEnabled( 16777216L ) ) {
                    // Other actions follow the same rule as the cases above: false with the flag
                    // on, true with it off.
                    return false;
                }
                else {
                    return true;
                }
        }

        // The press, move and lift cases reach here only with the flag on, and return false.
        return false;
    }
}
