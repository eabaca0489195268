/*
 * Shows a gallery's files one page at a time in a swipeable image strip, with a video view and a
 * toolbar for return, share, delete, multi-view and movie creation. Lifecycle callbacks and key
 * presses do little work themselves; they post numeric commands through sendDelayed to a
 * main-looper handler, or through sendAfterDelay to the application object, and that handler then
 * calls methods such as buildPageInfos, setupViews and deleteCurrentPage. The shared state is
 * galleryData (the files plus currentIndex), pageInfos, which must stay index-aligned with
 * galleryData.files, and pageCount. galleryData and pageInfos must be filled before setupViews,
 * because the adapter takes pageInfos and the toolbar reads galleryData. Deletion is split:
 * deleteCurrentFile removes files on disk and deleteCurrentPage drops the entry from the in-memory
 * lists.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.media.ExifInterface;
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import app.adapter.MediaUtils;
import app.browse.MediaFile;
import app.browse.ViewState;

import com.main.Lib.DebugUtil;
import com.main.Lib.FileUtil;
import com.main.Lib.SingleView.CustomHorizontalScrollView;
import com.main.Lib.SingleView.ImageItem;
import com.main.Lib.SingleView.SingleViewAdapter;
import com.main.cgi.CgiReplyData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BaseActivity callbacks (sendDelayed, cancelEvent, sendAfterDelay,
 * sendWithPayload, onEvent, isActive) so the application object can drive this screen by command
 * numbers.
 */
public class UI_SingleViewController extends BaseActivity
{
    /******************************************************
     *
     * Gallery Single View Mode
     *
     *******************************************************/
    /*
    * Private Variables
    */
    protected final static String TAG = "UI_SingleViewController";

    // Screen Info
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Starts at -1, which matches neither orientation constant, so isActive returns false until
     * onCreate records the real orientation.
     */
    private int orientation = -1;

    // Wakelock
    PowerManager.WakeLock wakeLock = null;

    // UI
    private LinearLayout topLayout = null;
    private ImageButton btnReturn = null, btnShare = null, btnDelete = null, btnMultiView = null,
            btnCreateMovie = null;
    private HorizontalScrollView thumbScrollView = null;
    private LinearLayout bottomLayout = null;
    CustomHorizontalScrollView imageScroll = null;
    private LinearLayout singleViewLayout = null;
    private LinearLayout videoLayout = null;
    VideoView videoView = null;
    private Button actionButton = null;
    private LinearLayout extraLayout = null;

    // Page Info Data
    private SingleViewAdapter adapter = null;
    /**
     * Holds one ImageItem per entry in galleryData.files at the same index; SingleViewAdapter
     * reads this list, so every removal must happen in both lists at the same position.
     */
    ArrayList<ImageItem> pageInfos;
    /**
     * Set outside the code shown here. buildPageInfos loops up to it and updateToolbar uses it to
     * enable movie creation. deleteCurrentPage resets it to the new file count.
     */
    int pageCount;
    boolean createMovieEnabled;
    private MediaController mediaController = null;

    // Data
    UI_ModeMain modeMain;
    Intent intent;
    boolean playbackStarted = false;

    private int pendingPage = 0;
    /**
     * The page-position indexes into galleryData.files used throughout are galleryData.currentIndex, not
     * pendingPage.
     */
    float dragDistance = 0.0f;

    List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    // Data
    ViewState galleryData = null;

    // Display
    private int pageSpan = 1;

    boolean galleryDataMissing = false;

    /***********************************
     * Handle Handler Communication
     ***********************************/
    public Handler handler = new SingleViewHandler(this, Looper.getMainLooper());

    /*****************
     * Listeners
     ******************/

    private CustomHorizontalScrollView.OnCurrentImageChangeListener imageChangeListener = new SingleViewImageChangeListener(this);

    private CustomHorizontalScrollView.OnItemClickListener itemClickListener = new SingleViewScrollListener(this);

    private CustomHorizontalScrollView.OnItemTouchListener itemTouchListener = new SingleViewScrollTouchListener(this);

    private CustomHorizontalScrollView.OnCheckDisableCallback checkDisableCallback = new SingleViewScrollBlocker(this);

    private View.OnClickListener toolbarClickListener = new SingleViewClickListener(this);

    /*************************
     * Data / Adapter
     *************************/

    private void fillPageInfo(int index)
    {

        // Precondition: pageInfos already holds an item at index and galleryData.files has an
        // entry there. buildPageInfos adds the item just before calling this.
        ImageItem info = pageInfos.get(index);

        info.path = galleryData.files.get(index).getDisplayPath();
        info.mediaType = galleryData.files.get(index).fileType;

        // Read the EXIF orientation for displayable picture data
        if (info.isDisplayable())
        {
            // Only displayable items get a real EXIF value. This can still be -1 when the file
            // can't be read or has no orientation tag. Every other item is fixed at 1.
            info.orientation = readExifOrientation(info.path);
        }
        else
            info.orientation = 1;
    }

    /*****************************************************************************************************
     * Function name: log
     * Description: Overloaded Function to Print Text to the Log.
     * @param StringText - Debug Text,
     * @param LogLevel - Debug Level.
     * Returns 	:
     *****************************************************************************************************/
    void log(String StringText, int LogLevel)
    {
        // Only levels below the threshold are printed, all at error level. Level 1 messages
        // therefore show whenever the threshold is above 1.
        if (LogLevel < DebugUtil.LOG_THRESHOLD)
        {
            Log.e(this.getClass().getSimpleName(), StringText);
        }
    }

    /*************************************************
     *  functionName: sendDelayed
     *  description: This Function is a wrapper for
     *               queuing Messages In the Local Handler
     *  Return: void
     ***************************************************/
    @Override
    public void sendDelayed(int cmd, long delay)
    {
        // Runs cmd on this screen's own handler after delay milliseconds. A delay of 0 still goes
        // through the queue, so it runs after the current callback returns.
        Message localMessage = new Message();
        localMessage.what = cmd;
        handler.sendMessageDelayed(localMessage, delay);
    }

    /*************************************************
     *  functionName: cancelEvent
     *  description: This Function is a wrapper for
     *               queuing Messages to the front of the
     *               Local Handler
     *  Return: void
     ***************************************************/
    @Override
    public void cancelEvent(int cmd)
    {
        Message localMessage = new Message();
        localMessage.what = cmd;
        // Puts cmd ahead of every queued message so it is handled next. It does not remove
        // messages that are already queued.
        handler.sendMessageAtFrontOfQueue(localMessage);
    }

    /*************************************************
     *  functionName: sendAfterDelay
     *  description: This Function is a wrapper for
     *               queuing Messages To the Application
     *               Handler
     *  Return: void
     ***************************************************/
    @Override
    public void sendAfterDelay(int cmd, long time)
    {
        if (this.modeMain != null)
        {
            // Goes to the application-wide queue rather than the local handler. Before onCreate
            // sets modeMain, the command is only logged and dropped.
            this.modeMain.postMessage(cmd, time);
        }
        else
        {
            log("UI_SendAidMsg error!!", 1);
        }
    }

    /*****************************************************************************************************
     * Function name: isActive
     * Description: This function returns true if the layout is in landscape orientation.
     * Returns 	: true/false
     *****************************************************************************************************/
    @Override
    public boolean isActive()
    {
        // True only when the recorded orientation is landscape, which also covers a square screen,
        // as set in onCreate.
        boolean bRV = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            bRV = true;

        return bRV;
    }

    /*************************************************************
     * Local Handler
     *
     * @param cgiResultData
     *
     * This method handles replies from the CGI Library
     *************************************************************/
    @Override
    public void sendWithPayload(int cmd, CgiReplyData cgiResultData)
    {
        // Every reply except 4097 is logged.
        if (cmd != 4097)
        {
            log("handler MsgId:" + cmd + " result:" + cgiResultData.result, 3);
        }

        // A nonzero result posts 4353 whatever the command was. On success, only 37121 posts 4353
        // and any other command is ignored.
        if (cgiResultData.result != 0)
        {
            log("CGIReplyData.Result:" + cgiResultData.result, 3);

            switch (cmd)
            {
                default:
                    sendDelayed(4353, 0);
            }
        }
        else
        {
            switch (cmd)
            {

                case 37121:
                    sendDelayed(4353, 0);

                    break;

            }
        }
    }

    @Override
    public void onEvent(int cmd)
    {
        /*
         * AidServer_Handler
         */
        log("AidServer_Handler:0x" + Integer.toHexString(cmd), 3);

        switch (cmd)
        {
            case 8204:
                // Asks the application's CGI client for the battery status; the reply comes back
                // through sendWithPayload.
                modeMain.cgiClient.requestBatteryStatus();
                break;

            case 9216:
                // Removes the files on disk first, then queues 1100 so the follow-up runs after
                // this event has finished.
                deleteCurrentFile();
                sendDelayed(1100, 0);
                break;

        }
    }

    /*****************************************************************************************************
     * Function name: onCreate
     * Description	:
     * Returns 	:
     *****************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The display's metrics are written into the resources' metrics object, so width and
        // height reflect the current display.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Orientation is taken from the pixel sizes, not the configuration. For example, 1080x1920
        // selects portrait, while 1920x1080 or an equal width and height selects landscape.
        if (screenHeight > screenWidth)
        {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            setContentView(R.layout.ui_singleview_port);


        }
        else
        {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            setContentView(R.layout.ui_singleview_land);
        }

        // The application object must be a UI_ModeMain; registering this activity as the active
        // page routes the application's events here.
        this.modeMain = (UI_ModeMain) this.getApplication();
        this.modeMain.setActivePage(this);
        // View and data setup are not done here but by command 2, 100 ms later, on the local
        // handler.
        sendDelayed(2, 100);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged", 3);

        // Only a real change rebuilds the screen. setContentView swaps every view, so all fields
        // found by findViewById point at old views until command 7 rebuilds them.
        if (orientation != newConfig.orientation)
        {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // load landscape mode layout
                setContentView(R.layout.ui_singleview_land);
            }
            else
            {
                // load portrait mode layout
                setContentView(R.layout.ui_singleview_port);
            }

            sendDelayed(7, 100);
            // Keys are disabled while the new layout is built; onActivityResult re-enables the
            // same mask for request code 2.
            modeMain.disableKey(268435455L);
            // Recorded only after the layout swap, so the next change is compared against the
            // layout now loaded.
            orientation = newConfig.orientation;
        }
    }


    final void buildPageInfos()
    {
        // Builds a new list rather than clearing the old one. pageCount must not exceed
        // galleryData.files.size(), or fillPageInfo fails on get.
        pageInfos = new ArrayList<>();
        for (int i = 0; i < pageCount; i++)
        {
            ImageItem info = new ImageItem();
            pageInfos.add(info);
            fillPageInfo(i);
        }
    }

    final void setupViews()
    {
        // Order matters: the image strip needs pageInfos and galleryData, and the toolbar's
        // visibility depends on galleryData.isSeries.
        setupVideo();
        videoView.setVisibility(View.INVISIBLE);
        setupImageView();
        setupToolbar();
    }

    private void setupVideo()
    {
        // video playback layout
        videoLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_videoLayout);

        // get video view frame layout
        videoView = (VideoView) findViewById(R.id.VV_ui_singleview_videoFrame);
        // The video view stays hidden until a video is played; playback callbacks go to the three
        // listeners set below.
        videoView.setVisibility(View.INVISIBLE);

        // attach media controller
        mediaController = new MediaController(this);
        // The controller's playback bar is positioned relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new SingleViewPreparedListener(this));
        videoView.setOnTouchListener(new SingleViewTouchListener(this));

        videoView.setOnErrorListener(new SingleViewErrorListener(this));

    }

    /** Sets up the image scroll view with its adapter and listeners
     */
    private void setupImageView()
    {
        singleViewLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_SingleViewLayout);
        singleViewLayout.setVisibility(View.VISIBLE);

        imageScroll = (CustomHorizontalScrollView) findViewById(R.id.CHSV_ui_singleview_ImageView);
        // The strip stays hidden while it is filled; it is shown elsewhere.
        imageScroll.setVisibility(View.INVISIBLE);

        /*
         * Image Scroll View with integrated ImageAdapter
         */
        adapter = new SingleViewAdapter(this, pageInfos, screenWidth, screenHeight);

        imageScroll.setCurrentImageChangeListener(imageChangeListener);

        // set OnItemClickListener
        imageScroll.setOnItemClickListener(itemClickListener);

        // set OnTouchListener
        imageScroll.setOnItemTouchListener(itemTouchListener);

        // set OnCheckDisableCallback
        imageScroll.setOnCheckDisableCallback(checkDisableCallback);

        // Drops views from any earlier setup, so a rebuild after rotation does not keep stale
        // pages.
        imageScroll.releaseViews();

        // Starts at page galleryData.currentIndex with pageSpan pages shown at a time.
        imageScroll.initData(adapter, pageSpan, galleryData.currentIndex);

        // Before the first layout pass these sizes read as 0.
        log("LL_ui_singleview_SingleViewLayout " + singleViewLayout.getWidth() + " LL_ui_singleview_SingleViewLayout " + singleViewLayout.getHeight(), 3);

    }

    /** Toolbar is grabbed from the XML layout
     */
    private void setupToolbar()
    {
        topLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_NormalTopLayout);
        topLayout.setVisibility(View.VISIBLE);
        // The top bar and all five buttons are looked up again on each call, so the fields follow
        // the layout currently loaded.
        topLayout.setBackgroundResource(R.drawable.gallery_toolbar);

        // Get buttons
        btnReturn = (ImageButton) findViewById(R.id.IB_ui_singleview_btnReturn);
        btnShare = (ImageButton) findViewById(R.id.IB_ui_singleview_btnShareTab);
        btnDelete = (ImageButton) findViewById(R.id.IB_ui_singleview_btnDeleteTab);
        btnMultiView = (ImageButton) findViewById(R.id.IB_ui_singleview_btnMultiViewTab);
        btnCreateMovie = (ImageButton) findViewById(R.id.IB_ui_singleview_btnCreateMovieTab);

        // Set on clicks
        btnReturn.setOnClickListener(toolbarClickListener);
        btnShare.setOnClickListener(toolbarClickListener);
        btnDelete.setOnClickListener(toolbarClickListener);
        btnMultiView.setOnClickListener(toolbarClickListener);
        btnCreateMovie.setOnClickListener(toolbarClickListener);

        // Set image res
        btnReturn.setImageResource(R.drawable.setting_tabarrow);
        btnShare.setImageResource(R.drawable.gallery_tool_share_black);
        btnDelete.setImageResource(R.drawable.gallery_tool_delete_black);
        btnMultiView.setImageResource(R.drawable.gallery_tool_multiview);
        btnCreateMovie.setImageResource(R.drawable.gallery_tool_createmovie);

        // Visibility depends on the current gallery data and must be set after the buttons are
        // found.
        updateToolbar();


    }

    /** Set button visibility based on index type: single or series
     */
    final void updateToolbar()
    {

        // Toolbar for both photos and videos
        if (galleryData.isSeries())
        {
            btnReturn.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnMultiView.setVisibility(View.VISIBLE);
            btnCreateMovie.setVisibility(View.VISIBLE);

            log("nTotalIndex = " + pageCount, 4);

            // A movie needs at least two pages. With pageCount 1 the button stays visible but
            // shows the disabled icon and createMovieEnabled is false; with 2 or more it is
            // enabled.
            if(pageCount <= 1)
            {
                log("bCreateMovieEnable = false", 4);
                createMovieEnabled = false;

                // disable create movie button
                btnCreateMovie.setImageResource(R.drawable.gallery_tool_createmovie_disable);
            }
            else
            {
                log("bCreateMovieEnable = true", 4);

                createMovieEnabled = true;

                // enable create movie button
                btnCreateMovie.setImageResource(R.drawable.gallery_tool_createmovie);
            }

        }
        else
        {
            // photo or single video
            btnReturn.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            // A single photo or video hides multi-view and movie creation, but INVISIBLE keeps
            // their layout space so the other buttons don't move.
            btnMultiView.setVisibility(View.INVISIBLE);
            btnCreateMovie.setVisibility(View.INVISIBLE);

        }


    }

    private int readExifOrientation(String path)
    {
        // This local hides the screen-orientation field of the same name; it holds the EXIF value,
        // -1 meaning unknown.
        int orientation = -1;

        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            // A file without an orientation tag yields the -1 default.
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        }
        catch (IOException e)
        {

            // A read failure is only printed, and the caller receives -1.
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * Works on the file at index galleryData.currentIndex: every member of a series, or one file plus its
     * thumbnail when it is a video.
     */
    private void deleteCurrentFile()
    {
        // Get whole path
        String file_path = galleryData.files.get(galleryData.currentIndex).getFullPath();

        // Check type
        MediaFile file = galleryData.files.get(galleryData.currentIndex);

        // A series entry stands for several files, and each member's full path is deleted; a plain
        // entry deletes its own path.
        if (file.isSeriesType())
        {
            // Create list of files
            ArrayList<MediaFile> list = file.getSeriesFiles();

            // For each file in series, delete the file
            for(int i = 0; i < list.size(); i++)
            {

                FileUtil.deleteFile(list.get(i).getFullPath(), this);

            }

        }
        else
        {
            // Check if it's a video
            if(file.isVideoFile())
            {
                // Delete the thumbnail
                FileUtil.deleteFile(file.getThumbnailPath(), this);

            }

            // Delete single file
            FileUtil.deleteFile(file_path, this);

        }


    }

    /**
     * Removes the page at galleryData.currentIndex from both lists, updates the thumbnail series data,
     * then moves back one page if the last page was removed.
     */
    final void deleteCurrentPage()
    {
        // Views are released before the lists shrink, so the strip never holds a view for a
        // removed index.
        imageScroll.releaseViews();
        imageScroll.setVisibility(View.INVISIBLE);

        // Removing at the same index from both lists keeps them aligned for the adapter.
        galleryData.files.remove(galleryData.currentIndex);
        pageInfos.remove(galleryData.currentIndex);

        pageCount = galleryData.files.size();

        // The thumbnail list is indexed differently: a series uses galleryData.index for its
        // thumbnail entry and currentIndex within the series, while a plain gallery uses
        // currentIndex directly.
        if (galleryData.isSeries())
        {
            // Fewer than two files left in the series
            if (galleryData.thumbnail.entryAt(galleryData.index).getSeriesCount() < 2)
            {
                // The count is read before removal: with 1 member left the whole thumbnail entry
                // goes, and with 2 or more only the member at currentIndex is removed from the
                // series.
                galleryData.thumbnail.removeAt(galleryData.index);

            }
            else
            {
                // Remove file from the series
                galleryData.thumbnail.entryAt(galleryData.index).removeSeries(galleryData.currentIndex);

            }
        }
        else
        {
            galleryData.thumbnail.removeAt(galleryData.currentIndex);
        }


        // Set the new width
        if (galleryData.currentIndex == pageInfos.size())
            galleryData.currentIndex--;

        // Don't init data if empty
        if (pageInfos.size() > 0)
            imageScroll.initData(adapter, pageSpan, galleryData.currentIndex);
    }


    /**
     * Create an Intent with one or multiple images, or one video.
     *
     * @param filePaths a list of paths to images, or the path of one video
     * @return the created Intent
     */
    public Intent createShareIntent(ArrayList<String> filePaths)
    {
        // Read once; it decides below how a single file is turned into a URI.
        int sdkVersion = Build.VERSION.SDK_INT;

        Intent shareIntent;
        // More than one path uses the multiple-send action with a list extra; one path uses the
        // single-send action.
        if (filePaths.size() > 1) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
        }
        // The paths are those of the item at galleryData.currentIndex: a video goes as a video.
        shareIntent.setType(galleryData.files.get(galleryData.currentIndex).isVideoFile() ? "video/*" : "image/*");

        if (filePaths.size() > 1) {
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            uriList.clear();
            for (int i = 0; i < filePaths.size(); i++) {
                // Each of several paths becomes a file URI.
                Uri uri = Uri.fromFile(new File(filePaths.get(i)));
                uriList.add(uri);
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        } else {
            File file = new File(filePaths.get(0));
            // From Android N on, file URIs passed to other apps raise FileUriExposedException. The
            // single file is therefore scanned into MediaStore, the calling thread pauses 500 ms
            // so the scan can register it, and a content URI is looked up instead.
            if (sdkVersion >= Build.VERSION_CODES.N) {
                scanFile(filePaths.get(0));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Gets a MediaStore URI ending in the file's row ID, or in -1 if no row was found.
                Uri uri = getUriFromPath(filePaths.get(0));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        return shareIntent;
    }

    /**
     * A null path is ignored; otherwise MediaUtils asks the system to index the file.
     */
    public void scanFile(String fullPath){
        if (fullPath != null) {
            log("notifyFileToSystem", 3);
            File f = new File(fullPath);
            MediaUtils.scanFile(this, fullPath);
        }
    }

    /**
     * Picks the MediaStore collection from the extension, queries it for rows whose _data matches
     * path, falls back to the Files collection if none match, then appends the first row's _ID to
     * the collection URI.
     */
    private Uri getUriFromPath(String path)
    {
        Uri imageUri;
        Cursor cursor;
        log("CURSOR TEST getUriFromPath: " + path, 3);


        String[] fileProjection = { MediaStore.Files.FileColumns._ID };
        String extension = FileUtil.getExtension(path);

        if(extension != null)
        {
            // The match is exact and lower-case: "jpg" and "gif" use the images collection, while
            // "JPG", "png" or anything else, like a missing extension, uses the videos collection.
            if(extension.equals("jpg") || extension.equals("gif"))
            {
                imageUri = MediaStore.Images.Media.getContentUri("external");
                cursor = getContentResolver().query(imageUri, fileProjection, "_data LIKE ?", new String[]{path}, null);
            }
            else
            {
                imageUri = MediaStore.Video.Media.getContentUri("external");
                cursor = getContentResolver().query(imageUri, fileProjection, "_data LIKE ?", new String[]{path}, null);

            }

        }
        else
        {
            imageUri = MediaStore.Video.Media.getContentUri("external");
            cursor = getContentResolver().query(imageUri, fileProjection, "_data LIKE ?", new String[]{path}, null);
        }


        // No row in the typed collection: the search is repeated over all external files.
        if(cursor.getCount() == 0)
        {
            // The base URI is switched too, so the ID found by the fallback query is appended to
            // the collection it came from.
            imageUri = MediaStore.Files.getContentUri("external");

            cursor.close();

            cursor = queryFilesCursor(path);
        }

        // On an empty cursor this fails, so getLong below throws the exception that is caught, and
        // mediaID keeps -1.
        cursor.moveToFirst();

        long mediaID = -1;

        try
        {
            int mediaIDColumn = cursor.getColumnIndex(fileProjection[0]);
            // Example: an images row with _ID 42 yields the images content URI followed by "/42".
            mediaID = cursor.getLong(mediaIDColumn);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        cursor.close();

        log("CURSOR TEST getUriFromPath: " + imageUri.toString() + "/" + mediaID, 3);

        // Built by plain string joining; an unmatched file gives a URI ending in "/-1".
        return Uri.parse(imageUri.toString() + "/" + mediaID);
    }

    /**
     * Same _ID query over every external file. LIKE treats % and _ in the path as wildcards, since
     * the path is passed unescaped.
     */
    private Cursor queryFilesCursor(String path)
    {
        String[] fileProjection = { MediaStore.Files.FileColumns._ID};

        Uri images = MediaStore.Files.getContentUri("external");

        log("CURSOR TEST changeCursor: " + images.toString(), 3);

        return getContentResolver().query(images,
                fileProjection,
                "_data LIKE ?",
                new String[]{path},
                null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        log("onActivityResult requestCode:" + requestCode, 3);
        log("BackFromVideoPlayer modeMain Pointer: " + modeMain, 3);
        log("requestCode: " + requestCode, 3);

        // Any return from a started activity posts command 2, the same setup command onCreate
        // posts.
        sendDelayed(2, 0);

        if(modeMain != null)
        {
            switch(requestCode)
            {
                // Request code 2 re-enables the key mask that is disabled on rotation and on back;
                // 4 posts 1033 instead; other codes do nothing extra.
                case 2:
                    modeMain.enableKey(268435455L);
                    break;

                case 4:
                    sendDelayed(1033, 0);
                    break;

                default:
                    break;

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        log("onResume", 3);
        // Each lifecycle step only posts its own command: 3 on resume, 4 on pause, 5 on stop.
        // onDestroy posts none.
        sendDelayed(3, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        log("onPause", 3);

        sendDelayed(4, 0);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        log("onStop", 3);
        sendDelayed(5, 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        log("onDestroy", 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed here; when key 1 is disabled, pressing it does nothing
        // at all.
        boolean bRV = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (modeMain.isKeyEnabled(1L))
            {
                // Blocks further keys before posting 19, so repeated back presses don't queue it
                // twice.
                modeMain.disableKey(268435455L);
                sendDelayed(19, 0);
            }

        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Menu and all other keys go to the default activity handling.
            bRV = super.onKeyDown(keyCode, event);
        }
        else
        {
            bRV = super.onKeyDown(keyCode, event);
        }

        return bRV;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

}
