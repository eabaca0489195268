/*
 * Shows the media files in projectState.files as a five-column grid and lets the user pick some of
 * them to share or delete. The activity has three modes (NORMAL, DELETE, SHARE) and keeps one flag
 * per file in the parallel list selected. The grid click listener, the select-all helpers,
 * updateCount and updateLayoutForMode all read and write mode and selected. Lifecycle callbacks
 * and internal actions post numeric event codes through sendDelayed to a main-looper handler.
 * projectState must be set and initSelected called before setupGrid, the click listener or any
 * selection helper runs, because each of them indexes selected and projectState.files directly.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.adapter.MediaUtils;
import app.browse.MediaFile;
import app.browse.ViewState;
import com.main.Lib.DebugUtil;
import com.main.Lib.FileUtil;
import com.main.cgi.CgiReplyData;

import java.io.File;
import java.util.ArrayList;

public class UI_PhoneGalleryGroupController
extends BaseActivity {

	Intent pendingIntent;

	/**
	 * Application object, cast in onCreate; used to post messages, gate and disable keys, and
	 * reach the CGI client for battery requests.
	 */
	UI_ModeMain modeMain;
	private MediaFile filePathBuilder;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Stays -1 until onCreate picks a layout; isActive compares it against landscape, so it is
	 * false before then.
	 */
	private int orientation = -1;
	PowerManager.WakeLock wakeLock = null;
	ViewState projectState = null;
	/**
	 * Index i flags whether projectState.files entry i is selected; deleteSelected removes entries
	 * from both lists together to keep them aligned.
	 */
	ArrayList<Boolean> selected = null;
	int counter = 0;
	GalleryAdapter galleryAdapter = null;

	/**
	 * Holds NORMAL, DELETE or SHARE; updateLayoutForMode switches on the literals 0, 1 and 2,
	 * which match these constants.
	 */
	int mode = 0;
	private final static int NORMAL = 0; // without selection
	private final static int DELETE = 1; // delete files selection
	private final static int SHARE = 2; // share/download files selection

	/**
	 * Read by updateLayoutForMode; when true, the bottom Share/Cancel or Delete/Cancel bar stays
	 * hidden in the matching mode.
	 */
	private boolean noneSelected = false;

	// normal top layout
	private LinearLayout normalTopLayout = null;
	private ImageButton btnReturn = null;
	private Button switchGalleryButton = null;
	private ImageButton switchGalleryArrow = null;
	private ImageButton btnShareTab = null;
	private ImageButton btnDeleteTab = null;

	// share top layout
	private LinearLayout shareTopLayout = null;
	private ImageButton shareInfoIcon = null;
	private TextView selectedNumber = null;
	private ImageButton shareSelectAll = null;

	// delete top layout
	private LinearLayout deleteTopLayout = null;
	private ImageButton deleteInfoIcon = null;
	private TextView deletedNumber = null;
	private ImageButton deleteSelectAll = null;

	GridView gridView = null;

	private LinearLayout normalLayout = null;
	private Button spareButton1 = null;
	private Button spareButton2 = null;

	private LinearLayout shareCancelLayout = null;
	private Button shareButton = null;
	private Button cancelButton1 = null;

	private LinearLayout deleteCancelLayout = null;
	private Button deleteButton = null;
	private Button cancelButton2 = null;

	/**
	 * Bound to the main looper, so every message from sendDelayed and cancelEvent is handled on
	 * the UI thread.
	 */
	public Handler handler = new PhoneGalleryGroupHandler(this, Looper.getMainLooper());

	private View.OnClickListener clickListener = new PhoneGalleryGroupClickListener(this);
	private View.OnClickListener tabClickListener = new PhoneGalleryGroupTabClickListener(this);

	/**
	 * Writes at error level only when type is below DebugUtil.LOG_THRESHOLD; for example, type 3
	 * is printed only if the threshold is 4 or higher.
	 */
	void log(String log, int type) {
		if (type < DebugUtil.LOG_THRESHOLD)
			Log.e(this.getClass().getSimpleName(), log);
	}

	@Override
	public void sendWithPayload(int event, CgiReplyData reply) {
		log("CGI_Handler: " + event, 3);

		// Any non-zero result posts event 4353 at once, whatever the event was. On success, only
		// event 37121 posts it, and other successful replies are ignored.
		if (reply.result != 0) {
			log("CGIReplyData.Result:" + reply.result, 3);
			sendDelayed(4353, 0);
		} else
			switch (event) {
			case 37121:
				sendDelayed(4353, 0);
				break;
			}
	}

	@Override
	public void sendAfterDelay(int event, long delay) {
		// Hands the event to the application's queue instead of this activity's handler; with no
		// application reference, the event is dropped after a log line.
		if (modeMain != null) {
			modeMain.postMessage(event, delay);
		} else
			log("UI_SendAidMsg error!!", 1);
	}

	@Override
	public void sendDelayed(int event, long delay) {
		// Even with delay 0 the message is queued, so it runs after the current callback returns,
		// not inline.
		Message m = new Message();
		m.what = event;
		handler.sendMessageDelayed(m, delay);
	}

	@Override
	public void cancelEvent(int event) {
		// Posts the event ahead of every message already queued; it does not remove pending
		// messages with that code.
		Message m = new Message();
		m.what = event;
		handler.sendMessageAtFrontOfQueue(m);

	}

	@Override
	public boolean isActive() {
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onEvent(int event) {
		log("AidServer_Handler:0x" + Integer.toHexString(event), 3);

		// Event 9216 deletes the checked files before posting 1801, so whatever handles 1801 sees
		// the shortened lists.
		switch (event) {
		case 8204:
			modeMain.cgiClient.requestBatteryStatus();
			break;
		case 9216:
			deleteSelected();
			sendDelayed(1801, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is chosen from pixel sizes, not the configuration: 1080x1920 gives portrait,
		// and equal width and height give landscape.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		if (screenHeight > screenWidth) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
			setContentView(R.layout.ui_photegallery_port);
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			setContentView(R.layout.ui_photegallery_land);
		}

		// Throws ClassCastException unless the application class is UI_ModeMain; registers this
		// activity as the active page before posting event 2.
		modeMain = (UI_ModeMain) this.getApplication();
		modeMain.setActivePage(this);
		log("onCreate", 3);
		sendDelayed(2, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		log("onConfigurationChanged", 3);
		// setContentView replaces the whole view hierarchy, so fields filled by findViewById still
		// refer to the old views until they are looked up again. The new orientation is stored
		// last, after event 7 is posted to the front of the queue and keys are disabled with the
		// mask.
		if (orientation != newConfig.orientation) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				setContentView(R.layout.ui_photegallery_land);
			else
				setContentView(R.layout.ui_photegallery_port);
			cancelEvent(7);
			modeMain.disableKey(268435455L);
			orientation = newConfig.orientation;
		}
	}



	/**
	 * Builds the list only when it is null, with one false per file; later calls keep the existing
	 * flags even if the file list has changed length.
	 */
	final void initSelected() {
		if (selected == null) {
			selected = new ArrayList<Boolean>();
			for (int i = 0; i < projectState.files.size(); i++)
				selected.add(false);
		}
	}



	public void setupGrid() {

		// Spacing is one seventy-fifth of the screen width, and each cell is a fifth minus two
		// spacings: at 1080 px, spacing is 14 and the cell is 216 - 28 = 188 px.
		int spacing = (screenWidth / 75);

		// update selected count
		updateCount(UPDATE_ALL_SELECTED, projectState.files.size());

		gridView = (GridView) findViewById(R.id.GV_ui_phonegallery_phoneGridView);

		if (isActive()) {
			galleryAdapter = new GalleryAdapter(this, projectState.files, selected, screenWidth / 5 - (spacing * 2), true);
		} else {
			galleryAdapter = new GalleryAdapter(this, projectState.files, selected, screenWidth / 5 - (spacing * 2), true);
		}

		galleryAdapter.setMode(mode);
		gridView.setAdapter(galleryAdapter);

		gridView.setNumColumns(5);
		// Bottom padding equals one cell height, and with clipToPadding off the last row can
		// scroll up clear of the bottom bar.
		gridView.setPadding(0, 0, 0, screenWidth / 5 - (spacing * 2));
		gridView.setClipToPadding(false);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);

		gridView.setOnItemClickListener(new GridItemClickListener());
		gridView.setOnTouchListener(new PhoneGalleryGroupTouchListener(this));

		findViewById(R.id.V_ui_phonegallery_Divider).setVisibility(View.INVISIBLE);
	}

	/**
	 * In DELETE or SHARE mode a tap toggles the tapped flag, then refreshes the adapter, the
	 * select-all icon and the counter; in NORMAL mode it opens the item instead.
	 */
	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (mode != NORMAL) {
				// In SHARE mode, taps on files whose fileType is not 1 are ignored. Because mode
				// is not NORMAL here, the second test applies only in SHARE mode, so DELETE mode
				// toggles even files the adapter reports as errors.
				if ((mode == SHARE) && (projectState.files.get(position).fileType != 1)) {
					return;
				} else if ((mode != DELETE) && (galleryAdapter.isFileError(position)))

					return;
				else {
					selected.set(position, !selected.get(position));
					galleryAdapter.setMode(mode);
					galleryAdapter.refresh();
					updateSelectAllIcon();
					updateCount(UPDATE_ALL_SELECTED, selected.size());
				}
			} else {
				// In NORMAL mode a tap selects nothing; the tapped position is stored in
				// projectState.currentIndex before event 20 is posted.
				projectState.currentIndex = position;
				sendDelayed(20, 0);
			}
		}
	}

	/**
	 * Any non-zero value works as a recount request for updateCount.
	 */
	private final static int UPDATE_ALL_SELECTED = 1;

	// a non-zero count is replaced by the number of selected items
	void updateCount(int count, int total) {
		// With flags [true, false, true] the count becomes 2 and the label reads "2 "; a passed
		// count of 0 is shown as 0. In NORMAL mode no label changes.
		if (count != 0) {
			count = 0;
			if (selected != null)
				for (int i = 0; i < selected.size(); i++)
					if (selected.get(i))
						count++;
		}

		log("setCountText:" + count, 4);

		if (mode == SHARE) {
			selectedNumber.setText(count + " ");
		} else if (mode == DELETE) {
			deletedNumber.setText(count + " ");
		}
	}

	private void updateSelectAllIcon() {

		// Picks the select-all button of the current mode; NORMAL mode has none, so the method
		// returns without touching either button.
		ImageButton selectAllButton = null;
		if (mode == SHARE)
			selectAllButton = shareSelectAll;
		else if (mode == DELETE)
			selectAllButton = deleteSelectAll;
		else
			return;

		if (isAllSelected()) {
			selectAllButton.setImageResource(R.drawable.gallery_action_all_select);
		} else {
			selectAllButton.setImageResource(R.drawable.gallery_action_all_unselect);
		}

		// Runs after the select/unselect icon is set, so the disabled icon replaces it whenever
		// nothing can be selected.
		if (!hasSelectable()) {
			selectAllButton.setEnabled(false);
			selectAllButton.setImageResource(R.drawable.gallery_action_all_unselect_disable);
		} else {
			selectAllButton.setEnabled(true);
		}
	}

	/**
	 * In SHARE mode only unselected images without a file error count against all-selected:
	 * [selected image, unselected video] gives true. An empty list gives true.
	 */
	final boolean isAllSelected() {
		boolean result = true;
		for (int i = 0; i < selected.size(); i++) {
			if (mode == SHARE) {
				if (!selected.get(i) && projectState.files.get(i).isImage() && !galleryAdapter.isFileError(i))
					return false;
			} else {
				if (!selected.get(i))
					return false;
			}
		}
		return result;
	}

	/**
	 * In SHARE mode this is true when any file is an image, without checking file errors; in other
	 * modes it is true for any non-empty list. An empty list gives false, which disables
	 * select-all.
	 */
	private boolean hasSelectable() {

		boolean result = false;

		for (int i = 0; i < selected.size(); i++) {
			if (mode == SHARE)
				if (projectState.files.get(i).isImage()) {
					result = true;
					break;
				}
			if (mode != SHARE) {
				result = true;
				break;
			}
		}

		return result;

	}

	/**
	 * Selecting all in SHARE mode sets only error-free images and leaves other flags as they were;
	 * clearing resets every flag. It returns true in every case.
	 */
	boolean setAllSelected(boolean selectAll) {
		for (int i = 0; i < selected.size(); i++) {
			if (selectAll) {
				if (mode == SHARE) {
					if (projectState.files.get(i).isImage() && !galleryAdapter.isFileError(i))
						selected.set(i, true);
				} else
					selected.set(i, true);
			} else
				selected.set(i, false);
		}

		return true;
	}

	/**
	 * Must run after setContentView, since every bar looks up its views; each bar hides itself
	 * except the normal top bar.
	 */
	final void initViews() {

		initTopBar();
		initShareBar();
		initDeleteBar();
		initBottomBar();

	}

	/**
	 * initialize bottom layout
	 */
	private void initBottomBar() {

		normalLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_NormalLayout);
		normalLayout.setVisibility(View.INVISIBLE);

		shareCancelLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_ShareCancelLayout);

		deleteCancelLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_DeleteCancelLayout);

		shareButton = (Button) findViewById(R.id.B_ui_phonegallery_Share);
		cancelButton1 = (Button) findViewById(R.id.B_ui_phonegallery_Cancel1);
		deleteButton = (Button) findViewById(R.id.B_ui_phonegallery_Delete);
		cancelButton2 = (Button) findViewById(R.id.B_ui_phonegallery_Cancel2);

		shareButton.setText(getResources().getString(R.string.share));
		cancelButton1.setText(getResources().getString(R.string.cancel));
		deleteButton.setText(getResources().getString(R.string.delete));
		cancelButton2.setText(getResources().getString(R.string.cancel));

		shareButton.setOnClickListener(clickListener);
		cancelButton1.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		cancelButton2.setOnClickListener(clickListener);
	}

	/**
	 * initialize top layout
	 */
	private void initTopBar() {

		normalTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_NormalTopLayout);
		normalTopLayout.setVisibility(View.VISIBLE);

		btnReturn = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnReturn);

		btnShareTab = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnShareTab);
		btnDeleteTab = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnDeleteTab);

		switchGalleryButton = (Button) findViewById(R.id.B_ui_phonegallery_SwitchGallery);
		switchGalleryButton.setVisibility(View.INVISIBLE);
		switchGalleryArrow = (ImageButton) findViewById(R.id.IB_ui_phonegallery_SwitchGalleryArrow);
		switchGalleryArrow.setVisibility(View.INVISIBLE);

		btnReturn.setOnClickListener(tabClickListener);

		btnShareTab.setOnClickListener(tabClickListener);
		btnDeleteTab.setOnClickListener(tabClickListener);
	}

	/**
	 * initialize share top layout
	 */
	private void initShareBar() {

		shareTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_ShareTopLayout);
		shareTopLayout.setVisibility(View.INVISIBLE);

		shareInfoIcon = (ImageButton) findViewById(R.id.IB_ui_phonegallery_ShareInfoIcon);
		shareSelectAll = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnShareSelectAll);
		selectedNumber = (TextView) findViewById(R.id.TV_ui_phonegallery_SelectedNumber);

		shareInfoIcon.setOnClickListener(tabClickListener);
		shareSelectAll.setOnClickListener(tabClickListener);

	}

	/**
	 * initialize delete top layout
	 */
	private void initDeleteBar() {

		deleteTopLayout = (LinearLayout) findViewById(R.id.LL_ui_phonegallery_DeleteTopLayout);
		deleteTopLayout.setVisibility(View.INVISIBLE);

		deleteInfoIcon = (ImageButton) findViewById(R.id.IB_ui_phonegallery_DeleteInfoIcon);
		deleteSelectAll = (ImageButton) findViewById(R.id.IB_ui_phonegallery_btnDeleteSelectAll);
		deletedNumber = (TextView) findViewById(R.id.TV_ui_phonegallery_DeletedNumber);

		deleteInfoIcon.setOnClickListener(tabClickListener);
		deleteSelectAll.setOnClickListener(tabClickListener);

	}

	final void updateLayoutForMode() {
		switch (mode) {

		case 0:
			shareCancelLayout.setVisibility(View.INVISIBLE);
			shareTopLayout.setVisibility(View.INVISIBLE);

			deleteCancelLayout.setVisibility(View.INVISIBLE);
			deleteTopLayout.setVisibility(View.INVISIBLE);

			normalTopLayout.setVisibility(View.VISIBLE);

			// With no files, the share and delete tabs are hidden, so neither selection mode can
			// be entered from the top bar.
			if (projectState.files.size() == 0) {
				btnShareTab.setVisibility(View.INVISIBLE);
				btnDeleteTab.setVisibility(View.INVISIBLE);
			} else {
				btnShareTab.setVisibility(View.VISIBLE);
				btnDeleteTab.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			shareCancelLayout.setVisibility(View.INVISIBLE);
			shareTopLayout.setVisibility(View.INVISIBLE);
			// delete bottom bar is hidden while nothing is selected
			if (noneSelected)
				deleteCancelLayout.setVisibility(View.INVISIBLE);
			else
				deleteCancelLayout.setVisibility(View.VISIBLE);
			deleteTopLayout.setVisibility(View.VISIBLE);
			normalTopLayout.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// share bottom bar is hidden while nothing is selected
			if (noneSelected)
				shareCancelLayout.setVisibility(View.INVISIBLE);
			else
				shareCancelLayout.setVisibility(View.VISIBLE);

			shareTopLayout.setVisibility(View.VISIBLE);
			deleteCancelLayout.setVisibility(View.INVISIBLE);
			deleteTopLayout.setVisibility(View.INVISIBLE);
			normalTopLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			log("press error", 3);
			break;
		}
		// Also runs in NORMAL mode, where it returns at once.
		updateSelectAllIcon();
	}

	/**
	 * The first pass deletes every checked file from storage. The second pass walks backwards so
	 * that removing index i does not shift entries not yet visited: with flags set at 1 and 3,
	 * index 3 is removed before 1. Removing the last file drops the whole thumbnail entry at
	 * projectState.index; otherwise only series i is removed from it.
	 */
	private void deleteSelected() {

		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i)) {
				String filePath = projectState.files.get(i).getFullPath();
				log("filePath " + filePath,4);
				FileUtil.deleteFile(filePath, this);
			}
		}

		for (int i = selected.size() - 1; i >= 0; i--) {
			if (selected.get(i)) {
				projectState.files.remove(i);
				selected.remove(i);
				if (projectState.files.size() < 1) {
					projectState.thumbnail.removeAt(projectState.index);
				} else
					projectState.thumbnail.entryAt(projectState.index).removeSeries(i);
			}
		}
	}

	public Intent buildShareIntent(ArrayList<String> paths) {
		Intent intent = null;
		int Sdk = android.os.Build.VERSION.SDK_INT;

		if (paths.size() > 1) {

			intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		} else {
			intent = new Intent(android.content.Intent.ACTION_SEND);
		}
		intent.setType("image/*");
		if (paths.size() > 1) {
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			imageUris.clear();
			for (int i = 0; i < paths.size(); i++) {
				final File imgFile = new File(paths.get(i));

				if(Sdk >= Build.VERSION_CODES.N){
					notifyFileToSystem(paths.get(i));
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					imageUris.add(getUriFromPath(paths.get(i)));

				}else{
					imageUris.add(Uri.fromFile(imgFile));
				}

			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		} else {
			final File imgFile = new File(paths.get(0));
			if(Sdk >= Build.VERSION_CODES.N){
				notifyFileToSystem(paths.get(0));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				intent.putExtra(Intent.EXTRA_STREAM, getUriFromPath(paths.get(0)));

			}else{
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
			}
		}

		return intent;
	}

	public void notifyFileToSystem(String filePath){
			// A null path is skipped; otherwise the file is handed to MediaUtils.scanFile.
			if (filePath != null) {
				log("notifyFileToSystem",3);
				File file = new File(filePath);
				MediaUtils.scanFile(this, filePath);
			}
	}

	private Uri getUriFromPath(String path) {

		Uri baseUri = null;
		Uri fileUri = null;
		Cursor cursor = null;
		long fileId = -1;

		String[] fileColumns = new String[] {
				MediaStore.Files.FileColumns._ID, };

		log("CURSOR TEST getUriFromPath: " + path, 3);

		String extension =FileUtil.getExtension(path);
		if(null != extension) {
			// Only the exact lowercase extensions jpg and gif query the images table; any other
			// extension, or none at all, queries the video table.
			if (extension.equals("jpg") || extension.equals("gif")) {    //for images
				baseUri = MediaStore.Images.Media.getContentUri("external");
				// LIKE with no wildcard matches the path itself, but any % or _ in the path acts
				// as a wildcard.
				cursor = this.getContentResolver().query(baseUri, fileColumns,
						MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{path}, null);
			} else {                                                    //for videos
				baseUri = MediaStore.Video.Media.getContentUri("external");
				cursor = this.getContentResolver().query(baseUri, fileColumns,
						MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{path}, null);
			}
		} else {                                                          //for videos
			baseUri = MediaStore.Video.Media.getContentUri("external");

			cursor = this.getContentResolver().query(baseUri, fileColumns,
					MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{path}, null);
		}

		// With no row in the type-specific table, the query is repeated on the general files
		// table, and baseUri switches to match it.
		if (cursor.getCount() == 0) {
			baseUri = MediaStore.Files.getContentUri("external");
			cursor.close();
			cursor = queryFileCursor(path);    // fall back to the general files table
		}
		cursor.moveToFirst();
		try {
			fileId = cursor.getLong(cursor.getColumnIndex(fileColumns[0]));
		}catch(CursorIndexOutOfBoundsException e){
			e.printStackTrace();
		}

		cursor.close();

		log("CURSOR TEST getUriFromPath: " + baseUri.toString() + "/" + fileId,
				3);

		fileUri = Uri.parse(baseUri.toString() + "/" + fileId);

		return fileUri;
	}

	/**
	 * Runs the same path lookup as getUriFromPath, against the general files table.
	 */
	private Cursor queryFileCursor(String path) {

		String[] columns = new String[] { MediaStore.Files.FileColumns._ID, };

		Uri baseUri = MediaStore.Files.getContentUri("external");

		log("CURSOR TEST changeCursor: " + baseUri.toString(), 3);

		return this.getContentResolver().query(baseUri, columns,
				MediaStore.Files.FileColumns.DATA + " LIKE ?",
				new String[] { path }, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume", 3);
		// onResume, onPause and onStop post event codes 3, 4 and 5; onDestroy posts nothing.
		sendDelayed(3, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		log("onPause", 3);
		sendDelayed(4, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		log("onStop", 3);
		sendDelayed(5, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log("onDestroy", 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		// Back is always consumed. Only when the application reports key 1 enabled does it disable
		// keys with the mask and post event 19, so a second press before keys are re-enabled does
		// nothing.
		case KeyEvent.KEYCODE_BACK:
			log("KEYCODE_BACK", 3);
			if (modeMain.isKeyEnabled(1L)) {
				modeMain.disableKey(268435455L);
				sendDelayed(19, 0);
			}
			result = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			result = super.onKeyDown(keyCode, event);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
