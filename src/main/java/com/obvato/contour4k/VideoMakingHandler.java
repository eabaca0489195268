/*
 * Drives the video-making screen on the given Looper. Init (2) selects the whole project, builds
 * the list and starts the background worker. Messages 2055 to 2058 move the scroll view and change
 * the menu. 2050 collects the selected paths and starts encoding, and 2052 or 2053 ends encoding
 * with a success or failure dialog. makingState links encoding to disconnects: while it is 1, a
 * disconnect (4353) is only recorded and 2059 shows the warning afterwards. Leaving sets
 * controller.intent and goes through case 6, which stops the worker first.
 */
package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.main.Lib.SingleView.ImageItem;

import java.util.ArrayList;

class VideoMakingHandler extends Handler {
    final UI_VideoMakingController controller;

    VideoMakingHandler(final UI_VideoMakingController controller, Looper looper) {
        super( looper );
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );
        controller.logMessage( "handleMessage: 0x" + Integer.toHexString( msg.what ), 3 );

        switch( msg.what ) {
            case 0:
                controller.modeMain.enableKey( 268435455L );
                break;

            case 2:
                // project is the same viewState object that single view uses, and itemCount is its
                // file count.
                controller.project = controller.modeMain.cameraState.viewState;
                controller.itemCount = controller.project.files.size();

                // The selection starts as the whole list with the start handle active; for
                // example, 10 items give selectStart 0 and selectEnd 9.
                controller.selectMode = 1;
                controller.selectStart = 0;
                controller.scrollPosition = 0;
                controller.selectEnd = controller.itemCount-1;

                controller.buildListItems();
                controller.initViews();

                controller.modeMain.enableKey( 268435455L );
                // The worker starts only after keys are enabled, and case 6 stops it before the
                // screen finishes.
                controller.startHardworkThread();
                break;

            case 3:
                PowerManager power = (PowerManager) controller.getSystemService( Context.POWER_SERVICE );
                controller.wakeLock = power.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
                controller.wakeLock.acquire();
                controller.modeMain.cancelIdleCheck();
                break;

            case 4:
                if ( controller.wakeLock != null ) {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;

            case 5:
                controller.modeMain.startIdleCheck( controller );
                break;

            case 6:
                controller.logMessage( "ACTIVITY_DESTROY", 4 );

                // The thread started in 2 is stopped before the views are released and the next
                // screen starts.
                controller.stopHardworkThread();

                if( controller.imageScrollView != null ) {
                    controller.imageScrollView.releaseViews();
                }
                controller.modeMain.cancelIdleCheck();
                controller.modeMain.enableKey( 268435455L );
                controller.startActivity( controller.intent );
                controller.finish();
                break;

            case 7:
                // Case 7 rebuilds the views from the current state, releasing any old scroll views
                // first.
                if( controller.imageScrollView != null ) {
                    controller.imageScrollView.releaseViews();
                }
                controller.initViews();
                controller.modeMain.enableKey( 268435455L );
                break;

            case 19:
                controller.intent = new Intent( controller, UI_PhoneGalleryController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 20:
                // 20 goes back to single view; 2052 and 61440 use it when bCreatingVideo is set,
                // and 19 otherwise.
                controller.intent = new Intent( controller, UI_SingleViewController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 23:
                controller.intent = new Intent( controller, UI_PhoneGalleryGroupController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 2049:
                controller.modeMain.enableKey( 268435455L );
                break;

            case 2050:
                controller.filePaths = new ArrayList<>();
                controller.encodedCount = 0;
                // Collects paths for the inclusive range selectStart to selectEnd and resets
                // encodedCount for the new run. For example, start 2 and end 4 give 3 paths.
                for( int i = controller.selectStart; i <= controller.selectEnd; i++ ) {
                    ImageItem item = controller.listItems.get(i);
                    controller.filePaths.add(item.path);
                }

                // If selectEnd is below selectStart, the loop adds nothing, so keys are re-enabled
                // and no encoding starts.
                if( controller.filePaths.size() > 0 ) {
                    // makingState 1 marks encoding in progress, so a disconnect in 4353 sets
                    // disconnectedWhileMaking instead of showing a dialog.
                    controller.makingState = 1;
                    controller.showMakeDialog();
                    // 9472 is sent at once to start encoding, and keys stay disabled. On failure,
                    // 2053 re-enables them; on success, 2052 shows a dialog carrying 20 or 19.
                    controller.sendImmediately( 9472 );
                }
                else {
                    controller.modeMain.enableKey( 268435455L );
                }
                break;

            case 2051:
                // Cancel only sets cancelRequested and shows the progress view; nothing in this
                // case stops the encoding itself.
                controller.cancelRequested = true;
                controller.showProgress(true);
                break;

            case 2052:
                UiDialogs.showProgressDialog( controller,
                        false, false, 1, "", "" , 0, " " );

                // makingState goes back to 0, so later disconnects show their warning at once. The
                // OK button carries 20 when bCreatingVideo is set, and 19 otherwise.
                controller.makingState = 0;
                if( controller.modeMain.bCreatingVideo ) {
                    UiDialogs.showPositiveButton( controller,
                            true, false, null, controller.getResources().getString(R.string.make_video_complete),
                            controller.getResources().getString( R.string.ok ), 20 );
                }
                else {
                    UiDialogs.showPositiveButton( controller,
                            true, false, null, controller.getResources().getString(R.string.make_video_complete),
                            controller.getResources().getString( R.string.ok ), 19 );
                }
                break;

            case 2053:
                controller.showProgress(false);
                UiDialogs.showProgressDialog( controller,
                        false, false, 1, "", "" , 0, " " );
                UiDialogs.showPositiveButton( controller,
                        true, false, null, controller.getResources().getString(R.string.make_video_fail),
                        controller.getResources().getString(R.string.ok), 0 );
                // Unlike success, failure re-enables keys and stays on this screen.
                controller.modeMain.enableKey( 268435455L );
                break;

            case 2054:
                controller.updateMakeProgress();
                break;

            case 2055:
                // selectMode tells which handle moved. For the start handle, the view scrolls to
                // selectStart's share of the list and is bounded to 0 through selectEnd-1; for
                // example, 11 items with start 5 give progress 0.5. For the end handle, the view
                // scrolls to selectEnd and is bounded to selectStart+1 through the last item.
                if ( controller.selectMode == 1 ) {
                    controller.imageScrollView.scrollToProgress( (float)controller.selectStart / (float)(controller.itemCount-1) );
                    controller.imageScrollView.setScrollBounds( 0, controller.selectEnd - 1 );
                }
                else if ( controller.selectMode == 2 ) {
                    controller.imageScrollView.scrollToProgress( (float)controller.selectEnd / (float)(controller.itemCount-1) );
                    controller.imageScrollView.setScrollBounds( controller.selectStart + 1, controller.itemCount-1 );
                }
                controller.modeMain.enableKey( 268435455L );
                break;

            case 2056:
                // The moved handle's index goes to the thumbnail selector, then the case falls
                // through into 2057.
                if ( controller.selectMode == 1 ) {
                    controller.thumbnailSelector.setStartIndex( controller.selectStart );
                }
                else if ( controller.selectMode == 2 ) {
                    controller.thumbnailSelector.setEndIndex( controller.selectEnd );
                }
                // falls through
            case 2057:
                // 2057 sets menuMode 0 and 2058 sets 4. Both call updateMenu and re-enable keys,
                // and only 2057 also refreshes the frame rate text.
                controller.menuMode = 0;
                controller.updateMenu();
                controller.updateFrameRateText();

                controller.modeMain.enableKey( 268435455L );
                break;

            case 2058:
                controller.menuMode = 4;
                controller.updateMenu();

                controller.modeMain.enableKey( 268435455L );
                break;

            case 2059:
                // If a disconnect happened during encoding, the warning is shown now and its OK
                // carries 2052, so completion still follows. Otherwise 2052 is sent directly.
                if ( controller.disconnectedWhileMaking ) {
                    controller.disconnectedWhileMaking = false;

                    UiDialogs.showPositiveButton( controller,
                            true, false, controller.getResources().getString(R.string.warning),
                            controller.getResources().getString(R.string.disconnect_msg),
                            controller.getResources().getString(R.string.ok), 2052 );

                    controller.modeMain.enableKey( 268435455L );
                }
                else {
                    controller.sendDelayed( 2052, 0 );
                }
                break;

            case 4353:
                controller.logMessage( "WIFI_TIME_OUT", 3 );
                // Acts only while connected and resets the state first, so a repeated timeout does
                // nothing more. With makingState 0 the warning shows at once; with 1 it waits for
                // 2059.
                if ( controller.modeMain.isConnected() ) {
                    controller.modeMain.resetState();

                    if( controller.makingState == 0 ) {
                        UiDialogs.showPositiveButton( controller,
                                true, false, controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.disconnect_msg),
                                controller.getResources().getString(R.string.ok),
                                0 );
                    }
                    else if( controller.makingState == 1 ) {
                        controller.disconnectedWhileMaking = true;
                    }
                }
                break;

            case 57344:
                controller.logMessage( "disconnect wifi........", 4 );
                if( controller.modeMain.cgiClient!=null && controller.modeMain.cgiClient.isConnected() ){
                    controller.modeMain.cgiClient.wifiDisconnection();

                    controller.modeMain.deleteIsrTimer( 0 );
                    controller.sendDelayed( 4353, 0 );
                }
                break;

            case 57351:
                controller.sendImmediately( 8204 );
                break;

            case 61440:
                // 61440 leaves the same way a finished video does: to single view when
                // bCreatingVideo is set, otherwise to the gallery.
                if ( controller.modeMain.bCreatingVideo ) {
                    controller.sendDelayed( 20, 0 );
                }
                else {
                    controller.sendDelayed( 19, 0 );
                }
                break;
        }
    }
}
