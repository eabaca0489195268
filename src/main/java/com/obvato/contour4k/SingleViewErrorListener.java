/*
 * Sends any MediaPlayer error to the single-view screen as 1032, which hands the current file to
 * an outside video player; returning true marks the error as handled.
 */
package com.obvato.contour4k;

import android.media.MediaPlayer;

class SingleViewErrorListener implements MediaPlayer.OnErrorListener {
    final UI_SingleViewController controller;

    SingleViewErrorListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        controller.sendDelayed( 1032, 0 );
        return true;
    }
}
