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

import com.main.Lib.SingleView.ImageItem;

import java.util.ArrayList;

/**
 * Runs on the supplied looper, so every step below runs on that looper's thread in the order the
 * messages were queued.
 */
class SingleViewHandler extends Handler {
    final UI_SingleViewController controller;

    SingleViewHandler(final UI_SingleViewController controller, Looper looper) {
        super( looper );
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );

        controller.log( "handleMessage: 0x" + Integer.toHexString( msg.what ), 3 );

        switch( msg.what ) {
            case 2:
                controller.log( "single view init", 4 );

                // If any link from modeMain down to the item list is null, loaded becomes true and
                // the screen leaves for live view.
                if ( controller.modeMain == null ) {
                    controller.loaded = true;
                }
                else if ( controller.modeMain.phoneGallery == null ) {
                    controller.loaded = true;
                }
                else if ( controller.modeMain.phoneGallery.galleryData == null ) {
                    controller.loaded = true;
                }
                else if ( controller.modeMain.phoneGallery.galleryData.items == null ) {
                    controller.loaded = true;
                }

                if ( controller.loaded ) {
                    controller.log( "bNeedEnterLiveviewWhenMemoryIssueOccur!!!!", 0 );
                    controller.intent = new Intent( controller, UI_LiveViewController.class );

                    // This branch dereferences modeMain, so it only completes when a deeper link,
                    // not modeMain itself, was the null one.
                    controller.modeMain.resetTimeout();
                    controller.modeMain.unlock( 268435455L );
                    controller.startActivity( controller.intent );
                    controller.finish();
                }
                else {
                    // pageCount is taken from the item list before buildPageInfos, which reads it.
                    controller.galleryData = controller.modeMain.phoneGallery.galleryData;
                    controller.pageCount = controller.galleryData.items.size();

                    controller.buildPageInfos();
                    controller.setupViews();

                    // Setup ends by releasing every lock bit, so the screen stays locked until its
                    // views exist.
                    controller.modeMain.unlock( 268435455L );
                }
                break;

            case 3:
                PowerManager power = (PowerManager) controller.getSystemService( Context.POWER_SERVICE );
                // The wake lock is kept in a field so message 4 can release it; acquiring twice
                // without 4 in between replaces the reference held in the field.
                controller.wakeLock = power.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
                controller.wakeLock.acquire();

                controller.modeMain.resetTimeout();
                break;

            case 4:
                // The null check lets 4 arrive with no lock held, and clearing the field keeps a
                // repeated 4 from releasing twice.
                if ( controller.wakeLock != null ) {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;

            case 5:
                controller.modeMain.registerActivity( controller );
                break;

            case 6:
                // Clears the scroll view before leaving, then starts whatever intent an earlier
                // message stored.
                controller.log( "ACTIVITY_DESTROY", 4 );

                if( controller.imageScroll != null ) {
                    controller.imageScroll.setVisibility( View.INVISIBLE );
                    controller.imageScroll.clear();
                }

                controller.modeMain.resetTimeout();
                controller.modeMain.unlock( 268435455L );
                controller.startActivity( controller.intent );
                controller.finish();
                break;

            case 7:
                // Only rebuilds views when init took the normal path; after the fallback to live
                // view there is nothing to rebuild.
                if ( !controller.loaded ) {
                    controller.setupViews();
                    controller.modeMain.unlock( 268435455L );
                }
                break;

            case 17:
                controller.intent = new Intent( controller, UI_LiveViewController.class );
                controller.sendDelayed( 6, 0 );
                break;

            case 19:
                controller.intent = new Intent( controller, UI_PhoneGalleryController.class );
                // Each navigation message only stores the target intent; notifyActivity(6) leads
                // to the teardown in case 6, which starts it.
                controller.modeMain.notifyActivity( 6 );
                break;

            case 23:
                controller.intent = new Intent( controller, UI_PhoneGalleryGroupController.class );
                controller.modeMain.notifyActivity( 6 );
                break;

            case 24:
                controller.modeMain.bCreatingVideo = true;
                // Video making starts from the first item whatever page is shown.
                controller.galleryData.currentIndex = 0;
                controller.intent = new Intent( controller, UI_VideoMakingController.class );
                controller.modeMain.notifyActivity( 6 );
                break;

            case 1032:
                controller.log( "bVideoSupportSearch " + controller.playbackStarted, 4 );
                // playbackStarted keeps a repeated 1032 from launching a second player; 1033
                // clears it when playback returns.
                if ( !controller.playbackStarted ) {
                    controller.playbackStarted = true;
                    
                    if( controller.imageScroll != null ) {
                        controller.imageScroll.setVisibility( View.INVISIBLE );
                        controller.imageScroll.clear();
                    }
                    
                    try {
                        Intent intent = new Intent( Intent.ACTION_VIEW );
                        intent.setDataAndType( Uri.parse( controller.galleryData.items.get( controller.galleryData.currentIndex ).getPath() ), "video/*" );
                        controller.startActivityForResult( intent, 4 );
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText( controller, "Cannot play this video", Toast.LENGTH_SHORT ).show();
                        controller.sendAfterDelay( 1052 );
                        e.printStackTrace();
                    }
                }
                break;

            case 1033:
                controller.playbackStarted = false;

                if ( controller.modeMain == null ) {
                    controller.sendDelayed( 19, 0 );
                }
                break;

            case 1089:
                controller.sendCommand( 9216 );
                break;

            case 1090:
                ArrayList<String> sharePaths = new ArrayList<>();

                // A group shares all its children's paths; a single item shares only its own path.
                if ( controller.galleryData.items.get( controller.galleryData.currentIndex ).isGroup() ) {
                    ArrayList<MediaFile> items = controller.galleryData.items.get( controller.galleryData.currentIndex ).getChildren();
                    for ( int i = 0; i < items.size(); i++ ) {
                        sharePaths.add( items.get( i ).getPath() );
                    }
                }
                else {
                    sharePaths.add( controller.galleryData.items.get( controller.galleryData.currentIndex ).getPath() );
                }

                Intent intent = controller.buildShareIntent( sharePaths );
                controller.startActivityForResult( intent, 2 );
                break;

            case 1097:
                controller.sendAfterDelay( 1032 );
                break;

            case 1098:
                controller.modeMain.unlock( 268435455L );
                break;

            case 1099:
                ImageItem item = (ImageItem) controller.pageInfos.get(controller.galleryData.currentIndex);
                
                // Media types 2 and 3 open a group: the item list is replaced by its children, the
                // parent index is kept, and init (2) runs again from child 0.
                switch(item.mediaType){
                    case 1:
                    case 6:
                        controller.modeMain.unlock( 268435455L );
                        // Types 1 and 6 do nothing but release the lock taken by the item click.
                        return;
                    case 2:
                    case 3:
                        controller.imageScroll.clear();
                        controller.imageScroll.setVisibility( 4 );
                        controller.galleryData.items = controller.galleryData.items.get( controller.galleryData.currentIndex ).getChildren();
                        controller.galleryData.parentIndex = controller.galleryData.currentIndex;
                        controller.galleryData.currentIndex = 0;
                        controller.galleryData.groupType = item.mediaType;
                        controller.sendDelayed( 2, 0 );
                        return;
                    case 4:
                    case 5:
                    case 7:
                        // Types 4, 5 and 7 go through 1097, which later sends 1032 to play the
                        // item.
                        controller.sendDelayed( 1097, 0 );
                        controller.modeMain.unlock( 268435455L );
                        return;
                    default:
                        return;
                }

            case 1100:
                controller.deleteCurrentPage();
                controller.updateToolbar();
                controller.modeMain.galleryChanged = true;

                // When the last page is deleted, the screen goes back to the gallery instead of
                // unlocking.
                if ( controller.pageInfos.size() == 0 ) {
                    controller.log( "no image!", 3 );
                    controller.sendDelayed( 19, 0 );
                }
                else {
                    controller.modeMain.unlock( 268435455L );
                }
                break;

            case 1101:
                UiDialogs.showPositiveButton( controller, 
                        true, false, "", controller.getResources().getString( R.string.send_sns_hint ), 
                        controller.getResources().getString( R.string.done ), 1090 );
                break;

            case 4353:
                // Only shows the disconnect dialog when a disconnect is pending, and clears the
                // flag first so the dialog appears once.
                if ( controller.modeMain.isDisconnectPending() ) {
                    controller.modeMain.clearDisconnectPending();

                    UiDialogs.showPositiveButton( controller, true, false,
                            controller.getResources().getString( R.string.warning ),
                            controller.getResources().getString( R.string.disconnect_msg ),
                            controller.getResources().getString( R.string.ok ),
                            19 );
                }
                break;

            case 57344:
                controller.log( "disconnect wifi........", 4 );

                if ( controller.modeMain.wifiLink != null &&
                     controller.modeMain.wifiLink.isConnected() ) {
                    controller.modeMain.wifiLink.disconnect();

                    // The state is set to 0 and 4353 is sent only if a link existed and was
                    // connected.
                    controller.modeMain.setConnectionState( 0 );
                    controller.sendDelayed( 4353, 0 );
                }
                break;

            case 57351:
                controller.sendCommand( 8204 );
                break;
        }
    }
}
