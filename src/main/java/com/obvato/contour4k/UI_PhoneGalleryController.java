/*
 * Shows the media files found under the application's contour directory as a thumbnail grid and
 * lets the user open one, or pick several to share, delete or make a video from. Lifecycle
 * callbacks, key presses, server replies and dialog buttons do little work inline: they post
 * numbered messages to uiHandler on the main looper, and the handler's code decides what runs
 * next. The field mode selects the behaviour: 0 normal, 1 delete, 2 share, 4 menu shown, 8 make
 * video. The selected and excluded lists are kept parallel to galleryModel.thumbnail, one flag per
 * grid position, and every removal shrinks all three together. Grid cell size, column count, menu
 * height and text sizes are all derived from the screen's pixel width and height, which are reread
 * whenever the orientation changes.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.adapter.ImageLoader;
import app.adapter.MediaUtils;
import app.adapter.MenuAdapter;
import app.browse.MediaFile;
import app.browse.UiDialogs;
import app.browse.ViewState;
import com.main.Lib.DebugUtil;
import com.main.Lib.DisplayUtil;
import com.main.Lib.ExifUtil;
import com.main.Lib.FileUtil;
import com.main.cgi.CgiReplyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for the phone-side gallery. It reads its shared state from the application object and
 * keeps its view references as fields, so those references are replaced each time a layout is
 * reloaded.
 */
public class UI_PhoneGalleryController extends BaseActivity {

	/**
	 * Application object cast in onCreate; it supplies the contour directory, dialog state,
	 * connection state, key gating and the CGI client, so it must be set before any event arrives.
	 */
	UI_ModeMain app;
	/**
	 * Pixel sizes taken from display metrics in onCreate and again on each orientation change;
	 * setupGrid and the init methods divide them to size cells and text.
	 */
	private int screenWidth=0, screenHeight=0;
	/**
	 * Stays -1 until onCreate sets it; isActive reports true only while this holds landscape.
	 */
	private int orientation = -1;
	PowerManager.WakeLock wakeLock = null;

	ViewState galleryModel = null;
	Intent launchIntent;
	/**
	 * Filled by loadFilePaths together with deletePaths; both lists are rebuilt from scratch on
	 * each call.
	 */
	ArrayList<String> filePaths = null;
	private ArrayList<String> deletePaths = null;

	/**
	 * One flag per thumbnail position; initSelectionLists creates it only while null, and
	 * deleteSelectedPhotos removes entries in step with the model so the indices keep matching.
	 */
	ArrayList<Boolean> selected = null;
	/**
	 * Per-position flags used in make-video mode to block items that do not fit the first pick;
	 * cleared together with selected after an activity result.
	 */
	ArrayList<Boolean> excluded = null;
	private int unusedCounter = 0;

	GalleryAdapter adapter = null;
	/**
	 * 0 normal, 1 delete, 2 share, 4 menu shown, 8 make video; the adapter is told the mode after
	 * every change so its cells draw to match.
	 */
	int mode = 0;
	/**
	 * These four numbers hold the first item picked in make-video mode, and -1 means no item
	 * anchors the selection.
	 */
	int selectedFileType = 0;
	int selectedFolderNumber = 0;
	int selectedGroupNumber = 0;
	int selectedSeriesNumber = 0;

	private MediaFile selectedPhoto;

	private LinearLayout normalTopLayout = null;
	private ImageButton returnButton = null;
	private Button switchGalleryButton = null;
	private ImageButton switchGalleryArrow = null;
	private ImageButton shareTabButton = null;
	private ImageButton deleteTabButton = null;
	private ImageButton makeVideoTabButton = null;

	private LinearLayout shareTopLayout = null;
	private ImageButton shareInfoIcon = null;
	private TextView shareCountText = null;
	private ImageButton shareSelectAllButton = null;

	private LinearLayout deleteTopLayout = null;
	private ImageButton deleteInfoIcon = null;
	private TextView deleteCountText = null;
	private ImageButton deleteSelectAllButton = null;

	private LinearLayout makeVideoTopLayout = null;
	private ImageButton makeVideoInfoIcon = null;
	private ImageButton makeVideoSelectAllButton = null;
	private TextView makeVideoCountText = null;

	GridView photoGrid = null;

	private LinearLayout normalLayout = null;
	Button mediaGalleryButton = null;
	private Button phoneGalleryButton = null;

	private LinearLayout shareCancelLayout = null;
	private Button shareButton = null;
	private Button shareCancelButton = null;
	private LinearLayout deleteCancelLayout = null;
	private Button deleteButton = null;
	private Button deleteCancelButton = null;
	private LinearLayout makeVideoCancelLayout= null;
	private Button makeVideoButton = null;
	private Button makeVideoCancelButton = null;

	LinearLayout menuLayout = null;
	private LinearLayout menuBackgroundLayout = null;
	private LinearLayout menuBackground = null;
	private ListView menuListView = null;
	private FrameLayout greyBackground = null;
	private ProgressBar progressBar = null;
	private ArrayList<String> menuOptions = null;
	MenuAdapter menuAdapter = null;
	ArrayList<String> menuEntries = null;

	/**
	 * Taken from the adapter at the end of setupGrid and handed to the next adapter, so a grid
	 * rebuilt after rotation reuses loaded thumbnails and known file errors.
	 */
	private ImageLoader imageCache = null;
	private HashMap fileErrors = null;

	/**
	 * Saved in onConfigurationChanged before the layout is replaced, so the rebuilt grid can be
	 * scrolled back.
	 */
	int firstVisiblePosition =0;
	boolean deleting = false;

	/**
	 * Bound to the main looper, so every posted event runs on the UI thread whichever thread
	 * posted it.
	 */
	public Handler uiHandler = new PhoneGalleryHandler(this, Looper.getMainLooper());
	private View.OnClickListener bottomClickListener = new PhoneGalleryButtonClickListener(this);
	private View.OnClickListener topClickListener = new PhoneGalleryTabClickListener(this);

	/**
	 * Writes only messages whose level is below DebugUtil.LOG_THRESHOLD, and writes them at error
	 * level tagged with the class's simple name.
	 */
	void Log(String s, int level) {
		if (level < DebugUtil.LOG_THRESHOLD) {
			Log.e(getClass().getSimpleName(), s);
		}
	}

	/**
	 * A non-zero result posts event 4353 at once and ignores the event number; on success only
	 * event 37121 posts 4353 and every other event is dropped. The payload must not be null.
	 */
	@Override
	public void sendWithPayload(int event, CgiReplyData payload) {

		Log("CGI_Handler: " + event, 3);
		if (payload.result != 0) {
			Log("CGIReplyData.Result:" + payload.result, 3);
			sendDelayed(4353, 0);
			return;
		} else {
			switch (event) {
			case 37121:
				sendDelayed(4353, 0);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Forwards to the application's message queue; before onCreate has set app, the event is only
	 * logged and lost.
	 */
	@Override
	public void sendAfterDelay(int event, long delay) {
		if(app != null)
			app.postMessage(event, delay);
		else
			Log("UI_SendAidMsg error!!", 1);
	}

	/**
	 * Even with delay 0 the event goes through the handler queue, so it runs after the current
	 * callback returns, not inside it.
	 */
	@Override
	public void sendDelayed(int event, long delay) {
		Message msg = new Message();
		msg.what = event;
		uiHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Posts the event at the front of the handler queue so it runs before anything already
	 * waiting; no message is removed.
	 */
	@Override
	public void cancelEvent(int event) {
		Message msg = new Message();
		msg.what = event;
		uiHandler.sendMessageAtFrontOfQueue(msg);
	}

	@Override
	public boolean isActive() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return true;
		return false;
	}

	/**
	 * Event 8204 asks the camera for its battery state; 9216 deletes the selected files and then
	 * posts 1801 so the handler can refresh.
	 */
	@Override
	public void onEvent(int event) {

		Log("AidServer_Handler:0x" + Integer.toHexString(event), 3);
		switch (event) {
			case 8204:
				app.cgiClient.requestBatteryStatus();
				break;

			case 9216:
				deleteSelectedPhotos();
				sendDelayed(1801, 0);
				break;

			default:
				break;
		}
	}

	/**
	 * Chooses a dialog from app.dialogState; the trailing int of each call is the event code tied
	 * to its button. A state not listed shows nothing.
	 */
	final void showDialogForState() {
		String msg;
		switch (app.dialogState) {
			case 16384:
				msg = getResources().getString(R.string.warning);
				String disconnectText = getResources().getString(R.string.disconnect_msg);
				String okLabel = getResources().getString(R.string.ok);
				UiDialogs.showPositiveButton(this, true, false, msg, disconnectText, okLabel, 1536);
				break;

			case 16385:
				msg = "";
				String hint = getResources().getString(R.string.before_share_hint);
				String okText = getResources().getString(R.string.ok);
				UiDialogs.showPositiveButton(this, true, false, msg, hint, okText, 1793);
				break;

			case 16386:
				msg = "";
				String send = getResources().getString(R.string.send_sns_hint);
				String done = getResources().getString(R.string.done);
				UiDialogs.showPositiveButton(
						this, true, false, msg, send, done, 1805);
				break;

			case 16387:
				msg = getResources().getString(R.string.delete_more_image_confirm);
				String deleteLabel = getResources().getString(R.string.delete);
				String cancelLabel = getResources().getString(R.string.cancel);
				// The first label maps to 1800 and the second to 1536, the same code the
				// disconnect warning's OK button uses.
				UiDialogs.showTwoButtonDialog(this, true, false, null, msg, new String[]{deleteLabel, cancelLabel},
						new int[]{1800, 1536});
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is chosen by comparing pixel sizes rather than reading the configuration:
		// 1080 wide by 1920 high picks portrait, 1920 by 1080 picks landscape, and a square screen
		// falls to landscape.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		if (screenHeight > screenWidth) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
			setContentView(R.layout.ui_photegallery_port);
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			setContentView(R.layout.ui_photegallery_land);
		}

		app = (UI_ModeMain) getApplication();
		// Registering as the active page before posting event 2 lets the application route later
		// events to this activity.
		app.setActivePage(this);

		Log("onCreate", 3);

		// The view setup is left to the handler on event 2, 100 ms after creation, rather than
		// done here.
		sendDelayed(2, 100);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);

		Log("onConfigurationChanged", 3);
		// The scroll position is read before setContentView discards the old grid; after that the
		// old view no longer exists.
		if (photoGrid != null) {
			firstVisiblePosition = photoGrid.getFirstVisiblePosition();
		}

		// Runs only on a real orientation change; other configuration changes keep the current
		// layout and only save the scroll position.
		if (orientation != newconfig.orientation) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.ui_photegallery_land);
			} else {
				setContentView(R.layout.ui_photegallery_port);
			}

			// Event 7 rebuilds the views for the new layout; keys are disabled with the same mask
			// the back key uses, and orientation is updated last so isActive still reports the old
			// value until then.
			sendDelayed(7, 100);
			app.disableKey(0xFFFFFFF);
			orientation = newconfig.orientation;
		}
	}

	final void loadFilePaths() {
		Log("UI_PhoneGallery_GetAllFilePath", 3);

		// Fresh lists each call, so paths from an earlier scan never carry over.
		filePaths = null;
		filePaths = new ArrayList<String>();
		filePaths.clear();
		deletePaths = new ArrayList<String>();
		deletePaths.clear();

		MediaUtils mediaUtils = new MediaUtils();
		// The collector splits the directory into files to show and files to remove; the shown
		// list is sorted before it is used.
		mediaUtils.collectMediaFiles(app.contourDir, filePaths, deletePaths);
		MediaUtils.sortFiles(filePaths, 1, 1);

		int i;
		for (i = 0; i < deletePaths.size(); i++) {
			Log("delete path:" + deletePaths.get(i) + "  size : " + deletePaths.size(), 4);
			File f = new File(deletePaths.get(i));
			// Each listed file is removed from disk here; File.delete reports failure only through
			// its return value, which is not checked.
			f.delete();
		}

		// An empty directory posts 1797 unless the application asks to show the gallery anyway;
		// every other case posts 1798.
		if (app.alwaysShowGallery == false && filePaths.size() == 0) {
			send(1797);
		} else {
			send(1798);
		}
	}

	/**
	 * Requires galleryModel.thumbnail to be loaded. Lists that already exist keep their length and
	 * contents, so a rebuild after rotation keeps the user's picks.
	 */
	final void initSelectionLists() {
		if (selected == null ) {
			selected = new ArrayList<Boolean>();
			for (int i = 0; i < galleryModel.thumbnail.count(); ++i) {
				selected.add(false);
			}
		}

		if (excluded == null) {
			excluded = new ArrayList<Boolean>();
			for (int i = 0; i < galleryModel.thumbnail.count(); ++i) {
				excluded.add(false);
			}
		}
	}

	public void setupGrid() {
		// Cell width is screenWidth / columns − 2 × spacing, with spacing = screenWidth / 75.
		// Portrait at 1080 px: spacing 14, 1080 / 4 = 270, cell 242. Landscape at 1920 px: spacing
		// 25, 1920 / 6 = 320, cell 270.
		int spacing = screenWidth / 75;
		int columnNum = 0;
		if (screenHeight > screenWidth) {
			columnNum = 4;
		} else {
			columnNum = 6;
		}

		updateCountText(1, galleryModel.thumbnail.count());
		// For video entries with a readable rotation tag, the parsed angle is stored first (0 if
		// it does not parse), then replaced by getOrientation when that returns 0, 90, 180 or 270;
		// any other value keeps the parsed angle.
		for (int i = 0; i < galleryModel.thumbnail.count(); i++) {
			if (galleryModel.thumbnail.entryAt(i).isVideoFile()) {
				if(ExifUtil.readRotation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()) != null) {
					int angle = 0;
					try {
						angle = Integer.parseInt(ExifUtil.readRotation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()));
					} catch (NumberFormatException e) {
						// Leave as 0 if parse fails
					}
					galleryModel.thumbnail.entryAt(i).setOrientation(angle);
					Log("[DANA][DANA] ExifLib.GetOrientation()" + ExifUtil.getOrientation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()), 3);
					if (ExifUtil.getOrientation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()) == 0) {
						galleryModel.thumbnail.entryAt(i).setOrientation(0);
					} else if (ExifUtil.getOrientation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()) == 180) {
						galleryModel.thumbnail.entryAt(i).setOrientation(180);
					} else if (ExifUtil.getOrientation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()) == 90) {
						galleryModel.thumbnail.entryAt(i).setOrientation(90);
					} else if (ExifUtil.getOrientation(galleryModel.thumbnail.entryAt(i).getThumbnailPath()) == 270) {
						galleryModel.thumbnail.entryAt(i).setOrientation(270);
					}
				}
			}
		}

		photoGrid = (GridView) findViewById(R.id.GV_ui_phonegallery_phoneGridView);

		if(isActive()) { // landscape
			if (imageCache == null) {
				// The eight-argument form passes the cache and error map kept from the previous
				// adapter; the shorter form lets the adapter start empty.
				adapter = new GalleryAdapter(this, galleryModel.thumbnail.getEntries(), selected, excluded, screenWidth / columnNum - spacing * 2, true);
			} else {
				adapter = new GalleryAdapter(this, galleryModel.thumbnail.getEntries(), selected, excluded, screenWidth / columnNum - spacing * 2, true, imageCache, fileErrors);
			}
		} else { // portrait
			if (imageCache == null) {
				adapter = new GalleryAdapter(this, galleryModel.thumbnail.getEntries(), selected, excluded, screenWidth / columnNum - spacing * 2, true);
			} else {
				adapter = new GalleryAdapter(this, galleryModel.thumbnail.getEntries(), selected, excluded, screenWidth / columnNum - spacing * 2, true, imageCache, fileErrors);
			}
		}
		adapter.setMode(mode);
		photoGrid.setAdapter(adapter);
		photoGrid.setNumColumns(columnNum);
		// Bottom padding of one cell height with clipping off lets the last row scroll up into the
		// padded area instead of ending at the grid's edge.
		photoGrid.setPadding(0, 0, 0, screenWidth / columnNum - spacing * 2);
		photoGrid.setClipToPadding(false);
		photoGrid.setHorizontalSpacing(spacing);
		photoGrid.setVerticalSpacing(spacing);
		photoGrid.setOnItemClickListener(new GridItemClickListener());
		imageCache = adapter.getImageCache();
		fileErrors = adapter.getFileErrors();

		photoGrid.setOnTouchListener(new PhoneGalleryGridTouchListener(this));
	}

	/**
	 * Counts true flags; a null list counts as zero, so it is safe to call before
	 * initSelectionLists.
	 */
	private int countSelected() {
		int selectedCount = 0;
		if(selected != null) {
			for (int i = 0; i < selected.size(); i++) {
				if ((selected.get(i) == true)){
					selectedCount++;
				}
        	}
		}
		return selectedCount;
	}

	/**
	 * Handles taps on grid cells: in a selection mode a tap toggles the cell's flag, in normal
	 * mode it opens the tapped file.
	 */
	private class GridItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mode != 0) {
				// share mode needs a shareable item; make-video mode only takes kinds 2 and 3 that are not excluded
				if ((mode == 2 ? galleryModel.thumbnail.entryAt(position).isImage()
						: mode != 8 ||
						(galleryModel.thumbnail.entryAt(position).fileType == 2 ||
						galleryModel.thumbnail.entryAt(position).fileType == 3) &&
						(excluded.get(position) == false)) &&
						(!adapter.isFileError(position) || (mode == 1))) {

					// In make-video mode the first pick fixes the file type, folder, group and series numbers that all
					// later picks must share, and every item that does not match is marked
					// excluded. Unticking the last picked item clears those values back to -1 and
					// resets the exclusions. Both checks run before the toggle below, so the count
					// still reflects the state before the tap.
					if (mode == 8) {
						if (countSelected() == 0) {
							selectedFileType = galleryModel.thumbnail.entryAt(position).fileType;
							selectedFolderNumber = galleryModel.thumbnail.entryAt(position).folderNumber;
							selectedGroupNumber = galleryModel.thumbnail.entryAt(position).groupNumber;
							selectedSeriesNumber = galleryModel.thumbnail.entryAt(position).seriesNumber;
							updateExcludedFlags(false);
						} else if (countSelected() == 1 && (selected.get(position) == true)) {
							selectedFileType = -1;
							selectedFolderNumber = -1;
							selectedGroupNumber = -1;
							selectedSeriesNumber = -1;
							updateExcludedFlags(true);
						}
					}

					// The toggle is followed by redrawing the cells, the select-all icon and the
					// count, so all three match the new flag.
					selected.set(position, !selected.get(position));
					adapter.setMode(mode);
					adapter.refresh();
					updateSelectAllButton();
					updateCountText(1, selected.size());
				}
			} else {
				// In normal mode the tap becomes a viewer request. Kinds 0, 1 and 4 to 7 view a
				// copy of the whole list starting at the tapped index; kinds 2 and 3 view only
				// that entry's series files from the first. Tapping position 5 of kind 3 gives
				// currentIndex 0 and that entry's series list.
				galleryModel.index = position;
				int mediaType = galleryModel.thumbnail.typeAt(galleryModel.index);
				galleryModel.mediaType = mediaType;
				switch(mediaType) {
					case 0:
					case 1:
					case 4:
					case 5:
					case 6:
					case 7:
						galleryModel.currentIndex = galleryModel.index;
						galleryModel.files = galleryModel.thumbnail.copyEntries();
						break;
					case 2:
					case 3:
						galleryModel.currentIndex = 0;
						galleryModel.files = galleryModel.thumbnail.getEntries().get(galleryModel.index).getSeriesFiles();
						break;
				}
				Log("select a single picture", 3);
				// Event 20 is posted after the model is filled, so the handler reads the new index
				// and file list.
				sendDelayed(20, 0);
			}
		}

	}

	/**
	 * Recomputes the excluded flags for make-video mode. With clear set, every item of kind 2 or 3
	 * becomes selectable again and all others stay excluded. Without it, only items that match the
	 * stored file type, folder, group and series numbers remain selectable.
	 */
	void updateExcludedFlags(boolean clear) {
		if (clear) {
			for (int i = 0; i < excluded.size(); ++i) {
				// The four anchor fields are reset to -1 on each pass, and a list with no entries
				// leaves them untouched.
				selectedFileType = -1;
				selectedFolderNumber = -1;
				selectedGroupNumber = -1;
				selectedSeriesNumber = -1;
				if ((galleryModel.thumbnail.entryAt(i).fileType == 2) ||
					(galleryModel.thumbnail.entryAt(i).fileType == 3)) {
					excluded.set(i, false);
				} else {
					excluded.set(i, true);
				}
			}
		} else {
			// With an anchor of type 2, folder 3, group 1, series 4, an entry of type 2, folder 3,
			// group 1, series 5 becomes excluded because all four numbers must match.
			for (int i = 0; i < excluded.size(); ++i) {
				if ((galleryModel.thumbnail.entryAt(i).fileType == selectedFileType) &&
					(galleryModel.thumbnail.entryAt(i).folderNumber == selectedFolderNumber) &&
					(galleryModel.thumbnail.entryAt(i).groupNumber == selectedGroupNumber) &&
					(galleryModel.thumbnail.entryAt(i).seriesNumber == selectedSeriesNumber)) {
					excluded.set(i, false);
				} else {
					excluded.set(i, true);
				}
			}
		}
	}
	
	/**
	 * A non-zero type counts selected flags; zero shows a count of 0. The second argument is not
	 * read.
	 */
	void updateCountText(int type, int files) {
		int count = 0;
		// a non-zero type shows the number of selected items, zero shows 0
		if (type != 0 && selected != null) {
			for (int i = 0; i < selected.size(); i++) {
				if ((selected.get(i) == true)){
					count++;
				}
        	}
		}
		Log("setCountText:" + count, 4);
		// In share and delete modes the action button turns white once anything is picked and grey
		// at zero; make-video mode updates only the number, and other modes change nothing.
		if (mode == 2) {
			if (count > 0) {
				shareButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				shareButton.setTextColor(getResources().getColor(R.color.grey));
			}
			shareCountText.setText(count + " ");
		} else if (mode == 1) {
			if (count > 0) {
				deleteButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				deleteButton.setTextColor(getResources().getColor(R.color.grey));
			}
			deleteCountText.setText(count + " ");
		} else if (mode == 8) {
			makeVideoCountText.setText(count + " ");
		}
	}

	/**
	 * Modes without a select-all button return at once.
	 */
	private void updateSelectAllButton() {
		ImageButton button = null;
		if (mode == 2) {
			button = shareSelectAllButton;
		} else if (mode == 1) {
			button = deleteSelectAllButton;
		} else if (mode == 8) {
			button = makeVideoSelectAllButton;
		} else {
			return;
		}
		// The icon first shows whether all eligible items are picked, then may be overridden by
		// the disabled icon below.
		if (isAllSelected()) {
			button.setImageResource(R.drawable.gallery_action_all_select);
		} else {
			button.setImageResource(R.drawable.gallery_action_all_unselect);
		}

		if (!hasSelectableItems()) {
			button.setEnabled(false);
			button.setImageResource(R.drawable.gallery_action_all_unselect_disable);
		} else if (mode == 8 && countSelected() == 0) {
			button.setEnabled(false);
			button.setImageResource(R.drawable.gallery_action_all_unselect_disable);
		} else {
			button.setEnabled(true);
		}
	}
	
	/**
	 * Eligibility matches setAllSelected: share mode ignores non-images and error items,
	 * make-video mode ignores excluded and error items, and other modes need every entry. An empty
	 * list returns true.
	 */
	final boolean isAllSelected() {
		for (int i = 0 ; i < selected.size(); ++i) {
			if (mode == 2) { 
				if(selected.get(i) == false 
						&& galleryModel.thumbnail.entryAt(i).isImage()
						&& !adapter.isFileError(i) ) {
					return false;
				}
			} else if (mode == 8) { 
				if(selected.get(i) == false
						&& !excluded.get(i)
						&& !adapter.isFileError(i) ) {
					return false;
				}
			} else {
				if(selected.get(i) == false) {
					return false;
				}
			}
        }    
		return true;
	}

	/**
	 * Share mode needs one image and make-video mode one series-type entry; any other mode is
	 * satisfied by a single entry. An empty list returns false.
	 */
	private boolean hasSelectableItems() {
		for(int i = 0; i < selected.size(); i++) {
			if(mode == 2) {
				if(galleryModel.thumbnail.entryAt(i).isImage()) {
					return true;
				}	
			} else if (mode == 8){
				if(galleryModel.thumbnail.entryAt(i).isSeriesType()) {
					return true;
				}	
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Selecting follows the same eligibility rules as isAllSelected; clearing unticks every entry
	 * but leaves the make-video anchor and excluded flags unchanged. The result is true in every
	 * case.
	 */
	boolean setAllSelected(boolean all) {
		for(int i = 0; i < selected.size(); i++) {
			if(all) {
				if(mode == 2) {
					if( galleryModel.thumbnail.entryAt(i).isImage() 
							&& !adapter.isFileError(i) ) {
						selected.set(i, true);
					}
				} else if (mode == 8) {
					if(!excluded.get(i) && !adapter.isFileError(i) ) {
						selected.set(i, true);
					}
				} else {
					selected.set(i, true);
				}
			} else {
				selected.set(i, false);
			}
		}
		return true;
	}
	
	/**
	 * Order matters: menu options must exist before initMenuList copies them, the menu layout
	 * before initMenuList reads its height, and updateMenuVisibility runs last because it uses the
	 * menu layout and adapter. menuEntries must already be non-null.
	 */
	final void initViews() {
		initNormalTopLayout();
		initShareTopLayout();
		initDeleteTopLayout();
		initMakeVideoTopLayout();
		initTabButtons();
		initMenuOptions();
		initMenuLayout();
		initMenuList();
		initBottomButtons();
		initProgressOverlay();
		updateMenuVisibility();
	}
	
	private void initMenuOptions() {
		menuOptions = new ArrayList<>();
		menuOptions.add(getResources().getString(R.string.phone_gallery));
		menuOptions.add(getResources().getString(R.string.media_gallery));
	}

	private void initMenuList() {
		// Entries are rebuilt in place so the list the adapter receives holds exactly the current
		// options.
		menuEntries.clear();
		menuEntries.addAll(0, menuOptions);
		// Each row gets half the menu background's height; a view not yet laid out reports 0.
		menuAdapter = new MenuAdapter(this, menuEntries, menuBackground.getHeight()/2);

		menuListView = (ListView)findViewById(R.id.LV_ui_phonegallery_menu_listOption);
		menuListView.setVisibility(View.VISIBLE);
		menuListView.setBackgroundColor(Color.TRANSPARENT);
		menuListView.setAdapter(menuAdapter);

		// When disconnected, row 1, the media gallery entry, is marked; when connected, no row is
		// marked.
		if (app.isConnected()) {
			menuAdapter.deselectAll();
		} else {
			menuAdapter.setSelected(1, true);
		}

		menuAdapter.refresh();

		menuListView.setOnItemClickListener(new PhoneGalleryMenuItemClickListener(this));
	}

	private void initMenuLayout() {
		menuLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_menu_layout);
		menuBackgroundLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_menu_bg_layout);
		menuBackground = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_menu_bg);

		// The menu height is screenHeight / 4.5 in landscape and screenHeight / 8 in portrait:
		// 1080 gives 240 landscape, and 1920 gives 240 portrait.
		int width = menuBackgroundLayout.getWidth();
		int height = 0;
		if(isActive()) {
			height = (int)(screenHeight/4.5);
		} else {
			height = screenHeight/8;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		menuBackgroundLayout.setLayoutParams(params);

		menuListView = (ListView)findViewById(R.id.LV_ui_phonegallery_menu_listOption);

		menuLayout.setOnTouchListener(new PhoneGalleryTouchListener(this));
		menuLayout.setOnClickListener(new PhoneGalleryClickListener(this));
	}
	
	/**
	 * Only mode 4 shows the menu, and its highlight is refreshed each time, since the connection
	 * state may have changed.
	 */
	final void updateMenuVisibility() {
		if (mode == 4) {
			menuLayout.setVisibility(View.VISIBLE);
			if (app.isConnected()) {
				menuAdapter.deselectAll();
			} else {
				menuAdapter.setSelected(1, true);
			}
			menuAdapter.refresh();
		} else {
			menuLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initBottomButtons() {
		normalLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_NormalLayout);
		shareCancelLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_ShareCancelLayout);
		deleteCancelLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_DeleteCancelLayout);
		makeVideoCancelLayout = (LinearLayout)findViewById(R.id.LL_ui_phonegallery_MakeVideoCancelLayout);
		mediaGalleryButton = (Button)findViewById(R.id.B_ui_phonegallery_MediaGallery);
		phoneGalleryButton = (Button)findViewById(R.id.B_ui_phonegallery_PhoneGallery);
		shareButton = (Button)findViewById(R.id.B_ui_phonegallery_Share);
		shareCancelButton = (Button)findViewById(R.id.B_ui_phonegallery_Cancel1);
		deleteButton = (Button)findViewById(R.id.B_ui_phonegallery_Delete);
		deleteCancelButton = (Button)findViewById(R.id.B_ui_phonegallery_Cancel2);
		makeVideoButton = (Button)findViewById(R.id.B_ui_phonegallery_MakeVideo);
		makeVideoCancelButton = (Button)findViewById(R.id.B_ui_phonegallery_Cancel3);

		mediaGalleryButton.setText(getResources().getString(R.string.media_gallery));
		phoneGalleryButton.setText(getResources().getString(R.string.phone_gallery));
		shareButton.setText(getResources().getString(R.string.share));
		shareCancelButton.setText(getResources().getString(R.string.cancel));
		deleteButton.setText(getResources().getString(R.string.delete));
		deleteCancelButton.setText(getResources().getString(R.string.cancel));
		makeVideoButton.setText(getResources().getString(R.string.go));
		makeVideoCancelButton.setText(getResources().getString(R.string.cancel));

		mediaGalleryButton.setOnClickListener(bottomClickListener);
		phoneGalleryButton.setOnClickListener(bottomClickListener);
		shareButton.setOnClickListener(bottomClickListener);
		shareCancelButton.setOnClickListener(bottomClickListener);
		deleteButton.setOnClickListener(bottomClickListener);
		deleteCancelButton.setOnClickListener(bottomClickListener);
		makeVideoButton.setOnClickListener(bottomClickListener);
		makeVideoCancelButton.setOnClickListener(bottomClickListener);

		// Text size is screenWidth / 30 in landscape and / 25 in portrait before DisplayUtil
		// converts it: 1920 gives 64, 1080 gives 43.
		int size = 0;
		if(isActive() == true) { // landscape
			size = DisplayUtil.toTextSize(this, screenWidth/30);
		} else { // portrait
			size = DisplayUtil.toTextSize(this, screenWidth/25);
		}
		mediaGalleryButton.setTextSize(size);
		phoneGalleryButton.setTextSize(size);
		shareButton.setTextSize(size);
		shareCancelButton.setTextSize(size);
		deleteButton.setTextSize(size);
		deleteCancelButton.setTextSize(size);
		makeVideoButton.setTextSize(size);
		makeVideoCancelButton.setTextSize(size);

		// Share and delete start grey to match updateCountText's zero-selection colour.
		shareButton.setTextColor(getResources().getColor(R.color.grey));
		deleteButton.setTextColor(getResources().getColor(R.color.grey));

		// The media gallery button is greyed when no camera is connected; its listener is still
		// attached.
		if (!app.isConnected()) {
			mediaGalleryButton.setTextColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * Looks up the same tab buttons as initNormalTopLayout and adds the make-video tab's listener,
	 * which that method does not set. The switch button is hidden here.
	 */
	private void initTabButtons() {
		returnButton = (ImageButton)findViewById(R.id.IB_ui_phonegallery_btnReturn);
		deleteTabButton = (ImageButton)findViewById(R.id.IB_ui_phonegallery_btnDeleteTab);
		shareTabButton = (ImageButton)findViewById(R.id.IB_ui_phonegallery_btnShareTab);
		makeVideoTabButton = (ImageButton)findViewById(R.id.IB_ui_phonegallery_btnMakeVideoTab);
		switchGalleryButton = (Button)findViewById(R.id.B_ui_phonegallery_SwitchGallery);
		switchGalleryButton.setVisibility(View.INVISIBLE);

		returnButton.setOnClickListener(topClickListener);
		deleteTabButton.setOnClickListener(topClickListener);
		shareTabButton.setOnClickListener(topClickListener);
		makeVideoTabButton.setOnClickListener(topClickListener);
		switchGalleryButton.setOnClickListener(bottomClickListener);
	}

	private void initNormalTopLayout() {
		normalTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_NormalTopLayout);
		normalTopLayout.setVisibility(View.VISIBLE);

		returnButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnReturn);
		shareTabButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnShareTab);
		deleteTabButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnDeleteTab);
		makeVideoTabButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnMakeVideoTab);
		switchGalleryButton = (Button) findViewById(R.id.B_ui_phonegallery_SwitchGallery);

		// Landscape uses screenWidth / 40, smaller than the / 30 the other bars use.
		int size;
		if(isActive() == true) { // landscape
			size = DisplayUtil.toTextSize(this, screenWidth/40);
		} else { // portrait
			size = DisplayUtil.toTextSize(this, screenWidth/25);
		}

		switchGalleryButton.setTextSize(size);
		switchGalleryButton.setText(R.string.phone_gallery);
		switchGalleryArrow = (ImageButton) findViewById(R.id.IB_ui_phonegallery_SwitchGalleryArrow);
		switchGalleryArrow.setVisibility(View.INVISIBLE);

		returnButton.setOnClickListener(topClickListener);
		shareTabButton.setOnClickListener(topClickListener);
		deleteTabButton.setOnClickListener(topClickListener);
		switchGalleryArrow.setOnClickListener(topClickListener);
		switchGalleryButton.setOnClickListener(bottomClickListener);
	}
	
	private void initShareTopLayout() {
		shareTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_ShareTopLayout);
		shareTopLayout.setVisibility(View.INVISIBLE);

		shareInfoIcon = (ImageButton) findViewById(R.id.IB_ui_phonegallery_ShareInfoIcon);
		shareSelectAllButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnShareSelectAll);
		shareCountText = (TextView) findViewById(R.id.TV_ui_phonegallery_SelectedNumber);

		// The count text uses screenWidth / 30 in landscape and / 20 in portrait, the same as the
		// delete and make-video bars.
		int size;
		if(isActive() == true) {
			size = DisplayUtil.toTextSize(this, screenWidth/30);
		} else { // portrait
			size = DisplayUtil.toTextSize(this, screenWidth/20);
		}
		shareCountText.setTextSize(size);

		shareInfoIcon.setOnClickListener(topClickListener);
		shareSelectAllButton.setOnClickListener(topClickListener);
	}
	
	private void initDeleteTopLayout() {
		deleteTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_DeleteTopLayout);
		deleteTopLayout.setVisibility(View.INVISIBLE);

		deleteInfoIcon = (ImageButton) findViewById(R.id.IB_ui_phonegallery_DeleteInfoIcon);
		deleteSelectAllButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnDeleteSelectAll);
		deleteCountText = (TextView) findViewById(R.id.TV_ui_phonegallery_DeletedNumber);

		int size;
		if(isActive() == true) {
			size = DisplayUtil.toTextSize(this, screenWidth/30); // landscape
		} else { // portrait
			size = DisplayUtil.toTextSize(this, screenWidth/20);
		}
		deleteCountText.setTextSize(size);

		deleteInfoIcon.setOnClickListener(topClickListener);
		deleteSelectAllButton.setOnClickListener(topClickListener);
	}

	private void initMakeVideoTopLayout() {
		makeVideoTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_MakeVideoTopLayout);
		makeVideoTopLayout.setVisibility(View.INVISIBLE);

		makeVideoInfoIcon = (ImageButton) findViewById(R.id.IB_ui_phonegallery_MakeVideoInfoIcon);
		makeVideoSelectAllButton = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnMakeVideoSelectAll);
		makeVideoCountText = (TextView) findViewById(R.id.TV_ui_phonegallery_MakeVideoNumber);

		int size;
		if(isActive() == true) {
			size = DisplayUtil.toTextSize(this, screenWidth/30); // landscape
		} else { // portrait
			size = DisplayUtil.toTextSize(this, screenWidth/20);
		}
		makeVideoCountText.setTextSize(size);

		makeVideoInfoIcon.setOnClickListener(topClickListener);
		makeVideoSelectAllButton.setOnClickListener(topClickListener);
	}

	/**
	 * Both start hidden; the grey layer's listener takes touches while it is visible, so the grid
	 * below cannot be tapped during work.
	 */
	private void initProgressOverlay() {
		progressBar = (ProgressBar)findViewById(R.id.PB_ui_phonegallery_ProgressBar);
		progressBar.setVisibility(View.INVISIBLE);
		greyBackground = (FrameLayout)findViewById(R.id.FL_ui_phonegallery_GreyBG);
		greyBackground.setVisibility(View.INVISIBLE);

		greyBackground.setOnTouchListener(new PhoneGalleryConsumeTouchListener(this));
	}

	/**
	 * Shows or hides the grey layer and spinner together so neither appears alone.
	 */
	void showProgress(boolean show) {
		if(show == true) {
			greyBackground.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else  {
			greyBackground.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the bars for the current mode: 0 normal, 1 delete, 2 share, 8 make video. The share
	 * and delete tabs, and the make-video tab, are hidden when the gallery is empty.
	 */
	final void updateModeLayout() {
		switch(mode) {
			case 0:
				normalTopLayout.setVisibility(View.VISIBLE);
				normalLayout.setVisibility(View.VISIBLE);

				shareCancelLayout.setVisibility(View.INVISIBLE);
				shareTopLayout.setVisibility(View.INVISIBLE);
				deleteCancelLayout.setVisibility(View.INVISIBLE);
				deleteTopLayout.setVisibility(View.INVISIBLE);
				makeVideoCancelLayout.setVisibility(View.INVISIBLE);
				makeVideoTopLayout.setVisibility(View.INVISIBLE);

				// Checked on every switch to mode 0, so the tabs reappear once files exist again.
				if(galleryModel.thumbnail.count() == 0){
					shareTabButton.setVisibility(View.INVISIBLE);
					deleteTabButton.setVisibility(View.INVISIBLE);
					makeVideoTabButton.setVisibility(View.INVISIBLE);
				} else {
					shareTabButton.setVisibility(View.VISIBLE);
					deleteTabButton.setVisibility(View.VISIBLE);
					makeVideoTabButton.setVisibility(View.VISIBLE);
				}
				break;
				case 1:
					normalTopLayout.setVisibility(View.INVISIBLE);
					normalLayout.setVisibility(View.INVISIBLE);

					shareCancelLayout.setVisibility(View.INVISIBLE);
					shareTopLayout.setVisibility(View.INVISIBLE);
					deleteCancelLayout.setVisibility(View.VISIBLE);
					deleteTopLayout.setVisibility(View.VISIBLE);
					makeVideoCancelLayout.setVisibility(View.INVISIBLE);
					makeVideoTopLayout.setVisibility(View.INVISIBLE);
					break;
				case 2:
					normalTopLayout.setVisibility(View.INVISIBLE);
					normalLayout.setVisibility(View.INVISIBLE);

					shareCancelLayout.setVisibility(View.VISIBLE);
					shareTopLayout.setVisibility(View.VISIBLE);
					deleteCancelLayout.setVisibility(View.INVISIBLE);
					deleteTopLayout.setVisibility(View.INVISIBLE);
					makeVideoCancelLayout.setVisibility(View.INVISIBLE);
					makeVideoTopLayout.setVisibility(View.INVISIBLE);
					break;
				case 8:
					normalTopLayout.setVisibility(View.INVISIBLE);
					normalLayout.setVisibility(View.INVISIBLE);

					shareCancelLayout.setVisibility(View.INVISIBLE);
					shareTopLayout.setVisibility(View.INVISIBLE);
					deleteCancelLayout.setVisibility(View.INVISIBLE);
					deleteTopLayout.setVisibility(View.INVISIBLE);
					makeVideoCancelLayout.setVisibility(View.VISIBLE);
					makeVideoTopLayout.setVisibility(View.VISIBLE);
					break;
				// Mode 4 lands here: it logs and leaves the bars as they were.
				default:
					Log("press error", 3);
					break;
		}
		// Run after every switch so the select-all icon and enabled state match the new mode.
		updateSelectAllButton();
	}

	/**
	 * Works in two passes: first delete files from disk, then drop entries from the model.
	 */
	private void deleteSelectedPhotos() {
		int fileCount = 0;

		// The size is read before removal, so the second pass starts from the last original index.
		fileCount = selected.size();
		for (int i = 0; i < fileCount; i++) {
			if (selected.get(i)) {

				ArrayList<String> deletefilePaths = new ArrayList<String>();
				String filePath = galleryModel.thumbnail.entryAt(i).getFullPath();

				Log("filePath " + filePath, 3);

				// A series entry deletes each of its series files; a video entry deletes its
				// thumbnail and then the file; other entries delete only the file.
				if (galleryModel.thumbnail.entryAt(i).isSeriesType()) {
					ArrayList<MediaFile> files = galleryModel.thumbnail.entryAt(i).getSeriesFiles();
					for(int j = 0; j < files.size(); j++) {
						MediaFile mediafile =  files.get(j);
						FileUtil.deleteFile(mediafile.getFullPath(), this);
					}
				} else {
					if (galleryModel.thumbnail.entryAt(i).isVideoFile()) {
						Log("thm path:" + galleryModel.thumbnail.entryAt(i).getThumbnailPath(), 3);
						FileUtil.deleteFile(galleryModel.thumbnail.entryAt(i).getThumbnailPath(), this);
					}
					FileUtil.deleteFile(filePath, this);
				}
			}
		}

		// Removal runs from the end so that removing one index does not shift the ones still to be
		// visited; going forward would skip the item right after each removed one. The model, the
		// selected list and the excluded list shrink together, so they stay the same length.
		for (int i = fileCount - 1; i >= 0; i--) {
			if (selected.get(i)) {
				galleryModel.thumbnail.removeAt(i);
				selected.remove(i);
				excluded.remove(i);
			}
		}
	}
	
	/**
	 * The list must hold at least one path. Several paths use SEND_MULTIPLE with a list of URIs;
	 * one path uses SEND with a single URI.
	 */
	public Intent buildShareIntent(ArrayList<String> paths) {
		Intent shareIntent;
		int version = Build.VERSION.SDK_INT;
		if (paths.size() > 1) {
			shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else {
			shareIntent = new Intent(Intent.ACTION_SEND);
		}
		shareIntent.setType("image/*");

		if (paths.size() > 1) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			uris.clear();
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				if (version >= Build.VERSION_CODES.N) {
					notifyFileToSystem(paths.get(i));
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					uris.add(getUriFromPath(paths.get(i)));
				} else {
					uris.add(Uri.fromFile(file));
				}
			}
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else {
			File file = new File(paths.get(0));
			if (version >= Build.VERSION_CODES.N) {
				notifyFileToSystem(paths.get(0));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				shareIntent.putExtra(Intent.EXTRA_STREAM, getUriFromPath(paths.get(0)));
			} else {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
		}
		return shareIntent;
	}

	/**
	 * Asks MediaUtils to scan the path so MediaStore can list it; a null path is ignored.
	 */
	public void notifyFileToSystem(String path) {
		if(path != null) {
			Log("notifyFileToSystem", 3);
			File file = new File(path);
			MediaUtils.scanFile(this, path);
		}
	}

	/**
	 * Returns the content URI of the path's row as base URI + "/" + row id.
	 */
	private Uri getUriFromPath(String path) {

		Uri uri;
		Cursor cursor;
		long id = -1;
		Log("CURSOR TEST getUriFromPath: " + path, 3);
		String[] projection = {MediaStore.Images.Media._ID};

		String suffix = FileUtil.getExtension(path);
		if(suffix != null) {
			// The check is case-sensitive: "jpg" and "gif" go to the images table, while "JPG",
			// other extensions and no extension go to the video table.
			if (suffix.equals("jpg") || suffix.equals("gif")) {
				uri = MediaStore.Images.Media.getContentUri("external");
				// LIKE with the path as the pattern treats any % or _ in the path as wildcards.
				cursor = getContentResolver().query(uri, projection, MediaStore.Images.Media.DATA + " LIKE ?", new String[] {path}, null);
			} else {
				uri = MediaStore.Video.Media.getContentUri("external");
				cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[] {path}, null);
			}
		} else {
			uri = MediaStore.Video.Media.getContentUri("external");
			cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[] {path}, null);
		}
		// With no match, both the base URI and the cursor switch to the general files table.
		if(cursor.getCount() == 0) {
			uri = MediaStore.Files.getContentUri("external");
			cursor.close();
			cursor = queryFileCursor(path);
		}

		cursor.moveToFirst();

		try {
			id = cursor.getLong(cursor.getColumnIndex(projection[0]));
		} catch (CursorIndexOutOfBoundsException  cursorIndexOutOfBoundsException) {
			cursorIndexOutOfBoundsException.printStackTrace();
		}
		cursor.close();

		Log("CURSOR TEST getUriFromPath: " + uri.toString() + "/" +id, 3);
		return Uri.parse(uri.toString() + "/" + id);
	}

	/**
	 * Queries the general files table for the path's _id; the caller must close the cursor.
	 */
	private Cursor queryFileCursor(String filePath) {

		Uri uri = null;
		String[] projection = {MediaStore.Files.FileColumns._ID};
		uri = MediaStore.Files.getContentUri("external");
		Log("CURSOR TEST changeCursor: " + uri.toString(), 3);
		return getContentResolver().query(uri, projection, MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[] {filePath}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log("onResume", 3);
		// Resume, pause and stop post events 3, 4 and 5 with no delay; destruction posts nothing.
		sendDelayed(3, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log("onPause", 3);
		sendDelayed(4, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log("onStop", 3);
		sendDelayed(5, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log("onDestroy", 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed even while keys are disabled; it acts only when key bit 1 is enabled,
		// then disables all keys so repeated presses do nothing until they are enabled again.
		boolean handled = false;

		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log("KEYCODE_BACK", 3);
				if (app.isKeyEnabled(1L) == true) {
					app.disableKey(0xFFFFFFF);
					sendDelayed(17, 0);
				}
				handled = true;
				break;

			case KeyEvent.KEYCODE_MENU:
				// Menu and all other keys go to the default handling.
				handled = super.onKeyDown(keyCode, event);
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including a cancelled one, returns the gallery to normal mode and clears
		// every selected and excluded flag; the make-video anchor fields are left as they are.
		super.onActivityResult(requestCode, resultCode, data);
		mode = 0;
        updateModeLayout();
        // The checks let a result arrive before the grid and lists have been built.
        if (adapter != null && selected != null && excluded != null) {
			adapter.setMode(mode);
			for (int i = 0; i < selected.size(); ++i) {
				selected.set(i, false);
				excluded.set(i, false);
			}    
			adapter.refresh();
		}
	}

}
