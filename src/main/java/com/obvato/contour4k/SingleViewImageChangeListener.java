/*
 * Keeps galleryData.currentIndex on the image the scroll view settles on and refreshes the
 * toolbar, so delete, share and play act on the image shown.
 */
package com.obvato.contour4k;

import android.view.View;

import com.main.Lib.SingleView.CustomHorizontalScrollView;

class SingleViewImageChangeListener implements CustomHorizontalScrollView.OnCurrentImageChangeListener {
    final UI_SingleViewController controller;

    SingleViewImageChangeListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onImageChanged(int index, View view) {
        controller.log( "CurrentImageChangeListener index:" + index, 3 );
        controller.galleryData.currentIndex = index;
        controller.updateToolbar();
    }
}
