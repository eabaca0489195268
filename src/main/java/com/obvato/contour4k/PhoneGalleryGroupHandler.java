package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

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
		int i;

		// Every message is logged as hex, for example 1799 as 0x707.
		super.handleMessage(msg);
		mC.log("handleMessage: 0x" + Integer.toHexString(msg.what), 3);

		switch( msg.what )
		{
		case 3:
			PowerManager pm = (PowerManager) mC.getSystemService( Context.POWER_SERVICE );
			// The wake lock is kept on the controller so message 4 can release it later.
			mC.wakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
			mC.wakeLock.acquire();
			mC.app.clearMessages();
			break;
		case 6:
			mC.log("ACTIVITY_DESTROY", 4);
			mC.app.clearMessages();
			// Functions are undefined before the next activity starts, and the current one
			// finishes afterwards.
			mC.app.undefineFunction( 0xFFFFFFF);
			mC.startActivity(mC.nextIntent);
			mC.finish();
			break;
		case 4:
			// The null check makes a second release message harmless.
			if( mC.wakeLock != null )
			{
				mC.wakeLock.release();
				mC.wakeLock = null;
			}
			break;
		case 5:
			mC.app.switchMode(mC);
			break;

		case 4353:
			// The dialog appears only while a connection is still marked, so repeated 4353
			// messages show it once.
			if( mC.app.isWifiConnected() )
			{
				mC.app.markDisconnected();
				UiDialogs.showMessageDialog(mC, true, false, mC.getResources().getString(R.string.warning),
						mC.getResources().getString(R.string.disconnect_msg),
						mC.getResources().getString(R.string.ok), 19 );
			}
			break;

		case 57344:
			mC.log( "disconnect wifi........", 4);
			// 4353 is posted only when a live connection was actually closed.
			if( mC.app.connection != null && mC.app.connection.isConnected() )
			{
				mC.app.connection.disconnect();
				mC.app.setDisconnectReason( 0 );
				mC.sendDelayed( 4353, 0);
			}
			break;

		case 57351:
			mC.sendCommand(8204);
			break;

		case 18:
			///goTo camera gallery///
			mC.nextIntent = new Intent(mC, UI_CameraGalleryController.class);
			// Navigation sets nextIntent first, then posts 6, which starts that intent and
			// finishes this activity.
			mC.app.postMessage( 6 );
			break;
			
		case 19:
			///switch back to phone gallery///
			mC.nextIntent = new Intent(mC, UI_PhoneGalleryController.class);
			mC.app.postMessage( 6 );
			break;
			
		case 17:
			///GO to live view///
			mC.nextIntent = new Intent(mC, UI_LiveViewController.class);
			mC.app.postMessage( 6 );
			break;
			
		case 20:
			///GO to single view///
			mC.nextIntent = new Intent(mC, UI_SingleViewController.class);
			mC.app.postMessage( 6 );
			break;

		case 2:
		case 7:
			// The group is copied from the gallery before loading, and the list is built in a
			// later message.
			mC.mediaGroup = mC.app.gallery.currentGroup;
			mC.loadGroup();
			mC.sendDelayed( 1799, 0 );
			break;
			
		case 1799:
			mC.prepareMediaList();
			mC.showMediaList();
			mC.updateModeLayout();
			// Input functions are defined only once the list is shown.
			mC.app.defineFunction( 0xFFFFFFF );
			break;

		case 1050:
			if( mC.statusView != null )
			{
				mC.statusView.setVisibility( 0 );
			}
			break;

		case 1802:
			// Select-all toggles: a full selection is cleared, otherwise everything is checked.
			if (!mC.isAllSelected()) {
				mC.selectAll( true );
				mC.pgAdapter.setMode( mC.iMode );
				mC.pgAdapter.refresh();
				// Assumes pbSelected and pgAdapter are already set; a null here throws.
				mC.updateSelectionRange( 1, mC.pbSelected.size() );
			} else {
				mC.selectAll( false );
				mC.pgAdapter.refresh();
				mC.updateSelectionRange( 1, mC.pbSelected.size() );
			}
			mC.updateModeLayout();
			break;

		case 1793:
			mC.iMode = 2;
			mC.updateModeLayout();
			mC.updateSelectionRange( 1, mC.pbSelected.size() );
			mC.pgAdapter.setMode( mC.iMode );
			mC.pgAdapter.refresh();
			break;
			
		case 1794:
			///Click on Delete Mode, show all checkbox///
			mC.iMode = 1;
			mC.updateModeLayout();
			mC.updateSelectionRange( 1, mC.pbSelected.size() );
			mC.pgAdapter.setMode( mC.iMode );
			mC.pgAdapter.refresh();
			break;
			
		case 1796:
			UiDialogs.showMessageDialog(mC, true, false, "", 
					mC.getResources().getString(R.string.before_share_hint), 
					mC.getResources().getString(R.string.ok), 1793 );
			break;
			
		case 1801:
			mC.pgAdapter.removeSelected();
			mC.iMode = 0;
			mC.updateModeLayout();
			// Once the last item is deleted, 1797 switches back to the phone gallery.
			if (mC.mediaGroup.items.size() == 0)
				mC.sendDelayed( 1797, 0 );
			break;
			
		case 1800:
			mC.sendCommand(9216);
			break;
			
		case 1808:
			UiDialogs.showMessageDialog(mC, true, false,
					"",
					mC.getResources().getString(R.string.send_sns_hint),
					mC.getResources().getString(R.string.done),
					1805);
			break;
			
		case 1797:
			mC.updateModeLayout();
			mC.sendDelayed( 19, 0 );
			break;

		case 1803:
			if (!mC.isAllSelected()) {
				mC.selectAll( true );
				mC.pgAdapter.setMode( mC.iMode );
				mC.pgAdapter.refresh();
				mC.updateSelectionRange( 1, mC.pbSelected.size() );
			} else {
				mC.selectAll( false );
				mC.pgAdapter.refresh();
				mC.updateSelectionRange( 1, mC.pbSelected.size() );
			}
			mC.updateModeLayout();
			break;
			
		case 1805:
				// paths of the selected files to share
				ArrayList<String> uris = new ArrayList<>();
				// Assumes pbSelected and mediaGroup.items have the same length and order.
				for( i=0; i<mC.pbSelected.size(); i++ )
				{
					if( mC.pbSelected.get(i) == true )
					{
						uris.add(mC.mediaGroup.items.get(i).getPath());
					}
				}
			
				// The share activity starts only when at least one item is checked.
				if(uris.size() > 0)
				{
					Intent intent = mC.createShareIntent( uris );
					mC.startActivityForResult(intent, 2 );
				}
			break;

		default:
			break;
		}
	}
}
