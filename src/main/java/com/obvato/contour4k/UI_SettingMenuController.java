/*
 * Runs a camera settings screen: it lists camera or network options, opens a sub-list for the
 * chosen row, stores the choice in modeMain.cameraState.configState and sends the matching code to
 * the camera through modeMain.cgiClient. A row's list position is its option number, and that
 * number indexes menuValues and menuIcons and drives the switches in applySelectedOption,
 * sendSelectedOption and showSubMenu. The sub-option index picks both the display text from an
 * item list and the wire value from the parallel code list. Camera replies arrive in
 * sendWithPayload and application request ids in onEvent, and both turn into further posted ids,
 * camera requests, key locks and timers on modeMain. Lifecycle steps and rotations post ids to the
 * main-looper handler, fwUpdateStep carries the two-file firmware upload across replies, and
 * dialogs are picked by modeMain.dialogState in showPendingDialog.
 */
package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.adapter.MenuAdapter;
import com.main.Lib.DebugUtil;
import com.main.cgi.CgiReplyData;

public class UI_SettingMenuController extends BaseActivity {

    /**
     * Tag for the unzip error log only; logMessage tags its lines with the runtime class's simple
     * name instead.
     */
    protected static final String TAG = "UI_SettingMenuController";
    /**
     * Read in onCreate; its width and height decide which layout is loaded first.
     */
    DisplayMetrics displayMetrics;

    /**
     * Pixel size from the resource display metrics at creation, compared once in onCreate to
     * choose portrait or landscape.
     */
    int metricsWidth;
    int metricsHeight;
    Intent intent;
    UI_ModeMain modeMain;
    /**
     * Size from Display.getSize at creation; displayHeight sets the sub-menu row height and is not
     * read again on rotation.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;
    /**
     * Last orientation handled by onConfigurationChanged. It starts at -1, which matches no
     * Configuration orientation value, so the first configuration change always reloads the
     * layout.
     */
    private int orientation = -1;
    /**
     * Filled in onCreate; it stays empty if the package lookup fails, and the version dialog then
     * shows only its prefix.
     */
    String versionName = "";
    /**
     * Set by notify 37128 while the keys are disabled; the next e_release_sh_key reply clears it
     * and re-enables the keys instead of sending 522.
     */
    private boolean waitingShutterRelease = false;
    /**
     * Static, so every instance shares them. buildCameraMenu replaces them with 25-entry arrays
     * and buildNetworkMenu with 2-entry arrays, indexed by row position like menuItems.
     */
    private static String[] menuValues = null;
    private static int[] menuIcons = null;
    /**
     * Read by restoreSubMenu to reopen the sub-list after the layout has been rebuilt.
     */
    boolean subMenuShown = false;
    boolean busy = false;
    /**
     * Row titles for the option list, headers included. The build methods clear and refill it
     * rather than create it, so it must already hold a list when they run.
     */
    List<String> menuItems = null;
    /**
     * Header texts. The adapter treats any row whose title equals one of these as a header that
     * cannot be selected.
     */
    private List<String> groupTitles = new ArrayList<String>();
    private List<String> photoOptionTitles = new ArrayList<String>();
    private List<String> videoOptionTitles = new ArrayList<String>();
    private List<String> generalOptionTitles = new ArrayList<String>();
    private List<String> aboutOptionTitles = new ArrayList<String>();
    private List<String> galleryOptionTitles = new ArrayList<String>();
    private List<String> networkOptionTitles = new ArrayList<String>();
    SettingMenuAdapter listAdapter = null;
    MenuAdapter subAdapter = null;
    ProgressBar progressBar = null;

    /**
     * Display texts per option. The index of an entry is the value stored in configState and also
     * the index into the matching code list.
     */
    private ArrayList<String> photoResolutionItems = null;
    private ArrayList<String> photoResolutionCopy = null;
    private ArrayList<String> burstItems = null;
    private ArrayList<String> photoTypeItems = null;
    private ArrayList<String> evItems = null;
    private ArrayList<String> intervalItems = null;
    private ArrayList<String> exposureItems = null;
    private ArrayList<String> isoItems = null;
    private ArrayList<String> videoResolutionItems = null;
    private ArrayList<String> videoTypeItems = null;
    private ArrayList<String> soundVolumeItems = null;
    private ArrayList<String> unusedItems = null;
    private ArrayList<String> videoSwitch1Items = null;
    private ArrayList<String> videoSwitch2Items = null;
    private ArrayList<String> gSensorItems = null;
    private ArrayList<String> eisItems = null;
    private ArrayList<String> dateStampItems = null;
    private ArrayList<String> unusedItems2 = null;
    private ArrayList<String> downloadWithDeleteItems = null;

    /**
     * Backing list of the open sub-menu. showSubMenu clears and refills it, so it must exist
     * before that method runs.
     */
    ArrayList<String> subItems = null;
    private ArrayList<String> isoShortItems = null;

    /**
     * Row position of the option being edited (1-6, 8-11, 13-19 or 21 on the camera tab);
     * selectedSubOption is the chosen index into that row's lists.
     */
    int selectedOption = 0;
    int selectedSubOption = 0;

    /**
     * Values sent to the camera, each aligned by index with a display list: resolutionCodes with
     * photoResolutionItems, isoShortCodes with isoShortItems, and so on.
     */
    private ArrayList<String> resolutionCodes = null;
    private ArrayList<String> burstCodes = null;
    private ArrayList<String> photoTypeCodes = null;
    private ArrayList<String> evCodes = null;
    private ArrayList<String> intervalCodes = null;
    private ArrayList<String> exposureCodes = null;
    private ArrayList<String> isoCodes = null;
    private ArrayList<String> videoResolutionCodes = null;
    private ArrayList<String> onOffCodes = null;
    private ArrayList<String> typeCodes = null;
    private ArrayList<String> soundCodes = null;
    private ArrayList<String> unusedCodes = null;
    private ArrayList<String> videoSwitch1Codes = null;
    private ArrayList<String> videoSwitch2Codes = null;
    private ArrayList<String> gSensorCodes = null;
    private ArrayList<String> eisCodes = null;
    private ArrayList<String> dateStampCodes = null;
    private ArrayList<String> unusedCodes2 = null;
    private ArrayList<String> isoShortCodes = null;

    private ImageButton returnButton = null;
    private Button networkTab = null;
    private Button cameraTab = null;
    ListView optionList = null;
    FrameLayout greyBackground = null;
    LinearLayout hideMenuBackground = null;
    private TextView subMenuTitle = null;
    private ListView subOptionList = null;
    /**
     * Fed every EV index sent from row 4; its isUnlocked result decides whether row 24 is shown.
     */
    AidSetupState aidSetup = null;
    /**
     * orientationMode records which layout was set last; showSubMenu is its only reader.
     */
    private final int MODE_LANDSCAPE = 0;
    private final int MODE_PORTRAIT = 1;
    private int orientationMode = 0;
    /**
     * 0 or 1: which firmware file the next 8459 uploads. The transfer-done reply 8207 advances it
     * and resets it.
     */
    private int fwUpdateStep = 0;

    /**
     * Bound to the main looper, so every id posted by sendDelayed is handled on the UI thread,
     * whichever thread posted it.
     */
    public Handler handler = new SettingMenuHandler(this, Looper.getMainLooper());

    /**
     * One listener shared by the return button and both tabs.
     */
    private View.OnClickListener tabClickListener = new SettingMenuTabClickListener(this);

    /**
     * Prints only messages whose type is below DebugUtil.LOG_THRESHOLD, so lower types are the
     * more important ones. With a threshold of 4, type 3 prints and type 4 does not. Every printed
     * line goes to the error log level.
     */
    void logMessage(String msg, int type) {
        if (type < DebugUtil.LOG_THRESHOLD) {
            Log.e(this.getClass().getSimpleName(), msg);
        }
    }

    /**
     * Builds a message that carries only msgId and posts it to this screen's handler. A delay of 0
     * still defers handling to a later turn of the main loop instead of running it now.
     */
    @Override
    public void sendDelayed(int msgId, long ms) {
        Message message = new Message();
        message.what = msgId;
        handler.sendMessageDelayed(message, ms);
    }

    /**
     * Forwards to the application's own queue. Before onCreate sets modeMain, it only logs.
     */
    @Override
    public void sendAfterDelay(int what, long delayMs) {
        if (modeMain != null) {
            modeMain.postMessage(what, delayMs);
        } else {
            logMessage("UI_SendAidMsg error!!", 1);
        }
    }

    /**
     * Routes a camera reply or notify event. Only replies with result 0 are dispatched; any
     * other result posts 4353 instead.
     */
    @Override
    public void sendWithPayload(int what, CgiReplyData data) {
        // data and data.result are checked first, so the cases below read data without a null
        // check. Cases 4 and 9 still need data.type to be non-null, because equals is called on
        // it.
        if (data != null && data.result == 0) {
            // 4097 passes the filter without a log line and then matches no case, so it has no
            // effect here.
            if (what != 4097) {
                logMessage("handler MsgId:" + what + " result:" + data.result, 3);
            }
            switch (what) {
                case 1:
                    sendImmediately(8448);
                    break;

                case 3:
                    logMessage("CGI_CMD_CONFIG_GET", 4);
                    if (data.result == 0) {
                        modeMain.cameraState.configState.value = data.value;
                    }
                    break;

                case 4:
                    logMessage("CGI_CMD_CONFIG_SET", 4);
                    // Only the mode status type reacts here. Value 2 posts 8456, which onEvent
                    // turns into the quick-view fetch; value 1 posts 8457, which onEvent turns
                    // into the shutter-key release. Other types or values do nothing.
                    if (data.type.equals("cf_mode_status") && data.value.equals("2")) {
                        sendImmediately(8456);
                    } else if (data.type.equals("cf_mode_status") && data.value.equals("1")) {
                        sendImmediately(8457);
                    }
                    break;

                case 9:
                    logMessage("CGI_CMD_EXECUTE", 4);
                    // Pairs with notify 37128. If that event locked the keys and set the flag,
                    // this reply clears the flag and calls enableKey with the same value that
                    // disableKey got; otherwise it sends 522.
                    if (data.type.equals("e_release_sh_key")) {
                        if (!waitingShutterRelease) {
                            send(522);
                        } else {
                            waitingShutterRelease = false;
                            modeMain.enableKey(268435455L);
                        }
                    } else if (data.type.equals("e_fw_update")) {
                        logMessage("CGI_EXECUTE_TYPE_FW_UPDATE DONE", 3);
                        sendDelayed(8468, 0L);
                    }
                    break;

                case 8200:
                    logMessage("get thumbnail done", 4);
                    sendImmediately(10496);
                    break;

                case 8207:
                    logMessage("CGI_FILE_SEND_FWUPDATE_DATA_DONE", 4);
                    // Two-file upload. The first finished transfer moves to step 1 and sends 528;
                    // onEvent(8459) at step 1 uploads the second file without unzipping again. The
                    // second finished transfer resets the step to 0 and sends 8466, so a later
                    // upgrade starts again from the first file.
                    if (fwUpdateStep == 0) {
                        fwUpdateStep++;
                        send(528);
                    } else {
                        fwUpdateStep = 0;
                        send(8466);
                    }
                    break;

                // Both notifies only post 4353, the same id posted when a reply fails the result
                // check.
                case 37120:
                    sendDelayed(4353, 0L);
                    break;

                case 37121:
                    sendDelayed(4353, 0L);
                    break;

                case 37122:
                    logMessage("CGI_NOTIFY_EVENT_SNAP_KEY", 4);
                    // Any open dialog state is cleared before the capture is handled.
                    if (modeMain.dialogState != 0) {
                        modeMain.dialogState = 0;
                    }
                    // Photo modes (0, 1) send 519 and start timer 2 with 20000. Time lapse (2)
                    // only posts 4353. Video modes (3, 4) mark capture and recording, post 17 and
                    // start the same timer. Notifies 37123, 37133 and 37139 delete that timer, and
                    // other mode values do nothing here.
                    if (modeMain.currentMode == 0 || modeMain.currentMode == 1) {
                        send(519);
                        modeMain.setIsrTimer(2, 20000);
                    } else if (modeMain.currentMode == 2) {
                        logMessage("Camera execute timelapse", 3);
                        sendDelayed(4353, 0L);
                    } else if (modeMain.currentMode == 3 || modeMain.currentMode == 4) {
                        logMessage("Camera execute record", 3);
                        modeMain.captureInProgress = true;
                        modeMain.recording = true;
                        sendDelayed(17, 0L);
                        modeMain.setIsrTimer(2, 20000);
                    }
                    break;

                case 37123:
                    logMessage("CGI_NOTIFY_EVENT_CAPTURE_DONE", 4);
                    // Deletes timer 2, which the snap-key or mode-change notify started.
                    sendDelayed(520, 0L);
                    modeMain.deleteIsrTimer(2);
                    break;

                case 37128:
                    logMessage("CGI_NOTIFY_EVENT_MODE_CHANGE", 4);
                    // Locks the keys and sets waitingShutterRelease so that the next
                    // shutter-release reply unlocks them; timer 2 runs in the meantime.
                    waitingShutterRelease = true;
                    if (modeMain.dialogState != 0) {
                        modeMain.dialogState = 0;
                    }
                    modeMain.disableKey(268435455L);
                    modeMain.setIsrTimer(2, 20000);
                    break;

                case 37131:
                    logMessage("CGI_NOTIFY_EVENT_RESET_DONE", 4);
                    // resetAllSettings sets currentMode to 0 as well. It also writes menuValues
                    // and listAdapter, so the camera menu must be built. 8455 is the id onEvent
                    // turns into the SSID request.
                    modeMain.currentMode = 0;
                    resetAllSettings();
                    sendImmediately(8455);
                    send(524);
                    break;

                case 37132:
                    logMessage("CGI_NOTIFY_EVENT_FORMAT_DONE", 4);
                    // Clears paging state and the dialog, then sends 525. The card-error notify
                    // 37182 does the same after marking cardStatus.
                    modeMain.clearPagingState();
                    modeMain.dialogState = 0;
                    send(525);
                    break;

                case 37133:
                    logMessage("CGI_NOTIFY_EVENT_RECORDING_START_OK", 4);
                    modeMain.setRecordTimer(true, true);
                    modeMain.deleteIsrTimer(2);
                    break;

                case 37139:
                    logMessage("CGI_NOTIFY_EVENT_CHANGE_MODE_DONE", 4);
                    // Cycle photo (0/1) -> time lapse (2) -> video (3/4) -> photo
                    if (modeMain.currentMode == 0 || modeMain.currentMode == 1) {
                        modeMain.currentMode = 2;
                    } else if (modeMain.currentMode == 2) {
                        // The next video or photo mode depends on configState.videoType or
                        // photoType: 0 picks the first mode of the pair and any other value the
                        // second. For example, currentMode 2 with videoType 1 becomes 4, and 4
                        // with photoType 0 becomes 0. A currentMode outside 0-4 is left as it is.
                        if (modeMain.cameraState.configState.videoType == 0) {
                            modeMain.currentMode = 3;
                        } else {
                            modeMain.currentMode = 4;
                        }
                    } else if (modeMain.currentMode == 3 || modeMain.currentMode == 4) {
                        if (modeMain.cameraState.configState.photoType == 0) {
                            modeMain.currentMode = 0;
                        } else {
                            modeMain.currentMode = 1;
                        }
                    }
                    // Posts 8457, which onEvent turns into the shutter-key release, then deletes
                    // timer 2.
                    sendImmediately(8457);
                    modeMain.deleteIsrTimer(2);
                    break;

                case 37182:
                    logMessage("CGI_NOTIFY_EVENT_CARD_ERROR", 4);
                    // Marks the card status string, then runs the same clean-up as format done.
                    modeMain.cameraState.configState.cardStatus = "5";
                    modeMain.clearPagingState();
                    modeMain.dialogState = 0;
                    send(525);
                    break;

                default:
                    break;
            }
        } else {
            // A null reply logs "no data" in place of a result; in both failure cases 4353 is
            // posted.
            logMessage("CGIReplyData.Result:" + (data != null ? data.result : "no data"), 3);
            sendDelayed(4353, 0L);
        }
    }

    /**
     * Handles request ids posted back from the application. Most of them turn into a camera
     * request through modeMain.cgiClient.
     */
    @Override
    public void onEvent(int what) {
        // Logs the id in hex first; for example, 8449 appears as 0x2101.
        logMessage("AidServer_Handler:" + ("0x" + Integer.toHexString(what)), 3);

        switch (what) {
            // Ids without a case fall to default and are ignored.
            case 8204:
                modeMain.cgiClient.requestBatteryStatus();
                break;
            case 8449:
                logMessage("AID_SETTING_UPDATE_PARAMETER", 4);
                // sendSelectedOption reads selectedOption and selectedSubOption as they are when
                // this id is handled, so they must already hold the user's choice.
                sendSelectedOption();
                break;
            case 8457:
                modeMain.cgiClient.releaseShutterKey();
                break;
            case 8455:
                logMessage("AID_SETTING_GET_SSID", 4);
                modeMain.cgiClient.getApmodeSsid();
                break;
            case 10496:
                // 10496 and 10497 differ only in the status value sent to the camera, "1" or "2".
                modeMain.cgiClient.setModeStatus("1");
                break ;
            case 10497:
                modeMain.cgiClient.setModeStatus("2");
                break ;
            case 8456:
                logMessage("AID_LIVEVIEW_GET_THUMBNAIL_IMAGE", 4);
                // Deletes the old quick-view file first, then asks the camera for a new image
                // written to the same TEMP_DIR path and name.
                deleteQuickView();
                modeMain.cgiClient.getPhotoImage(AppPaths.TEMP_DIR, "quickview.jpg");
                break;
            case 8459:
                logMessage("AID_SETTING_CAMERA_UPGRADE_UNZIP_FW", 4);
                // At step 0 the bundled raw resource is unpacked into TEMP_DIR and the first file
                // is uploaded. At step 1 the second file is uploaded from TEMP_DIR without
                // unpacking again, so it relies on the step-0 unpack having left it there.
                if (fwUpdateStep == 0) {
                    try {
                        unzipFirmware(getResources().openRawResource(R.raw.fw6800), AppPaths.TEMP_DIR);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logMessage("IOException : " + e, 3);
                    }

                    // Called right after unzipFirmware returns; that method catches and logs its
                    // own exceptions instead of throwing them.
                    modeMain.cgiClient.updateFirmware(AppPaths.TEMP_DIR, "ROAM4_firmware.BIN");
                } else {
                    modeMain.cgiClient.updateFirmware(AppPaths.TEMP_DIR, "ROAM4_firmware2.BIN");
                }
                break;
            default:
                break;
        }
    }

    // lifecycle functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two size sources: Display.getSize here sets the sub-menu row height, and the resource
        // DisplayMetrics below choose the first layout.
        Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point dispSize = new Point();
        disp.getSize(dispSize);
        displayWidth = dispSize.x;
        displayHeight = dispSize.y;

        // The cast needs the application class to be UI_ModeMain; any other class throws
        // ClassCastException here.
        modeMain = (UI_ModeMain) getApplication();
        modeMain.setActivePage(UI_SettingMenuController.this);

        displayMetrics = getResources().getDisplayMetrics();
        // A new AidSetupState for each activity, so whatever it tracks starts fresh with each
        // creation.
        aidSetup = new AidSetupState();

        metricsWidth = displayMetrics.widthPixels;
        metricsHeight = displayMetrics.heightPixels;
        // The first layout is chosen from the current metrics. A taller-than-wide screen gets the
        // portrait layout, which is tagged MODE_PORTRAIT.
        if (metricsHeight > metricsWidth) {
            orientationMode = MODE_PORTRAIT;
            setContentView(R.layout.ui_settingmenu_port);
        } else {
            // A square screen, with height equal to width, also lands on the landscape layout.
            orientationMode = MODE_LANDSCAPE;
            setContentView(R.layout.ui_settingmenu_land);
        }

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // If the lookup fails, versionName keeps its empty default.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Keeps the screen on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Id 2 is posted once the layout is set. onConfigurationChanged posts it again after
        // swapping layouts, and orientation is left at -1 here.
        sendDelayed(2, 0L);
    }

    /**
     * Reloads the layout only when the orientation value changes. Any value other than landscape,
     * undefined included, takes the portrait layout. setContentView discards every view, so views
     * bound earlier belong to the old layout; id 2 is then posted again, as in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logMessage("oritention onChange", 3);

        if (orientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                logMessage("ui_settingmenu_land", 3);
                orientationMode = MODE_LANDSCAPE;
                setContentView(R.layout.ui_settingmenu_land);
            } else {
                logMessage("ui_settingmenu_port", 3);
                orientationMode = MODE_PORTRAIT;
                setContentView(R.layout.ui_settingmenu_port);
            }
            orientation = newConfig.orientation;
            sendDelayed(2, 0L);
        }
    }

    /**
     * Shows the dialog chosen by modeMain.dialogState. Values not listed show nothing.
     */
    final void showPendingDialog() {
        // buttonResults holds the ids handed to UiDialogs for the two buttons: index 0 for yes,
        // index 1 for cancel. Single-button dialogs take one id directly.
        String leftButton;
        String rightButton;
        int[] buttonResults = new int[2];
        switch (modeMain.dialogState) {
            case 8192:
                UiDialogs.showPositiveButton(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.warning), getResources().getString(R.string.disconnect_msg),
                        getResources().getString(R.string.ok), 19);
                break;
            case 8193:
                leftButton = getResources().getString(R.string.yes);
                rightButton = getResources().getString(R.string.cancel);
                // Format (8193) and reset (8195) both give yes the id 513 and cancel 1536; only
                // dialogState differs between them.
                buttonResults[0] = 513;
                buttonResults[1] = 1536;
                UiDialogs.showTwoButtonDialog(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.format_sd_ask),
                        getResources().getString(R.string.format_sd_confirm), new String[]{leftButton, rightButton}, buttonResults);
                break;
            case 8194:
                // The same formatting message is also shown directly by sendSelectedOption before
                // the card format request.
                UiDialogs.showMessage(UI_SettingMenuController.this, true,
                        false, null, getResources().getString(R.string.formatting));
                break;
            case 8195:
                leftButton = getResources().getString(R.string.yes);
                rightButton = getResources().getString(R.string.cancel);
                buttonResults[0] = 513;
                buttonResults[1] = 1536;
                UiDialogs.showTwoButtonDialog(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.reset_sd_ask), getResources().getString(R.string.reset_sd_confirm),
                        new String[]{leftButton, rightButton}, buttonResults);
                break;
            case 8196:
                // Shows versionName, which is empty if the package lookup failed.
                UiDialogs.showPositiveButton(UI_SettingMenuController.this, true, false,
                        null, "Version: " + versionName, getResources().getString(R.string.ok), 1536);
                break;
            case 8197:
                UiDialogs.showPositiveButton(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.warning), getResources().getString(R.string.wlan_date_stamp_off),
                        getResources().getString(R.string.done), 1536);
                break;
            case 8198:
                leftButton = getResources().getString(R.string.yes);
                rightButton = getResources().getString(R.string.cancel);
                // Yes carries 528, the same id sent after the first firmware file finishes.
                buttonResults[0] = 528;
                buttonResults[1] = 1536;
                UiDialogs.showTwoButtonDialog(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.fw_upgrade), getResources().getString(R.string.fw_upgrade_msg),
                        new String[]{leftButton, rightButton}, buttonResults);
                break;
            case 8199:
                UiDialogs.showPositiveButton(UI_SettingMenuController.this, true, false,
                        getResources().getString(R.string.fw_upgrade), getResources().getString(R.string.fw_upgrade_done_msg),
                        getResources().getString(R.string.ok), 1536);
                break;
            // 12292, set by the reset row in sendSelectedOption, is one of the values that shows
            // nothing.
            default:
                break;
        }
    }

    /**
     * Copies the chosen index into configState and the matching text into menuValues at the same
     * row. The adapter holds this same menuValues array, so the new text appears once the adapter
     * is refreshed. For example, selectedOption 2 with selectedSubOption 1 stores burst 1 and
     * shows burstItems[1]. Rows 18 and 19, headers and other values change nothing, and an index
     * past the list end throws.
     */
    final void applySelectedOption() {
        logMessage("nSelectOption: " + selectedOption + "  nSubSelectOption: " + selectedSubOption, 3);
        switch (selectedOption) {
            case 1:
                modeMain.cameraState.configState.photoResolution = selectedSubOption;
                menuValues[selectedOption] = photoResolutionItems.get(selectedSubOption);
                break;
            case 2:
                modeMain.cameraState.configState.burst = selectedSubOption;
                menuValues[selectedOption] = burstItems.get(selectedSubOption);
                break;
            case 3:
                modeMain.cameraState.configState.interval = selectedSubOption;
                menuValues[selectedOption] = intervalItems.get(selectedSubOption);
                break;
            case 4:
                modeMain.cameraState.configState.ev = selectedSubOption;
                menuValues[selectedOption] = evItems.get(selectedSubOption);
                break;
            case 5:
                modeMain.cameraState.configState.exposure = selectedSubOption;
                menuValues[selectedOption] = exposureItems.get(selectedSubOption);
                break;
            case 6:
                modeMain.cameraState.configState.iso = selectedSubOption;
                menuValues[selectedOption] = isoItems.get(selectedSubOption);
                break;
            case 8:
                modeMain.cameraState.configState.videoResolution = selectedSubOption;
                menuValues[selectedOption] = videoResolutionItems.get(selectedSubOption);
                break;
            case 9:
                // The video EV row shares evItems with the photo EV row but stores evVideo.
                modeMain.cameraState.configState.evVideo = selectedSubOption;
                menuValues[selectedOption] = evItems.get(selectedSubOption);
                break;
            case 10:
                modeMain.cameraState.configState.eis = selectedSubOption;
                menuValues[selectedOption] = eisItems.get(selectedSubOption);
                break;
            case 11:
                // Row 11 uses the three-entry isoShortItems, so selectedSubOption must be between
                // 0 and 2.
                modeMain.cameraState.configState.maxIso = selectedSubOption;
                menuValues[selectedOption] = isoShortItems.get(selectedSubOption);
                break;
            case 13:
                modeMain.cameraState.configState.soundVolume = selectedSubOption;
                menuValues[selectedOption] = soundVolumeItems.get(selectedSubOption);
                break;
            case 14:
                modeMain.cameraState.configState.videoSwitch1 = selectedSubOption;
                menuValues[selectedOption] = videoSwitch1Items.get(selectedSubOption);
                break;
            case 15:
                modeMain.cameraState.configState.videoSwitch2 = selectedSubOption;
                menuValues[selectedOption] = videoSwitch2Items.get(selectedSubOption);
                break;
            case 16:
                modeMain.cameraState.configState.gSensor = selectedSubOption;
                menuValues[selectedOption] = gSensorItems.get(selectedSubOption);
                break;
            case 17:
                modeMain.cameraState.configState.dateStamp = selectedSubOption;
                menuValues[selectedOption] = dateStampItems.get(selectedSubOption);
                break;
            case 21:
                modeMain.cameraState.configState.downloadWithDelete = selectedSubOption;
                menuValues[selectedOption] = downloadWithDeleteItems.get(selectedSubOption);
                break;
        }
    }

    /**
     * Sends the camera code found at selectedSubOption in the list paired with selectedOption. For
     * example, row 1 with index 2 sends resolutionCodes[2], "5", and row 5 with index 0 sends "3"
     * because exposureCodes runs in reverse. configState changes here only through row 8's EIS
     * reset and row 21.
     */
    private void sendSelectedOption() {
        logMessage("nSelectOption: " + selectedOption + "  nSubSelectOption: " + selectedSubOption, 3);
        switch (selectedOption) {
            case 1:
                modeMain.cgiClient.setPhotoResolution(resolutionCodes.get(selectedSubOption));
                break;
            case 2:
                modeMain.cgiClient.setBurstShot(burstCodes.get(selectedSubOption));
                break;
            case 3:
                modeMain.cgiClient.setIntervalRecIntervalTime(intervalCodes.get(selectedSubOption));
                break;
            case 4:
                // aidSetup sees every EV index sent from row 4; its unlocked state later decides
                // whether row 24 is shown.
                aidSetup.advance(selectedSubOption) ;
                modeMain.cgiClient.setEvb(evCodes.get(selectedSubOption));
                break;
            case 5:
                modeMain.cgiClient.setMaxExposureTime(exposureCodes.get(selectedSubOption));
                break;
            case 6:
                modeMain.cgiClient.setMaxIso(isoCodes.get(selectedSubOption));
                break;
            case 8:
                //Reset EIS to Off if resolution is unsupported
                if (videoResolutionCodes.get(selectedSubOption) == "10" || videoResolutionCodes.get(selectedSubOption) == "20" ||
                        videoResolutionCodes.get(selectedSubOption) == "1" || videoResolutionCodes.get(selectedSubOption) == "19" ||
                        videoResolutionCodes.get(selectedSubOption) == "2" || videoResolutionCodes.get(selectedSubOption) == "16" ||
                        videoResolutionCodes.get(selectedSubOption) == "3" || videoResolutionCodes.get(selectedSubOption) == "15") {
                    modeMain.cgiClient.setVideoResolution(videoResolutionCodes.get(selectedSubOption));
                } else {
                    // This branch turns EIS off in configState and in row 10's text, sends the new
                    // resolution, then re-enters this method as row 10 with index 0 to send
                    // eisCodes[0]. Afterwards selectedOption and selectedSubOption stay at 10 and
                    // 0.
                    modeMain.cameraState.configState.eis = 0;
                    menuValues[10] = eisItems.get(0);
                    modeMain.cgiClient.setVideoResolution(videoResolutionCodes.get(selectedSubOption));
                    selectedOption = 10;
                    selectedSubOption = 0;
                    sendSelectedOption();
                }
                // Row 10 is enabled only for resolution indices 6-9 and 12-15, whose codes in
                // videoResolutionCodes are 10, 20, 1, 19, 2, 16, 3 and 15. The check reads
                // configState.videoResolution, which applySelectedOption sets, not
                // selectedSubOption; if that has not run yet, the row follows the previous
                // resolution. setupOptionList repeats this rule.
                if (modeMain.cameraState.configState.videoResolution == 6 || modeMain.cameraState.configState.videoResolution == 7 ||
                        modeMain.cameraState.configState.videoResolution == 8 || modeMain.cameraState.configState.videoResolution == 9 ||
                        modeMain.cameraState.configState.videoResolution == 12 || modeMain.cameraState.configState.videoResolution == 13 ||
                        modeMain.cameraState.configState.videoResolution == 14 || modeMain.cameraState.configState.videoResolution == 15) {
                    listAdapter.enableItem(10);
                } else {
                    listAdapter.disableItem(10);
                }
                send(524);
                break;
            case 9:
                modeMain.cgiClient.setVdoEvb(evCodes.get(selectedSubOption));
                break;
            case 10:
                modeMain.cgiClient.setEis(eisCodes.get(selectedSubOption));
                break;
            case 11:
                modeMain.cgiClient.setVdoMaxIso(isoShortCodes.get(selectedSubOption));
                break;
            case 13:
                modeMain.cgiClient.setSound(soundCodes.get(selectedSubOption));
                break;
            case 14:
                modeMain.cgiClient.setVideoResolutionSwitch1(videoSwitch1Codes.get(selectedSubOption));
                break;
            case 15:
                modeMain.cgiClient.setVideoResolutionSwitch2(videoSwitch2Codes.get(selectedSubOption));
                break;
            case 16:
                modeMain.cgiClient.setGSensor(gSensorCodes.get(selectedSubOption));
                break;
            case 17:
                modeMain.cgiClient.setDateStamp(dateStampCodes.get(selectedSubOption));
                break;
            // The "formatting" dialog is shown on the UI thread before the card format starts, so
            // its close (525, posted by notify 37132, or by 37182 on a card error) comes after it.
            case 18:
                modeMain.dialogState = 8194;
                runOnUiThread(new Runnable() { public void run() {
                UiDialogs.showMessage(UI_SettingMenuController.this, true,
                        false, null, getResources().getString(R.string.formatting));
                }});
                modeMain.cgiClient.formatSd();
                break;
            case 19:
                // 12292 has no case in showPendingDialog. Local defaults are rewritten only when
                // notify 37131 arrives in sendWithPayload, not here.
                modeMain.dialogState = 12292;
                modeMain.cgiClient.initialize();
                break;
            // This option is stored locally only (in the preferences); no camera command is sent.
            case 21:
                logMessage("[DEBUG] nSubSelectOption:" + selectedSubOption, 3);
                modeMain.cameraState.configState.downloadWithDelete = selectedSubOption;
                modeMain.saveDownloadWithDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the progress bar in the current layout and hides it; INVISIBLE keeps its space in the
     * layout, unlike GONE. It must run after setContentView, or findViewById finds nothing.
     */
    final void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.PB_ui_setting_ProgressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills subItems with the option's display texts, sets the panel title and marks the stored
     * configState index as selected. subItems is cleared first, so an option with no sub-list (a
     * header, 18, 19 or any other value) returns with it empty and no view changed.
     */
    final void showSubMenu(int option) {
        subItems.clear();
        String subTitle;
        int selectSubOption = 0;
        switch (option) {
            case 1:
                // addAll copies the entries into subItems, so clearing subItems later leaves the
                // source list intact.
                subItems.addAll(0, photoResolutionItems);
                subTitle = getResources().getString(R.string.photo_resolution);
                selectSubOption = modeMain.cameraState.configState.photoResolution;
                break;
            case 2:
                subItems.addAll(0, burstItems);
                subTitle = getResources().getString(R.string.butst_shot);
                selectSubOption = modeMain.cameraState.configState.burst;
                break;
            case 3:
                subItems.addAll(0, intervalItems);
                subTitle = getResources().getString(R.string.interval_time);
                selectSubOption = modeMain.cameraState.configState.interval;
                break;
            case 4:
                subItems.addAll(0, evItems);
                subTitle = getResources().getString(R.string.evb);
                selectSubOption = modeMain.cameraState.configState.ev;
                break;
            case 5:
                subItems.addAll(0, exposureItems);
                subTitle = getResources().getString(R.string.max_exposure_time);
                selectSubOption = modeMain.cameraState.configState.exposure;
                break;
            case 6:
                subItems.addAll(0, isoItems);
                subTitle = getResources().getString(R.string.max_iso);
                selectSubOption = modeMain.cameraState.configState.iso;
                break;
            case 8:
                subItems.addAll(0, videoResolutionItems);
                subTitle = getResources().getString(R.string.video_resolution);
                selectSubOption = modeMain.cameraState.configState.videoResolution;
                break;
            case 9:
                subItems.addAll(0, evItems);
                subTitle = getResources().getString(R.string.evb);
                selectSubOption = modeMain.cameraState.configState.evVideo;
                break;
            case 10:
                subItems.addAll(0, eisItems);
                subTitle = getResources().getString(R.string.eis);
                selectSubOption = modeMain.cameraState.configState.eis;
                break;
            case 11:
                subItems.addAll(0, isoShortItems);
                subTitle = getResources().getString(R.string.max_iso);
                selectSubOption = modeMain.cameraState.configState.maxIso;
                break;
            case 13:
                subItems.addAll(0, soundVolumeItems);
                subTitle = getResources().getString(R.string.sound_volume);
                selectSubOption = modeMain.cameraState.configState.soundVolume;
                break;
            case 14:
                subItems.addAll(0, videoSwitch1Items);
                subTitle = getResources().getString(R.string.video_switch_1);
                selectSubOption = modeMain.cameraState.configState.videoSwitch1;
                break;
            case 15:
                subItems.addAll(0, videoSwitch2Items);
                subTitle = getResources().getString(R.string.video_switch_2);
                selectSubOption = modeMain.cameraState.configState.videoSwitch2;
                break;
            case 16:
                subItems.addAll(0, gSensorItems);
                subTitle = getResources().getString(R.string.g_sensor);
                selectSubOption = modeMain.cameraState.configState.gSensor;
                break;
            case 17:
                subItems.addAll(0, dateStampItems);
                subTitle = getResources().getString(R.string.date_stamp_photo);
                selectSubOption = modeMain.cameraState.configState.dateStamp;
                break;
            case 21:
                subItems.addAll(0, downloadWithDeleteItems);
                subTitle = getResources().getString(R.string.download_with_delete);
                selectSubOption = modeMain.cameraState.configState.downloadWithDelete;
                break;
            default:
                return;
        }

        // Both branches use a row height of displayHeight / 10; 1920 gives 192. displayHeight is
        // the value read at creation.
        if (orientationMode == MODE_LANDSCAPE) {
            subAdapter = new MenuAdapter(UI_SettingMenuController.this, subItems, (displayHeight) / 10);
        } else {
            subAdapter = new MenuAdapter(UI_SettingMenuController.this, subItems, (displayHeight) / 10);
        }

        subMenuTitle = (TextView) findViewById(R.id.TV_ui_settingmenu_submenu_title);
        subMenuTitle.setText(subTitle);
        subOptionList = (ListView) findViewById(R.id.LV_ui_settingmenu_sublistOption);
        subOptionList.setAdapter(subAdapter);
        subAdapter.setSelected(selectSubOption, true);
        // Each switch list also passes the other switch's stored index to setChecked: the switch 1
        // list gets videoSwitch2's index, and the switch 2 list gets videoSwitch1's.
        if (option == 14) {
            subAdapter.setChecked(modeMain.cameraState.configState.videoSwitch2, true);
        } else if (option == 15) {
            subAdapter.setChecked(modeMain.cameraState.configState.videoSwitch1, true);
        }
        subAdapter.refresh();
        // Takes focus from touch first, then setSelection scrolls the list to the current index.
        subOptionList.requestFocusFromTouch();
        subOptionList.setSelection(selectSubOption);
        // A new click listener is attached on each call.
        subOptionList.setOnItemClickListener(new SettingMenuSubOptionClickListener(this));
    }

    /**
     * true highlights the network tab and leaves the camera tab with no background and white text;
     * false does the reverse. Only appearance changes, and modeMain.cameraTabShown is not touched.
     */
    void updateTabs(boolean isNetworkActive) {
        if (isNetworkActive) {
            cameraTab.setBackground(null);
            cameraTab.setTextColor(getResources().getColor(R.color.white));
            networkTab.setBackground(getResources().getDrawable(R.drawable.setting_tabhighlight));
            networkTab.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            cameraTab.setBackground(getResources().getDrawable(R.drawable.setting_tabhighlight));
            cameraTab.setTextColor(getResources().getColor(R.color.textColor));
            networkTab.setBackground(null);
            networkTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The order of each list is the sub-option index stored in configState and used in the code
     * lists. Reordering one list means reordering its codes and the reset defaults too.
     */
    final void loadMenuStrings() {

        // Must run before buildCameraMenu, which indexes these lists with the stored configState
        // values.
        photoResolutionItems = new ArrayList<>();
        photoResolutionItems.add(getResources().getString(R.string.photo_resolution_12m));
        photoResolutionItems.add(getResources().getString(R.string.photo_resolution_8m));
        photoResolutionItems.add(getResources().getString(R.string.photo_resolution_5m));
        photoResolutionItems.add(getResources().getString(R.string.photo_resolution_2m));

        photoResolutionCopy = new ArrayList<>();
        photoResolutionCopy.add(getResources().getString(R.string.photo_resolution_12m));
        photoResolutionCopy.add(getResources().getString(R.string.photo_resolution_8m));
        photoResolutionCopy.add(getResources().getString(R.string.photo_resolution_5m));
        photoResolutionCopy.add(getResources().getString(R.string.photo_resolution_2m));

        burstItems = new ArrayList<>();
        burstItems.add(getResources().getString(R.string.burst_3shots_1sec));
        burstItems.add(getResources().getString(R.string.burst_5shots_1sec));
        burstItems.add(getResources().getString(R.string.burst_10shots_2sec));
        burstItems.add(getResources().getString(R.string.burst_10shots_1sec));

        photoTypeItems = new ArrayList<>();
        photoTypeItems.add(getResources().getString(R.string.photo_type_single));
        photoTypeItems.add(getResources().getString(R.string.photo_type_burst));

        // Thirteen EV steps with the zero entry at index 6, the reset default for both EV rows;
        // the photo and video EV rows share this list.
        evItems = new ArrayList<>();
        evItems.add(getResources().getString(R.string.p_20));
        evItems.add(getResources().getString(R.string.p_17));
        evItems.add(getResources().getString(R.string.p_13));
        evItems.add(getResources().getString(R.string.p_10));
        evItems.add(getResources().getString(R.string.p_07));
        evItems.add(getResources().getString(R.string.p_03));
        evItems.add(getResources().getString(R.string.zero));
        evItems.add(getResources().getString(R.string.m_03));
        evItems.add(getResources().getString(R.string.m_07));
        evItems.add(getResources().getString(R.string.m_10));
        evItems.add(getResources().getString(R.string.m_13));
        evItems.add(getResources().getString(R.string.m_17));
        evItems.add(getResources().getString(R.string.m_20));

        intervalItems = new ArrayList<>();
        intervalItems.add(getResources().getString(R.string.interval_5_sec));
        intervalItems.add(getResources().getString(R.string.interval_10_sec));
        intervalItems.add(getResources().getString(R.string.interval_30_sec));
        intervalItems.add(getResources().getString(R.string.interval_60_sec));

        exposureItems = new ArrayList<>();
        exposureItems.add(getResources().getString(R.string.max_exposure_1_8));
        exposureItems.add(getResources().getString(R.string.max_exposure_1_6));
        exposureItems.add(getResources().getString(R.string.max_exposure_1_3));

        isoItems = new ArrayList<>();
        isoItems.add(getResources().getString(R.string.max_iso_100));
        isoItems.add(getResources().getString(R.string.max_iso_200));
        isoItems.add(getResources().getString(R.string.max_iso_400));
        isoItems.add(getResources().getString(R.string.max_iso_800));
        isoItems.add(getResources().getString(R.string.max_iso_1600));

        // Twenty entries. The two video switch lists below repeat them in the same order, so one
        // index names the same resolution in all three.
        videoResolutionItems = new ArrayList<>();
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_2160p30));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_2160p25));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_2040p30));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_2040p25));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p120));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p100));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p60));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p50));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p30));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_1080p25));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p120));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p100));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p60));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p50));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p30));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_720p25));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_480p240));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_480p200));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_480p30));
        videoResolutionItems.add(getResources().getString(R.string.video_resolution_480p25));

        // The last three texts of isoItems; index 2 is the max_iso_1600 entry that
        // resetAllSettings shows for row 11.
        isoShortItems = new ArrayList<>();
        isoShortItems.add(getResources().getString(R.string.max_iso_400));
        isoShortItems.add(getResources().getString(R.string.max_iso_800));
        isoShortItems.add(getResources().getString(R.string.max_iso_1600));

        videoTypeItems = new ArrayList<>();
        videoTypeItems.add(getResources().getString(R.string.video_type_normal));
        videoTypeItems.add(getResources().getString(R.string.video_type_loop));

        soundVolumeItems = new ArrayList<>();
        soundVolumeItems.add(getResources().getString(R.string.off));
        soundVolumeItems.add(getResources().getString(R.string.on));

        videoSwitch1Items = new ArrayList<>();
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_2160p30));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_2160p25));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_2040p30));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_2040p25));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p120));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p100));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p60));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p50));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p30));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_1080p25));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p120));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p100));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p60));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p50));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p30));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_720p25));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_480p240));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_480p200));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_480p30));
        videoSwitch1Items.add(getResources().getString(R.string.video_resolution_480p25));

        videoSwitch2Items = new ArrayList<>();
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_2160p30));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_2160p25));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_2040p30));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_2040p25));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p120));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p100));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p60));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p50));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p30));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_1080p25));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p120));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p100));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p60));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p50));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p30));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_720p25));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_480p240));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_480p200));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_480p30));
        videoSwitch2Items.add(getResources().getString(R.string.video_resolution_480p25));
        gSensorItems = new ArrayList<>();
        gSensorItems.add(getResources().getString(R.string.off));
        gSensorItems.add(getResources().getString(R.string.on));

        eisItems = new ArrayList<>();
        eisItems.add(getResources().getString(R.string.off));
        eisItems.add(getResources().getString(R.string.on));

        // Index 0, the off text, is the reset default.
        dateStampItems = new ArrayList<>();
        dateStampItems.add(getResources().getString(R.string.off));
        dateStampItems.add(getResources().getString(R.string.date));
        dateStampItems.add(getResources().getString(R.string.date_time));

        // Index 2, the always-ask text, is the default set by resetAllSettings and
        // resetDownloadOption.
        downloadWithDeleteItems = new ArrayList<>();
        downloadWithDeleteItems.add(getResources().getString(R.string.download_with_delete_save));
        downloadWithDeleteItems.add(getResources().getString(R.string.download_with_delete_delete));
        downloadWithDeleteItems.add(getResources().getString(R.string.download_with_delete_always_ask));
    }

    /**
     * Fills the camera code lists, each aligned by index with its display list from
     * loadMenuStrings. The paired lists must keep the same length, or sendSelectedOption can index
     * past the end. This must run before sendSelectedOption.
     */
    final void loadOptionCodes() {

        resolutionCodes = new ArrayList<>();
        resolutionCodes.add("25");
        resolutionCodes.add("27");
        resolutionCodes.add("5");
        resolutionCodes.add("9");

        // Codes fall as the index rises: index 3, the reset default, sends "4".
        burstCodes = new ArrayList<>();
        burstCodes.add("8");
        burstCodes.add("7");
        burstCodes.add("5");
        burstCodes.add("4");

        photoTypeCodes = new ArrayList<>();
        photoTypeCodes.add("1");
        photoTypeCodes.add("2");

        // Each code is the index plus one, so the zero entry at index 6 sends "7".
        evCodes = new ArrayList<>();
        evCodes.add("1");
        evCodes.add("2");
        evCodes.add("3");
        evCodes.add("4");
        evCodes.add("5");
        evCodes.add("6");
        evCodes.add("7");
        evCodes.add("8");
        evCodes.add("9");
        evCodes.add("10");
        evCodes.add("11");
        evCodes.add("12");
        evCodes.add("13");

        intervalCodes = new ArrayList<>();
        intervalCodes.add("5");
        intervalCodes.add("10");
        intervalCodes.add("30");
        intervalCodes.add("60");

        // Reversed order: index 2, the reset default, sends "1".
        exposureCodes = new ArrayList<>();
        exposureCodes.add("3");
        exposureCodes.add("2");
        exposureCodes.add("1");

        // Index 0 sends "8" and indices 1-4 send "1" to "4". The 400, 800 and 1600 entries send
        // "2", "3" and "4", the same codes isoShortCodes uses for those texts.
        isoCodes = new ArrayList<>();
        isoCodes.add("8");
        isoCodes.add("1");
        isoCodes.add("2");
        isoCodes.add("3");
        isoCodes.add("4");

        // Positions 6-9 and 12-15 hold the codes listed in the EIS check in sendSelectedOption.
        videoResolutionCodes = new ArrayList<>();
        videoResolutionCodes.add("24");
        videoResolutionCodes.add("23");
        videoResolutionCodes.add("35");
        videoResolutionCodes.add("34");
        videoResolutionCodes.add("22");
        videoResolutionCodes.add("21");
        videoResolutionCodes.add("10");
        videoResolutionCodes.add("20");
        videoResolutionCodes.add("1");
        videoResolutionCodes.add("19");
        videoResolutionCodes.add("18");
        videoResolutionCodes.add("17");
        videoResolutionCodes.add("2");
        videoResolutionCodes.add("16");
        videoResolutionCodes.add("3");
        videoResolutionCodes.add("15");
        videoResolutionCodes.add("30");
        videoResolutionCodes.add("29");
        videoResolutionCodes.add("28");
        videoResolutionCodes.add("27");

        onOffCodes = new ArrayList<>();
        onOffCodes.add("OFF");
        onOffCodes.add("ON");

        isoShortCodes = new ArrayList<>();
        isoShortCodes.add("2");
        isoShortCodes.add("3");
        isoShortCodes.add("4");

        typeCodes = new ArrayList<>();
        typeCodes.add("1");
        typeCodes.add("2");

        // Off sends "4" and on sends "5".
        soundCodes = new ArrayList<>();
        soundCodes.add("4");
        soundCodes.add("5");

        // Same codes in the same order as videoResolutionCodes; videoSwitch2Codes below repeats
        // them too.
        videoSwitch1Codes = new ArrayList<>();
        videoSwitch1Codes.add("24");
        videoSwitch1Codes.add("23");
        videoSwitch1Codes.add("35");
        videoSwitch1Codes.add("34");
        videoSwitch1Codes.add("22");
        videoSwitch1Codes.add("21");
        videoSwitch1Codes.add("10");
        videoSwitch1Codes.add("20");
        videoSwitch1Codes.add("1");
        videoSwitch1Codes.add("19");
        videoSwitch1Codes.add("18");
        videoSwitch1Codes.add("17");
        videoSwitch1Codes.add("2");
        videoSwitch1Codes.add("16");
        videoSwitch1Codes.add("3");
        videoSwitch1Codes.add("15");
        videoSwitch1Codes.add("30");
        videoSwitch1Codes.add("29");
        videoSwitch1Codes.add("28");
        videoSwitch1Codes.add("27");

        videoSwitch2Codes = new ArrayList<>();
        videoSwitch2Codes.add("24");
        videoSwitch2Codes.add("23");
        videoSwitch2Codes.add("35");
        videoSwitch2Codes.add("34");
        videoSwitch2Codes.add("22");
        videoSwitch2Codes.add("21");
        videoSwitch2Codes.add("10");
        videoSwitch2Codes.add("20");
        videoSwitch2Codes.add("1");
        videoSwitch2Codes.add("19");
        videoSwitch2Codes.add("18");
        videoSwitch2Codes.add("17");
        videoSwitch2Codes.add("2");
        videoSwitch2Codes.add("16");
        videoSwitch2Codes.add("3");
        videoSwitch2Codes.add("15");
        videoSwitch2Codes.add("30");
        videoSwitch2Codes.add("29");
        videoSwitch2Codes.add("28");
        videoSwitch2Codes.add("27");

        // The G-sensor row sends the text values "OFF" and "ON", unlike the numeric codes of the
        // sound and EIS rows.
        gSensorCodes = new ArrayList<>();
        gSensorCodes.add("OFF");
        gSensorCodes.add("ON");

        // Index 0, off, sends "1"; row 8 sends this value when it turns EIS off.
        eisCodes = new ArrayList<>();
        eisCodes.add("1");
        eisCodes.add("2");

        // Off, date and date-time send "1" to "3".
        dateStampCodes = new ArrayList<>();
        dateStampCodes.add("1");
        dateStampCodes.add("2");
        dateStampCodes.add("3");
    }

    /**
     * Builds the camera menu while the camera tab is chosen and the network menu otherwise. It
     * then re-applies the rows that depend on state.
     */
    @SuppressLint("ClickableViewAccessibility")
    final void setupOptionList() {

        // The tab flag picks which build method refills menuItems, menuValues and menuIcons before
        // a new adapter is made from them.
        if (modeMain.cameraTabShown) {
            buildCameraMenu();
        } else {
            buildNetworkMenu();
        }

        optionList = (ListView) findViewById(R.id.LV_ui_settingmenu_listOption);
        // The adapter holds these same list and array references, so later writes to menuValues
        // show up on refresh. A later build call replaces menuValues and menuIcons with new
        // arrays, which this adapter would not see.
        listAdapter = new SettingMenuAdapter(UI_SettingMenuController.this, menuIcons, menuItems, menuValues);
        optionList.setAdapter(listAdapter);
        // Row 5 (max exposure) is greyed out while currentMode is 1. resetAllSettings enables it
        // again.
        if (modeMain.cameraTabShown &&
                (modeMain.currentMode == 1)) {
            listAdapter.disableItem(5);
        }

        // Row 10 is enabled only for video resolution indices 6-9 and 12-15; index 0, the reset
        // default, disables it.
        if (modeMain.cameraTabShown) {
            if (modeMain.cameraState.configState.videoResolution == 6 || modeMain.cameraState.configState.videoResolution == 7 ||
                    modeMain.cameraState.configState.videoResolution == 8 || modeMain.cameraState.configState.videoResolution == 9 ||
                    modeMain.cameraState.configState.videoResolution == 12 || modeMain.cameraState.configState.videoResolution == 13 ||
                    modeMain.cameraState.configState.videoResolution == 14 || modeMain.cameraState.configState.videoResolution == 15) {
                listAdapter.enableItem(10);
            } else {
                listAdapter.disableItem(10);
            }
        }

        optionList.setOnItemClickListener(new SettingMenuOptionClickListener(this));

        // Touch handlers go on the grey overlay and on the hide-menu background, both of which
        // restoreSubMenu makes visible while a sub-menu is open.
        greyBackground = (FrameLayout) findViewById(R.id.FL_ui_settingmenu_GreyBG);
        greyBackground.setOnTouchListener(new SettingMenuTouchConsumer(this));

        hideMenuBackground = (LinearLayout) findViewById(R.id.LL_ui_settingmenu_HideMenuBG);
        hideMenuBackground.setOnTouchListener(new SettingMenuSubMenuCloseListener(this));
    }

    /**
     * Rebuilds the 25-row camera list: headers at 0, 7, 12, 20 and 22; photo options at 1-6, video
     * at 8-11, general at 13-19 (18 format, 19 reset), download-with-delete at 21, and rows 23-24
     * under the last header. These positions are the selectedOption numbers used elsewhere, and
     * menuValues and menuIcons hold one entry per row.
     */
    public void buildCameraMenu() {
        menuItems.clear();
        groupTitles.clear();

        // groupTitles lists about before gallery, while the rows put gallery first. The order does
        // not matter, because the adapter only tests whether a title is in the list.
        groupTitles.add(getResources().getString(R.string.group_photo));
        groupTitles.add(getResources().getString(R.string.group_video));
        groupTitles.add(getResources().getString(R.string.group_general));
        groupTitles.add(getResources().getString(R.string.group_about));
        groupTitles.add(getResources().getString(R.string.group_camera_gallery));

        photoOptionTitles.clear();
        photoOptionTitles.add(getResources().getString(R.string.photo_resolution));
        photoOptionTitles.add(getResources().getString(R.string.butst_shot));
        photoOptionTitles.add(getResources().getString(R.string.interval_time));
        photoOptionTitles.add(getResources().getString(R.string.evb));
        photoOptionTitles.add(getResources().getString(R.string.max_exposure_time));
        photoOptionTitles.add(getResources().getString(R.string.max_iso));

        videoOptionTitles.clear();
        videoOptionTitles.add(getResources().getString(R.string.video_resolution));
        videoOptionTitles.add(getResources().getString(R.string.evb));
        videoOptionTitles.add(getResources().getString(R.string.eis));
        videoOptionTitles.add(getResources().getString(R.string.max_iso));

        generalOptionTitles.clear();
        generalOptionTitles.add(getResources().getString(R.string.sound_volume));
        generalOptionTitles.add(getResources().getString(R.string.video_switch_1));
        generalOptionTitles.add(getResources().getString(R.string.video_switch_2));
        generalOptionTitles.add(getResources().getString(R.string.g_sensor));
        generalOptionTitles.add(getResources().getString(R.string.date_stamp_photo));
        generalOptionTitles.add(getResources().getString(R.string.format_sd));
        generalOptionTitles.add(getResources().getString(R.string.reset));

        aboutOptionTitles.clear();
        aboutOptionTitles.add(getResources().getString(R.string.version));
        aboutOptionTitles.add(getResources().getString(R.string.fw_upgrade));

        galleryOptionTitles.clear();
        galleryOptionTitles.add(getResources().getString(R.string.download_with_delete));

        menuItems.add(getResources().getString(R.string.group_photo));
        menuItems.addAll(photoOptionTitles);
        menuItems.add(getResources().getString(R.string.group_video));
        menuItems.addAll(videoOptionTitles);
        menuItems.add(getResources().getString(R.string.group_general));
        menuItems.addAll(generalOptionTitles);
        menuItems.add(getResources().getString(R.string.group_camera_gallery));
        menuItems.addAll(galleryOptionTitles);
        menuItems.add(getResources().getString(R.string.group_about));
        menuItems.addAll(aboutOptionTitles);

        logMessage("[DEBUG] modeMain.gsUI.sSetup.mDownloadWithDeleteOption:" + modeMain.cameraState.configState.downloadWithDelete, 3);

        // Each value is the display text at the stored configState index; headers and action rows
        // get "". A stored index outside its list throws here.
        menuValues = new String[]{"", photoResolutionItems.get(modeMain.cameraState.configState.photoResolution),
                burstItems.get(modeMain.cameraState.configState.burst),
                intervalItems.get(modeMain.cameraState.configState.interval),
                evItems.get(modeMain.cameraState.configState.ev),
                exposureItems.get(modeMain.cameraState.configState.exposure), isoItems.get(modeMain.cameraState.configState.iso),
                "", videoResolutionItems.get(modeMain.cameraState.configState.videoResolution),
                evItems.get(modeMain.cameraState.configState.evVideo),
                eisItems.get(modeMain.cameraState.configState.eis), isoShortItems.get(modeMain.cameraState.configState.maxIso),
                "",
                soundVolumeItems.get(modeMain.cameraState.configState.soundVolume),
                videoSwitch1Items.get(modeMain.cameraState.configState.videoSwitch1),
                videoSwitch2Items.get(modeMain.cameraState.configState.videoSwitch2),
                gSensorItems.get(modeMain.cameraState.configState.gSensor),
                dateStampItems.get(modeMain.cameraState.configState.dateStamp),
                "", "", "",
                downloadWithDeleteItems.get(modeMain.cameraState.configState.downloadWithDelete), "", "", ""};

        // Header rows get a placeholder icon, since getView never reads icons for headers; this
        // keeps the array aligned with the row positions.
        menuIcons = new int[]{R.drawable.setting_photo_photoresolution,
                R.drawable.setting_photo_photoresolution, R.drawable.setting_photo_burst,
                R.drawable.setting_photo_timelapseinterval, R.drawable.setting_photo_ev,
                R.drawable.setting_photo_max_exposure_time, R.drawable.setting_photo_max_iso,
                R.drawable.setting_photo_photoresolution,
                R.drawable.setting_video_videoresolution,
                R.drawable.setting_photo_ev,
                R.drawable.setting_general_eis,
                R.drawable.setting_photo_max_iso,
                R.drawable.setting_photo_photoresolution,
                R.drawable.setting_general_sound,
                R.drawable.setting_general_video_switch_1,
                R.drawable.setting_general_video_switch_2,
                R.drawable.setting_general_gsensor,
                R.drawable.setting_general_datestamp_photo,
                R.drawable.setting_general_format,
                R.drawable.setting_general_reset,
                R.drawable.setting_photo_photoresolution,
                R.drawable.setting_general_download,
                R.drawable.setting_photo_photoresolution,
                R.drawable.setting_about,
                R.drawable.setting_about};
    }

    /**
     * Two rows: the network header at 0 and the Wi-Fi row at 1, with matching two-entry value and
     * icon arrays. menuValues then has only two entries, so code that writes camera rows into it,
     * such as applySelectedOption or resetAllSettings, needs the camera menu built.
     */
    public void buildNetworkMenu() {

        groupTitles.clear();
        groupTitles.add(getResources().getString(R.string.tab_network));

        networkOptionTitles.clear();
        networkOptionTitles.add(getResources().getString(R.string.wifi));

        menuItems.clear();
        menuItems.add(getResources().getString(R.string.tab_network));
        menuItems.addAll(networkOptionTitles);

        menuValues = new String[]{"", ""};

        menuIcons = new int[]{R.drawable.setting_network_wifi,
                R.drawable.setting_network_wifi};
    }

    /**
     * Binds the return button and both tabs from the current layout, labels the tabs and gives all
     * three the shared tabClickListener. It must run again after each setContentView, because the
     * old views are discarded.
     */
    final void bindTabButtons() {

        returnButton = (ImageButton) findViewById(R.id.IB_ui_settingmenu_btnReturn);
        networkTab = (Button) findViewById(R.id.B_ui_settingmenu_btnNetworkTab);
        networkTab.setText(getResources().getString(R.string.tab_network));
        cameraTab = (Button) findViewById(R.id.B_ui_settingmenu_btnCameraTab);
        cameraTab.setText(getResources().getString(R.string.tab_camera));

        // The highlighted tab follows the chosen tab, not the current layout.
        if (modeMain.cameraTabShown) {
            updateTabs(false);
        } else {
            updateTabs(true);
        }

        returnButton.setOnClickListener(tabClickListener);
        networkTab.setOnClickListener(tabClickListener);
        cameraTab.setOnClickListener(tabClickListener);
    }

    /**
     * Reopens the sub-menu for selectedOption after the layout is rebuilt; both values are fields,
     * so they survive setContentView. It disables the main list and shows both overlays, and those
     * views must already be bound by setupOptionList.
     */
    final void restoreSubMenu() {
        if (subMenuShown) {
            showSubMenu(selectedOption);
            optionList.setEnabled(false);
            greyBackground.setVisibility(View.VISIBLE);
            hideMenuBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 2 is the always-ask entry of downloadWithDeleteItems. Unlike resetAllSettings, this
     * leaves menuValues unchanged.
     */
    private void resetDownloadOption() {
        modeMain.cameraState.configState.downloadWithDelete = 2;
    }

    /**
     * Rewrites the local copy of every camera setting to its default index and the matching row
     * text, without sending anything to the camera. Each text matches the list entry at the new
     * index; for example, burst 3 is burst_10shots_1sec and videoSwitch2 8 is 1080p30.
     * videoTypeFlag and the password are reset too, though no row shows them. The camera menu must
     * be built, since this writes menuValues up to row 21 and uses listAdapter.
     */
    private void resetAllSettings() {

        modeMain.currentMode = 0;
        modeMain.cameraState.configState.photoResolution = 0;
        modeMain.cameraState.configState.burst = 3;
        modeMain.cameraState.configState.ev = 6;
        modeMain.cameraState.configState.interval = 0;
        modeMain.cameraState.configState.exposure = 2;
        modeMain.cameraState.configState.iso = 4;

        modeMain.cameraState.configState.videoResolution = 0;
        modeMain.cameraState.configState.videoTypeFlag = 1;
        modeMain.cameraState.configState.soundVolume = 1;
        modeMain.cameraState.configState.videoSwitch1 = 0;
        modeMain.cameraState.configState.videoSwitch2 = 8;
        modeMain.cameraState.configState.gSensor = 1;
        modeMain.cameraState.configState.eis = 0;
        modeMain.cameraState.configState.evVideo = 6;
        modeMain.cameraState.configState.maxIso = 2;
        modeMain.cameraState.configState.dateStamp = 0;
        modeMain.cameraState.configState.downloadWithDelete = 2;
        menuValues[1] = getResources().getString(R.string.photo_resolution_12m);
        menuValues[2] = getResources().getString(R.string.burst_10shots_1sec);
        menuValues[4] = getResources().getString(R.string.zero);
        menuValues[3] = getResources().getString(R.string.interval_5_sec);
        menuValues[5] = getResources().getString(R.string.max_exposure_1_3);
        menuValues[6] = getResources().getString(R.string.max_iso_1600);
        menuValues[8] = getResources().getString(R.string.video_resolution_2160p30);
        menuValues[9] = getResources().getString(R.string.zero);
        menuValues[10] = getResources().getString(R.string.off);
        menuValues[11] = getResources().getString(R.string.max_iso_1600);
        menuValues[13] = getResources().getString(R.string.on);
        menuValues[14] = getResources().getString(R.string.video_resolution_2160p30);
        menuValues[15] = getResources().getString(R.string.video_resolution_1080p30);
        menuValues[16] = getResources().getString(R.string.on);
        menuValues[17] = getResources().getString(R.string.off);
        menuValues[21] = getResources().getString(R.string.download_with_delete_always_ask);

        // The Wi-Fi password returns to a fixed default value.
        modeMain.cameraState.configState.password =  "12345678" ;
        // currentMode was just set to 0, so row 5 is enabled again. Row 10 (EIS) is disabled because
        // resolution index 0 is not in the EIS set.
        if (modeMain.currentMode != 1) {
            listAdapter.enableItem(5);
        }
        listAdapter.disableItem(10);
    }

    /**
     * AppPaths.TEMP_DIR is joined to the file name with no separator, so it must end with one.
     */
    final void deleteQuickView() {
        // Deletes quickview.jpg if it exists. The result of delete is not checked, and the log
        // line prints whenever the file existed.
        File cacheFolder = new File(AppPaths.TEMP_DIR);

        File quickviewFile = new File(AppPaths.TEMP_DIR + "quickview.jpg");
        if (quickviewFile.exists()) {
            quickviewFile.delete();
            logMessage("quick view flie delete", 3);
        }
    }

    /**
     * Extracts each zip entry into location, joining the two by plain concatenation. Directory
     * entries are created, and file entries overwrite any existing file in 1024-byte chunks. One
     * catch surrounds the whole loop, so extraction stops at the first failure, logs it and
     * returns normally; a file whose parent directory does not exist yet fails that way.
     */
    private void unzipFirmware(InputStream zipFile, String location)
            throws IOException {
        try {
            File file = new File(location);
            // location itself is created first so that top-level files can be written.
            if (!file.isDirectory()) {
                file.mkdirs();
            }

            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();

                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    }
                    else {
                        byte[] buffer = new byte[1024];
                        int count;

                        FileOutputStream fout = new FileOutputStream(path, false);
                        BufferedOutputStream bufferout = new BufferedOutputStream(fout, 1024);
                        try {
                            while ((count = zin.read(buffer, 0, 1024)) != -1) {
                                bufferout.write(buffer, 0, count);
                            }

                            // closeEntry runs only after a full copy; the finally block still
                            // closes the output if reading fails.
                            zin.closeEntry();
                            bufferout.flush();
                        } finally {
                            bufferout.close();
                        }
                    }

                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unzip exception", e);
        }
    }


    // lifecycle functions
    @Override
    protected void onResume() {
        // Each lifecycle step posts its own id through the handler: 3 on resume, 4 on pause and 5
        // on stop; onDestroy only logs.
        super.onResume();
        logMessage("onResume", 3);
        sendDelayed(3, 0L);
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage("onPause", 3);
        sendDelayed(4, 0L);
    }

    @Override
    public void onStop() {
        super.onStop();
        logMessage("onStop", 3);
        sendDelayed(5, 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logMessage("onDestroy", 3);
    }

    /**
     * Back is consumed in every case. It leaves only when isKeyEnabled(1L) allows it, by sending
     * the flags and posting 17.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // result starts true, so back is consumed even while isKeyEnabled(1L) refuses it. When
        // back is allowed, disableKey gets the same value notify 37128 uses, and only then is 17
        // posted.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logMessage("KEYCODE_BACK", 3);
            if (modeMain.isKeyEnabled(1L)) {
                modeMain.disableKey(268435455L);
                sendDelayed(17, 0L);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            // Menu returns the superclass result directly; all other keys store it in result.
            return super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    // Adapter for the setting menu's list view, displays menu items metadata.
    class SettingMenuAdapter extends BaseAdapter {
        /**
         * Titles come from the shared menuItems list and values and icons from the menuValues and
         * menuIcons arrays, all held by reference. enabledFlags is the adapter's own per-row
         * state, sized once from the title count.
         */
        private List<String> items;
        private String[] details;
        private int[] iconIds;
        private boolean[] enabledFlags;

        /**
         * Every row starts enabled. The flags array is never resized, so rows added to the titles
         * later have no flag, and disableItem or enableItem past the original size throws.
         */
        public SettingMenuAdapter(Context context, int[] icons, List<String> titles, String[] detailTexts) {
            items = titles;
            details = detailTexts;
            iconIds = icons;
            enabledFlags = new boolean[titles.size()];
            for (int idx = 0; idx < titles.size(); idx++) {
                enabledFlags[idx] = true;
            }
        }

        /**
         * notifyDataSetChanged makes the list call getView again, which picks up changed
         * menuValues texts and flags.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The id is the position itself, which the row-24 check in getView relies on.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Headers are found by text: any row whose title equals a groupTitles entry cannot be
         * selected, whatever its position. Option rows that are disabled still report enabled
         * here; getView handles them.
         */
        @Override
        public boolean isEnabled(int position) {
            if (groupTitles.contains(getItem(position))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        /**
         * Inflates a fresh row view on every call and ignores convertView. Headers use the title
         * layout with text only; option rows show the icon, title and value from the same position
         * in each array.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (groupTitles.contains(getItem(position))) {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_settingmenu_list_title, null);
                TextView title = (TextView) v.findViewById(R.id.settingmenu_list_item_text);
                String currentItem = (String) getItem(position);
                title.setText(currentItem);
            } else {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_settingmenu_list_item, null);
                ImageView icon = (ImageView) v.findViewById(R.id.settingmenu_list_icon);
                TextView title = (TextView) v.findViewById(R.id.settingmenu_list_item_text);
                TextView detail = (TextView) v.findViewById(R.id.settingmenu_list_item_detail);

                icon.setImageResource(iconIds[position]);
                title.setText((String) getItem(position));
                detail.setText(details[position]);
                // A disabled row is greyed and its own view is made clickable, so the view takes
                // the touch and the list's item click listener does not fire for that row.
                if (!enabledFlags[position]) {
                    title.setTextColor(Color.GRAY);
                    detail.setTextColor(Color.GRAY);
                    v.setFocusable(true);
                    v.setClickable(true);
                }
                // Row 24, the last camera row, is shown and enabled only while aidSetup reports
                // unlocked; otherwise its view is GONE and its flag cleared. The flag is set after
                // the greying check above, so the grey text follows on the row's next draw.
                if (getItemId(position) == 24) {
                    if (!aidSetup.isUnlocked()) {
                        v.setVisibility(View.GONE);
                        disableItem(position);
                    } else {
                        v.setVisibility(View.VISIBLE);
                        enableItem(position);
                    }
                }
            }
            return v;
        }

        /**
         * Only sets the flag; the change shows the next time getView draws that row.
         */
        public void disableItem(int position) {
            enabledFlags[position] = false;
        }

        public void enableItem(int position) {
            enabledFlags[position] = true;
        }
    }
}
