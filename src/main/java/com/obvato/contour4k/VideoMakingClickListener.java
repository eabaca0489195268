/*
 * A click listener for the video-making screen whose onClick is empty, so clicks on views that use
 * it have no effect.
 */
package com.obvato.contour4k;

import android.view.View;

class VideoMakingClickListener implements View.OnClickListener {
    final UI_VideoMakingController controller;

    VideoMakingClickListener(final UI_VideoMakingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    }
}
