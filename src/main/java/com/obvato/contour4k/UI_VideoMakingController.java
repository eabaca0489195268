/*
 * An Android activity that turns a list of still images into an MP4 video. It shows the images in
 * a horizontal thumbnail strip with a range bar, and lets the user pick a frame rate from a
 * four-item menu. When a video is made, makeVideo decodes each image, feeds it to a native H.264
 * encoder and wraps the raw stream into a numbered .mp4 that carries the first photo's EXIF
 * rotation, then rebuilds the project's file list. Lifecycle and UI events become numbered
 * messages on uiHandler (main looper), and heavy work is queued to a HandlerThread. So
 * startHardworkThread must run before any sendHardworkMessage call. makeVideo and the progress
 * dialog share filePaths, frameRate, encodedCount and cancelRequested.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.main.Lib.DebugUtil;
import com.main.Lib.DisplayUtil;
import com.main.Lib.EntryList;
import com.main.Lib.ExifUtil;
import com.main.Lib.FileUtil;
import com.main.Lib.HorizontalListView.HorizontalListAdapter;
import com.main.Lib.HorizontalListView.ListHorizontalScrollView;
import com.main.Lib.SingleView.ImageItem;
import com.main.cgi.CgiReplyData;
import com.main.rangeselect.RangeSelectBar;
import app.adapter.MediaUtils;
import app.adapter.MenuAdapter;
import app.browse.MediaFile;
import app.browse.UiDialogs;
import app.browse.ViewState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.reecam.ipcamera.core.FFmpegVideoPlayer;

/**
 * Screen controller for video making; its message handling, listeners and click handling live in
 * the VideoMaking* classes, which receive this activity and read its package-visible fields.
 */
public class UI_VideoMakingController extends BaseActivity {

    /**
     * The application object, cast in onCreate; used for key enabling, posting aid messages, the
     * CGI client and the media directory.
     */
    UI_ModeMain modeMain;
    protected static final String TAG = "UI_VideoMakingController";
    Intent intent;
    int itemCount;
    /**
     * Source image paths for one video run, read by makeVideo, showMakeDialog and
     * updateMakeProgress; the first entry fixes output size, thumbnail and rotation.
     */
    ArrayList<String> filePaths;
    /**
     * One ImageItem per project file, built by buildListItems and shown by the horizontal strip
     * adapter.
     */
    ArrayList<ImageItem> listItems;

    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * -1 until onCreate stores the Configuration portrait or landscape value; isActive compares
     * against it.
     */
    private int orientation = -1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private final int MSG_FIRST = 0;
    private final int MSG_SECOND = 1;
    private final int MSG_THIRD = 2;
    private final int MSG_FOURTH = 3;

    // WakeLock
    PowerManager.WakeLock wakeLock = null;

    // View
    private LinearLayout topLayout = null;
    private ImageButton returnButton = null;
    private Button frameRateButton = null;
    private ImageButton frameRateArrow = null;
    private ImageButton makeButton = null;

    ListHorizontalScrollView imageScrollView = null;

    private LinearLayout singleViewLayout = null;
    private FrameLayout selectScrollBar = null;
    RangeSelectBar thumbnailSelector = null;

    // MENU
    private LinearLayout menuLayout = null;
    private ListView menuListView = null;
    private LinearLayout menuBackground = null;
    private FrameLayout greyBackground = null;
    private ProgressBar progressBar = null;

    // LIST
    MenuAdapter menuAdapter = null;
    private ArrayList<String> menuItems = null;
    private ArrayList<String> frameRateLabels = null;
    private HorizontalListAdapter listItemAdapter = null;
    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Browsing state shared with other screens: files feed the thumbnail strip, and
     * reinitFileDatabase replaces its lists after a video is made.
     */
    ViewState project = null;

    // PARAMETERS
    private int initialIndex = 5;
    /**
     * Checked before each frame in makeVideo's loop; makeVideo clears it again on both cancel
     * paths.
     */
    boolean cancelRequested = false;
    /**
     * Incremented once per encoded frame; updateMakeProgress shows it against filePaths.size().
     */
    int encodedCount = 0;

    /**
     * 1 limits scrolling to items 0..selectEnd-1 and 2 limits it to selectStart+1..itemCount-1;
     * mode 1 also sets the eighth RangeSelectBar argument to true.
     */
    int selectMode = 0;
    int selectStart = 0;
    int selectEnd = 0;
    int scrollPosition = 0;
    /**
     * 4 shows the frame-rate menu in updateMenu; any other value hides it.
     */
    int menuMode = 0;
    /**
     * Frames per second for the H.264 track and the thumbnail duration; updateFrameRateText and
     * updateMenu know only 1, 5, 15 and 30.
     */
    int frameRate = 30;
    int makingState = 0;
    
    boolean disconnectedWhileMaking = false;

    /**************************************************************/
    // UI HANDLER

    public Handler uiHandler = new VideoMakingHandler(this, Looper.getMainLooper());

    // SEND DELAYED EVENT
    @Override
    public void sendDelayed(int what, long millis) {
        // Only what is set, so handlers cannot rely on arg1, arg2 or obj for these messages.
        Message msg = new Message();
        msg.what = what;
        uiHandler.sendMessageDelayed(msg, millis);
    }
    
    // SEND EVENT AHEAD OF ALL QUEUED ONES
    @Override
    public void cancelEvent(int what) {
        // Nothing is removed from the queue; the message is posted at the front so it is handled
        // before any already waiting.
        Message msg = new Message();
        msg.what = what;
        uiHandler.sendMessageAtFrontOfQueue(msg);
    }

    // handleAidMessage
    @Override
    public void sendAfterDelay(int msgId, long delayMs) {
        // Aid messages go through the application object; without it the request is only logged.
        if (modeMain != null) {
            modeMain.postMessage(msgId, delayMs);
        } else {
            logMessage("UI_SendAidMsg error!!", 1);
        }
    }

    /**************************************************************/
    // COMPONENTS

    @Override
    public boolean isActive() {
        // True only in landscape; this picks five thumbnail columns instead of three and the
        // larger top-bar text divisor.
        return (this.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void sendWithPayload(int msgID, CgiReplyData replyData) {
        logMessage(
                "handler" + " MsgId:" + msgID + " result:" + replyData.result,
                3);

        // Any nonzero result posts 4353 at once regardless of msgID; on success only 37121 (power
        // off) posts the same message and every other id is ignored.
        if (replyData.result != 0) {
            logMessage("CGIReplyData.Result:" + replyData.result,
                    3);
            sendDelayed(4353, 0);

        } else {
            switch (msgID) {
            case 37121: // power off notification
                logMessage(
                        "CGI_NOTIFY_EVENT_POWER_OFF",
                        3);
                sendDelayed(4353, 0);
                break;

            default:
                break;
            }
        }
        return;
    }

    @Override
    public void onEvent(int msgId) {

        logMessage(
                "AidServer_Handler" + ":0x" + Integer.toHexString(msgId),
                3);

        // 0x200C asks the CGI client for battery status; 0x2500 queues message 0 on the hardwork
        // thread, which throws if startHardworkThread has not run.
        switch (msgId) {
        case 0x200C:
            modeMain.cgiClient.requestBatteryStatus();
            break;

        case 0x2500:
            sendHardworkMessage(0);
            break;

        default:
            break;
        }
    }
    
    //****************************************************************************/
    //VIDEO MAKING

    private static final int UI_MEDIA_COLUMN_COUNT_LAND = 5;
    private static final int UI_MEDIA_COLUMN_COUNT_PORT = 3;
    
    /**
     * Requires listItems and project.files to hold at least index+1 entries; items that are not
     * displayable get orientation 1, the EXIF normal value.
     */
    private void initListItem(int index)
    {
        ImageItem item = listItems.get(index);
        item.path = project.files.get(index).getDisplayPath();
        item.mediaType = project.files.get(index).fileType;

        if (item.isDisplayable() == true) {
            item.orientation = ExifUtil
                    .readOrientation(item.path);
        } else {
            item.orientation = 1;
        }
    }

    void logMessage(String message, int level) {
        // Only levels below DebugUtil.LOG_THRESHOLD are written, all at error priority; most calls
        // here pass 3, so they appear only when the threshold is above 3.
        if (level >= DebugUtil.LOG_THRESHOLD) return;
        Log.e(getClass().getSimpleName(), message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // A square screen counts as landscape. 1 and 2 match the Configuration portrait and
        // landscape values, which isActive relies on.
        if (screenHeight > screenWidth) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            // Views are not looked up here; the layout is set, and the widgets are wired later
            // when message 2 is handled.
            setContentView(R.layout.ui_videomaking_port);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            setContentView(R.layout.ui_videomaking_land);
        }

        // The cast requires the application class to be UI_ModeMain, otherwise creation fails with
        // ClassCastException.
        modeMain = (UI_ModeMain) getApplication();
        modeMain.setActivePage(this);

        // The 100 ms delay lets the new layout be measured, since initImageScrollView and
        // initMenuList read view sizes that are zero before layout.
        sendDelayed(2, 100);
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        logMessage("onConfigurationChanged",
                3);

        // Only a real orientation change reloads the layout; setContentView replaces every view,
        // so the old widget references are stale until message 7 rebuilds them.
        if (this.orientation != config.orientation) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.ui_videomaking_land);
            } else {
                setContentView(R.layout.ui_videomaking_port);
            }

            sendDelayed(7, 100);
            modeMain.disableKey(268435455L);
            // Stored last, so isActive still reports the old orientation until this line.
            this.orientation = config.orientation;
        }
    }

    // HardWorkThread
    private final int hardworkMsgId = 0;
    private HandlerThread hardworkThread = null;
    private Handler hardworkHandler = null;

    private void sendHardworkMessage(int what) {
        sendHardworkDelayed(what, 0);
    }

    /**
     * Valid only between startHardworkThread and stopHardworkThread; outside that window
     * hardworkHandler is null.
     */
    private void sendHardworkDelayed(int what, long millis) {
        Message msg = new Message();
        msg.what = what;
        hardworkHandler.sendMessageDelayed(msg, millis);
    }

    final void startHardworkThread() {
        // Repeated calls reuse the running thread instead of starting another.
        if (hardworkThread == null) {
            hardworkThread = new HandlerThread("HardworkThread");
            hardworkThread.start();
            hardworkHandler = new HardworkHandler(this, hardworkThread.getLooper());
        }
    }

    final void stopHardworkThread() {
        if (hardworkThread != null) {
            // The handler is cleared first so later sends fail fast; quit discards messages still
            // queued on the thread.
            hardworkHandler = null;
            hardworkThread.quit();
            hardworkThread = null;
        }
    }

    /**
     * Creates itemCount items, each filled from project.files, so itemCount must not exceed that
     * list's size.
     */
    final void buildListItems() {
        listItems = new ArrayList<ImageItem>();
        for (int i = 0; i < itemCount; i++) {
            ImageItem listItem = new ImageItem();
            listItems.add(listItem);
            initListItem(i);
        }
    }

    /**
     * Each step looks up widgets in the current layout, so this must run again after every
     * setContentView and after layout has sized the views.
     */
    final void initViews() {
        initImageScrollView();
        initTopLayout();
        initScrollBar();
        initMenu();
        initProgress();
    }
    
    // SCROLLBAR
    
    private final static double SCROLLBAR_LAND_WIDTH_RATIO = 0.96;
    private final static double SCROLLBAR_PORT_WIDTH_RATIO = 0.96;
    private final static double SCROLLBAR_LAND_HEIGHT_RATIO = 0.25;
    private final static double SCROLLBAR_PORT_HEIGHT_RATIO = 0.13;

    private void initScrollBar() {
        selectScrollBar = (FrameLayout) findViewById(R.id.FL_ui_videomaking_SelectScrollBar);
        int barWidth;
        int barHeight;
        // Landscape only when height is strictly less than width; a square screen takes the
        // portrait ratios here, although onCreate treats it as landscape.
        if (this.screenHeight < this.screenWidth) {
            //Landscape
            barWidth = (int) (this.screenWidth * SCROLLBAR_LAND_WIDTH_RATIO);
            barHeight = (int) (this.screenHeight * SCROLLBAR_LAND_HEIGHT_RATIO);
        } else {
            //Portrait
            barWidth = (int) (this.screenWidth * SCROLLBAR_PORT_WIDTH_RATIO);
            barHeight = (int) (this.screenHeight * SCROLLBAR_PORT_HEIGHT_RATIO);
        }

        // The two constructions differ only in the eighth argument, which is true only in select
        // mode 1.
        if (selectMode == 1) {
            thumbnailSelector = new RangeSelectBar(
                    this,
                    selectScrollBar,
                    true,
                    itemCount,
                    1,
                    selectStart,
                    selectEnd,
                    true,
                    barWidth,
                    barHeight);
        } else {
            thumbnailSelector = new RangeSelectBar(
                    this,
                    selectScrollBar,
                    true,
                    itemCount,
                    1,
                    selectStart,
                    selectEnd,
                    false,
                    barWidth,
                    barHeight);
        }

        thumbnailSelector.setRangeListener(rangeChangeListener);
        thumbnailSelector.setRangeTouchListener(rangeTouchListener);
    }

    // IMAGE VIEW

    private void initImageScrollView()
    {
        int columnCount;

        // Five columns in landscape and three in portrait; cells are square.
        columnCount = (isActive()) ? UI_MEDIA_COLUMN_COUNT_LAND : UI_MEDIA_COLUMN_COUNT_PORT;
        singleViewLayout = (LinearLayout) findViewById(R.id.LL_ui_videomaking_SingleViewLayout);
        singleViewLayout.setVisibility(View.VISIBLE);

        imageScrollView = (ListHorizontalScrollView) findViewById(R.id.CHSV_ui_videomaking_ImageView);
        imageScrollView.setVisibility(View.INVISIBLE);

        // Worked example: a 1000-pixel strip in landscape gives 200-pixel cells and an offset of
        // 200*4/2 = 400, two cells, which centres the current item in the middle column.
        int imageWidth = imageScrollView.getWidth() / columnCount;
        int imageHeight = imageWidth;
        
        listItemAdapter = new HorizontalListAdapter(
                UI_VideoMakingController.this, listItems, imageWidth, imageHeight);

        imageScrollView.setCurrentImageChangeListener(imageChangeListener);
        imageScrollView.setOnItemClickListener(itemClickListener);
        imageScrollView.setOnItemTouchListener(itemTouchListener);
        imageScrollView.setOnCheckDisableCallback(checkDisableCallback);
        // Old item views are released before initData, so a rebuild after rotation starts from an
        // empty strip.
        imageScrollView.releaseViews();

        imageScrollView.initData(
                listItemAdapter,
                initialIndex,
                scrollPosition,
                imageWidth,
                imageWidth * (columnCount - 1) / 2);

        // Limits scrolling to the side not yet covered by the range selection, using the bounds
        // described at selectMode.
        if (selectMode == 1) {
            imageScrollView.setScrollBounds(0, selectEnd - 1);
        } else if (selectMode == 2) {
            imageScrollView.setScrollBounds(selectStart + 1, itemCount - 1);
        }
    }
    
    // WIDGETS
    
    private void initTopLayout()
    {
        final int TOPLAYOUT_MAX_TEXT_SCALE = 40;
        final int TOPLAYOUT_NORMAL_TEXT_SCALE = 25;

        // FIND WIDGETS
        topLayout = (LinearLayout) findViewById(R.id.LL_ui_videomaking_NormalTopLayout);
        topLayout.setBackgroundResource(R.drawable.gallery_toolbar);
        topLayout.setVisibility(View.VISIBLE);
        returnButton = (ImageButton) findViewById(R.id.IB_ui_videomaking_btnReturn);
        frameRateButton = (Button) findViewById(R.id.B_ui_videomaking_SwitchFrameRate);
        int textScale;
        // Text size comes from screen width: 1920/40 = 48 in landscape, 1080/25 = 43 in portrait
        // (integer division), converted by DisplayUtil.toTextSize.
        if (isActive()) {
            textScale = TOPLAYOUT_MAX_TEXT_SCALE;
        } else {
            textScale = TOPLAYOUT_NORMAL_TEXT_SCALE;
        }
        frameRateButton.setTextSize(DisplayUtil.toTextSize(this, screenWidth / textScale));
        // Placeholder only; updateFrameRateText at the end of this method replaces it with the
        // label for the current frameRate.
        frameRateButton.setText(R.string.frame_rate_30);
        frameRateArrow = (ImageButton) findViewById(R.id.IB_ui_videomaking_SwitchFrameRateArrow);
        makeButton = (ImageButton) findViewById(R.id.IB_ui_videomaking_btnMake);
        makeButton.setImageResource(R.drawable.gallery_tool_save);

        // SETUP WIDGETS
        returnButton.setOnClickListener(clickListener);
        frameRateButton.setOnClickListener(clickListener);
        makeButton.setOnClickListener(clickListener);
        frameRateArrow.setOnClickListener(clickListener);

        returnButton.setImageResource(R.drawable.setting_tabarrow);
        updateFrameRateText();
    }
    
    final void updateFrameRateText()
    {
        // Shown as is for any frame rate other than 1, 5, 15 or 30.
        String strText = "error";
        
        switch (this.frameRate) {
        case 1: 
            strText = getResources().getString(R.string.frame_rate_1);
            break;
            
        case 5: 
            strText = getResources().getString(R.string.frame_rate_5);
            break;
            
        case 15: 
            strText = getResources().getString(R.string.frame_rate_15);
            break;
            
        case 30: 
            strText = getResources().getString(R.string.frame_rate_30);
            break;
            
        default:
            break;
        }
        
        frameRateButton.setText(strText);
    }

    // MENU
    
    final void updateMenu() {
        // menu mode 4 shows the frame rate list
        if (this.menuMode == 4) {
            this.menuLayout.setVisibility(View.VISIBLE);
            this.menuAdapter.clearAllStates();

            // Rows follow frameRateLabels order: 1 maps to 0, 5 to 1, 15 to 2, 30 to 3; any
            // unknown rate also checks row 0.
            int position = 0;
            
            switch (this.frameRate) {
            case 5: 
                position = 1; 
                break;
                
            case 15: 
                position = 2; 
                break;
                
            case 30: 
                position = 3; 
                break;
                
            default:
                break;
            }

            // States are cleared first so exactly one row is checked.
            this.menuAdapter.setChecked(position, true);
            this.menuAdapter.refresh();
        } else {
            this.menuLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initMenu()
    {
        // FIND WIDGETS
        this.menuLayout = ((LinearLayout) findViewById(R.id.LL_ui_videomaking_menu_layout));
        this.menuBackground = ((LinearLayout) findViewById(R.id.LL_ui_videomaking_menu_bg));
        this.menuListView = ((ListView) findViewById(R.id.LV_ui_videomaking_menu_listOption));
        
        // SETUP WIDGETS
        this.menuLayout.setOnTouchListener(new VideoMakingTouchListener(this));
        this.menuLayout.setOnClickListener(new VideoMakingClickListener(this));

        initMenuList();
    }
    
    // LIST
    
    private void initMenuList()
    {
        // This order must match the positions chosen in updateMenu and read by
        // VideoMakingItemClickListener.
        this.frameRateLabels = new ArrayList<String>();
        this.frameRateLabels.add(getResources().getString(R.string.frame_rate_1));
        this.frameRateLabels.add(getResources().getString(R.string.frame_rate_5));
        this.frameRateLabels.add(getResources().getString(R.string.frame_rate_15));
        this.frameRateLabels.add(getResources().getString(R.string.frame_rate_30));

        this.menuItems = new ArrayList<String>();
        this.menuItems.addAll(0, this.frameRateLabels);

        // Row height is a quarter of the menu background so the four options fill it; the height
        // is zero if read before layout.
        this.menuAdapter = new MenuAdapter(
                UI_VideoMakingController.this,
                this.menuItems,
                this.menuBackground.getHeight() / 4);

        this.menuListView = ((ListView) findViewById(R.id.LV_ui_videomaking_menu_listOption));
        this.menuListView.setVisibility(View.VISIBLE);
        this.menuListView.setBackgroundColor(0);
        this.menuListView.setAdapter(this.menuAdapter);
        this.menuAdapter.refresh();
        this.menuListView.setOnItemClickListener(new VideoMakingItemClickListener(this));
    }

    private void initProgress()
    {
        // FIND WIDGETS
        this.greyBackground = ((FrameLayout) findViewById(R.id.FL_ui_videomaking_GreyBG));
        this.greyBackground.setVisibility(View.INVISIBLE);
        this.progressBar = ((ProgressBar) findViewById(R.id.PB_ui_videomaking_ProgressBar));
        this.progressBar.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The grey background and the spinner always switch together.
     */
    final void showProgress(boolean show)
    {
        if (show) {
            this.greyBackground.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.greyBackground.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // LISTENERS

    private RangeSelectBar.OnRangeChangeListener rangeChangeListener = new VideoMakingRangeListener(this);
    private RangeSelectBar.OnRangeTouchListener rangeTouchListener = new VideoMakingSeekTouchListener(this);
    private ListHorizontalScrollView.CurrentImageChangeListener imageChangeListener = new VideoMakingImageChangeListener(this);
    private ListHorizontalScrollView.OnItemClickListener itemClickListener = new VideoMakingScrollListener(this);
    private ListHorizontalScrollView.OnItemTouchListener itemTouchListener = new VideoMakingScrollTouchListener(this);
    private ListHorizontalScrollView.CheckDisableCallback checkDisableCallback = new VideoMakingScrollGuard(this);
    private View.OnClickListener clickListener = new VideoMakingButtonClickListener(this);

    /**************************************************************/
    
    final void makeVideo()
    {
        Bitmap cBitmap;

        boolean encoderInit = true;
        
        String strPath = null;
        
        // A bounds-only decode of the first file gives the source size, which fixes output size
        // and sampling for every frame.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(this.filePaths.get(0), options);
        int firstFileRotation = ExifUtil
                .readOrientation(this.filePaths.get(0));
        
        logMessage("[DEBUG] options.outHeight: " + options.outHeight
                + "options.outWidth: " + options.outWidth,
                3);

        int outWidth;
        int outHeight = 1080;
        float videoRatio;
        
        videoRatio = 1.5f;

        // Frames narrower than 3:2 become 1440x1080, wider ones 1920x1080; for example 4000x3000
        // (1.33) gives 1440, 6000x3376 (1.78) gives 1920.
        if ((float) options.outWidth / (float) options.outHeight < videoRatio) {
            outWidth = 1440;
        } else {
            outWidth = 1920;
        }
        
        // Integer division, then the largest power of two not above it: height 3000 gives scale 2
        // and sample 2, 4000 gives 3 and 2, 8000 gives 7 and 4; heights below 2160 keep 1.
        int scale = options.outHeight / outHeight;
        while (options.inSampleSize < scale && options.inSampleSize * 2 <= scale) {
            options.inSampleSize = options.inSampleSize * 2;
        }

        logMessage("MakeVideo",
                3);
        
        logMessage(
                "inSampleSize:" + options.inSampleSize,
                3);
        
        logMessage(
                "Width:" + options.outWidth,
                3);
        
        logMessage(
                "Height:" + options.outHeight,
                3);
        
        logMessage(
                "OutputWidth:" + outWidth,
                3);
        
        logMessage(
                "OutputHeight:" + outHeight,
                3);
        
        logMessage(
                "EncodeList:" + filePaths.size(),
                3);

        options.inJustDecodeBounds = false;

        long startTime, endTime;
        FFmpegVideoPlayer player = new FFmpegVideoPlayer();
        int cnt = 0;

        // Stops at the end of the list or at the first check after a cancel request; files that
        // fail to decode are skipped and not counted.
        for (cnt = 0; (cnt < this.filePaths.size()) && !this.cancelRequested; cnt++) {
            startTime = System.currentTimeMillis();
            cBitmap = BitmapFactory.decodeFile(this.filePaths.get(cnt), options);
            endTime = System.currentTimeMillis();
            logMessage("decode time:" + (endTime - startTime),
                    3);
            
            if (cBitmap == null) {
                logMessage("decode frame fail:" + cnt,
                        3);
                continue;
            }
            // The encoder, output name and thumbnail are set up on the first frame that decodes,
            // not necessarily file 0.
            if (encoderInit) {
                int nRename;
                // Tries numbers 1..9998 and takes the first whose .mp4 does not exist yet; if all
                // exist, the last candidate is used.
                for (nRename = 1; nRename < 9999; nRename++) {
                    strPath = MediaFile.buildFilePath(
                            filePaths.get(cnt), nRename);
                    strPath = FileUtil.replaceExtension(strPath, "mp4");
                    File test = new File(strPath);
                    if (test.exists() == false) { break; }
                }

                logMessage("output name:" + strPath,
                        3);
                
                //SAVE FIRST THUMBNAIL
                File thumbFile = new File(FileUtil.replaceExtension(strPath, "thm"));
                OutputStream bw;
                try {
                    bw = new FileOutputStream(thumbFile);
                } catch (FileNotFoundException e) {
                    bw = null;
                    e.printStackTrace();
                }

                if (bw != null) {
                    cBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bw);
                }
                ExifUtil.setOrientation(FileUtil.replaceExtension(strPath, "thm"), firstFileRotation);
                
                // Worked example: 90 files at 30 fps give 1000*90/30 = 3000 ms; the count includes
                // files that later fail to decode.
                int lengthInMs = 1000 * filePaths.size() / frameRate; //设置文件长度
                ExifUtil.writeDuration(FileUtil.replaceExtension(strPath, "thm"), lengthInMs);
                
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                logMessage("storagePath:" + strPath,
                        3);
                
                // The encoder writes a raw H.264 stream to a .h264 file beside the future .mp4, at
                // the output size chosen above.
                player.InitEncoder(outWidth, outHeight,
                        FileUtil.replaceExtension(strPath, "h264"));
                encoderInit = false;
            }

            player.EncodeFrame(cBitmap);
            
            // Each bitmap is freed right after encoding, so only one full frame is held at a time.
            cBitmap.recycle();
            
            this.encodedCount++;
            // Message 2054 lets the UI thread show the new encodedCount.
            sendDelayed(2054, 0);
        }

        if (encoderInit == false) { // 不是一开始就中断的话
            player.DestroyEncoder();
            // A cancel noticed after the last frame leaves cnt equal to the size and is treated as
            // a finished run; a mid-run cancel deletes the thumbnail and raw stream and reports
            // 2053.
            if ((cnt < this.filePaths.size()) && this.cancelRequested)//middle cancel
            {//delete generated file
                File f = new File(FileUtil.replaceExtension(strPath, "thm"));
                f.delete();
                f = new File(FileUtil.replaceExtension(strPath, "h264"));
                f.delete();

                this.cancelRequested = false;//reset
                sendDelayed(2053, 0);
                return;
            } else {// transfer encoder output 
                // The raw H.264 stream the encoder writes has no container. It is wrapped into the
                // numbered .mp4 here, and that must happen before the .h264 file is deleted below.
                // If that fails the run ends as failed and the .h264 file is kept.
                if (!writeRotatedMp4(FileUtil.replaceExtension(strPath, "h264"), strPath, firstFileRotation)) {
                    sendDelayed(2053, 0);
                    return;
                }
            }
        } else { // cancelled before the first frame, or no frame decoded: nothing was made
            this.cancelRequested = false;
            sendDelayed(2053, 0);
            return;
        }
        // filePaths stays as it is: the 2054 progress updates queued above still read its size, and
        // 2050 makes a fresh list for the next run.

        File f = new File(FileUtil.replaceExtension(strPath, "h264"));
        f.delete();

        // strPath already ends in .mp4, so this is the same path.
        String strName = FileUtil.replaceExtension(strPath, "mp4");
        FileUtil.scanFile(strName, this);

       reinitFileDatabase(strName);
       // "complete" only once the rebuilt list is in place: its OK opens it
       sendDelayed(2059, 0);
    }

    // false when the raw stream cannot be opened or the MP4 cannot be written
    private boolean writeRotatedMp4(String strSrcPath, String strDesPath, int rotation){
        // Opening the raw stream is the only early failure; later steps record failure in written.
        FileDataSourceImpl fis = null;
        try {
            fis = new FileDataSourceImpl(strSrcPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        H264TrackImpl h264Track = null;
        try {
            // Timescale frameRate with a tick of 1 gives each sample 1/frameRate second, for
            // example about 33.3 ms at 30 fps.
            h264Track = new H264TrackImpl(fis, "eng", frameRate, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Movie mMovie = new Movie();
        mMovie.addTrack(h264Track);

        // The container is built in memory here; nothing is written to disk until writeContainer.
        Container outFle = new DefaultMp4Builder().build(mMovie);

        // store the photo orientation in the movie header
        switch (rotation){
            // EXIF values 1, 6, 3 and 8 map to identity, 90, 180 and 270 degree header matrices;
            // flipped or unknown orientations keep the identity matrix.
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                ((MovieHeaderBox) Path.getPath(outFle, "moov/mvhd")).setMatrix(Matrix.ROTATE_90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                ((MovieHeaderBox) Path.getPath(outFle, "moov/mvhd")).setMatrix(Matrix.ROTATE_180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                ((MovieHeaderBox) Path.getPath(outFle, "moov/mvhd")).setMatrix(Matrix.ROTATE_270);
                break;
            default:
                break;
        }

        FileOutputStream foutput = null;
        try {
            foutput = new FileOutputStream(new File(strDesPath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // True only when the output opened and writeContainer finished without an IOException.
        boolean written = (foutput != null);
        try {
            if (written) {
                outFle.writeContainer(foutput.getChannel());
            }
        } catch (IOException e) {
            written = false;
            e.printStackTrace();
        }
        try {
            if (foutput != null) {
                foutput.close();
            }
            // the track reads the raw stream while the container is written, so it closes last
            fis.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return written;
    }

    private void reinitFileDatabase(String strName){
        // RE-INITIALIZE DATABASE
        logMessage(
                "UI_VideoMaking_ReInitialFileDatabase" + ":" + strName,
                3);

        // alRet receives the media files to keep and alDel those to remove, both filled by
        // collectMediaFiles from the media directory.
        ArrayList<String> alRet = new ArrayList<String>();
        alRet.clear();
        ArrayList<String> alDel = new ArrayList<String>();
        alDel.clear();
        MediaUtils util = new MediaUtils();
        util.collectMediaFiles(
                modeMain.contourDir, alRet, alDel);
        MediaUtils.sortFiles(alRet, 1, 1);

        // Every path listed in alDel is deleted from disk before the browse list is rebuilt.
        for (int nDel = 0; nDel < alDel.size(); nDel++) {
            logMessage(
                    "delete path:" + alDel.get(nDel) + "  size : " + alDel.size(),
                    4);
            File fileDel = new File(alDel.get(nDel));
            fileDel.delete();
        }

        project.thumbnail = new EntryList();
        project.thumbnail.addAll(alRet);
        // index is found by the .mp4 path, so the rebuilt list opens on the video just made.
        project.index = project.thumbnail.indexOf(strName);
        project.currentIndex = project.index;
        logMessage("nBrowseSingleIndex:" + project.index
                + " " + project.thumbnail.count(),
                3);

        // The 7 is replaced two lines below by the type of the entry at project.index.
        project.mediaType = 7;
        project.files = project.thumbnail.copyEntries();
        project.mediaType = project.thumbnail.typeAt(project.index);
    }
    
    /**
     * The dialog's maximum is filePaths.size(), and its cancel button reports message 2051.
     */
    final void showMakeDialog()
    {
        // LAUNCH DIALOG
        UiDialogs.showProgressDialog(this,
                true, false,
                this.filePaths.size(),
                getResources().getString(R.string.make_video),
                getResources().getString(R.string.cancel),
                2051, " ");
    }

    /**
     * Shows encodedCount of filePaths.size(), for example 45 of 90 frames.
     */
    final void updateMakeProgress()
    {
        // UPDATE PROGRESS
        UiDialogs.updateProgress(
                getResources().getString(R.string.make_video),
                this.encodedCount, this.filePaths.size());
    }

    // ACTIVITY LIFETIME
    @Override
    protected void onResume() {
        super.onResume();

        logMessage(
                "onResume",
                3);
        // Lifecycle work is done by VideoMakingHandler: onResume posts 3, onPause 4 and onStop 5,
        // each with no delay.
        sendDelayed(3, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage(
                "onPause",
                3);
        sendDelayed(4, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        logMessage(
                "onStop",
                3);
        sendDelayed(5, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logMessage(
                "onDestroy",
                3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back is consumed even when key 1 is disabled; when enabled, all keys are disabled first
        // so a second press cannot post 61440 again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modeMain.isKeyEnabled(1L)) {
                modeMain.disableKey(268435455L);
                sendDelayed(61440, 0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu and every other key fall through to the default handling.
            result = super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Inflates R.menu.main into the options menu and returns true so it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
