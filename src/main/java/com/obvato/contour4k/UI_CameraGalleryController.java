/*
 * Shows the files of a connected camera as a grid of thumbnails and lets the user download or
 * delete whole groups of them. Work moves through numbered events. sendDelayed posts them to the
 * main-looper handler, onEvent turns event codes into cgiClient requests, and sendWithPayload
 * reads each reply and posts the next event, so listing, thumbnail loading, download and delete
 * each move on one file per reply. The shared state is browseState, where entries is the flat
 * camera list and files holds groups whose frameNumber points at their first entry.
 * selectionStates runs parallel to files, and the cursors currentGroupIndex, groupFileIndex,
 * groupFileCount and totalGroups track progress. After a run, removeCompletedGroups or
 * removeDeletedItems drop the finished files and shift the indexes that remain.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.adapter.ImageLoader;
import app.adapter.MenuAdapter;
import app.browse.MediaFile;
import app.browse.PagingState;
import app.browse.UiDialogs;
import com.main.Lib.DebugUtil;
import com.main.Lib.DisplayUtil;
import com.main.Lib.ExifUtil;
import com.main.Lib.FileUtil;
import com.main.cgi.CgiReplyData;
import com.main.cgi.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The Activity both builds the gallery views and drives the camera conversation. Both entry
 * points, onEvent and sendWithPayload, do nothing while modeMain reports no connection.
 */
public class UI_CameraGalleryController extends BaseActivity {

	private static final String TAG = "UI_CameraGalleryController";

	/**
	 * Folder name prefixes for downloaded series. buildGroupFolderName appends a millisecond
	 * timestamp to one of them.
	 */
	private final String burstGroupPrefix = "BurstGroup_";
	private final String timeLapseGroupPrefix = "TimeLapseGroup_";
	/**
	 * All files of one series share this download subfolder. It is created on the series' first
	 * file and cleared after its last file, so the next series gets a fresh folder.
	 */
	private String groupFolderName = null;
	private final int codeZero = 0;
	private final int codeOne = 1;
	private final int codeTwo = 2;
	private final int codeThree = 3;
	private final int codeFour = 4;
	private final int codeFive = 5;
	/**
	 * Tells sendWithPayload which flow an 8200 reply belongs to: 4 while thumbnails load, 1 while
	 * downloading, 5 for the quick-view image, 0 otherwise. canSwitchMode refuses to switch while
	 * it is 4.
	 */
	int objectType = codeZero;
	private int queryStep = codeZero;
	private final int codeEight = 8;
	/**
	 * 1024*1024*1024 is 1073741824, which still fits in an int before it is widened to long.
	 * Selections whose summed size is above this are refused.
	 */
	private final long downloadSizeLimit = 1024*1024*1024; // 1G
	private final boolean enabledFlag = true;
	UI_ModeMain modeMain;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Computed once at construction. Thumbnails are stored below it in the camera's DCIM subfolder
	 * layout.
	 */
	String thumbnailDirectory = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.ability.iON4K" + "/CameraThumbnail/";
	/**
	 * Set only for file types 4, 5 and 7, to a .thm copy beside the downloaded file; null for
	 * every other type.
	 */
	private String thumbnailFilePath = null;
	private ArrayList<String> stringList = null;
	/**
	 * One flag per group, at the same index as browseState.files. The list is handed to
	 * GalleryAdapter, so setting a flag and refreshing the adapter shows the change.
	 */
	ArrayList<Boolean> selectionStates = null;
	private ArrayList<Integer> integerList = null;
	GalleryAdapter gridAdapter = null;
	/**
	 * 0 is normal browsing, 1 is delete selection and 3 is download selection, as
	 * updateLayoutForMode lays them out; any other value falls to its default branch.
	 */
	int browseMode = codeZero;
	/**
	 * Holds entries (the camera listing), files (the groups built so far), currentFile (the group
	 * still being filled), pageStart (index of the next entry to process) and pageLength (the
	 * camera's total count).
	 */
	PagingState browseState = null;
	FileInfo currentFile = null;
	boolean liveviewPending = false, galleryLoaded = false;
	/**
	 * phoneGalleryPending is the phone-gallery twin of liveviewPending. loaderIdle is true while no
	 * 0x0501 loader pass is under way, so only a parked loader is started again.
	 */
	boolean phoneGalleryPending = false, loaderIdle = true;
	/**
	 * The stop flags are only reset in this file, by resetState and by the delete-complete branch
	 * of sendWithPayload. selectionEnabled stays false until onThumbnailsLoaded.
	 */
	boolean downloadStopRequested = false, deleteStopRequested = false, selectionEnabled = false;
	private boolean firstLoad = true;
	private final int stateIdle = codeZero;
	private final int stateBusy = codeOne;
	private final int stateDeleting = codeTwo;
	boolean downloadRunning = false, deleteRunning = false;
	/**
	 * downloadGroupList and groupIndexes are parallel lists: a group and its position in
	 * browseState.files. removeCompletedGroups reads the positions.
	 */
	ArrayList<MediaFile> downloadGroupList = new ArrayList<MediaFile>(); // Download
	ArrayList<Integer> groupIndexes = new ArrayList<Integer>();
	/**
	 * Delete counterpart of downloadGroupList. deleteGroupIndexes gives the positions that
	 * removeDeletedItems uses.
	 */
	ArrayList<MediaFile> deleteGroupList = new ArrayList<MediaFile>(); // Delete
	ArrayList<Integer> deleteGroupIndexes = new ArrayList<Integer>();
	/**
	 * groupFileIndex is the file within the current group. Download counts it up from 0; delete
	 * counts it down from the group's last file.
	 */
	int groupFileIndex = 0, groupFileCount = 0;
	/**
	 * downloadedBytes counts received bytes of the current file only; advanceDownloadIndex resets
	 * it for each new file.
	 */
	int currentGroupIndex = 0, totalGroups = 0, downloadedBytes = 0;
	long currentFileSize = 0;
	int deleteCount = 0, deleteFileTotal = codeZero;
	boolean deleteAfterDownload = false;
	/**
	 * Set to stateDeleting while a download-then-delete removes the just-saved file, and back to
	 * stateIdle when a reply arrives.
	 */
	int actionState = stateIdle;
	/**
	 * Local target path of the file or thumbnail being fetched right now.
	 */
	private String currentThumbnailPath = null;
	private String lastThumbnailPath = null;
	private GridView photoGrid = null;
	private ImageButton returnButton = null, deleteTabButton = null, downloadTabButton = null, downloadInfoIcon = null, downloadSelectAllButton = null;
	private ImageButton deleteInfoIcon = null, deleteSelectAllButton = null, switchGalleryArrow = null;
	private Button switchGalleryButton = null, mediaGalleryButton = null, phoneGalleryButton = null, downloadButton = null, downloadCancelButton = null,
			deleteButton = null, deleteCancelButton = null;
	private LinearLayout deleteTopLayout = null, downloadTopLayout = null, normalTopLayout = null, normalLayout = null, downloadCancelLayout = null,
			deleteCancelLayout = null;
	LinearLayout menuLayout = null;
	private LinearLayout menuBackgroundLayout = null, menuBackground = null;
	private ListView menuListView = null;
	private TextView downloadNumberText = null, deletedNumberText = null;
	private FrameLayout busyLayout = null;
	ArrayList<String> menuItems = null, menuDisplayItems;
	MenuAdapter menuAdapter = null;
	/**
	 * Taken from the adapter after each setupGrid. An adapter rebuilt after rotation then reuses
	 * the cached images and the per-file error map.
	 */
	private ImageLoader imageCache = null;
	private HashMap fileErrors = null;
	/**
	 * Stays -1 until onCreate compares the pixel dimensions.
	 */
	private int screenWidth = 0, screenHeight = 0, currentOrientation = -1;
	private FileOutputStream outputStream;
	Intent intent;
	public Handler handler = new CameraGalleryHandler(this, Looper.getMainLooper());
	private View.OnTouchListener buttonTouchListener = new ButtonTouchListener(this);
	private View.OnClickListener bottomClickListener = new CameraGalleryButtonClickListener(this);
	private View.OnClickListener topClickListener = new CameraGalleryTabClickListener(this);


	/**
	 * Logs at error level, but only messages whose type is below DebugUtil.LOG_THRESHOLD, so lower
	 * type numbers are the more important ones.
	 */
	void logMessage(String msg, int type) {
		if (type < DebugUtil.LOG_THRESHOLD) {
			Log.e(getClass().getSimpleName(), msg);
		}
	}

	@Override
	public void sendDelayed(int event, long delay) {
		// The message carries only its what code. Handlers find every other input in this object's
		// fields.
		Message msg = new Message();
		msg.what = event;
		handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void cancelEvent(int event) {
		// Posts the event at the front of the handler queue, so it runs before anything already
		// waiting; it removes nothing.
		Message msg = new Message();
		msg.what = event;
		handler.sendMessageAtFrontOfQueue(msg);
	}

	@Override
	public boolean isActive() {
		// True only in landscape. The setup methods use it to pick landscape sizes.
		return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void sendAfterDelay(int event, long delayMs) {
		// Routes through the application object instead of this Activity's handler. Without
		// modeMain it only logs.
		if (modeMain != null) {
			modeMain.postMessage(event, delayMs);
		}
		else {
			logMessage("UI_SendAidMsg error!!", 1);
		}
	}

	/**
	 * Dispatches camera replies by cgiType. Any reply with a nonzero result posts event 4353
	 * whatever its type, and each handled type posts the follow-up event that continues its flow.
	 */
	@Override
	public void sendWithPayload(int cgiType, CgiReplyData reply) {
		logMessage("CGI_Handler: " + cgiType + " " + reply.result, 3);
		if (modeMain.isConnected()) {
			if (reply.result != 0) {
				sendDelayed(4353, 0);
			} else {
				switch (cgiType) {
				case 3:
					if (reply.type.equals("cf_total_number")) {
						// The camera's total file count becomes pageLength. The paging in event
						// 8960 requests entries until it reaches this count.
						browseState.pageLength = Integer.parseInt(reply.value);
						logMessage("CGI_CONFIG_TYPE_TOTAL_NUMBER:" + browseState.pageLength, 3);
						sendDelayed(1297, 0);
					}
					break;
				case 4:
					logMessage("bIsGoToLiveview " + liveviewPending, 3);
					// After an app-gallery reply, liveviewPending decides between leaving for live
					// view (1280) and posting 33 and 36.
					if (reply.type.equals("cf_app_gallery")) {
						if (!liveviewPending) {
							sendDelayed(33, 0);
							sendDelayed(36, 0);
						} else {
							sendDelayed(1280, 0);
						}
					} else if (reply.type.equals("cf_mode_status")) {
						if (liveviewPending) {
							sendDelayed(17, 0);
						}
					} else {
						logMessage("something need to be analyze", 3);
					}
					break;
				case 10:
					// Appends one page of listing results. Every entry index used later
					// (frameNumber, pageStart) refers to this list.
					browseState.entries.addAll(reply.listResult.files);
					for (int i = 0; i < browseState.entries.size(); i++) {
						logMessage("CameraBrowse.listCameraFile[" + i + "]: " + browseState.entries.get(i).fileName, 3);
					}
					sendDelayed(1281, 0);
					break;
				case 8198:
					if (downloadRunning) {
						// Adds the bytes of each data chunk to the current file's count, then
						// posts 1290 with the new total. Chunks arriving outside a download are
						// ignored.
						downloadedBytes += reply.length;
						sendDelayed(1290, 0);
					}
					break;
				case 8200:
					logMessage("getObjectType " + objectType, 4);
					// A group's thumbnail has arrived. The group goes into files together with a
					// false flag, keeping selectionStates parallel. A fresh MediaFile opens the
					// next group, and pageStart moves past the group's last entry.
					if (objectType == 4) {
						logMessage("ThumbnialFilePath_fullpath : " + currentThumbnailPath, 3);
						lastThumbnailPath = currentThumbnailPath;
						selectionStates.add(false);
						browseState.files.add(browseState.currentFile);
						browseState.currentFile = new MediaFile();
						browseState.pageStart++;
						objectType = 0;
						sendDelayed(1289, 10);
						sendDelayed(1281, 0);
					} else if (objectType == 1) {
						actionState = stateIdle;
						FileUtil.scanFile(currentThumbnailPath, this);
						if (deleteAfterDownload) {
							actionState = stateDeleting;
							sendAfterDelay(8963, 0);
						} else {
							advanceDownloadIndex();
							if (currentGroupIndex >= totalGroups) {
								downloadRunning = false;
								objectType = 0;
								sendDelayed(1287, 0);
							} else {
								sendDelayed(1290, 0);
								sendDelayed(1281, 0);
							}
						}
					} else if (objectType == 5) {
						objectType = 0;
						sendDelayed(1307, 0);
					} else {
						logMessage("CGI_FILE_GET_OBJECT_DONE other case", 1);
					}
					break;
				case 8203:
					sendDelayed(1281, 0);
					break;
				case 37121:
					sendDelayed(4353, 0);
					break;
				case 37139:
					sendDelayed(1312, 0);
					break;
				case 37194:
					logMessage("CGI_CMD_DELETE_OBJECT:" + downloadRunning, 3);
					// The same delete reply serves both flows. While downloadRunning is set it
					// belongs to download-then-delete and moves forward; otherwise it is a plain
					// delete and moves backward through the group.
					if (downloadRunning) {
						actionState = stateIdle;
						advanceDownloadIndex();
						if (currentGroupIndex >= totalGroups) {
							objectType = 0;
							// The last download-then-delete reply finishes the run by requesting
							// the quick-view image through event 8966.
							sendImmediately(8966);
						} else {
							sendDelayed(1290, 0);
							sendDelayed(1281, 0);
						}
					} else {
						// Plain delete walks each group from its last file down. deleteRunning is
						// only cleared after the final group, and 1286 is posted after 500 ms.
						rewindDeleteIndex();
						if (currentGroupIndex >= totalGroups) {
							deleteRunning = false;
							deleteStopRequested = false;
							sendDelayed(1286, 500);
						} else {
							sendDelayed(1291, 0);
							sendDelayed(1281, 100);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onEvent(int message) {
		logMessage("AidServer_Handler:0x" + Integer.toHexString(message), 3);
		if (modeMain.isConnected()) {
			switch (message) {
			case 8204:
				modeMain.cgiClient.getTotalNumber();
				break;
			case 8960: {
				// Example: pageLength 20 with 16 entries listed leaves 4, so getObjectList(16, 4)
				// is sent; with 30 left it asks for 8.
				int remaining = browseState.pageLength - browseState.entries.size();
				// request the file list in pages of at most 8 entries
				if (remaining > 8) {
					modeMain.cgiClient.getObjectList(browseState.entries.size(), 8);
				} else {
					modeMain.cgiClient.getObjectList(browseState.entries.size(), remaining);
				}
				break;
			}
			case 8961: {
				// Takes the entry at pageStart. Entries whose status is neither 0 nor 3 are
				// skipped by advancing pageStart and posting 1281 again.
				currentFile = browseState.entries.get(browseState.pageStart);
				if (currentFile.status != 0 && currentFile.status != 3) {
					browseState.pageStart++;
					objectType = 0;
					sendDelayed(1281, 0);
					break;
				}
				// Entries whose relative path would resolve outside the thumbnail folder or the
				// download folder are skipped in the same way, so they never become part of a
				// group.
				if (!isLocalPathAllowed(currentFile)) {
					logMessage("skip file outside local folders: " + currentFile.fileName, 1);
					browseState.pageStart++;
					objectType = 0;
					sendDelayed(1281, 0);
					break;
				}
				FileInfo nextFile;
				if (browseState.pageStart + 1 < browseState.entries.size()) {
					nextFile = browseState.entries.get(browseState.pageStart + 1);
				} else {
					nextFile = null;
				}
				String nextFileName = nextFile != null ? nextFile.fileName : null;
				// While the next entry continues the same series, the file is only added to the
				// open group. One thumbnail request is made per group, on its last file.
				if (prepareGroupForFile(currentFile.fileName, nextFileName)) {
					browseState.pageStart++;
					objectType = 0;
					sendDelayed(1281, 0);
					break;
				}
				logMessage("CameraBrowse.tempGroup.listCameraFileIndex: " + browseState.currentFile.frameNumber, 3);
				// The thumbnail is requested for the group's first entry (frameNumber), not for
				// the current entry. For single files the two are the same.
				currentFile = browseState.entries.get(browseState.currentFile.frameNumber);
				logMessage("index:" + browseState.currentFile.frameNumber + " CurrentActionFile:" + currentFile.fileName, 3);
				// folder between "DCIM\" and the file name on the camera
				String thumbnailName = currentFile.fullPath.substring(currentFile.fullPath.lastIndexOf("DCIM\\") + 5,
						currentFile.fullPath.lastIndexOf("\\")) + "/" + currentFile.fileName;
				// The extension is compared with the lowercase strings "mov" and "mp4". Matching
				// video names are stored under a .thm name.
				if (FileUtil.getExtension(thumbnailName).equals("mov") || FileUtil.getExtension(thumbnailName).equals("mp4")) {
					thumbnailName = FileUtil.replaceExtension(thumbnailName, "thm");
				}
				logMessage("index:" + browseState.pageStart + " CurrentActionFile:" + currentFile.fileName, 3);
				logMessage("fileThumbnailName : " + thumbnailName, 3);
				currentThumbnailPath = null;
				currentThumbnailPath = FileUtil.buildPath(thumbnailDirectory, thumbnailName);
				browseState.currentFile.setOrientation(currentFile.orientation);
				browseState.currentFile.addFile(currentThumbnailPath);
				// Video groups use the camera's thumbnail (requestThumbnail); all others fall back
				// to its small image.
				if (browseState.currentFile.isVideoFile()) {
					modeMain.cgiClient.requestThumbnail(currentFile, browseState.currentFile.getDirectory(),
							browseState.currentFile.getFileName());
					break;
				}
				modeMain.cgiClient.requestSmallImage(currentFile, browseState.currentFile.getDirectory(),
						browseState.currentFile.getFileName());
				break;
			}
			case 8962: {
				// Downloads file groupFileIndex of group currentGroupIndex. Its entry index is the
				// group's frameNumber plus groupFileIndex.
				int fileType = downloadGroupList.get(currentGroupIndex).fileType;
				int fileIndex = downloadGroupList.get(currentGroupIndex).frameNumber + groupFileIndex;
				currentFile = browseState.entries.get(fileIndex);
				currentThumbnailPath = null;
				logMessage(currentFile.fullPath, 3);
				String folderName = currentFile.fullPath.substring(currentFile.fullPath.lastIndexOf("DCIM\\") + 5,
						currentFile.fullPath.lastIndexOf("\\"));
				// Single files go to today's date folder plus the camera subfolder. Types 2 and 3
				// also get the series subfolder shared by all of their files.
				if (fileType != 2 && fileType != 3) {
					currentThumbnailPath = FileUtil.buildPath(getFolderPath() + folderName + "/", currentFile.fileName);
				} else {
					String prefix = fileType == 2 ? burstGroupPrefix : fileType == 3 ? timeLapseGroupPrefix : null;
					if (groupFolderName == null) {
						groupFolderName = buildGroupFolderName(prefix);
					}
					currentThumbnailPath = FileUtil.buildPath(getFolderPath() + folderName + "/" + groupFolderName + "/", currentFile.fileName);
					// groupFolderName is cleared after the series' last file, so the next series
					// builds its own folder name.
					if (groupFileIndex == downloadGroupList.get(currentGroupIndex).getSeriesCount() - 1) {
						groupFolderName = null;
					}
				}
				if (fileType != 5 && fileType != 4 && fileType != 7) {
					thumbnailFilePath = null;
				} else {
					// For types 4, 5 and 7, the group's local thumbnail is copied to a .thm beside
					// the download. If the copy fails, this is only logged and the EXIF writes
					// still run.
					thumbnailFilePath = FileUtil.replaceExtension(currentThumbnailPath, "thm");
					try {
						FileUtil.copyFile(downloadGroupList.get(currentGroupIndex).getFullPath(), thumbnailFilePath);
					} catch (IOException e) {
						logMessage("copy video thumbnial file fail!", 3);
						e.printStackTrace();
					}
					ExifUtil.setDateTime(thumbnailFilePath, (int) currentFile.time);
					logMessage("[QUILL][QUILL] ExifLib.GetOrientation1: " + ExifUtil.getOrientation(thumbnailFilePath), 3);
					// Maps the camera rotation in degrees to the EXIF orientation tag: 0 to 1
					// (normal), 180 to 3, 90 to 6 and 270 to 8.
					if (currentFile.orientation == 0) {
						ExifUtil.setOrientation(thumbnailFilePath, 1);
					} else if (currentFile.orientation == 180) {
						ExifUtil.setOrientation(thumbnailFilePath, 3);
					} else if (currentFile.orientation == 90) {
						ExifUtil.setOrientation(thumbnailFilePath, 6);
					} else if (currentFile.orientation == 270) {
						ExifUtil.setOrientation(thumbnailFilePath, 8);
					}
					logMessage("[QUILL][QUILL] ExifLib.GetOrientation2: " + ExifUtil.getOrientation(thumbnailFilePath), 3);
				}
				modeMain.cgiClient.requestFullImage(currentFile, MediaFile.directoryOf(currentThumbnailPath), MediaFile.fileNameOf(currentThumbnailPath));
				break;
			}
			case 8963: {
				// Inside download-then-delete, currentFile is the file just downloaded by 8962, so
				// that file is deleted.
				if (downloadRunning) {
					modeMain.cgiClient.deleteFile(currentFile);
					break;
				}
				// A plain delete picks frameNumber plus groupFileIndex. rewindDeleteIndex counts
				// that index down, so each group is deleted from its last file to its first.
				int fileIndex = deleteGroupList.get(currentGroupIndex).frameNumber + groupFileIndex;
				currentFile = browseState.entries.get(fileIndex);
				modeMain.cgiClient.deleteFile(currentFile);
				break;
			}
			case 8964:
				modeMain.cgiClient.cancelSendingObject();
				break;
			case 8965:
				modeMain.cgiClient.getModeStatus();
				break;
			case 8966:
				// objectType 5 sends the coming 8200 reply to the quick-view branch. Any
				// quick-view image already on disk is deleted before the new one is requested.
				deleteQuickViewFile();
				objectType = 5;
				modeMain.cgiClient.getPhotoImage(AppPaths.TEMP_DIR, "quickview.jpg");
				break;
			case 8967:
				modeMain.cgiClient.setAppGallery("1");
				break;
			case 8968:
				modeMain.cgiClient.setAppGallery("2");
				break;
			case 10496:
				modeMain.cgiClient.setModeStatus("1");
				break;
			case 10497:
				modeMain.cgiClient.setModeStatus("2");
				break;
			case 10498:
				modeMain.cgiClient.setModeSwitch("3");
				break;
			case 10499:
				modeMain.cgiClient.setModeSwitch("4");
				break;
			default:
				break;
			}
		}
	}

	void showDialogByCode() {
		// Shows the dialog recorded in modeMain.dialogState. Each dialog's button posts the event
		// given as its last argument.
		switch (modeMain.dialogState) {
		case 20480:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.warning), getResources()
					.getString(R.string.disconnect_msg), getResources().getString(R.string.ok), 19);
			break;
		case 20481:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.delete), getResources().getString(R.string.deleting),
					getResources().getString(R.string.cancel), 1285);
			break;
		case 20482:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.delete),
					getResources().getString(R.string.delete_complete), getResources().getString(R.string.done), 1304);
			break;
		case 20483:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.delete),
					getResources().getString(R.string.delete_uncomplete), getResources().getString(R.string.done), 1304);
			break;
		case 20484:
			UiDialogs.showTwoButtonDialog(this, enabledFlag, true, null, getResources().getString(R.string.delete_more_image_confirm), new String[]{
					getResources().getString(R.string.yes), getResources().getString(R.string.cancel)}, new int[]{1283, 1300});
			break;
		case 20486:
			// Shows only the group position, without the [file/count] suffix that
			// showDownloadProgress adds.
			String progressText = "Downloading\r\n" + (currentGroupIndex + 1) + "/" + totalGroups + "\r\n";
			UiDialogs.showProgressDialog(this, enabledFlag, false, (int) (currentFileSize / 1024), progressText, "Cancel",
					1284, "%d/%d KB");
			break;
		case 20487:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.warning), getResources().getString(
					R.string.over_selected_files), getResources().getString(R.string.done), 1536);
			break;
		case 20488:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.warning), getResources().getString(
					R.string.over_selected_size), getResources().getString(R.string.ok), 1536);
			break;
		case 20489:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.warning), getResources().getString(
					R.string.over_storage_size), getResources().getString(R.string.done), 1536);
			break;
		case 20490:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.download),
					getResources().getString(R.string.download_complete), getResources().getString(R.string.done), 1311);
			break;
		case 20491:
			UiDialogs.showPositiveButton(this, enabledFlag, false, getResources().getString(R.string.download),
					getResources().getString(R.string.download_uncomplete), getResources().getString(R.string.done), 1311);
			break;
		case 20492:
			UiDialogs.showTwoButtonDialog(this, enabledFlag, false, getResources().getString(R.string.warning), getResources().getString(
					R.string.download_image_confirm), new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)},
					new int[]{1309, 1310});
			break;
		default:
			break;
		}
	}

	private void deleteQuickViewFile() {
		File quickViewDirectory = new File(AppPaths.TEMP_DIR);
		File quickViewFile = new File(AppPaths.TEMP_DIR + "quickview.jpg");
		if (quickViewFile.exists()) {
			quickViewFile.delete();
			logMessage("quick view flie delete", 3);
		}
	}

	/**
	 * Moves to the next file to download. groupFileCount must still hold the current group's size.
	 */
	private void advanceDownloadIndex() {
		groupFileIndex++;
		// Example with groups of 3 and 1 files: at group 0, file 2, the index reaches 3, so the
		// cursor moves to group 1, file 0, and groupFileCount becomes 1. The next call moves past
		// group 1, which ends the run.
		if (groupFileIndex >= groupFileCount) {
			currentGroupIndex++;
			groupFileIndex = codeZero;
		}

		if (currentGroupIndex >= totalGroups) {
			// Past the last group the file index is pinned to that group's count.
			// removeCompletedGroups then removes the whole last group.
			groupFileIndex = groupFileCount;
		} else {
			int fileIndex = downloadGroupList.get(currentGroupIndex).frameNumber + groupFileIndex;
			currentFileSize = browseState.entries.get(fileIndex).size;
			groupFileCount = downloadGroupList.get(currentGroupIndex).getSeriesCount();
			downloadedBytes = codeZero;
		}
	}

	/**
	 * After download-then-delete, drops the files already deleted from the camera out of entries
	 * and files. Stored indexes that point past them are shifted down.
	 */
	void removeCompletedGroups() {
		int totalListSize = 0;
		// When the run stopped early, only groups 0 to currentGroupIndex were touched; otherwise
		// all totalGroups were.
		if (!(currentGroupIndex >= totalGroups)) {
			totalListSize = codeOne + currentGroupIndex;
		} else {
			totalListSize = totalGroups;
		}
		logMessage("TotalWorkSize:" + totalGroups, 3);
		logMessage("CurrentWorkIndex:" + currentGroupIndex, 3);
		logMessage("totalListSize:" + totalListSize, 3);
		int totalDeleteFileNumber = codeZero;
		// Walks from the last touched group back to the first. A removal at idx shifts only later
		// positions, so earlier stored indexes stay valid while groupIndexes is ascending.
		for (int a = totalListSize - codeOne; a >= codeZero; a--) {
			int idx = groupIndexes.get(a);
			int remove_num = browseState.files.get(idx).getSeriesCount();
			if (a == totalListSize - codeOne) {
				// In the last touched group only the first groupFileIndex files were processed.
				// Example: 5 files with groupFileIndex 2 removes 2 and keeps 3.
				remove_num = groupFileIndex;
			}
			int orignal_FrameNumber = browseState.files.get(idx).frameNumber;
			for (int b = idx + codeOne; b < browseState.files.size(); b++) {
				// Groups after this one start fewer entries in.
				browseState.files.get(b).frameNumber -= remove_num;
			}
			browseState.currentFile.frameNumber -= remove_num;
			String orignal_fullPath;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex99: " + browseState.currentFile.frameNumber, 3);
			if (remove_num == browseState.files.get(idx).getSeriesCount()) {
				browseState.files.remove(idx);
			} else {
				orignal_fullPath = browseState.files.get(idx).getFullPath();
				for (int b = 0; b < remove_num; b++) {
					// A partly removed group drops its leading series members. The entries behind
					// them slide down to the old frameNumber, so that value stays correct, and
					// setFile restores the group's stored path.
					browseState.files.get(idx).removeSeries(0);
				}
				browseState.files.get(idx).setFile(orignal_fullPath);
			}
			for (int z = 0; z < remove_num; z++) {
				// Removing repeatedly at the same index removes remove_num consecutive entries,
				// because each removal pulls the next entry down.
				browseState.entries.remove(orignal_FrameNumber);
				totalDeleteFileNumber++;
			}
		}
		// pageStart and pageLength shrink by the number of entries removed, so paging stays
		// consistent with the shorter list.
		browseState.pageStart -= totalDeleteFileNumber;
		browseState.pageLength -= totalDeleteFileNumber;
		logMessage("totalDeleteNumber:" + totalDeleteFileNumber, 3);

		if (selectionStates != null) {
			// The flag list is cut from the front to the new group count. All remaining flags are
			// then cleared, so it does not matter which flags were dropped.
			for (int s = selectionStates.size(); s > browseState.files.size(); s--) {
				selectionStates.remove(codeZero);
			}
			for (int i = codeZero; i < selectionStates.size(); i++) {
				selectionStates.set(i, false);
			}
		}
	}

	/**
	 * Steps a plain delete backward: one file down in the group, and after file 0 to the last file
	 * of the next group. After the final group, groupFileIndex stays at -1, which
	 * removeDeletedItems relies on.
	 */
	private void rewindDeleteIndex() {
		deleteCount++;
		groupFileIndex--;
		if (groupFileIndex < codeZero) {
			currentGroupIndex++;
			if (currentGroupIndex < totalGroups) {
				groupFileCount = deleteGroupList.get(currentGroupIndex).getSeriesCount();
				groupFileIndex = groupFileCount - codeOne;
			}
		}
		logMessage("CurrentDeleteFileNumber " + deleteCount, 3);
		logMessage("CurrentWorkGroupIndex " + groupFileIndex, 3);
		logMessage("CurrentWorkIndex " + currentGroupIndex, 3);
		logMessage("TotalWorkGroupSize " + groupFileCount, 3);
		logMessage("CurrentWorkGroupIndex " + groupFileIndex, 3);
	}

	/**
	 * Delete counterpart of removeCompletedGroups. Files leave each group from its end, matching
	 * the backward delete order.
	 */
	void removeDeletedItems() {
		int totalListSize = 0;
		if (!(currentGroupIndex >= totalGroups)) {
			totalListSize = codeOne + currentGroupIndex;
		} else {
			totalListSize = totalGroups;
		}
		int totalDeleteFileNumber = codeZero;
		for (int a = totalListSize - codeOne; a >= codeZero; a--) {
			int idx = deleteGroupIndexes.get(a);
			int seriesCount = browseState.files.get(idx).getSeriesCount();
			int remove_num = seriesCount;
			if (a == totalListSize - codeOne) {
				// Files above groupFileIndex are already gone. Example: 5 files with
				// groupFileIndex 2 removes 5 - 1 - 2 = 2 files; a finished run leaves -1, which
				// removes all 5.
				remove_num = seriesCount - codeOne - groupFileIndex;
			}
			int orignal_FrameNumber = browseState.files.get(idx).frameNumber;
			for (int b = idx + codeOne; b < browseState.files.size(); b++) {
				browseState.files.get(b).frameNumber -= remove_num;
			}
			browseState.currentFile.frameNumber -= remove_num;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex999: " + browseState.currentFile.frameNumber, 3);
			if (remove_num == seriesCount) {
				browseState.files.remove(idx);
			} else {
				for (int b = 0; b < remove_num; b++) {
					browseState.files.get(idx).removeSeries(seriesCount - codeOne - b);
				}
			}
			for (int z = 0; z < remove_num; z++) {
				// Removes entries from the group's last one downward. Example: frameNumber 10 with
				// 5 files and 2 to remove drops entries 14 and 13, so the group's frameNumber
				// stays valid.
				browseState.entries.remove(seriesCount - codeOne + orignal_FrameNumber - z);
				totalDeleteFileNumber++;
			}
		}
		browseState.pageStart -= totalDeleteFileNumber;
		browseState.pageLength -= totalDeleteFileNumber;
		if (selectionStates != null) {
			for (int s = selectionStates.size(); s > browseState.files.size(); s--) {
				selectionStates.remove(codeZero);
			}
			for (int i = codeZero; i < selectionStates.size(); i++) {
				selectionStates.set(i, false);
			}
		}
	}

	/**
	 * Clears the run state shared by download and delete. objectType, deleteAfterDownload and the
	 * selection flags are left as they are.
	 */
	void resetState() {
		downloadGroupList.clear();
		groupIndexes.clear();
		actionState = stateIdle;
		deleteGroupList.clear();
		deleteGroupIndexes.clear();
		groupFileIndex = codeZero;
		groupFileCount = codeZero;
		currentGroupIndex = codeZero;
		totalGroups = codeZero;
		downloadedBytes = codeZero;
		currentFileSize = 0;
		deleteCount = codeZero;
		deleteFileTotal = codeZero;
		downloadRunning = false;
		deleteRunning = false;
		downloadStopRequested = false;
		deleteStopRequested = false;
		groupFolderName = null;
	}

	/**
	 * Order matters: setupMenu and initMenuItems must run before setupMenuList, which reads
	 * menuBackground and menuItems.
	 */
	void initViews() {
		setupNormalTop();
		setupDownloadTop();
		setupDeleteTop();
		setupMenu();
		initMenuItems();
		setupMenuList();
		setupBottomButtons();
		setupBusyLayer();
		setupGrid();
	}

	/**
	 * Builds the screen for the paging state taken over in 0x0002: one flag per group already
	 * loaded, then the views in the current mode.
	 */
	void loadGallery() {
		// Runs first because setupGrid hands selectionStates to the adapter and
		// updateLayoutForMode reads its size.
		ensureSelectionList();
		initViews();
		updateLayoutForMode();
	}

	/**
	 * Drops every listed entry and group before a fresh listing. pageLength stays, as it was just
	 * set from the camera's total.
	 */
	void clearGallery() {
		browseState.entries.clear();
		browseState.files.clear();
		browseState.currentFile = new MediaFile();
		browseState.pageStart = 0;
		// The flags are rebuilt empty, because files was just cleared.
		selectionStates = null;
		ensureSelectionList();
		if (gridAdapter != null) {
			gridAdapter.clearViews();
		}
	}

	/**
	 * Every thumbnail is in, so selection and leaving the screen are allowed from now on.
	 */
	void onThumbnailsLoaded() {
		galleryLoaded = true;
		selectionEnabled = true;
		updateSelectAllButton();
	}

	private void refreshGrid() {
		// Redraws the grid from the current flags and groups.
		gridAdapter.refresh();
	}

	/**
	 * Builds the flag list only when it is missing, one false flag per existing group; an existing
	 * list is kept as it is.
	 */
	void ensureSelectionList() {
		if (selectionStates == null) {
			selectionStates = new ArrayList<Boolean>();

			for (int i = 0; i < browseState.files.size(); i++) {
				selectionStates.add(false);
			}
		}
	}

	private void setupGrid() {
		// Example, portrait 1080 pixels wide: margin is 14, there are 4 columns, and each cell is
		// 1080/4 - 28 = 242 pixels. Landscape uses 6 columns.
		int margin = screenWidth / 75;
		int gridSize;
		if (screenHeight > screenWidth) { // Portrait
			gridSize = codeFour;
		} else {
			gridSize = 6;
		}
		this.photoGrid = (GridView) this.findViewById(R.id.GV_ui_cameragallery_cameraGridView);
		if (this.isActive()) {
			// The first build has no cache yet. Later builds pass the cache and error map saved
			// from the previous adapter, so images are not loaded again.
			if (this.imageCache == null) {
				this.gridAdapter = new GalleryAdapter(this, this.browseState.files, this.selectionStates, screenWidth / gridSize - margin * codeTwo, false);
			} else {
				this.gridAdapter = new GalleryAdapter(this, this.browseState.files, this.selectionStates, screenWidth / gridSize - margin * codeTwo, false,
						this.imageCache, this.fileErrors);
			}

		} else {

			if (this.imageCache == null) {
				this.gridAdapter = new GalleryAdapter(this, this.browseState.files, this.selectionStates, screenWidth / gridSize - margin * codeTwo, false);
			} else {
				this.gridAdapter = new GalleryAdapter(this, this.browseState.files, this.selectionStates, screenWidth / gridSize - margin * codeTwo, false,
						this.imageCache, this.fileErrors);
			}

		}
		this.gridAdapter.setMode(browseMode);
		this.photoGrid.setAdapter(this.gridAdapter);
		this.photoGrid.setNumColumns(gridSize);
		// Bottom padding of one cell, drawn through with clipToPadding off, lets the last row
		// scroll clear of the bottom buttons.
		this.photoGrid.setPadding(codeZero, codeZero, codeZero, screenWidth / gridSize - margin * codeTwo);
		this.photoGrid.setClipToPadding(false);
		this.photoGrid.setHorizontalSpacing(margin);
		this.photoGrid.setVerticalSpacing(margin);
		this.photoGrid.setOnItemClickListener(new GridItemClickListener());
		this.imageCache = this.gridAdapter.getImageCache();
		this.fileErrors = this.gridAdapter.getFileErrors();
		this.photoGrid.setOnTouchListener(new IdleTouchListener(this));
	}

	private void setupNormalTop() {

		this.normalTopLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_NormalTopLayout);
		this.normalTopLayout.setVisibility(View.VISIBLE);
		this.returnButton = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_btnReturn);
		this.deleteTabButton = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_btnDeleteTab);
		this.downloadTabButton = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_btnDownloadTab);
		this.switchGalleryButton = (Button) this.findViewById(R.id.B_ui_cameragallery_SwitchGallery);
		this.switchGalleryButton.setVisibility(View.INVISIBLE);
		this.switchGalleryArrow = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_SwitchGalleryArrow);
		this.switchGalleryArrow.setVisibility(View.INVISIBLE);
		int textSize;
		if (this.isActive()) {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 40);
		} else {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 25);
		}
		this.switchGalleryButton.setTextSize(textSize);
		this.switchGalleryButton.setText(R.string.media_gallery);
		this.returnButton.setOnClickListener(this.topClickListener);
		this.deleteTabButton.setOnClickListener(this.topClickListener);
		this.downloadTabButton.setOnClickListener(this.topClickListener);
		this.switchGalleryButton.setOnClickListener(this.bottomClickListener);
		// The tab buttons start hidden; updateLayoutForMode shows them once there is at least one
		// group.
		this.deleteTabButton.setVisibility(View.INVISIBLE);
		this.downloadTabButton.setVisibility(View.INVISIBLE);
	}

	private void setupMenu() {
		this.menuLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_menu_layout);
		this.menuBackgroundLayout = (LinearLayout) this.findViewById(R.id.LL_ui_camerallery_menu_bg_layout);
		this.menuBackground = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_menu_bg);
		int PopupWidth = this.menuLayout.getWidth();
		int PopupHeight = 0;
		LinearLayout.LayoutParams layoutParams;
		// The menu popup is screenHeight/4.5 tall in landscape and screenHeight/8 in portrait.
		// Example: a 1080-pixel height gives 240 and 135.
		if (this.isActive()) {
			PopupHeight = (int) (this.screenHeight / 4.5);
			layoutParams = new LinearLayout.LayoutParams(PopupWidth, PopupHeight);
			this.menuBackgroundLayout.setLayoutParams(layoutParams);

		} else {
			PopupHeight = this.screenHeight / 8;
			layoutParams = new LinearLayout.LayoutParams(PopupWidth, PopupHeight);
			this.menuBackgroundLayout.setLayoutParams(layoutParams);
		}
		this.menuListView = (ListView) this.findViewById(R.id.LV_ui_cameragallery_menu_listOption);
		this.menuLayout.setOnTouchListener(new DownTouchListener(this));
		this.menuLayout.setOnClickListener(new NoOpClickListener(this));
	}

	private void setupDownloadTop() {

		this.downloadTopLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_DownloadTopLayout);
		this.downloadTopLayout.setVisibility(View.INVISIBLE);
		this.downloadInfoIcon = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_DownloadInfoIcon);
		this.downloadSelectAllButton = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_btnDownloadSelectAll);
		this.downloadNumberText = (TextView) this.findViewById(R.id.TV_ui_cameragallery_DownloadNumber);
		int textSize;
		if (this.isActive()) { // Landscape
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 30);
		} else {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 20);
		}
		this.downloadNumberText.setTextSize(textSize);
		this.downloadNumberText.setText("0");
		this.downloadSelectAllButton.setOnClickListener(this.topClickListener);
		this.updateSelectAllButton();
	}

	private void setupBusyLayer() {
		this.busyLayout = (FrameLayout) this.findViewById(R.id.FL_ui_cameragallery_busyLayout);
		this.busyLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows or hides the busy overlay.
	 */
	void setBusy(boolean flag) {
		if (flag) {
			this.busyLayout.setVisibility(View.VISIBLE);
		} else {
			this.busyLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void setupDeleteTop() {

		this.deleteTopLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_DeleteTopLayout);
		this.deleteTopLayout.setVisibility(View.INVISIBLE);
		this.deleteInfoIcon = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_DeleteInfoIcon);
		this.deleteSelectAllButton = (ImageButton) this.findViewById(R.id.IB_ui_cameragallery_btnDeleteSelectAll);
		this.deletedNumberText = (TextView) this.findViewById(R.id.TV_ui_cameragallery_DeletedNumber);
		int textSize;
		if (this.isActive()) {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 30);
		} else {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 20);
		}
		this.deletedNumberText.setTextSize(textSize);
		this.deletedNumberText.setText("0");
		this.deleteSelectAllButton.setOnClickListener(this.topClickListener);
		this.updateSelectAllButton();
	}

	private void setupBottomButtons() {

		this.normalLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_NormalLayout);
		this.downloadCancelLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_DownloadCancelLayout);
		this.deleteCancelLayout = (LinearLayout) this.findViewById(R.id.LL_ui_cameragallery_DeleteCancelLayout);
		this.mediaGalleryButton = (Button) this.findViewById(R.id.B_ui_cameragallery_MediaGallery);
		this.phoneGalleryButton = (Button) this.findViewById(R.id.B_ui_cameragallery_PhoneGallery);
		this.downloadButton = (Button) this.findViewById(R.id.B_ui_cameragallery_Download);
		this.downloadCancelButton = (Button) this.findViewById(R.id.B_ui_cameragallery_Cancel1);
		this.deleteButton = (Button) this.findViewById(R.id.B_ui_cameragallery_Delete);
		this.deleteCancelButton = (Button) this.findViewById(R.id.B_ui_cameragallery_Cancel2);
		this.mediaGalleryButton.setText(this.getResources().getString(R.string.media_gallery));
		this.phoneGalleryButton.setText(this.getResources().getString(R.string.phone_gallery));
		this.downloadButton.setText(this.getResources().getString(R.string.download));
		this.downloadCancelButton.setText(this.getResources().getString(R.string.cancel));
		this.deleteButton.setText(this.getResources().getString(R.string.delete));
		this.deleteCancelButton.setText(this.getResources().getString(R.string.cancel));
		this.mediaGalleryButton.setOnClickListener(this.bottomClickListener);
		this.phoneGalleryButton.setOnClickListener(this.bottomClickListener);
		this.downloadButton.setOnClickListener(this.bottomClickListener);
		this.downloadCancelButton.setOnClickListener(this.bottomClickListener);
		this.deleteButton.setOnClickListener(this.bottomClickListener);
		this.deleteCancelButton.setOnClickListener(this.bottomClickListener);
		this.mediaGalleryButton.setOnTouchListener(this.buttonTouchListener);
		this.phoneGalleryButton.setOnTouchListener(this.buttonTouchListener);
		this.downloadButton.setOnTouchListener(this.buttonTouchListener);
		this.downloadCancelButton.setOnTouchListener(this.buttonTouchListener);
		this.deleteButton.setOnTouchListener(this.buttonTouchListener);
		this.deleteCancelButton.setOnTouchListener(this.buttonTouchListener);
		int textSize = 0;
		if (this.isActive()) {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 30);
		} else {
			textSize = DisplayUtil.toTextSize(this, this.screenWidth / 25);
		}
		this.mediaGalleryButton.setTextSize(textSize);
		this.phoneGalleryButton.setTextSize(textSize);
		this.downloadButton.setTextSize(textSize);
		this.downloadCancelButton.setTextSize(textSize);
		this.deleteButton.setTextSize(textSize);
		this.deleteCancelButton.setTextSize(textSize);
		this.downloadButton.setTextColor(this.getResources().getColor(R.color.grey));
		this.deleteButton.setTextColor(this.getResources().getColor(R.color.grey));
	}

	/**
	 * True only when both tabs are shown. isShown also requires every ancestor view to be visible.
	 */
	boolean areTabsShown() {
		logMessage("IB_ui_cameragallery_btnDeleteTab.isShown() " + this.deleteTabButton.isShown(), 3);
		logMessage("IB_ui_cameragallery_btnDownloadTab.isShown() " + this.downloadTabButton.isShown(), 3);
		if (this.deleteTabButton.isShown() && this.downloadTabButton.isShown()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the top bar and bottom buttons for browseMode. Every mode then refreshes the counter
	 * and the select-all button.
	 */
	void updateLayoutForMode() {
		switch (this.browseMode) {
		case codeZero:
			this.deleteCancelLayout.setVisibility(View.INVISIBLE);
			this.deleteTopLayout.setVisibility(View.INVISIBLE);
			this.downloadCancelLayout.setVisibility(View.INVISIBLE);
			this.downloadTopLayout.setVisibility(View.INVISIBLE);
			this.normalTopLayout.setVisibility(View.VISIBLE);
			// Normal mode offers the delete and download tabs only when at least one group exists.
			if (this.selectionStates.size() > 0) {
				this.deleteTabButton.setVisibility(View.VISIBLE);
				this.downloadTabButton.setVisibility(View.VISIBLE);
			} else {
				this.deleteTabButton.setVisibility(View.INVISIBLE);
				this.downloadTabButton.setVisibility(View.INVISIBLE);
			}

			break;
		case codeOne:
			this.deleteCancelLayout.setVisibility(View.VISIBLE);
			this.deleteTopLayout.setVisibility(View.VISIBLE);
			this.downloadCancelLayout.setVisibility(View.INVISIBLE);
			this.downloadTopLayout.setVisibility(View.INVISIBLE);
			this.normalTopLayout.setVisibility(View.INVISIBLE);
			break;
		case codeThree:
			this.deleteCancelLayout.setVisibility(View.INVISIBLE);
			this.deleteTopLayout.setVisibility(View.INVISIBLE);
			this.downloadCancelLayout.setVisibility(View.VISIBLE);
			this.downloadTopLayout.setVisibility(View.VISIBLE);
			this.normalTopLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			logMessage("press error", 3);
			break;
		}
		this.updateSelectionCount(this.selectionStates.size());
		this.updateSelectAllButton();
	}

	private void initMenuItems() {
		this.menuItems = new ArrayList<String>();
		this.menuItems.add(this.getResources().getString(R.string.phone_gallery));
		this.menuItems.add(this.getResources().getString(R.string.media_gallery));
	}

	private void setupMenuList() {
		// Expects menuDisplayItems to exist already. The list is emptied and refilled from
		// menuItems, and the row height is half of menuBackground's height.
		this.menuDisplayItems.clear();
		this.menuDisplayItems.addAll(0, this.menuItems);
		this.menuAdapter = new MenuAdapter(this, this.menuDisplayItems, this.menuBackground.getHeight() / 2);
		this.menuListView = (ListView) this.findViewById(R.id.LV_ui_cameragallery_menu_listOption);
		this.menuListView.setVisibility(View.VISIBLE);
		this.menuListView.setBackgroundColor(0x00000000);
		this.menuListView.setAdapter(this.menuAdapter);
		this.menuAdapter.refresh();
		this.menuListView.setOnItemClickListener(new CameraGalleryMenuItemClickListener(this));
	}

	/**
	 * Returns true when nextFileName continues the same series as fileName, so the caller keeps
	 * adding files to the open group. Single-file types record only where they start and return
	 * false.
	 */
	private boolean prepareGroupForFile(String fileName, String nextFileName) {
		// Types 1, 4, 5, 6 and 7 only record their start at pageStart and leave the file to be
		// added later by event 8961. Any other type changes nothing and returns false.
		boolean flag = false;
		logMessage("CameraBrowse IsNeedGroupThumbnail FileName:" + fileName, 3);
		int nameFileType = MediaFile.typeOf(fileName);
		int nextFileType = 0;
		if (nextFileName != null) {
			nextFileType = MediaFile.typeOf(nextFileName);
		}
		logMessage("CameraBrowse IsNeedGroupThumbnail fileType:" + nameFileType, 3);
		logMessage("CameraBrowse IsNeedGroupThumbnail totalnum:" + browseState.currentFile.getSeriesCount(), 3);
		if (nameFileType == 1) {
			browseState.currentFile.fileType = 1;
			browseState.currentFile.frameNumber = browseState.pageStart;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex A: " + browseState.currentFile.frameNumber, 3);
		} else if (nameFileType == 4) {
			browseState.currentFile.fileType = 4;
			browseState.currentFile.frameNumber = browseState.pageStart;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex B: " + browseState.currentFile.frameNumber, 3);
		} else if (nameFileType == 5) {
			browseState.currentFile.fileType = 5;
			browseState.currentFile.frameNumber = browseState.pageStart;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex C: " + browseState.currentFile.frameNumber, 3);
		} else if (nameFileType == 6 || nameFileType == 7) {
			browseState.currentFile.fileType = nameFileType;
			browseState.currentFile.frameNumber = browseState.pageStart;
			logMessage("CameraBrowse.tempGroup.listCameraFileIndex D: " + browseState.currentFile.frameNumber, 3);
		} else if (nameFileType == 2) {
			int fileIndex = MediaFile.parseSeriesNumber(fileName);
			// Same type and series number as the open group: the file joins it. Otherwise a new
			// series starts at pageStart. Example: burst entries 5, 6 and 7 return true, true,
			// false, so one group with frameNumber 5 is closed on entry 7.
			if (browseState.currentFile.fileType == 2 && browseState.currentFile.seriesNumber == fileIndex) {
				browseState.currentFile.addFileName(fileName);
				if (nextFileType == 2 && fileIndex == MediaFile.parseSeriesNumber(nextFileName)) {
					flag = true;
				} else {
					flag = false;
				}
			} else {
				browseState.currentFile.fileType = 2;
				browseState.currentFile.seriesNumber = fileIndex;
				browseState.currentFile.frameNumber = browseState.pageStart;
				logMessage("CameraBrowse.tempGroup.listCameraFileIndex E: " + browseState.currentFile.frameNumber, 3);
				browseState.currentFile.addFileName(fileName);
				if (nextFileType == 2 && fileIndex == MediaFile.parseSeriesNumber(nextFileName)) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} else if (nameFileType == 3) {
			int fileIndex = MediaFile.parseSeriesNumber(fileName);
			if (browseState.currentFile.fileType == 3 && browseState.currentFile.seriesNumber == fileIndex) {
				browseState.currentFile.addFileName(fileName);
				if (nextFileType == 3 && fileIndex == MediaFile.parseSeriesNumber(nextFileName)) {
					flag = true;
				} else {
					flag = false;
				}
			} else {
				browseState.currentFile.fileType = 3;
				browseState.currentFile.seriesNumber = fileIndex;
				browseState.currentFile.frameNumber = browseState.pageStart;
				logMessage("CameraBrowse.tempGroup.listCameraFileIndex F: " + browseState.currentFile.frameNumber, 3);
				browseState.currentFile.addFileName(fileName);
				if (nextFileType == 3 && fileIndex == MediaFile.parseSeriesNumber(nextFileName)) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Sets or clears every flag. Returns 0 on success, 1 when the selection count limit is hit, 2
	 * when the size limit is hit and 3 when phone storage is short.
	 */
	int selectAllItems(boolean flag) {
		int result = codeZero;

		for (int i = codeZero; i < this.selectionStates.size(); i++) {
			if (flag) {
				if (this.browseMode == 3) {
					// In download mode, groups with an error are never selected, and the limits
					// are checked after each flag is set.
					if (!this.gridAdapter.isFileError(i)) {
						this.selectionStates.set(i, true);
					} else {
						this.selectionStates.set(i, false);
					}

					// The check uses >= 100, so at most 99 groups stay selected. The group that
					// reaches 100 is unset and the loop stops, keeping the earlier selections.
					if (this.countSelected() >= 100) {
						this.logMessage("changeSelectStatus", 3);
						this.selectionStates.set(i, false);
						result = 1;
						return result;
					} else if (this.calcSelectedSize() > downloadSizeLimit) {
						this.logMessage("DOWNLOAD_SIZE_LIMIT", 3);
						this.selectionStates.set(i, false);
						result = 2;
						return result;
					} else if (this.calcSelectedSize() > this.getAvailableStorage()) {
						this.logMessage("STORAGE_SIZE_NOT_ENOUGH", 3);
						this.selectionStates.set(i, false);
						result = 3;
						return result;
					}
				} else {
					this.selectionStates.set(i, true);
				}
			} else {
				this.selectionStates.set(i, false);
			}
		}

		return result;
	}

	/**
	 * Sums the entry sizes of every file in each selected group. Example: a group at frameNumber 4
	 * with 3 files adds the sizes of entries 4, 5 and 6.
	 */
	private long calcSelectedSize() {
		long totalSize = 0;
		if (this.selectionStates != null) {
			for (int i = 0; i < this.selectionStates.size(); i++) {
				if (this.selectionStates.get(i)) {
					MediaFile browseGroup = this.browseState.files.get(i);
					for (int j = 0; j < browseGroup.getSeriesCount(); j++) {
						int frameNumber = browseGroup.frameNumber + j;
						totalSize += this.browseState.entries.get(frameNumber).size;
					}
				}
			}
		}
		this.logMessage("GetSelectFileSize:" + (totalSize / 1024) / 1024 + "MB", 3);
		return totalSize;
	}

	private long getAvailableStorage() {
		// Bytes available to the app on the file system that holds modeMain.storageRoot.
		StatFs stat = new StatFs(this.modeMain.storageRoot);
		return stat.getAvailableBytes();
	}

	/**
	 * Counts selected groups; returns 0 when the flag list does not exist yet.
	 */
	int countSelected() {
		int result;
		if (this.selectionStates != null) {
			result = codeZero;
			for (int i = codeZero; i < this.selectionStates.size(); i++) {
				if (this.selectionStates.get(i)) {
					result++;
				}
			}

		} else {
			result = codeZero;
		}
		return result;
	}

	private void updateSelectionCount(int total) {
		int selectCount = this.countSelected();
		this.logMessage("selectCount: " + selectCount, 4);
		// Delete mode updates the delete button and its counter. Every other mode updates the
		// download button and its counter. White means there is something to act on, grey means
		// nothing is selected.
		if (this.browseMode == 1) {
			if (selectCount > codeZero) {
				this.deleteButton.setTextColor(this.getResources().getColor(R.color.white));
			} else {
				this.deleteButton.setTextColor(this.getResources().getColor(R.color.grey));
			}
			this.deletedNumberText.setText(Integer.toString(selectCount));
		} else {
			if (selectCount > codeZero) {
				this.downloadButton.setTextColor(this.getResources().getColor(R.color.white));
			} else {
				this.downloadButton.setTextColor(this.getResources().getColor(R.color.grey));
			}
			this.downloadNumberText.setText(Integer.toString(selectCount));
		}
	}

	/**
	 * In download mode, unselected groups with an error are left out of the total. Example: 10
	 * groups, 2 with errors and 8 selected counts as all selected. An empty list also counts as
	 * all selected.
	 */
	boolean isAllSelected() {
		boolean isAll = false;
		int totalImages = this.selectionStates.size();
		int selectedCount = 0;
		for (int z = codeZero; z < this.selectionStates.size(); z++) {
			if (this.selectionStates.get(z)) {
				selectedCount++;
			} else if (this.browseMode == 3) {
				if (this.gridAdapter.isFileError(z)) {
					totalImages -= codeOne;
				}
			}
		}
		if (selectedCount == totalImages) {
			isAll = true;
		} else {
			isAll = false;
		}
		return isAll;
	}

	void updateSelectAllButton() {

		ImageButton button = null;
		// Only download mode and delete mode have a select-all button; other modes return without
		// changes.
		if (this.browseMode == 3) {
			button = this.downloadSelectAllButton;
		} else if (this.browseMode == 1) {
			button = this.deleteSelectAllButton;
		} else {
			return;
		}
		// Until thumbnails finish loading, the button stays disabled and shows the disabled icon.
		if (!this.selectionEnabled) {
			button.setEnabled(false);
			button.setImageResource(R.drawable.gallery_action_all_unselect_disable);
		} else {
			if (this.isAllSelected()) {
				button.setImageResource(R.drawable.gallery_action_all_select);
			} else {
				button.setImageResource(R.drawable.gallery_action_all_unselect);
			}
			if (this.canSelectAll()) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
				button.setImageResource(R.drawable.gallery_action_all_unselect_disable);
			}
		}
	}

	/**
	 * Download mode needs at least one group without an error. Delete mode needs at least one
	 * listed entry. Any other mode returns false.
	 */
	private boolean canSelectAll() {
		boolean result = false;
		if (this.browseState.entries != null) {
			if (this.browseMode == 3) {
				for (int z = codeZero; z < this.browseState.files.size(); z++) {
					if (!this.gridAdapter.isFileError(z)) {
						result = true;
						return result;
					}
				}
			} else if (this.browseMode == 1) {
				if (this.browseState.entries.size() > codeZero) {
					result = true;
				} else {
					result = false;
				}
			}

		}
		return result;
	}

	boolean isNotDownloading() {
		return !this.downloadRunning;
	}

	boolean isNotDeleting() {
		return !this.deleteRunning;
	}

	boolean canSwitchMode() {
		// Switching is blocked while thumbnails are loading, during a download or delete, and
		// before loading has finished.
		return this.objectType != codeFour && this.isNotDownloading() && this.isNotDeleting() && this.selectionEnabled;
	}

	private String getFolderPath() {
		// Each call uses the current date, giving one download folder per day in yyyy_MM_dd form
		// under modeMain.contourDir.
		Calendar calendar = Calendar.getInstance();
		String fileNameFormat = "yyyy_MM_dd";
		String folderName = new SimpleDateFormat(fileNameFormat).format(calendar.getTime());
		return this.modeMain.contourDir + "/" + folderName + "/";
	}

	private boolean isLocalPathAllowed(FileInfo file) {
		// Builds the same relative path as events 8961 and 8962. Without "DCIM\" in fullPath,
		// lastIndexOf gives -1 and start is 4. When start is past the last backslash, only the
		// file name is used.
		int start = file.fullPath.lastIndexOf("DCIM\\") + 5;
		int end = file.fullPath.lastIndexOf("\\");
		String relative = (start <= end ? file.fullPath.substring(start, end) + "/" : "") + file.fileName;
		// The file is accepted only if its path stays inside both the thumbnail folder and the
		// download folder.
		return staysInside(thumbnailDirectory, relative) && staysInside(getFolderPath(), relative);
	}

	private boolean staysInside(String baseDir, String relative) {
		try {
			// Canonical paths resolve ".." segments and symbolic links before the prefix test.
			// Adding the separator keeps "/a/b" from matching "/a/bc". An IOException counts as
			// outside.
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, relative).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private String buildGroupFolderName(String prefix) {
		Calendar cal = Calendar.getInstance();
		String dateFormat = "yyyyMMddHHmmssSSS";
		// A millisecond timestamp keeps the folders of different series apart, including series
		// downloaded in the same second.
		return prefix + new SimpleDateFormat(dateFormat).format(cal.getTime());
	}

	void showDownloadProgress() {
		Resources cameraResources = this.getResources();
		// Example: group 2 of 5, file 3 of 4 gives the download label, then "2/5", then "[3/4]".
		// The bracket part appears only for groups with more than one file.
		String progressMsg = cameraResources.getString(R.string.download) + "\r\n" + (this.currentGroupIndex + codeOne) + "/" + this.totalGroups + "\r\n";
		if (this.groupFileCount > codeOne) {
			progressMsg = progressMsg + "[" + (this.groupFileIndex + codeOne) + "/" + this.groupFileCount + "]";
		}
		// Recording dialogState lets showDialogByCode rebuild the same progress dialog later. The
		// dialog's maximum is the current file size in KB.
		this.modeMain.dialogState = 20486;
		UiDialogs.showProgressDialog(this, this.enabledFlag, false, (int) (this.currentFileSize / 1024), progressMsg, this.getResources().getString(
				R.string.cancel), 1284, "%d/%d KB");
	}

	void updateDownloadProgress() {
		Resources cameraResources = this.getResources();
		String progressMsg;
		// Once the cursors pass the end, the position is capped. Example: currentGroupIndex 5 of 5
		// shows 5/5 rather than 6/5, and the same holds for the file position.
		if (this.currentGroupIndex + codeOne <= this.totalGroups) {
			progressMsg = cameraResources.getString(R.string.download) + "\r\n" + (this.currentGroupIndex + codeOne) + "/" + this.totalGroups + "\r\n";
		} else {
			progressMsg = cameraResources.getString(R.string.download) + "\r\n" + (this.currentGroupIndex) + "/" + this.totalGroups + "\r\n";
		}
		if (this.groupFileCount > codeOne) {
			if (this.groupFileIndex + codeOne <= this.groupFileCount) {
				progressMsg = progressMsg + "[" + (this.groupFileIndex + codeOne) + "/" + this.groupFileCount + "]";
			} else {
				progressMsg = progressMsg + "[" + (this.groupFileIndex) + "/" + this.groupFileCount + "]";
			}
		}
		// Both progress values are whole kilobytes; integer division drops the rest.
		UiDialogs.updateProgress(progressMsg, this.downloadedBytes / 1024, (int) (this.currentFileSize / 1024));
	}

	void showDeleteDialog() {
		// Uses the same state code as the 20481 case of showDialogByCode, so the deleting dialog
		// can be shown again after the screen is rebuilt.
		this.modeMain.dialogState = 20481;
		UiDialogs.showPositiveButton(this, true, false, getResources().getString(R.string.delete), getResources().getString(R.string.deleting), getResources()
				.getString(R.string.cancel), 1285);
	}

	void placeholderAction() {
	}

	/**
	 * Removes the path and everything under it; a missing path is ignored.
	 */
	void deleteRecursively(String path) {
		File root = new File(path);
		if (root.exists()) {
			deleteFileTree(root);
		}
	}

	/**
	 * Deletes children first, because a directory must be empty before it can be deleted.
	 */
	private void deleteFileTree(File file) {
		String[] childs = file.list();
		for (int i = 0; i < childs.length; i++) {
			File child = new File(file, childs[i]);
			if (child.isDirectory()) {
				deleteFileTree(child);
			}
			System.out.println("File : " + child.getName() + " delete...");
			child.delete();
		}
		System.out.println("Directory : " + file.getName() + " delete...");
		file.delete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen by comparing pixel width and height. isActive later depends on the
		// orientation recorded here.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		if (this.screenHeight > this.screenWidth) {
			this.currentOrientation = Configuration.ORIENTATION_PORTRAIT;
			this.setContentView(R.layout.ui_cameragallery_port);
		} else {
			this.currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
			this.setContentView(R.layout.ui_cameragallery_land);
		}

		this.modeMain = (UI_ModeMain) this.getApplication();
		// Registers this page with the application, then posts event 2 to start the screen.
		this.modeMain.setActivePage(this);
		this.sendDelayed(2, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		logMessage("onResume", 3);
		// Lifecycle steps become events: 3 on resume, 4 on pause, 5 on stop.
		sendDelayed(3, 0);

	}

	@Override
	public void onPause() {
		super.onPause();
		logMessage("onPause", 3);
		sendDelayed(4, 0);

	}

	@Override
	public void onStop() {
		super.onStop();
		logMessage("onStop", 3);
		sendDelayed(5, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logMessage("onDestroy", 3);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		logMessage("onConfigurationChanged", 3);
		// Acts only when the orientation really changes. The layout is swapped, event 7 is posted
		// after 100 ms, and keys are disabled with the same mask used elsewhere until re-enabled.
		if (this.currentOrientation != newConfig.orientation) {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			this.screenWidth = dm.widthPixels;
			this.screenHeight = dm.heightPixels;

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setContentView(R.layout.ui_cameragallery_land);
			} else {
				this.setContentView(R.layout.ui_cameragallery_port);
			}

			this.sendDelayed(7, 100);
			this.modeMain.disableKey(268435455L);
			this.currentOrientation = newConfig.orientation;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It posts 61440 only while key bit 1 is enabled, after disabling
		// keys so a repeated press cannot post it twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.modeMain.isKeyEnabled(1L)) {
				this.modeMain.disableKey(268435455L);
				this.sendDelayed(61440, 0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Clicks do anything only in a selection mode. In download mode, groups with an error
			// ignore clicks.
			if (browseMode > 0 && !(browseMode == 3 && gridAdapter.isFileError(position))) {
				if (browseMode == 3 && !selectionStates.get(position)) {
					// A newly selected group is first set for a trial, so the limits include it.
					// On failure, a warning dialog shows, the flag is reset and keys are
					// re-enabled. On success, the flag is reset so the shared toggle below selects
					// it.
					selectionStates.set(position, Boolean.valueOf(true));
					if (countSelected() >= 100) {
						modeMain.dialogState = 20487;
						UiDialogs.showPositiveButton(UI_CameraGalleryController.this, true, false, getResources().getString(R.string.warning), getResources()
								.getString(R.string.over_selected_files), getResources().getString(R.string.done), 1536);
						selectionStates.set(position, Boolean.valueOf(false));
						modeMain.enableKey(268435455L);
						return;
					} else if (calcSelectedSize() > downloadSizeLimit) {
						modeMain.dialogState = 20488;
						UiDialogs.showPositiveButton(UI_CameraGalleryController.this, true, false, getResources().getString(R.string.warning), getResources()
								.getString(R.string.over_selected_size), getResources().getString(R.string.ok), 1536);
						selectionStates.set(position, Boolean.valueOf(false));
						modeMain.enableKey(268435455L);
						return;
					} else if (calcSelectedSize() > getAvailableStorage()) {
						logMessage("STORAGE_SIZE_NOT_ENOUGH", 3);
						modeMain.dialogState = 20489;
						UiDialogs.showPositiveButton(UI_CameraGalleryController.this, true, false, getResources().getString(R.string.warning), getResources()
								.getString(R.string.over_storage_size), getResources().getString(R.string.done), 1536);
						selectionStates.set(position, Boolean.valueOf(false));
						modeMain.enableKey(268435455L);
						return;
					} else {
						selectionStates.set(position, Boolean.valueOf(false));
					}
				}
				// Toggles the flag, then refreshes the select-all button, the counter and the
				// grid.
				selectionStates.set(position, Boolean.valueOf(!selectionStates.get(position)));
				updateSelectAllButton();
				updateSelectionCount(selectionStates.size());
				gridAdapter.setMode(browseMode);
				gridAdapter.refresh();
			}
		}
	}

}
