/*
 * Runs the single-view screen's work on the given Looper, with msg.what choosing the step. Init
 * (2) binds galleryData to modeMain.cameraState.viewState and builds the pages, or goes to live
 * view if any link in that chain is null. The navigation cases set controller.intent to the next
 * screen and then reach case 6, directly or through modeMain.sendEvent(6). Case 6 releases the
 * scroll view, re-enables keys and starts that intent, so the intent must be set before 6 runs.
 * Most user actions arrive with keys already disabled by the listeners, and many paths end by
 * calling enableKey(268435455L).
 */
package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import app.browse.MediaFile;
import com.main.Lib.SingleView.ImageItem;

import java.util.ArrayList;

class SingleViewHandler extends Handler {
    final UI_SingleViewController controller;

    SingleViewHandler(final UI_SingleViewController controller, Looper looper) {
        super( looper );
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );

        // Every code is logged in hex; for example, 1032 is logged as 0x408.
        controller.log( "handleMessage: 0x" + Integer.toHexString( msg.what ), 3 );

        switch( msg.what ) {
            case 2:
                controller.log( "single view init", 4 );

                // If any link from modeMain down to the item list is null, galleryDataMissing becomes true and
                // the screen leaves for live view.
                if ( controller.modeMain == null ) {
                    controller.galleryDataMissing = true;
                }
                else if ( controller.modeMain.cameraState == null ) {
                    controller.galleryDataMissing = true;
                }
                else if ( controller.modeMain.cameraState.viewState == null ) {
                    controller.galleryDataMissing = true;
                }
                else if ( controller.modeMain.cameraState.viewState.files == null ) {
                    controller.galleryDataMissing = true;
                }

                if ( controller.galleryDataMissing ) {
                    controller.log( "bNeedEnterLiveviewWhenMemoryIssueOccur!!!!", 0 );
                    // This path starts live view itself instead of going through case 6, because
                    // case 6 calls modeMain, which may be null here.
                    controller.intent = new Intent( controller, UI_LiveViewController.class );

                    // With no modeMain there is no idle check to cancel and no lock to release.
                    if ( controller.modeMain != null ) {
                        controller.modeMain.cancelIdleCheck();
                        controller.modeMain.enableKey( 268435455L );
                    }
                    controller.startActivity( controller.intent );
                    controller.finish();
                }
                else {
                    // galleryData refers to the same viewState object, so changes made here, such
                    // as currentIndex or the file list swapped in 1099, are also seen through
                    // modeMain.cameraState.
                    controller.galleryData = controller.modeMain.cameraState.viewState;
                    controller.pageCount = controller.galleryData.files.size();

                    controller.buildPageInfos();
                    controller.setupViews();

                    // Keys are re-enabled only after the pages and views are built.
                    controller.modeMain.enableKey( 268435455L );
                }
                break;

            case 3:
                // Case 3 holds a screen-bright wake lock and stops the idle check. Case 4 releases
                // that lock and case 5 restarts the idle check.
                PowerManager power = (PowerManager) controller.getSystemService( Context.POWER_SERVICE );
                controller.wakeLock = power.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
                controller.wakeLock.acquire();

                controller.modeMain.cancelIdleCheck();
                break;

            case 4:
                // Because of the null check, a second 4, or a 4 with no 3 before it, does nothing.
                if ( controller.wakeLock != null ) {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;

            case 5:
                controller.modeMain.startIdleCheck( controller );
                break;

            case 6:
                controller.log( "ACTIVITY_DESTROY", 4 );

                // When the scroll view exists, it is hidden and its views are released before the
                // next activity starts.
                if( controller.imageScroll != null ) {
                    controller.imageScroll.setVisibility( View.INVISIBLE );
                    controller.imageScroll.releaseViews();
                }

                controller.modeMain.cancelIdleCheck();
                controller.modeMain.enableKey( 268435455L );
                // Starts the intent set by 17, 19, 23 or 24, then finishes this screen.
                controller.startActivity( controller.intent );
                controller.finish();
                break;

            case 7:
                // Views are refreshed only when init found the gallery data; otherwise the screen
                // is already on its way to live view.
                if ( !controller.galleryDataMissing ) {
                    controller.setupViews();
                    controller.modeMain.enableKey( 268435455L );
                }
                break;

            case 17:
                controller.intent = new Intent( controller, UI_LiveViewController.class );
                // Live view reaches case 6 straight through this handler, while 19, 23 and 24 go
                // through modeMain.sendEvent(6).
                controller.sendDelayed( 6, 0 );
                break;

            case 19:
                controller.intent = new Intent( controller, UI_PhoneGalleryController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 23:
                controller.intent = new Intent( controller, UI_PhoneGalleryGroupController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 24:
                // bCreatingVideo makes the video-making screen return to single view (20) instead
                // of the gallery (19) when it finishes. The index is reset to 0 before leaving.
                controller.modeMain.bCreatingVideo = true;
                controller.galleryData.currentIndex = 0;
                controller.intent = new Intent( controller, UI_VideoMakingController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 1032:
                controller.log( "bVideoSupportSearch " + controller.playbackStarted, 4 );
                // playbackStarted stops a second 1032 from opening another player until 1033
                // clears the flag. A second 1032 can come from the error listener or from 1097.
                if ( !controller.playbackStarted ) {
                    controller.playbackStarted = true;
                    
                    if( controller.imageScroll != null ) {
                        controller.imageScroll.setVisibility( View.INVISIBLE );
                        controller.imageScroll.releaseViews();
                    }
                    
                    try {
                        Intent intent = new Intent( Intent.ACTION_VIEW );
                        intent.setDataAndType( Uri.parse( controller.galleryData.files.get( controller.galleryData.currentIndex ).getFullPath() ), "video/*" );
                        controller.startActivityForResult( intent, 4 );
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText( controller, "Cannot play this video", Toast.LENGTH_SHORT ).show();
                        // No player: the same steps as coming back from one (onActivityResult
                        // 4), so the page is rebuilt and the video can be tried again.
                        controller.sendDelayed( 2, 0 );
                        controller.sendDelayed( 1033, 0 );
                        e.printStackTrace();
                    }
                }
                break;

            case 1033:
                // Clears the flag set in 1032 so the video can be played again.
                controller.playbackStarted = false;

                // 19 and 6 go through modeMain, so without it the gallery is started here, as
                // init starts live view.
                if ( controller.modeMain == null ) {
                    controller.intent = new Intent( controller, UI_PhoneGalleryController.class );
                    controller.startActivity( controller.intent );
                    controller.finish();
                }
                break;

            case 1089:
                controller.sendImmediately( 9216 );
                break;

            case 1090:
                ArrayList<String> sharePaths = new ArrayList<>();

                // A series shares the path of every file in it, and any other item shares only its
                // own path; for example, a series of 3 files gives 3 paths.
                if ( controller.galleryData.files.get( controller.galleryData.currentIndex ).isSeriesType() ) {
                    ArrayList<MediaFile> items = controller.galleryData.files.get( controller.galleryData.currentIndex ).getSeriesFiles();
                    for ( int i = 0; i < items.size(); i++ ) {
                        sharePaths.add( items.get( i ).getFullPath() );
                    }
                }
                else {
                    sharePaths.add( controller.galleryData.files.get( controller.galleryData.currentIndex ).getFullPath() );
                }

                Intent intent = controller.createShareIntent( sharePaths );
                // Request code 2 marks the result of the share.
                controller.startActivityForResult( intent, 2 );
                break;

            case 1097:
                controller.sendDelayed( 1032, 0 );
                break;

            case 1098:
                controller.modeMain.enableKey( 268435455L );
                break;

            case 1099:
                // The tapped page's mediaType picks the action. Types 1 and 6 only re-enable keys,
                // 2 and 3 open the series, and 4, 5 and 7 play it through 1097. Any other type
                // returns with keys still disabled.
                ImageItem item = controller.pageInfos.get(controller.galleryData.currentIndex);
                
                switch(item.mediaType){
                    case 1:
                    case 6:
                        controller.modeMain.enableKey( 268435455L );
                        // Each inner case returns instead of using break, so nothing runs after
                        // the inner switch.
                        return;
                    case 2:
                    case 3:
                        controller.imageScroll.releaseViews();
                        controller.imageScroll.setVisibility( View.INVISIBLE );
                        // Opening a series swaps files for that item's series list, keeps the old
                        // position in index and reruns init (2) from item 0. For example, tapping
                        // item 5 gives index 5 and currentIndex 0.
                        controller.galleryData.files = controller.galleryData.files.get( controller.galleryData.currentIndex ).getSeriesFiles();
                        controller.galleryData.index = controller.galleryData.currentIndex;
                        controller.galleryData.currentIndex = 0;
                        controller.galleryData.mediaType = item.mediaType;
                        controller.sendDelayed( 2, 0 );
                        return;
                    case 4:
                    case 5:
                    case 7:
                        controller.sendDelayed( 1097, 0 );
                        controller.modeMain.enableKey( 268435455L );
                        return;
                    default:
                        return;
                }

            case 1100:
                // After a delete, an empty list sends 19 to go back to the gallery, and the keys
                // stay disabled on that path.
                controller.deleteCurrentPage();
                controller.updateToolbar();

                if ( controller.pageInfos.size() == 0 ) {
                    controller.log( "no image!", 3 );
                    controller.sendDelayed( 19, 0 );
                }
                else {
                    controller.modeMain.enableKey( 268435455L );
                }
                break;

            case 1101:
                // Shows a hint whose done button carries 1090, the case that collects the paths
                // and starts the share intent.
                UiDialogs.showPositiveButton( controller, 
                        true, false, "", controller.getResources().getString( R.string.send_sns_hint ), 
                        controller.getResources().getString( R.string.done ), 1090 );
                break;

            case 4353:
                // Only shows the disconnect dialog while connected, and resets the connection
                // first so the dialog appears once.
                if ( controller.modeMain.isConnected() ) {
                    controller.modeMain.resetState();

                    UiDialogs.showPositiveButton( controller, true, false,
                            controller.getResources().getString( R.string.warning ),
                            controller.getResources().getString( R.string.disconnect_msg ),
                            controller.getResources().getString( R.string.ok ),
                            19 );
                }
                break;

            case 57344:
                controller.log( "disconnect wifi........", 4 );

                if ( controller.modeMain.cgiClient != null &&
                     controller.modeMain.cgiClient.isConnected() ) {
                    controller.modeMain.cgiClient.wifiDisconnection();

                    // Timer 0 is disarmed and 4353 is sent only if a link existed and was
                    // connected.
                    controller.modeMain.deleteIsrTimer( 0 );
                    controller.sendDelayed( 4353, 0 );
                }
                break;

            case 57351:
                // 57351 is passed on at once as 8204.
                controller.sendImmediately( 8204 );
                break;
        }
    }
}
