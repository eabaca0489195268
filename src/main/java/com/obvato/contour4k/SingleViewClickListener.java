/*
 * Turns clicks on the single-view toolbar buttons into handler messages for
 * UI_SingleViewController. Each button first checks its own flag with modeMain.isKeyEnabled, then
 * calls disableKey(268435455L) so no other input is taken while its step runs. Delete is the
 * exception: it opens a confirmation dialog carrying codes 1089 and 1098, which SingleViewHandler
 * handles by sending 9216 or by re-enabling keys.
 */
package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.view.View;

class SingleViewClickListener implements View.OnClickListener {
    final UI_SingleViewController controller;

    SingleViewClickListener(final UI_SingleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.IB_ui_singleview_btnReturn:
                // Return sends 19, which in the handler picks UI_PhoneGalleryController as the
                // next screen and raises modeMain event 6.
                if ( controller.modeMain.isKeyEnabled( 134217728L ) ) {
                    controller.modeMain.disableKey( 268435455L );
                    controller.sendDelayed( 19, 0 );
                }
                break;

            case R.id.IB_ui_singleview_btnMultiViewTab:
                if ( controller.modeMain.isKeyEnabled( 8388608L ) ) {
                    controller.modeMain.disableKey( 268435455L );
                    controller.sendDelayed( 23, 0 );
                }
                break;

            case R.id.IB_ui_singleview_btnCreateMovieTab:
                // Create movie needs both its key flag and controller.createMovieEnabled; if
                // either is false, the click does nothing and the keys stay as they were.
                if ( controller.modeMain.isKeyEnabled( 16777216L ) &&
                     controller.createMovieEnabled ) {
                    controller.modeMain.disableKey( 268435455L );
                    controller.sendDelayed( 24, 0 );
                }
                break;

            case R.id.IB_ui_singleview_btnShareTab:
                if ( controller.modeMain.isKeyEnabled( 33554432L ) ) {
                    controller.modeMain.disableKey( 268435455L );
                    controller.sendDelayed( 1101, 0 );
                }
                break;

            case R.id.IB_ui_singleview_btnDeleteTab:
                if ( controller.modeMain.isKeyEnabled( 67108864L ) ) {
                    controller.modeMain.disableKey( 268435455L );

                    // A series item gets the delete-all wording and any other item the delete-one
                    // wording. Both dialogs carry the same codes, so only the text differs, and
                    // the keys stay disabled until one of those codes is handled.
                    if ( controller.galleryData.files.get( controller.galleryData.currentIndex ).isSeriesType() ) {
                        UiDialogs.showTwoButtonDialog(controller,
                                true, false, null, controller.getResources().getString(R.string.delete_all_image_confirm),
                                new String[] {controller.getResources().getString(R.string.delete),  controller.getResources().getString(R.string.cancel) },
                                new int[]{ 1089, 1098 });
                    }
                    else {
                        UiDialogs.showTwoButtonDialog(controller,
                                true, false, null, controller.getResources().getString(R.string.delete_one_image_confirm),
                                new String[] {controller.getResources().getString(R.string.delete),  controller.getResources().getString(R.string.cancel) },
                                new int[]{ 1089, 1098 });
                    }
                }
                break;

            // Any other view id is only logged, and the keys are left untouched.
            default:
                controller.log( "error press", 3 );
                break;
        }

    }
}
