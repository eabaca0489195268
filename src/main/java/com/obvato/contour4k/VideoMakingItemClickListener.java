/*
 * Maps the four frame-rate rows to 1, 5, 15 and 30 frames; any other position keeps the current
 * rate.
 */
package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class VideoMakingItemClickListener implements AdapterView.OnItemClickListener {
    final UI_VideoMakingController controller;

    VideoMakingItemClickListener(final UI_VideoMakingController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch( position ) {
            case 0:
                controller.frameRate = 1;
                break;
            case 1:
                controller.frameRate = 5;
                break;
            case 2:
                controller.frameRate = 15;
                break;
            case 3:
                controller.frameRate = 30;
                break;
        }

        // In every case the list is refreshed and 2057 is sent, which sets menuMode 0, updates the
        // frame rate text and re-enables keys.
        controller.menuAdapter.refresh();
        controller.sendDelayed( 2057, 0 );
    }
}
