/*
 * Does nothing with any click it receives, so a view given it has no click action.
 */
package com.obvato.contour4k;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
    final UI_CameraGalleryController controller;

    NoOpClickListener(UI_CameraGalleryController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View view)
    {
    }
}
