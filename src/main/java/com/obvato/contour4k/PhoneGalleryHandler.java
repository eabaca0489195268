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
		UI_PhoneGalleryController.log(controller, "handleMessage: 0x" + Integer.toHexString(msg.what),3);
		switch (msg.what)
		{
		case 2:
			controller.galleryModel = controller.app.cgi.galleryModel;
			controller.menuEntries = new ArrayList<>();
			controller.initViews();
			controller.showDialogForState();
			// With no list yet, an empty one is made and deleteSelectedFiles runs; otherwise the
			// grid is built through 1799.
			if(controller.galleryModel.entryList == null)
			{
				controller.galleryModel.entryList = new EntryList();
				controller.deleteSelectedFiles();
			}
			else
			{
				controller.sendDelayed(1799 , 0);
			}
			break;
		// activity resumed
		case 3:
			PowerManager pm = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
			// A new wake lock is made on every resume; the pause case releases it and nulls the
			// field so one is never held twice.
			controller.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
			controller.wakeLock.acquire();
			controller.app.refreshConnection();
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
			// Stop hands the controller back to the app; teardown itself happens in case 6.
			controller.app.stopController(controller);
			break;
		case 6:
			UI_PhoneGalleryController.log(controller, "ACTIVITY_DESTROY",4);
			controller.app.refreshConnection();
			// Leaving releases every lock bit before the next activity opens, so the next screen
			// starts unlocked.
			controller.app.lock(268435455L);
			if(controller.launchIntent != null)
				controller.startActivity(controller.launchIntent);
			controller.finish();
			break;
		case 7:
			controller.initViews();
			if(controller.paused)
				UI_PhoneGalleryController.setAllSelected(controller,true);
			controller.sendDelayed(1799 , 0);
			break;
	case 17:
		// Navigation codes only record the target; 6 from the app then runs the leave sequence
		// above.
		controller.launchIntent = new Intent(controller, UI_LiveViewController.class);
		controller.app.sendImmediately(6);
		break;
		
	case 18:
		controller.launchIntent = new Intent(controller, UI_CameraGalleryController.class);
		controller.app.sendImmediately(6);
		break;
		
	case 20:
		controller.launchIntent = new Intent(controller, UI_SingleViewController.class);
		controller.app.sendImmediately(6);
		break;
		
	case 24:
		controller.app.videoFlag = false;
		controller.launchIntent = new Intent(controller, UI_VideoMakingController.class);
		controller.app.sendImmediately(6);
		break;

	case 1050:
		if(controller.photoGrid != null)
			controller.photoGrid.setVisibility(View.VISIBLE);
		break;

	case 1536:
		controller.app.state = 0;
		break;

	case 1792:
		controller.mode = 0;
		controller.closeMenu();
		break;

	case 1793:
		controller.app.state = 0;
		controller.mode = 2;
		controller.updateModeLayout();
		// The selection count is refreshed after every mode change so the label matches the
		// adapter mode.
		UI_PhoneGalleryController.updateCountText(controller, 1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;

	case 1794:
		controller.mode = 1;
		controller.updateModeLayout();
		UI_PhoneGalleryController.updateCountText(controller, 1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;

	case 1795:
		controller.mode = 8;
		controller.updateModeLayout();
		UI_PhoneGalleryController.updateCountText(controller, 1, controller.selected.size());
		controller.adapter.setMode(controller.mode);
		controller.adapter.refresh();
		break;
		
	case 1796:
		// Share
		controller.app.state = 16385;
		UiDialogs.showPositiveButton(controller, true, false, "", controller.getResources().getString(R.string.before_share_hint), controller.getResources().getString(R.string.ok), 1793);
		break;

	case 1797:
		controller.updateModeLayout();
		break;

	case 1798:
		controller.galleryModel.entryList.addFile(controller.newFile);
		controller.updateModeLayout();
		controller.sendDelayed(1799, 0);
		break;
				
	// display grid view
	case 1799:
		controller.initSelectionLists();
		controller.setupGrid();
		controller.photoGrid.setSelection(controller.firstVisiblePosition);
		controller.updateModeLayout();
		// Grid setup is where the lock taken by navigation or taps is finally released.
		controller.app.unlock(268435455L);
		break;

	case 1800:
		controller.paused = true;
		UI_PhoneGalleryController.setAllSelected(controller,true);
		controller.app.state = 0;
		controller.dispatchEvent(9216);
		break;

	case 1801:
		controller.adapter.clearViews();
		controller.mode = 0;
		controller.updateModeLayout();
		controller.paused = false;
		UI_PhoneGalleryController.setAllSelected(controller,false);
		// An empty list after resuming forces a layout refresh through 1797.
		if(controller.galleryModel.entryList.count()==0){
			controller.sendDelayed(1797,0);
		}
		controller.send(1036);
		break;

	case 1802:
	case 1803:
	case 1804:

		// One toggle serves all three codes: select all when not everything is selected, otherwise
		// clear.
		if(controller.isAllSelected() == false)
		{
			// Select All
			UI_PhoneGalleryController.showProgress(controller, true);
			controller.adapter.setMode(controller.mode);
			controller.adapter.refresh();
			UI_PhoneGalleryController.updateCountText(controller, 1, controller.selected.size());
		}
		else
		{
			// Clear
			UI_PhoneGalleryController.showProgress(controller, false);
			// Mode 8 keeps a single pick, so clearing resets its kind, row, column and slot to -1
			// and shows the mask again.
			if(controller.mode == 8)
			{
				controller.selectedKind = -1;
				controller.selectedRow = -1;
				controller.selectedCol = -1;
				controller.selectedSlot = -1;
				UI_PhoneGalleryController.setShowMask(controller, true);
			}
			controller.adapter.refresh();
			UI_PhoneGalleryController.updateCountText(controller, 1, controller.selected.size());
		}

		controller.updateModeLayout();
		break;

	// share the selected files
	case 1805:
	{
		controller.app.state = 0;
		ArrayList<String> fullPaths = new ArrayList<>();

		// selected is indexed like entryList; a series entry contributes every member file, not
		// one path.
		for (int i = 0; i < controller.selected.size(); i++)
		{
			if (controller.selected.get(i))
			{
				if(!controller.galleryModel.entryList.entryAt(i).isSeriesType())
				{
					fullPaths.add(controller.galleryModel.entryList.entryAt(i).getFullPath());
				}
				else
				{
					ArrayList<MediaFile> mediaFiles = controller.galleryModel.entryList.entryAt(i).getSeriesFiles();

					for(int j = 0; j < mediaFiles.size(); j++)
					{
						fullPaths.add(mediaFiles.get(j).getFullPath());						
					}
				}
			}					
		}
		// No share activity is started when nothing was picked.
		if(fullPaths.size() > 0)
		{
    		Intent shareIntent  = controller.buildShareIntent(fullPaths);
    		controller.startActivityForResult(shareIntent, 2);
		}
		break;
	}
		
	case 1808:
		// Tell user what sharing is supported.
		controller.app.state = 16386;
		UiDialogs.showPositiveButton(controller, true, false, "", controller.getResources().getString(R.string.send_sns_hint),
				controller.getResources().getString(R.string.done), 1805);
		break;

		case 4353:	
			// The dialog's OK sends 1536, which puts the app state back to 0.
			if(controller.app.isConnected())
			{			
			 	// Disconnect wifi
				controller.app.disconnectWifi();
				controller.app.state = 16384;
				UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
						controller.getResources().getString(R.string.disconnect_msg), controller.getResources().getString(R.string.ok), 1536);
				
				// Disable camera-gallery button
				controller.mediaGalleryButton.setTextColor(controller.getResources().getColor(R.color.grey));
			}
			 break;
		 case 57344:		 
			 UI_PhoneGalleryController.log(controller, "disconnect wifi........", 4);
			 if(controller.app.isConnected())
			 {
				 // Disconnect only while connected; 4353 then updates the UI as a separate
				 // message.
				 controller.app.cgiClient.wifiDisconnection();	
				 controller.app.send(0);
				 controller.sendDelayed(4353 ,0); 
			 }
			 break;	        
		case 57351:
			controller.dispatchEvent(8204);
			break;
		default:
			break;
		}
	}

}
