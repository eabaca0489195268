/*
 * Follows the strip's current image. scrollPosition is updated on every callback. In select mode 1
 * or 2, the index moves selectStart or selectEnd and posts 2056.
 */
package com.obvato.contour4k;

import android.view.View;

import com.main.Lib.HorizontalListView.ListHorizontalScrollView;

class VideoMakingImageChangeListener implements ListHorizontalScrollView.CurrentImageChangeListener {

    final UI_VideoMakingController controller;

    VideoMakingImageChangeListener(UI_VideoMakingController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onImageChanged(int currentImg, View currentImgView) {
        controller.logMessage("CurrentImageChangeListener index:" + currentImg, 3);

        controller.scrollPosition = currentImg;
        // select mode 1 moves the start position, select mode 2 moves the end position
        if (controller.selectMode == 1) {
            // 2056 is posted only when the index actually changes, so repeated callbacks for the
            // same image send nothing; in any other selectMode only scrollPosition moves.
            if (controller.selectStart != currentImg) {
                controller.selectStart = currentImg;
                controller.send(2056);
            }
        } else if (controller.selectMode == 2) {
            if (controller.selectEnd != currentImg) {
                controller.selectEnd = currentImg;
                controller.send(2056);
            }
        }
    }
}
