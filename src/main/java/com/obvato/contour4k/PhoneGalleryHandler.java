/*
 * Runs the phone gallery screen's events on the given looper. Lifecycle events manage the wake
 * lock and idle check, and navigation events store a target activity and request event 6. Flows
 * are chained messages: 2 (with a list already loaded), 7 and 1798 end in 1799, which builds the
 * grid and re-enables every key. 1796 and 1808 show a hint dialog carrying 1793 or 1805, and 1800
 * marks a delete under way while 1801 clears that state. controller.mode holds 0, 1, 2 or 8 and is
 * passed to the adapter before each refresh.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import app.browse.MediaFile;
import app.browse.UiDialogs;
import com.main.Lib.EntryList;

import java.util.ArrayList;

class PhoneGalleryHandler extends Handler
{
	final UI_PhoneGalleryController controller;

	PhoneGalleryHandler(UI_PhoneGalleryController controller, Looper looper)
	{
		super(looper);
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		controller.Log("handleMessage: 0x" + Integer.toHexString(msg.what),3);
		switch (msg.what)
		{
		case 2:
			// The gallery model lives in the app's camera state, so a thumbnail list already
			// loaded is kept across visits to this screen.
			controller.galleryModel = controller.app.cameraState.viewState;
			controller.menuEntries = new ArrayList<>();
			controller.initViews();
			controller.showDialogForState();
			// With no list yet, an empty one is made and loadFilePaths runs; otherwise the
			// grid is built through 1799.
			if(controller.galleryModel.thumbnail == null)
			{
				controller.galleryModel.thumbnail = new EntryList();
				controller.loadFilePaths();
			}
			else
			{
				controller.sendDelayed(1799 , 0);
			}
			break;
		// activity resumed
		case 3:
			// A new screen-bright wake lock is acquired on every resume and released on pause
			// (case 4), so it is held only while the screen is in front.
			PowerManager pm = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
			controller.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
			controller.wakeLock.acquire();
			controller.app.cancelIdleCheck();
			break;
		// activity paused
		case 4:
			if(controller.wakeLock != null)
			{
				controller.wakeLock.release();
				controller.wakeLock = null;
			}
			break;
		// activity stopped
		case 5:
			// Stopping restarts the app's idle check; resume and destroy cancel it.
			controller.app.startIdleCheck(controller);
			break;
		case 6:
			controller.Log("ACTIVITY_DESTROY",4);
			controller.app.cancelIdleCheck();
			// Leaving locks every key before the next activity opens, so no further input is
			// handled; the next screen enables its keys in its own setup.
			controller.app.disableKey(268435455L);
			if(controller.launchIntent != null)
				controller.startActivity(controller.launchIntent);
			controller.finish();
			break;
		case 7:
			controller.initViews();
			if(controller.deleting)
				controller.showProgress(true);
			controller.sendDelayed(1799 , 0);
			break;
	case 17:
		// Cases 17, 18, 20 and 24 only record the next activity. Case 6 starts it and finishes
		// this one, and the switch is requested through app.sendEvent(6).
		controller.launchIntent = new Intent(controller, UI_LiveViewController.class);
		controller.app.sendEvent(6);
		break;
		
	case 18:
		controller.launchIntent = new Intent(controller, UI_CameraGalleryController.class);
		controller.app.sendEvent(6);
		break;
		
	case 20:
		controller.launchIntent = new Intent(controller, UI_SingleViewController.class);
		controller.app.sendEvent(6);
		break;
		
	case 24:
		controller.app.bCreatingVideo = false;
		controller.launchIntent = new Intent(controller, UI_VideoMakingController.class);
		controller.app.sendEvent(6);
		break;

	case 1050:
		if(controller.photoGrid != null)
			controller.photoGrid.setVisibility(View.VISIBLE);
		break;

	case 1536:
		controller.app.dialogState = 0;
		break;

	case 1792:
		controller.mode = 0;
		controller.updateMenuVisibility();
		break;

	case 1793:
		controller.app.dialogState = 0;
		// Modes 1, 2 and 8 (cases 1794, 1793, 1795) refresh in the same order: layout, selected
		// count, then the adapter's mode before refresh so cells draw for the new mode.
		controller.mode = 2;
		controller.updateModeLayout();
		controller.updateCountText(1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;

	case 1794:
		controller.mode = 1;
		controller.updateModeLayout();
		controller.updateCountText(1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;

	case 1795:
		controller.mode = 8;
		controller.updateModeLayout();
		controller.updateCountText(1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;
		
	case 1796:
		// Share
		controller.app.dialogState = 16385;
		// 1793, passed last, is the event number that enters mode 2.
		UiDialogs.showPositiveButton(controller, true, false, "", controller.getResources().getString(R.string.before_share_hint), controller.getResources().getString(R.string.ok), 1793);
		break;

	case 1797:
		controller.updateModeLayout();
		break;

	case 1798:
		controller.galleryModel.thumbnail.addAll(controller.filePaths);
		controller.updateModeLayout();
		controller.sendDelayed(1799, 0);
		break;
				
	// display grid view
	case 1799:
		// Selection lists are built before setupGrid, and the saved firstVisiblePosition restores
		// the scroll; enableKey(268435455L) then re-enables every key once the grid is in place.
		controller.initSelectionLists();
		controller.setupGrid();
		controller.photoGrid.setSelection(controller.firstVisiblePosition);
		controller.updateModeLayout();
		controller.app.enableKey(268435455L);
		break;

	case 1800:
		// deleting stays true until 1801, and case 7 reads it to show the progress view again
		// after a rebuild.
		controller.deleting = true;
		controller.showProgress(true);
		controller.app.dialogState = 0;
		controller.sendImmediately(9216);
		break;

	case 1801:
		controller.adapter.clearViews();
		controller.mode = 0;
		controller.updateModeLayout();
		controller.deleting = false;
		controller.showProgress(false);
		// If the list is empty after deleting, 1797 is posted so the layout updates for no items;
		// 1036 is sent either way.
		if(controller.galleryModel.thumbnail.count()==0){
			controller.sendDelayed(1797,0);
		}
		controller.send(1036);
		break;

	case 1802:
	case 1803:
	case 1804:

		// One event toggles: if anything is unselected it selects all, otherwise it clears.
		if(controller.isAllSelected() == false)
		{
			// Select All
			controller.setAllSelected(true);
			controller.adapter.setMode(controller.mode);
			controller.adapter.refresh();
			controller.updateCountText(1, controller.selected.size());
		}
		else
		{
			// Clear
			controller.setAllSelected(false);
			// Mode 8 keeps a single pick, so clearing resets its file type, folder, group and series numbers to -1
			// and shows the mask again.
			if(controller.mode == 8)
			{
				controller.selectedFileType = -1;
				controller.selectedFolderNumber = -1;
				controller.selectedGroupNumber = -1;
				controller.selectedSeriesNumber = -1;
				controller.updateExcludedFlags(true);
			}
			controller.adapter.refresh();
			controller.updateCountText(1, controller.selected.size());
		}

		controller.updateModeLayout();
		break;

	// share the selected files
	case 1805:
	{
		controller.app.dialogState = 0;
		ArrayList<String> fullPaths = new ArrayList<>();

		// selected is indexed like the thumbnail list. A series entry adds each of its files, so
		// picking one plain entry and a three-file series gives four paths.
		for (int i = 0; i < controller.selected.size(); i++)
		{
			if (controller.selected.get(i))
			{
				if(!controller.galleryModel.thumbnail.entryAt(i).isSeriesType())
				{
					fullPaths.add(controller.galleryModel.thumbnail.entryAt(i).getFullPath());
				}
				else
				{
					ArrayList<MediaFile> mediaFiles = controller.galleryModel.thumbnail.entryAt(i).getSeriesFiles();

					for(int j = 0; j < mediaFiles.size(); j++)
					{
						fullPaths.add(mediaFiles.get(j).getFullPath());						
					}
				}
			}					
		}
		// With nothing selected, no share intent is started; request code 2 comes back with the
		// share result.
		if(fullPaths.size() > 0)
		{
    		Intent shareIntent  = controller.buildShareIntent(fullPaths);
    		controller.startActivityForResult(shareIntent, 2);
		}
		break;
	}
		
	case 1808:
		// Tell user what sharing is supported.
		controller.app.dialogState = 16386;
		UiDialogs.showPositiveButton(controller, true, false, "", controller.getResources().getString(R.string.send_sns_hint),
				controller.getResources().getString(R.string.done), 1805);
		break;

		case 4353:	
			// Acts only while still connected; case 1536 later resets dialogState to 0.
			if(controller.app.isConnected())
			{			
			 	// Disconnect wifi
				controller.app.resetState();
				controller.app.dialogState = 16384;
				UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
						controller.getResources().getString(R.string.disconnect_msg), controller.getResources().getString(R.string.ok), 1536);
				
				// Disable camera-gallery button
				controller.mediaGalleryButton.setTextColor(controller.getResources().getColor(R.color.grey));
			}
			 break;
		 case 57344:		 
			 // 57344 is the value ModeMainTimerTask raises for timer index 0. This case
			 // disconnects, deletes that timer so it stops firing, and follows with 4353.
			 controller.Log("disconnect wifi........", 4);
			 if(controller.app.isConnected())
			 {
				 controller.app.cgiClient.wifiDisconnection();	
				 controller.app.deleteIsrTimer(0);
				 controller.sendDelayed(4353 ,0); 
			 }
			 break;	        
		case 57351:
			controller.sendImmediately(8204);
			break;
		default:
			break;
		}
	}

}
