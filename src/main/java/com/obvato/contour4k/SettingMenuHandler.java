/*
 * Message loop for UI_SettingMenuController on the given Looper: each code either drives the
 * settings screen, shows a confirm dialog, or forwards a request with sendImmediately. Dialog
 * cases set modeMain.dialogState beside the dialog, and button code 1536 resets it to 0. Long
 * operations follow a busy pattern: 519 and 528 disable keys, set busy and show the grey
 * background and progress bar, and 522 or 8468 undo that. Navigation codes 17, 19 and 21 put a
 * target in intent and send event 6, which starts it and finishes this activity.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.browse.UiDialogs;

import java.util.ArrayList;

class SettingMenuHandler extends Handler 
{
	final UI_SettingMenuController mC;

	SettingMenuHandler(UI_SettingMenuController c, Looper l) {
		super(l);
		this.mC = c;
	}

	public void handleMessage( Message msg ) {
		super.handleMessage( msg );
		// Code 8199 is left out of the log; it has no case below and falls to default.
		if (msg.what != 8199)
			mC.logMessage( "handleMessage: 0x" + Integer.toHexString( msg.what ), 3 );

		switch (msg.what) {
			case 2:
				// The lists are created before loadMenuStrings and the other init steps fill them.
				mC.menuItems = new ArrayList<>();
				mC.subItems = new ArrayList<>();
				mC.loadMenuStrings();
				mC.loadOptionCodes();
				mC.setupOptionList();
				mC.bindTabButtons();
				mC.initProgressBar();
				mC.restoreSubMenu();
				mC.showPendingDialog();
				// Keys are enabled only after every init step has run.
				mC.modeMain.enableKey( 0xFFFFFFF );
				break;
			case 3:
				mC.modeMain.cancelIdleCheck();
				break;
			case 5:
				mC.modeMain.startIdleCheck( mC );
				break;

			case 6:
				mC.logMessage( "ACTIVITY_DESTROY", 4 );
				// aidSetup is dropped before leaving; the target is whatever intent the navigation
				// code stored.
				mC.aidSetup = null;
				mC.modeMain.cancelIdleCheck();
				mC.modeMain.enableKey( 0xFFFFFFF );
				mC.startActivity( mC.intent );
				mC.finish();
				break;

			case 1:
				// Ends the whole app process, not only this activity.
				android.os.Process.killProcess( android.os.Process.myPid() );
				break;

			case 525:
				// the format (or card error) dialog is closed here, on the UI thread that showed it
				UiDialogs.dismissDialog( mC );
				mC.listAdapter.refresh();
				break;

			case 527:
				UiDialogs.showPositiveButton( mC, true, false, mC.getResources().getString( R.string.warning ),
						mC.getResources().getString( R.string.wlan_date_stamp_off ),
						mC.getResources().getString( R.string.done ), 1536 );
				// Dialog state is set after the dialog shows; OK posts 1536, which clears it.
				mC.modeMain.dialogState = 0x2005;
				break;

				/****************************
				 * COMMON MESSAGES
				 ***************************/


			case 4353:

				// The warning shows only while still connected; dialogState 0x2000 is set before
				// it shows, and OK posts 19 to go to the phone gallery.
				if( mC.modeMain.isConnected() == true ) {
					mC.modeMain.resetState();
					mC.modeMain.dialogState = 0x2000;
					UiDialogs.showPositiveButton(mC, true, false, mC.getResources().getString(R.string.warning),
							mC.getResources().getString(R.string.disconnect_msg),
							mC.getResources().getString(R.string.ok), 19 );
				}
				break;

			case 57344:
				mC.logMessage( "disconnect wifi........", 4 );
				if( mC.modeMain.isConnected() == true ) {
					mC.modeMain.cgiClient.wifiDisconnection();
					// The idle timer (slot 0) is disarmed; the event timeout below disarms slot 2.
					mC.modeMain.deleteIsrTimer( 0 );
					mC.sendDelayed( 4353, 0 );
				}
				break;

			case 57346:
				mC.logMessage( "event time out!!", 4 );
				// Same path as 57344, but deletes timer slot 2, then 4353 shows the disconnect
				// warning.
				if( mC.modeMain.isConnected() == true ) {
					mC.modeMain.cgiClient.wifiDisconnection();
					mC.modeMain.deleteIsrTimer( 2 );
					mC.sendDelayed( 4353, 0 );
				}
				break;

			case 21:
				mC.modeMain.dialogState = 0;
				mC.intent = new Intent( mC, UI_WLANViewController.class );
				mC.modeMain.sendEvent( 6 );
				break;

			case 19:
				mC.modeMain.dialogState = 0;
				mC.intent = new Intent( mC, UI_PhoneGalleryController.class );
				mC.modeMain.sendEvent( 6 );
				break;

			case 17:
				mC.modeMain.dialogState = 0;
				mC.intent = new Intent( mC, UI_LiveViewController.class );
				mC.modeMain.sendEvent( 6 );
				break;

			case 8466:
				// Assumes cgiClient is not null.
				mC.modeMain.cgiClient.firmwareUpdateDone();
				break;

			case 57351:

				mC.sendImmediately(8204);
				break;

			// The firmware update has finished: this undoes the busy state of 528 and shows the
			// done dialog, whose OK posts 1536 to clear dialogState.
			case 8468:
				mC.modeMain.enableKey( 0xFFFFFFF );
				mC.busy = false;
				mC.greyBackground.setVisibility( View.INVISIBLE );
				mC.progressBar.setVisibility( View.INVISIBLE );

				mC.modeMain.dialogState = 0x2007;
				UiDialogs.showPositiveButton( mC, true, false, mC.getResources().getString( R.string.fw_upgrade ), 
						mC.getResources().getString( R.string.fw_upgrade_done_msg ), 
						mC.getResources().getString( R.string.ok ), 1536 );
				break;

			case 8467:
				String[] upgradeButtons = new String[]{mC.getResources().getString(R.string.yes),
						mC.getResources().getString(R.string.cancel)};
				// Yes posts 528 to start the upgrade; Cancel posts 1536, which only clears
				// dialogState.
				int[] upgradeActions = new int[]{528, 1536};
				mC.modeMain.dialogState = 0x2006;
				
				UiDialogs.showTwoButtonDialog(mC, true, false, 
					mC.getResources().getString(R.string.fw_upgrade),
					mC.getResources().getString(R.string.fw_upgrade_msg), 
					upgradeButtons, 
					upgradeActions );
				break;

			case 528:
				mC.modeMain.disableKey( 0xFFFFFFF );
				mC.busy = true;
				mC.greyBackground.setVisibility( View.VISIBLE );
				mC.progressBar.setVisibility(View.VISIBLE);
				// Busy is set and keys are disabled before the upgrade request goes out, so
				// SettingMenuOptionClickListener ignores list taps while it runs.
				mC.sendImmediately(8459);
				break;

			case 1536:
				mC.modeMain.dialogState = 0;
				break;

			case 522:
				mC.busy = false;
				mC.modeMain.enableKey( 0xFFFFFFF );
				mC.greyBackground.setVisibility( View.INVISIBLE );
				mC.progressBar.setVisibility( View.INVISIBLE );
				break;

			case 519:
				mC.modeMain.disableKey( 0xFFFFFFF );
				mC.busy = true;
				mC.greyBackground.setVisibility( View.VISIBLE );
				mC.progressBar.setVisibility(View.VISIBLE);
				// An open submenu is closed here, which re-enables the option list behind it.
				if( mC.subMenuShown ) {
					mC.subMenuShown = false;
					mC.optionList.setEnabled( true );
					mC.hideMenuBackground.setVisibility( View.INVISIBLE );
				}
				UiDialogs.dismissDialog( mC );
				break;

			case 516:
				String[] formatButtons = new String[]{mC.getResources().getString(R.string.yes),
				                                mC.getResources().getString(R.string.cancel)};
				// Format and reset both confirm to 513, which clears dialogState and sends 8449;
				// only dialogState (0x2001 or 0x2003) and the text tell them apart.
				int[] formatActions = new int[]{513, 1536};
				mC.modeMain.dialogState = 0x2001;
				
				UiDialogs.showTwoButtonDialog(mC, true, false, 
					mC.getResources().getString(R.string.format_sd_ask),
					mC.getResources().getString(R.string.format_sd_confirm), 
					formatButtons, 
					formatActions);
				break;

			case 517:
				String[] resetButtons = new String[]{mC.getResources().getString(R.string.yes),
				                                mC.getResources().getString(R.string.cancel)};
				int[] resetActions = new int[]{513, 1536};
				mC.modeMain.dialogState = 0x2003;
				
				UiDialogs.showTwoButtonDialog(mC, true, false, 
					mC.getResources().getString(R.string.reset_sd_ask),
					mC.getResources().getString(R.string.reset_sd_confirm), 
					resetButtons, 
					resetActions);
				break;

			case 518:

				mC.modeMain.dialogState = 0x2004;
				// Null title; the message joins the version label and versionName.
				UiDialogs.showPositiveButton( mC, true, false, null,
                        mC.getResources().getString( R.string.version ) + " : " + mC.versionName,
                        mC.getResources().getString( R.string.ok ), 1536 );
				break;

			case 513:
				mC.modeMain.dialogState = 0;
				mC.sendImmediately(8449);
				break;

			case 514:
				// Starts intent without finishing, so this activity stays below the new one.
				mC.startActivity( mC.intent );
				break;

			case 520:
				// 520 goes through send, and 521 then sends 10497 immediately.
				mC.send(521);
				break;

			case 521:
				mC.sendImmediately(10497);
				break;

			case 524:
				// Redraws the option list; unlike 525, no dialog is dismissed.
				mC.listAdapter.refresh();
				break;

			default:
				break;
		}
	}

}
