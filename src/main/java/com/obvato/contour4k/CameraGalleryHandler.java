/*
 * Runs the camera gallery screen as a message-driven state machine: listeners and dialog buttons
 * post 0x05xx codes, and each case changes shared fields on the controller, shows a dialog whose
 * buttons carry the next code, or posts a 0x2xxx or 0x29xx request. Entering (0x0002) rebuilds or
 * reuses the paging state. 0x0501 is the loader pass, which sends one download, delete, thumbnail
 * or listing request. A download runs 0x051c, then 0x0502, then 0x0501; a delete runs 0x0510, then
 * 0x0503, then 0x0501. 0x051b reports the end of a pass, and the result dialogs post 0x051f or
 * 0x0518 to clear up and restart the loader. Leaving sets a pending flag and waits in 0x0523.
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
import app.browse.PagingState;

import java.util.ArrayList;

// Dispatches the UI and workflow messages of the camera gallery screen.
class CameraGalleryHandler extends Handler {
    /**
     * Every case reads and writes this controller and its modeMain; the handler keeps no state of
     * its own.
     */
    final UI_CameraGalleryController controller;

    /**
     * The cases change views, which Android allows only on the thread that created them, so the
     * Looper given here must be that thread's.
     */
    CameraGalleryHandler(UI_CameraGalleryController controller , Looper looper){
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        int nCount;
        super.handleMessage(msg);
        controller.logMessage("handleMessage: 0x" + Integer.toHexString(msg.what), 3);
        // Codes not listed fall to default and are ignored.
        switch (msg.what) {
            // Entering the gallery. The paging state is shared through cameraState, so a return visit
            // reuses pages already loaded and only a state with null entries is rebuilt.
            case 0x0002:
                // menuDisplayItems is always a new list, even when the paging state is reused.
                controller.menuDisplayItems = new ArrayList<>();
                controller.browseState = controller.modeMain.cameraState.pagingState;
                if (controller.browseState.entries == null)
                {
                    controller.logMessage("intial CameraBrowse when first in camera gallery", 3);
                    // The thumbnail directory is emptied only when the paging state is rebuilt, so
                    // a reused state keeps its cached files.
                    controller.deleteRecursively(controller.thumbnailDirectory);
                    controller.browseState.entries = new ArrayList<>();
                    controller.browseState.files = new ArrayList<>();
                    controller.browseState.currentFile = new MediaFile();
                    // With both values at 0, a 0x0501 pass that runs before pageLength is set
                    // finds 0 >= 0 and reports loading complete through 0x0508.
                    controller.browseState.pageStart = 0;
                    controller.browseState.pageLength = 0;
                }
                controller.loadGallery();
                controller.sendAfterDelay(0x2307, 0);
                break;
            case 0x0003:
                // A screen-bright wake lock keeps the display on, and the idle check is cancelled
                // with it; 0x0005 starts the idle check again.
                PowerManager powerManager = (PowerManager)controller.getSystemService(Context.POWER_SERVICE);
                controller.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
                controller.wakeLock.acquire();
                controller.modeMain.cancelIdleCheck();
                break;
            case 0x0004:
                // The null check makes a second 0x0004, or one with no earlier 0x0003, do nothing.
                if (controller.wakeLock != null)
                {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;
            case 0x0005:
                // Asks any running download and any running delete to stop, then restarts the idle
                // check. Both stops only set flags, which 0x0501 acts on when it next runs;
                // setBusy(true) stays until a later setBusy(false).
                if (!controller.isNotDownloading())
                {
                    controller.downloadStopRequested = true;
                    controller.setBusy(true);
                    // actionState is set to 1 by 0x0501 as it posts the download request 0x2302,
                    // so 0x2304 goes out at once only after such a request.
                    if (controller.actionState == 1)
                    {
                        controller.sendImmediately(0x2304);
                    }
                }

                if (!controller.isNotDeleting())
                {
                    controller.setBusy(true);
                    controller.deleteStopRequested = true;
                }

                controller.modeMain.startIdleCheck(controller);
                break;
            case 0x0006:
                // Within this handler, intent is set only by 0x0011 (live view) and 0x0013 (phone
                // gallery). With neither set, the screen just finishes. Keys are re-enabled before
                // leaving.
                controller.logMessage("ACTIVITY_DESTROY", 4);
                controller.modeMain.cancelIdleCheck();
                controller.modeMain.enableKey(0xfffffff);
                if (controller.intent != null)
                    controller.startActivity(controller.intent);
                controller.finish();
                break;
            case 0x0007:
                controller.initViews();
                controller.updateLayoutForMode();
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x0011:
                // A new PagingState replaces the shared one, so the next visit does not reuse the
                // pages loaded in this one.
                controller.modeMain.cameraState.pagingState = null;
                controller.modeMain.cameraState.pagingState = new PagingState();
                controller.intent = new Intent(controller, UI_LiveViewController.class);
                controller.modeMain.sendEvent(6);
                break;
            case 0x0013:
                // Clearing dialogState marks that no gallery dialog is on screen once the switch
                // happens.
                controller.modeMain.dialogState = 0x0000;
                controller.intent = new Intent(controller, UI_PhoneGalleryController.class);
                controller.modeMain.sendEvent(6);
                break;
            // Cases 0x0021 to 0x0024 relay at once to 0x2901, 0x2900, 0x2902 and 0x2903 in that
            // order; only 0x0024 also arms the send-wait timer.
            case 0x0021:
                controller.sendImmediately(0x2901);
                break;
            case 0x0022:
                controller.sendImmediately(0x2900);
                break;
            case 0x0023:
                controller.sendImmediately(0x2902);
                break;
            case 0x0024:
                controller.sendImmediately(0x2903);
                // The send-wait timer (slot 7) gives the camera time to change mode; its 0xe007
                // asks for the file count, which starts the listing.
                controller.modeMain.startSendWaitTimer();
                break;
            case 0x0500:
                // 0x0500 takes the live-view switch in 0x0011.
                controller.sendDelayed(0x0011, 0);
                break;
            case 0x0501:
                // A pending switch to live view or the phone gallery stops the loop here:
                // loaderIdle is set and no request is posted, so no new request starts while
                // 0x0523 waits to switch.
                if (controller.liveviewPending || controller.phoneGalleryPending)
                {
                    controller.loaderIdle = true;
                    return;
                }
                // downloadStopRequested is the stop flag set by 0x0005 and 0x0504. With downloadRunning set
                // the loop ends through 0x0516; otherwise the flags are cleared and loading goes
                // on.
                if (controller.downloadStopRequested)
                {
                    if (controller.downloadRunning)
                    {
                        controller.sendDelayed(0x0516, 0);
                        return;
                    }
                    else
                    {
                        controller.resetState();
                        controller.setBusy(false);
                    }
                }else
                {
                    // Same for deleteStopRequested from 0x0505: with deleteRunning set the loop ends
                    // through 0x0517.
                    if (controller.deleteStopRequested)
                    {
                        if (controller.deleteRunning)
                        {
                            controller.sendDelayed(0x0517, 0);
                            return;
                        }
                        else
                        {
                            controller.resetState();
                            controller.setBusy(false);
                        }
                    }
                }

                // The flags set by 0x0502 and 0x0503 decide the work: downloadRunning sends 0x2302,
                // deleteRunning sends 0x2303, and only with neither are thumbnails loaded.
                controller.loaderIdle = false;
                // loaderIdle has just been cleared for this pass, and objectType records the
                // request kind: 1 for a download, 4 for a thumbnail and 0 once thumbnails are
                // done.
                if (controller.downloadRunning)
                {
                    controller.objectType = 1;
                    controller.actionState = 1;
                    controller.sendAfterDelay(0x2302, 0);
                }
                else
                {
                    if (controller.deleteRunning)
                    {
                        controller.sendAfterDelay(0x2303, 0);
                    }
                    else
                    {
                        controller.logMessage("CameraBrowse.nLoadThumbnialIndex " + controller.browseState.pageStart, 3);
                        controller.logMessage("CameraBrowse.nLoadTotalIndex " + controller.browseState.pageLength, 3);
                        controller.logMessage("CameraBrowse.listCameraFile.size() " + controller.browseState.entries.size(), 3);
                        // Example: pageStart 20 with pageLength 20 means every page has been
                        // handled, so the pass ends with 0x0508 and sets loaderIdle.
                        if (controller.browseState.pageStart >= controller.browseState.pageLength)
                        {
                            controller.logMessage("thumbnial download complete", 3);
                            controller.objectType = 0;
                            controller.loaderIdle = true;
                            controller.sendDelayed(0x0508, 0);
                            return;
                        }

                        // A thumbnail request 0x2301 goes out while pageStart is before the last
                        // listed entry or the whole list is known; otherwise more listing is
                        // fetched with 0x2300. Example: with pageLength 40 and 10 entries listed,
                        // pageStart 5 gives 5 < 9 and a thumbnail request; pageStart 9 fails both
                        // tests and gets a listing request.
                        if (controller.browseState.pageStart < controller.browseState.entries.size() - 1 || controller.browseState.entries.size() == controller.browseState.pageLength) {
                            controller.objectType = 4;
                            controller.sendAfterDelay(0x2301, 0);
                        } else {
                            controller.logMessage("need browse file structure", 3);
                            controller.sendAfterDelay(0x2300, 0);
                        }

                    }
                }
                break;
            case 0x0502:
                // Starts a series download. It reads the first group of downloadGroupList, so it
                // relies on 0x051c having sent this only when the list is not empty.
                controller.downloadRunning = true;
                controller.currentGroupIndex = 0;
                controller.groupFileIndex = 0;
                controller.deleteFileTotal = 0;

                // groupFileCount is the length of the first series and totalGroups the number of
                // series. groupFileIndex starts at 0, unlike 0x0503, which starts a delete at the
                // last file.
                controller.groupFileCount = controller.downloadGroupList.get(controller.currentGroupIndex).getSeriesCount();
                controller.totalGroups = controller.downloadGroupList.size();
                // A file's entry index is its series' frameNumber plus its place in the series.
                // For frameNumber 12 and groupFileIndex 0, the size shown is that of entries[12].
                nCount = controller.downloadGroupList.get(controller.currentGroupIndex).frameNumber + controller.groupFileIndex;
                controller.currentFileSize = controller.browseState.entries.get(nCount).size;
                controller.showDownloadProgress();
                controller.currentFile = null;
                // An idle loader is restarted with 0x0501; otherwise downloadRunning is read when
                // 0x0501 next runs, so a second pass is not started alongside one already under
                // way.
                if (controller.loaderIdle)
                {
                    controller.sendDelayed(0x0501, 0);
                }
                break;
            case 0x0503:
                controller.modeMain.dialogState = 0x0000;
                controller.deleteGroupList.clear();
                controller.deleteGroupIndexes.clear();
                // selectionStates and browseState.files are read at the same index, so they must
                // list the series in the same order, and selectionStates must not be the longer
                // list.
                for (int i = 0; i < controller.selectionStates.size(); i++)
                {
                    if (controller.selectionStates.get(i))
                    {
                        controller.deleteGroupList.add(controller.browseState.files.get(i));
                        controller.deleteGroupIndexes.add(i);
                    }
                }
                // With nothing ticked, no delete starts and nothing more happens after dialogState
                // is cleared.
                if (controller.deleteGroupList.size() != 0)
                {
                    controller.deleteRunning = true;
                    controller.currentGroupIndex = 0;
                    controller.groupFileCount = controller.deleteGroupList.get(controller.currentGroupIndex).getSeriesCount();
                    // Deleting starts at the last file of the first series: a series of 3 gives
                    // groupFileIndex 2.
                    controller.groupFileIndex = controller.groupFileCount - 1;
                    controller.totalGroups = controller.deleteGroupList.size();
                    controller.deleteCount = 0;
                    controller.deleteFileTotal = 0;
                    // deleteFileTotal is the sum of the lengths of all ticked series; series of 3,
                    // 1 and 2 give 6.
                    for (int i = 0; i < controller.deleteGroupList.size(); i++)
                    {
                        controller.deleteFileTotal += controller.deleteGroupList.get(i).getSeriesCount();
                    }
                    controller.logMessage("CurrentWorkIndex " + controller.currentGroupIndex, 3);
                    controller.logMessage("TotalWorkSize " + controller.totalGroups, 3);
                    controller.showDeleteDialog();
                    if (controller.loaderIdle)
                    {
                        controller.sendDelayed(0x0501, 0);
                    }
                }
                break;
            case 0x0504:
                controller.modeMain.dialogState = 0x0000;
                // Does the same as the download half of 0x0005, except that dialogState is cleared
                // first and the idle check is not restarted.
                if (!controller.isNotDownloading())
                {
                    controller.downloadStopRequested = true;
                    controller.setBusy(true);
                    if (controller.actionState == 1)
                    {
                        controller.sendImmediately(0x2304);
                    }
                }
                break;
            case 0x0505:
                // Sets only the delete stop flag; 0x0501 then ends through 0x0517 if deleteRunning
                // is still set.
                controller.modeMain.dialogState = 0x0000;
                if (!controller.isNotDeleting())
                {
                    controller.setBusy(true);
                    controller.deleteStopRequested = true;
                }
                break;
            // 0x0506 and 0x0517 both send 0x2306. 0x0517 is the one that 0x0501 posts when a
            // delete is stopped mid-run.
            case 0x0506:
                controller.sendImmediately(0x2306);
                break;
            case 0x0507:
                controller.modeMain.enableKey(0xfffffff);
                controller.setBusy(false);
                // dialogState holds 0x500a while the download-complete dialog is up. Its button
                // posts 0x051f, which clears dialogState again.
                controller.modeMain.dialogState = 0x500a;
                UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.download),
                        controller.getResources().getString(R.string.download_complete), controller.getResources().getString(R.string.done), 0x051f);
                break;
            case 0x0508:
                controller.onThumbnailsLoaded();
                // The layout is rebuilt only when the tabs are not shown yet and at least one page
                // exists, so with pageLength 0 it is left as it is.
                if (!controller.areTabsShown() && controller.browseState.pageLength > 0)
                    controller.updateLayoutForMode();
                break;
            case 0x0509:
                if (!controller.areTabsShown())
                    controller.updateLayoutForMode();
                controller.gridAdapter.refresh();
                break;
            case 0x050a:
                controller.updateDownloadProgress();
                break;
            case 0x050b:
                controller.placeholderAction();
                break;
            case 0x050c:
                // Select-all for delete mode, posted by the delete tab's select-all button. It
                // unticks everything when all items are ticked, and otherwise ticks all items with
                // no limit check. Keys are re-enabled either way.
                if (controller.isAllSelected())
                {
                    controller.selectAllItems(false);
                    controller.gridAdapter.refresh();
                }
                else
                {
                    controller.selectAllItems(true);
                    controller.gridAdapter.refresh();
                }

                controller.updateLayoutForMode();
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x050d:
                if (controller.isAllSelected())
                {
                    controller.selectAllItems(false);
                    controller.gridAdapter.refresh();
                }
                else
                {
                    // Select-all for download mode reports a limit through selectAllItems' return
                    // value. Values 1, 2 and 3 each set their own dialogState and warning text,
                    // and any other value shows no dialog. Each warning's button posts 0x0600,
                    // which only clears dialogState.
                    int limit_type = controller.selectAllItems(true);
                    if(limit_type == 1)
                    {
                        controller.modeMain.dialogState = 0x5007;
                        UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.over_selected_files), controller.getResources().getString(R.string.done), 0x0600);
                    }
                    else if(limit_type == 2)
                    {
                        controller.modeMain.dialogState = 0x5008;
                        UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.over_selected_size), controller.getResources().getString(R.string.ok), 0x0600);
                    }
                    else if(limit_type == 3)
                    {
                        controller.modeMain.dialogState = 0x5009;
                        UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.over_storage_size), controller.getResources().getString(R.string.done), 0x0600);
                    }

                    controller.gridAdapter.refresh();
                }

                controller.updateLayoutForMode();
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x050f:
                // Posted by DownTouchListener on touch-down. It hides the menu, returns to
                // browseMode 0 and unticks all items. The null checks skip the grid work when the
                // adapter or the selection list is not set up.
                controller.menuLayout.setVisibility(View.INVISIBLE);
                controller.browseMode = 0;
                if (controller.gridAdapter != null && controller.selectionStates != null)
                {
                    controller.gridAdapter.setMode(controller.browseMode);
                    for (int j = 0; j < controller.selectionStates.size(); j++)
                    {
                        controller.selectionStates.set(j, false);
                    }
                    controller.gridAdapter.refresh();
                }

                controller.updateLayoutForMode();
                break;
            case 0x0510:
                // The confirm dialog appears only when something is ticked: Yes posts 0x0503 to
                // start deleting, and Cancel posts 0x0514. Keys are re-enabled whether or not the
                // dialog is shown.
                if (controller.countSelected() > 0)
                {
                    controller.modeMain.dialogState = 0x5004;
                    UiDialogs.showTwoButtonDialog(controller, true, true, controller.getResources().getString(R.string.delete),
                            controller.getResources().getString(R.string.delete_more_image_confirm), new String[]
                    				{
                    				controller.getResources().getString(R.string.yes),
                    				controller.getResources().getString(R.string.cancel)
                    				}, new int[]
		                        	{
		                            0x0503,
		                            0x0514
		                        	});
                }
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x0511:
                controller.clearGallery();
                controller.initViews();
                controller.modeMain.enableKey(0xfffffff);
                controller.sendDelayed(0x0501, 0);
                break;
            case 0x0512:
            case 0x0513:
                // Both cancel buttons leave selection mode the same way: browseMode 0, all items
                // unticked, grid redrawn and keys re-enabled.
                controller.browseMode = 0;
                if (controller.gridAdapter != null && controller.selectionStates != null)
                {
                    controller.gridAdapter.setMode(controller.browseMode);
                    for (int i = 0; i < controller.selectionStates.size(); i++)
                    {
                        controller.selectionStates.set(i, false);
                    }

                    controller.gridAdapter.refresh();
                }

                controller.updateLayoutForMode();
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x0514:
                // Answer to Cancel in the delete confirm dialog from 0x0510: it clears
                // dialogState, returns to browseMode 0 and unticks every item.
                controller.modeMain.dialogState = 0x0000;
                controller.browseMode = 0;
                controller.updateLayoutForMode();
                if (controller.gridAdapter != null && controller.selectionStates != null)
                {
                    controller.gridAdapter.setMode(controller.browseMode);
                    for (int i = 0; i < controller.selectionStates.size(); i++)
                    {
                        controller.selectionStates.set(i, false);
                    }
                }
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x0515:
                // The menu item listener hides menuLayout again after any pick.
                controller.menuLayout.setVisibility(View.VISIBLE);
                controller.modeMain.enableKey(0xfffffff);
                break;
            case 0x0516:
                controller.modeMain.enableKey(0xfffffff);
                controller.setBusy(false);
                // dialogState 0x500b marks the stopped-download dialog. It ends through 0x051f
                // like a finished download, so completed series are still removed when
                // deleteAfterDownload is set.
                controller.modeMain.dialogState = 0x500b;
                UiDialogs.showPositiveButton(controller,
                        true,
                        false,
                        controller.getResources().getString(R.string.download),
                        controller.getResources().getString(R.string.download_uncomplete),
                        controller.getResources().getString(R.string.done),
                        0x051f);
                break;
            case 0x0517:
                controller.sendImmediately(0x2306);
                break;
            case 0x0518:
                // Posted by both delete result dialogs: it drops the deleted items, resets state,
                // clears the cached grid views and restarts the loader.
                controller.modeMain.dialogState = 0x0000;
                controller.removeDeletedItems();
                controller.resetState();
                controller.browseMode = 0;
                if (controller.gridAdapter != null)
                {
                    controller.gridAdapter.setMode(controller.browseMode);
                    controller.gridAdapter.clearViews();
                }
                controller.updateLayoutForMode();
                controller.sendDelayed(0x0501, 0);
                break;
            // End of a download or delete pass. With downloadRunning set it reports a finished
            // download through 0x0507; otherwise it reports a delete, complete or stopped
            // according to deleteStopRequested.
            case 0x051b:
                controller.modeMain.enableKey(0xfffffff);
                controller.setBusy(false);
                // downloadRunning is cleared before 0x0507 shows its dialog, so a 0x0501 pass that
                // runs in between sends no further download request.
                if (controller.downloadRunning)
                {
                    controller.downloadRunning = false;
                    controller.sendDelayed(0x0507, 0);
                }
                else
                {
                    if (controller.deleteStopRequested)
                    {
                        controller.modeMain.dialogState = 0x5003;
                        UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.delete),
                                controller.getResources().getString(R.string.delete_uncomplete), controller.getResources().getString(R.string.done), 0x0518);
                    }
                    else
                    {
                        controller.modeMain.dialogState = 0x5002;
                        UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.delete),
                                controller.getResources().getString(R.string.delete_complete), controller.getResources().getString(R.string.done), 0x0518);
                    }
                }
                break;
            case 0x051c:
                // Builds the download list from the ticked series; groupIndexes keeps each series'
                // position in browseState.files.
                controller.downloadGroupList.clear();
                controller.groupIndexes.clear();
                for (nCount = 0; nCount < controller.selectionStates.size(); nCount++)
                {
                    if (controller.selectionStates.get(nCount))
                    {
                        // Each ticked series is copied into a new MediaFile, so progress changes
                        // during the download do not alter browseState.files.
                        controller.downloadGroupList.add(new MediaFile(controller.browseState.files.get(nCount)));
                        controller.groupIndexes.add(nCount);
                        // frameNumber is used as an index into browseState.entries to log the name
                        // and size, so it must be below entries.size().
                        int nIndex = controller.browseState.files.get(nCount).frameNumber;
                        controller.logMessage("" + nIndex, 4);
                        controller.logMessage(controller.browseState.entries.get(nIndex).fileName, 4);
                        controller.logMessage("" + controller.browseState.entries.get(nIndex).size, 4);
                    }
                }

                // With nothing ticked, the download does not start, and the keys that
                // CameraGalleryButtonClickListener locked before posting 0x051c are released here.
                if (controller.downloadGroupList.size() == 0)
                {
                    controller.modeMain.enableKey(0xfffffff);
                    break;
                }
                // downloadWithDelete 0 keeps camera files, 1 deletes them after download, and 2
                // asks through a dialog answered by 0x051d or 0x051e.
                switch (controller.modeMain.cameraState.configState.downloadWithDelete)
                {
                    // Values other than 0, 1 and 2 match no case, so nothing is posted and the
                    // download does not start.
                    case 0:
                        controller.deleteAfterDownload = false;
                        controller.sendDelayed(0x0502, 0);
                        break;
                    case 1:
                        controller.deleteAfterDownload = true;
                        controller.sendDelayed(0x0502, 0);
                        break;
                    case 2:

                        // dialogState 0x500c marks this question. Yes maps to 0x051d, which
                        // deletes after the download, and No maps to 0x051e, which keeps the
                        // files.
                        controller.modeMain.dialogState = 0x500c;
                        UiDialogs.showTwoButtonDialog(controller, true, false, controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.download_image_confirm), new String[]
                        				{
                        				controller.getResources().getString(R.string.yes),
                        				controller.getResources().getString(R.string.no)
                        				}, new int[]
		                        		{
		                                0x051d,
		                                0x051e
		                        		});

                        break;
                }
                break;
            case 0x051d:
                controller.modeMain.dialogState = 0x0000;
                controller.deleteAfterDownload = true;
                controller.sendDelayed(0x0502, 0);
                break;
            case 0x051e:
                controller.modeMain.dialogState = 0x0000;
                controller.deleteAfterDownload = false;
                controller.sendDelayed(0x0502, 0);
                break;
            case 0x051f:
                // Clears up after a download's result dialog. removeCompletedGroups runs only when
                // deleteAfterDownload is set, and before resetState; then selections are cleared,
                // cached views are dropped and the loader restarts.
                controller.modeMain.dialogState = 0x0000;
                controller.browseMode = 0;
                controller.gridAdapter.setMode(controller.browseMode);
                if (controller.deleteAfterDownload)
                {
                    controller.removeCompletedGroups();
                }
                controller.resetState();
                if (controller.gridAdapter != null && controller.selectionStates != null)
                {
                    controller.gridAdapter.setMode(controller.browseMode);
                    for (int k = 0; k < controller.selectionStates.size(); k++)
                    {
                        controller.selectionStates.set(k, false);
                    }

                    controller.gridAdapter.clearViews();
                }
                controller.browseMode = 0;
                controller.updateLayoutForMode();
                controller.sendDelayed(0x0501, 0);
                break;
            case 0x0520:
                controller.sendAfterDelay(0x2305, 0);
                break;
            case 0x0521:
                // 0x0521 and 0x0522 record which screen to switch to and hand over to 0x0523. The
                // pending flag also makes 0x0501 stop on its next pass.
                controller.liveviewPending = true;
                controller.send(0x0523);
                break;
            case 0x0522:
                controller.phoneGalleryPending = true;
                controller.send(0x0523);
                break;
            case 0x0523:
                // Retries every 500 ms until canSwitchMode allows the switch. Live view wins when
                // both flags are set: live view goes through 0x2308 and the phone gallery through
                // 0x0013.
                if (controller.canSwitchMode())
                {
                    if (controller.liveviewPending)
                    {
                        controller.sendImmediately(0x2308);
                    }
                    else if (controller.phoneGalleryPending)
                    {
                        controller.sendDelayed(0x0013, 0);
                    }
                }

                else
                {
                    controller.sendDelayed(0x0523, 500);
                }
                break;
            case 0x0600:
                // Answer of the select-all limit warnings from 0x050d.
                controller.modeMain.dialogState = 0x0000;
                break;
            case 0x1101:
                // The disconnect warning is shown only while still connected. Its button posts
                // 0x0013, which opens the phone gallery.
                if (controller.modeMain.isConnected()) {
                    controller.modeMain.resetState();
                    controller.modeMain.dialogState = 0x5000;
                    UiDialogs.showPositiveButton(controller, true, false, controller.getResources().getString(R.string.warning),
                            controller.getResources().getString(R.string.disconnect_msg), controller.getResources().getString(R.string.ok), 0x0013);
                }
                break;
            case 0xe000:
                controller.logMessage("disconnect wifi........", 4);
                if (controller.modeMain.isConnected())
                {
                    // Disconnects, disarms the idle timer (slot 0) that fired, then lets 0x1101
                    // raise the warning.
                    controller.modeMain.cgiClient.wifiDisconnection();
                    controller.modeMain.deleteIsrTimer(0);
                    controller.sendDelayed(0x1101, 0);
                }
                break;
            case 0xe007:
                // One count request per entry: the timer is disarmed before it fires again.
                controller.modeMain.cancelSendWaitTimer();
                controller.sendImmediately(0x200c);
                break;
            case 0xf000:
                // 0xf000 takes the same path as the Return tab, 0x0521.
                controller.sendDelayed(0x0521, 0);
                break;
            default:
                break;
        }
    }

}
