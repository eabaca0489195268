/*
 * Posts 1031 through the controller once the MediaPlayer is prepared. SingleViewHandler has no
 * case for 1031 and only logs it.
 */
package com.obvato.contour4k;

import android.media.MediaPlayer;

/**
 * 增加视频播放监听器
 */

class SingleViewPreparedListener implements MediaPlayer.OnPreparedListener {
    final UI_SingleViewController controller;

    SingleViewPreparedListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer v) {
        controller.sendDelayed( 1031, 0 );
    }
}
