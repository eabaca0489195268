/*
 * Receives item taps from the horizontal strip and takes no action on them; selection comes from
 * the image-change listener instead.
 */
package com.obvato.contour4k;

import com.main.Lib.HorizontalListView.ListHorizontalScrollView;

class VideoMakingScrollListener implements ListHorizontalScrollView.OnItemClickListener {

    final UI_VideoMakingController controller;

    VideoMakingScrollListener(UI_VideoMakingController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onItemClick(int position) {
    }

}
