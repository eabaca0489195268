/*
 * Runs on the given Looper and dispatches message codes for UI_PhoneGalleryGroupController,
 * sharing its mode, selected, galleryAdapter, projectState, wakeLock and pendingIntent fields.
 * Startup goes through 2 or 7, which loads projectState and the views, then 1799, which builds the
 * selection, grid and layout and re-enables keys. Navigation codes 17, 18, 19 and 20 store a
 * target activity in pendingIntent and send event 6, which starts it and finishes this one. Other
 * codes switch selection modes, toggle select-all, show hint dialogs and build a share intent from
 * the selected file paths.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import app.browse.UiDialogs;

import java.util.ArrayList;

//
// Message Handler of Phone Gallery
//

class PhoneGalleryGroupHandler extends Handler
{
	final UI_PhoneGalleryGroupController mC;

	PhoneGalleryGroupHandler(UI_PhoneGalleryGroupController c, Looper l) {
		super(l);
		this.mC = c;
	}

	public void handleMessage(Message msg) 
	{	
		// Loop index used only by the share case 1805.
		int i;

		super.handleMessage(msg);
		mC.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);

		switch( msg.what )
		{
		case 3:
			PowerManager pm = (PowerManager) mC.getSystemService( Context.POWER_SERVICE );
			// The screen-bright wake lock is kept in the controller so that message 4 can release
			// it later.
			mC.wakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
			mC.wakeLock.acquire();
			mC.modeMain.cancelIdleCheck();
			break;
		case 6:
			mC.log("ACTIVITY_DESTROY", 4);
			mC.modeMain.cancelIdleCheck();
			mC.modeMain.disableKey( 0xFFFFFFF);
			mC.startActivity(mC.pendingIntent);
			mC.finish();
			break;
		case 4:
			// The release is guarded, so a 4 with no lock held does nothing; the field is nulled
			// after release to match.
			if( mC.wakeLock != null )
			{
				mC.wakeLock.release();
				mC.wakeLock = null;
			}
			break;
		case 5:
			mC.modeMain.startIdleCheck(mC);
			break;

		case 4353:
			// The disconnect dialog shows only while still connected; its OK posts 19, back to the
			// phone gallery.
			if( mC.modeMain.isConnected() )
			{
				mC.modeMain.resetState();
				UiDialogs.showPositiveButton(mC, true, false, mC.getResources().getString(R.string.warning),
						mC.getResources().getString(R.string.disconnect_msg),
						mC.getResources().getString(R.string.ok), 19 );
			}
			break;

		case 57344:
			mC.log( "disconnect wifi........", 4);
			// cgiClient is checked for null before use; after disconnecting, the slot-0 timer is
			// deleted and 4353 posts the warning dialog.
			if( mC.modeMain.cgiClient != null && mC.modeMain.cgiClient.isConnected() )
			{
				mC.modeMain.cgiClient.wifiDisconnection();
				mC.modeMain.deleteIsrTimer( 0 );
				mC.sendDelayed( 4353, 0);
			}
			break;

		case 57351:
			mC.sendImmediately(8204);
			break;

		case 18:
			///goTo camera gallery///
			mC.pendingIntent = new Intent(mC, UI_CameraGalleryController.class);
			// Navigation sets pendingIntent first, then posts 6, which starts that intent and
			// finishes this activity.
			mC.modeMain.sendEvent( 6 );
			break;
			
		case 19:
			///switch back to phone gallery///
			mC.pendingIntent = new Intent(mC, UI_PhoneGalleryController.class);
			mC.modeMain.sendEvent( 6 );
			break;
			
		case 17:
			///GO to live view///
			mC.pendingIntent = new Intent(mC, UI_LiveViewController.class);
			mC.modeMain.sendEvent( 6 );
			break;
			
		case 20:
			///GO to single view///
			mC.pendingIntent = new Intent(mC, UI_SingleViewController.class);
			mC.modeMain.sendEvent( 6 );
			break;

		case 2:
		case 7:
			mC.projectState = mC.modeMain.cameraState.viewState;
			mC.initViews();
			// Grid and selection setup follow in message 1799, queued after this one.
			mC.sendDelayed( 1799, 0 );
			break;
			
		case 1799:
			mC.initSelected();
			mC.setupGrid();
			mC.updateLayoutForMode();
			mC.modeMain.enableKey( 0xFFFFFFF );
			break;

		case 1050:
			if( mC.gridView != null )
			{
				mC.gridView.setVisibility( View.VISIBLE );
			}
			break;

		case 1802:
			// Toggle: if not every item is selected, all become selected and the adapter takes the
			// current mode; otherwise all are cleared and the mode is left as it is.
			if (!mC.isAllSelected()) {
				mC.setAllSelected( true );
				mC.galleryAdapter.setMode( mC.mode );
				mC.galleryAdapter.refresh();
				// Assumes selected and galleryAdapter are already set; a null here throws.
				mC.updateCount( 1, mC.selected.size() );
			} else {
				mC.setAllSelected( false );
				mC.galleryAdapter.refresh();
				mC.updateCount( 1, mC.selected.size() );
			}
			mC.updateLayoutForMode();
			break;

		case 1793:
			// Mode 2 is set when the OK button of the share hint dialog from 1796 posts 1793.
			mC.mode = 2;
			mC.updateLayoutForMode();
			mC.updateCount( 1, mC.selected.size() );
			mC.galleryAdapter.setMode( mC.mode );
			mC.galleryAdapter.refresh();
			break;
			
		case 1794:
			///Click on Delete Mode, show all checkbox///
			mC.mode = 1;
			mC.updateLayoutForMode();
			mC.updateCount( 1, mC.selected.size() );
			mC.galleryAdapter.setMode( mC.mode );
			mC.galleryAdapter.refresh();
			break;
			
		case 1796:
			UiDialogs.showPositiveButton(mC, true, false, "", 
					mC.getResources().getString(R.string.before_share_hint), 
					mC.getResources().getString(R.string.ok), 1793 );
			break;
			
		case 1801:
			mC.galleryAdapter.clearViews();
			mC.mode = 0;
			mC.updateLayoutForMode();
			// When the project has no files left, 1797 refreshes the layout and posts 19 to leave
			// for the phone gallery.
			if (mC.projectState.files.size() == 0)
				mC.sendDelayed( 1797, 0 );
			break;
			
		case 1800:
			mC.sendImmediately(9216);
			break;
			
		case 1808:
			UiDialogs.showPositiveButton(mC, true, false,
					"",
					mC.getResources().getString(R.string.send_sns_hint),
					mC.getResources().getString(R.string.done),
					1805);
			break;
			
		case 1797:
			mC.updateLayoutForMode();
			mC.sendDelayed( 19, 0 );
			break;

		// The same select-all toggle as 1802, posted by the select-all button of the share tab.
		case 1803:
			if (!mC.isAllSelected()) {
				mC.setAllSelected( true );
				mC.galleryAdapter.setMode( mC.mode );
				mC.galleryAdapter.refresh();
				mC.updateCount( 1, mC.selected.size() );
			} else {
				mC.setAllSelected( false );
				mC.galleryAdapter.refresh();
				mC.updateCount( 1, mC.selected.size() );
			}
			mC.updateLayoutForMode();
			break;
			
		case 1805:
				// paths of the selected files to share
				ArrayList<String> paths = new ArrayList<>();
				// Assumes selected and projectState.files have the same length and order.
				for( i=0; i<mC.selected.size(); i++ )
				{
					if( mC.selected.get(i) == true )
					{
						paths.add(mC.projectState.files.get(i).getFullPath());
					}
				}
			
				// An empty path list starts nothing; otherwise the share activity is launched with
				// request code 2.
				if(paths.size() > 0)
				{
					Intent intent = mC.buildShareIntent( paths );
					mC.startActivityForResult(intent, 2 );
				}
			break;

		default:
			break;
		}
	}
}
