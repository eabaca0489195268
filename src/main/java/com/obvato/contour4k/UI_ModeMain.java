/*
 * Holds the app-wide camera session state that every page shares, as the single Application object
 * Android creates for the process. onCreate builds a CameraState, opens the default
 * SharedPreferences, starts a java.util.Timer that runs a ModeMainTimerTask every 20 ms over eight
 * IsrTimerSlot entries, and starts a HandlerThread for postMessage. Pages register through
 * setActivePage, and sendEvent forwards event ids to whichever page is active. The start and
 * cancel helpers gate on an open session and a connected CameraClient, then arm or disarm timer
 * slots. Settings persist in SharedPreferences and in two line-based text files under
 * AppPaths.TEST_FOLDER_DIR. Any method that touches cameraState, prefs, isrTimers or aidHandler
 * needs onCreate to have run first.
 */
package com.obvato.contour4k;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.browse.CameraState;
import app.browse.IsrTimerSlot;
import com.main.Lib.DebugUtil;
import com.main.Lib.IdleChecker;
import com.main.bluetooth.ble.BleManager;
import com.main.cgi.CameraClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * Fields are public or package-private, so pages and the ModeMain* helper classes read and write
 * this state directly rather than through accessors.
 */
public class UI_ModeMain extends Application {
    private static final String TAG = "UI_ModeMain";
    public static final String UNKNOWN = "unknow";
    // ISR timers tick every 20 ms
    private static final int TICK_DIVISOR = 20;

    // Model identification strings
    public static final String MODEL_VS80000W = "VS80000W";
    public static final String MODEL_VS80102W = "VS80102W";
    public static final String MODEL_VS80010W = "VS80010W";
    public static final String MODEL_VS80011W = "VS80011W";
    public static final String MODEL_WE80000W = "WE80000W";
    public static final String MODEL_WE80102W = "WE80102W";
    public static final String MODEL_WE80010W = "WE80010W";
    public static final String MODEL_WE80011W = "WE80011W";

    /**
     * Mode ids are instance constants, not static ones, so they are reached through the
     * application object; currentMode starts at modeNone.
     */
    public final int modeNone = 0;
    public final int modeLive = 1;
    public final int modeCapture = 2;
    public final int modeVideo = 3;
    public final int modePlayback = 4;

    /**
     * The STATUS_ values (0 and 0x1040 to 0x1056) and EVENT_ values (0x2000 to 0x8001) do not
     * overlap, so one int such as dialogState can hold either kind; dialogState and pendingEvent
     * start at 0, the same value as STATUS_0.
     */
    public static final int STATUS_0 = 0x0000;
    public static final int STATUS_1 = 0x1040;
    public static final int STATUS_2 = 0x1041;
    public static final int STATUS_3 = 0x1042;
    public static final int STATUS_4 = 0x1043;
    public static final int STATUS_5 = 0x1044;
    public static final int STATUS_6 = 0x1045;
    public static final int STATUS_7 = 0x1046;
    public static final int STATUS_8 = 0x1047;
    public static final int STATUS_9 = 0x1048;
    public static final int STATUS_10 = 0x1050;
    public static final int STATUS_11 = 0x1051;
    public static final int STATUS_12 = 0x1052;
    public static final int STATUS_13 = 0x1053;
    public static final int STATUS_14 = 0x1054;
    public static final int STATUS_15 = 0x1055;
    public static final int STATUS_16 = 0x1056;

    public static final int EVENT_1 = 0x2000;
    public static final int EVENT_2 = 0x2001;
    public static final int EVENT_3 = 0x2002;
    public static final int EVENT_4 = 0x2003;
    public static final int EVENT_5 = 0x2004;
    public static final int EVENT_6 = 0x2005;
    public static final int EVENT_7 = 0x2006;
    public static final int EVENT_8 = 0x2007;
    public static final int EVENT_9 = 0x3000;
    public static final int EVENT_10 = 0x3001;
    public static final int EVENT_11 = 0x3002;
    public static final int EVENT_12 = 0x3003;
    public static final int EVENT_13 = 0x3004;
    public static final int EVENT_14 = 0x4000;
    public static final int EVENT_15 = 0x4001;
    public static final int EVENT_16 = 0x4002;
    public static final int EVENT_17 = 0x4003;
    public static final int EVENT_18 = 0x5000;
    public static final int EVENT_19 = 0x5001;
    public static final int EVENT_20 = 0x5002;
    public static final int EVENT_21 = 0x5003;
    public static final int EVENT_22 = 0x5004;
    public static final int EVENT_23 = 0x5006;
    public static final int EVENT_24 = 0x5007;
    public static final int EVENT_25 = 0x5008;
    public static final int EVENT_26 = 0x5009;
    public static final int EVENT_27 = 0x500A;
    public static final int EVENT_28 = 0x500B;
    public static final int EVENT_29 = 0x500C;
    public static final int EVENT_30 = 0x6000;
    public static final int EVENT_31 = 0x6001;
    public static final int EVENT_32 = 0x7000;
    public static final int EVENT_33 = 0x8000;
    public static final int EVENT_34 = 0x8001;

    /**
     * Sizes isrTimers; TIMER_0 to TIMER_7 index its slots, and an id outside 0 to 7 makes
     * setIsrTimer, deleteIsrTimer and getIsrTimerState throw ArrayIndexOutOfBoundsException.
     */
    private static final int ISR_TIMER_COUNT = 8;
    // ISR timer indices
    public static final int TIMER_0 = 0;
    public static final int TIMER_1 = 1;
    public static final int TIMER_2 = 2;
    public static final int TIMER_3 = 3;
    public static final int TIMER_4 = 4;
    public static final int TIMER_5 = 5;
    public static final int TIMER_6 = 6;
    public static final int TIMER_7 = 7;

    public boolean resetFlag;
    public CameraState cameraState;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Thread connectThread = null;
    public WifiManager wifiManager = null;
    public boolean flagA = true;
    public boolean flagB = true;
    public boolean flagC = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public boolean flagF = false;
    public boolean flagG = true;
    private HandlerThread aidServerThread = null;
    boolean aidRunning = false;
    public boolean aidReady = true;
    private Handler aidHandler = null;
    public CameraClient cgiClient = null;
    public BleManager bleManager = null;
    public boolean flagH = false;
    public boolean flagI = true;
    public boolean skipMessage = false;
    public boolean flagJ = false;
    public boolean flagK = false;
    public boolean flagL = false;
    /**
     * Whole seconds, written by updateRecordElapsed and reset to 0 whenever setRecordTimer stops
     * the timer, or starts it with resetElapsed true.
     */
    public long recordElapsed = 0;
    public long recordStartTime = 0;
    public Timer recordTimer = null;
    public int counter1 = 0;
    public int counter2 = 0;
    public int counter3 = 0;
    public int counter4 = 0;
    public int stepValue = 1;
    public int currentMode = modeNone;
    public IdleChecker idleChecker = null;
    public ArrayList<Integer> selectedItems = null;
    public boolean flagM = false;
    public boolean flagN = false;
    public boolean flagO = true;
    /**
     * Both paths are computed when the object is constructed, before onCreate runs;
     * getAvailableStorage queries storageRoot.
     */
    public String contourDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Contour 4K";
    public String storageRoot = Environment.getExternalStorageDirectory().getPath();

    // ISR timer state
    IsrTimerSlot[] isrTimers = null;
    private Timer isrTimer = null;
    private Thread connectWaiterThread = null;
    private Thread extraThread = null;
    /**
     * Built at construction with a reference to this application, so it exists before onCreate.
     */
    CameraClient.OnResultListener cgiResultListener = new ModeMainCgiResultListener(this);
    private Thread aidWorkerThread = null;
    /**
     * Written by startAidThread just before the ModeMainSendWaiter thread starts.
     */
    int pendingEvent = 0;
    // One id for the dialog or screen state a page shows (the EVENT_*/STATUS_* values above)
    public int dialogState = 0;
    public int previousMode = 0;
    public boolean recording = false;
    public boolean captureInProgress = false;
    /**
     * connectionAttempts and connectionFailed are reset to 0 and false by startConnectionWaiter
     * each time it launches a waiter thread.
     */
    int connectionAttempts = 0;
    boolean connectionFailed = false;
    public boolean bCreatingVideo = false;
    public boolean isCameraAwake = false;
    public boolean wakeUpMode = false;
    public boolean liveViewStarted = false;
    public boolean alwaysShowGallery = false;
    // true while the settings menu shows the camera tab, false on its network tab
    public boolean cameraTabShown = true;
    // The live view shows its start menu (and the guide) once per app start
    public boolean needStartMenu = true;

    /**
     * A null cgiClient counts as not connected, so callers need no separate null check.
     */
    public boolean isConnected() {
        return cgiClient != null && cgiClient.isConnected();
    }

    /**
     * Only levels below DebugUtil.LOG_THRESHOLD are printed, all at error priority and tagged with
     * the runtime class's simple name; the calls here use levels 3 and 4.
     */
    void log(String msg, int level) {
        if (level < DebugUtil.LOG_THRESHOLD) {
            Log.e(getClass().getSimpleName(), msg);
        }
    }

    /**
     * availMem is in bytes, so dividing by 1024 gives KB, for example 2,097,152 bytes logs as 2048
     * KB.
     */
    public void logAvailableMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.e(TAG, "getAvailMemory " + mi.availMem / 1024 + " KB");
    }

    /**
     * Whether the activity is hardware accelerated. A window flag is checked first; if unset, the
     * manifest's activity flag decides. Returns false only when both are clear or the activity is
     * not found.
     */
    public static boolean isHardwareAccelerated(Activity activity) {
        Window win = activity.getWindow();
        if (win != null && (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0)
            return true;
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), 0);
            return (ai.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getActivityInfo(self) should not fail");
        }
        return false;
    }

    /**
     * Open means mediaState.state equals 1; resetState sets it to 2, after which the start and
     * cancel check methods below return without touching any timer.
     */
    public boolean isSessionOpen() {
        return cameraState.mediaState.state == 1;
    }

    /**
     * Marks the session closed and unpaused first, then drops paging data, clears flagE and flagF,
     * disarms the TIMER_7 send-wait slot, and disconnects the client last if one exists.
     */
    public void resetState() {
        cameraState.mediaState.state = 2;
        cameraState.mediaState.paused = false;
        clearPagingState();
        resetFlags();
        cancelSendWaitTimer();
        if (cgiClient != null) {
            cgiClient.disconnect();
        }
    }

    /**
     * Each model check calls equals on configState.model, so model must be non-null before any of
     * them is called.
     */
    public boolean isModelVS80000W() {
        return cameraState.configState.model.equals(MODEL_VS80000W);
    }

    public boolean isModelVS80102W() {
        return cameraState.configState.model.equals(MODEL_VS80102W);
    }

    public boolean isModelVS80010W() {
        return cameraState.configState.model.equals(MODEL_VS80010W);
    }

    public boolean isModelVS80011W() {
        return cameraState.configState.model.equals(MODEL_VS80011W);
    }

    public boolean isModelWE80000W() {
        return cameraState.configState.model.equals(MODEL_WE80000W);
    }

    public boolean isModelWE80010W() {
        return cameraState.configState.model.equals(MODEL_WE80010W);
    }

    /**
     * Matches both the VS and the WE variant of the 80011 model.
     */
    public boolean isModel80011() {
        return cameraState.configState.model.equals(MODEL_VS80011W) ||
               cameraState.configState.model.equals(MODEL_WE80011W);
    }

    /**
     * The lists are cleared before being nulled, so any other holder of the same list object also
     * sees it empty; a null pagingState makes the whole call a no-op.
     */
    public void clearPagingState() {
        if (cameraState.pagingState != null) {
            if (cameraState.pagingState.files != null) {
                cameraState.pagingState.files.clear();
                cameraState.pagingState.files = null;
            }
            if (cameraState.pagingState.entries != null) {
                cameraState.pagingState.entries.clear();
                cameraState.pagingState.entries = null;
            }
            cameraState.pagingState.pageStart = 0;
            cameraState.pagingState.pageLength = 0;
        }
    }

    /**
     * Clears only flagE and flagF; resetState calls this.
     */
    public void resetFlags() {
        flagE = false;
        flagF = false;
    }

    /**
     * Starting creates a new Timer whose first tick comes after 1 s and then every 1 s; passing
     * resetElapsed false keeps recordElapsed so a count can resume. Stopping zeroes recordElapsed
     * and cancels the timer only when one exists; with no timer, a stop call changes nothing.
     */
    public void setRecordTimer(boolean start, boolean resetElapsed) {
        if (start) {
            if (resetElapsed) {
                recordElapsed = 0;
            }
            recordTimer = new Timer();
            recordTimer.scheduleAtFixedRate(new ModeMainRecordTimerTask(this), 1000, 1000);
        } else if (recordTimer != null) {
            recordElapsed = 0;
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * Stores wall-clock milliseconds that updateRecordElapsed measures against.
     */
    public void markRecordStart() {
        Date now = new Date(System.currentTimeMillis());
        recordStartTime = now.getTime();
    }

    /**
     * Adding 500 before the integer division rounds to the nearest second: 2499 ms gives 2, 2500
     * ms gives 3.
     */
    public void updateRecordElapsed() {
        Date currentTime = new Date(System.currentTimeMillis());
        log("currentTime.getTime" + currentTime.getTime(), 3);
        log("recordStartTime" + recordStartTime, 3);
        recordElapsed = (currentTime.getTime() - recordStartTime + 500) / 1000;
    }

    /**
     * Compares with equals on cameraState.activity, so an active page must already be set or this
     * throws NullPointerException.
     */
    public boolean isActivePage(BaseActivity page) {
        return cameraState.activity.equals(page);
    }

    public BaseActivity getActivePage() {
        return cameraState.activity;
    }

    /**
     * Clearing aidRunning here means a flag raised by startAidThread for the previous page does
     * not carry over to the new one.
     */
    public void setActivePage(BaseActivity page) {
        cameraState.activity = page;
        clearAidRunning();
    }

    public void setPendingPage(BaseActivity page) {
        cameraState.pendingActivity = page;
    }

    /**
     * Posts to the active page with zero delay; the event is dropped when no page is active.
     */
    public void sendEvent(int event) {
        if (cameraState.activity != null) {
            cameraState.activity.sendDelayed(event, 0);
        }
    }

    /**
     * Only the active page can arm the check, and only with an open session and a connected
     * client; 10000 ms becomes 500 ticks on TIMER_1.
     */
    public void startInitConnectionCheck(BaseActivity caller) {
        log("startCheckInitConntcion", 3);
        if (!isActivePage(caller)) return;
        if (!isSessionOpen()) {
            log("do nothing", 3);
            return;
        }
        if (cgiClient == null || !cgiClient.isConnected()) {
            return;
        }
        setIsrTimer(TIMER_1, 10000);
    }

    /**
     * Disarms TIMER_1 only while the session is open and connected; otherwise the slot keeps
     * whatever state it had.
     */
    public void cancelInitConnectionCheck() {
        if (!isSessionOpen()) {
            log("do nothing", 3);
        } else if (cgiClient != null && cgiClient.isConnected()) {
            deleteIsrTimer(TIMER_1);
        }
    }

    /**
     * Same gates as startInitConnectionCheck; 90000 ms becomes 4500 ticks on TIMER_0.
     */
    public void startIdleCheck(BaseActivity caller) {
        log("startCheckIdle", 3);
        if (!isActivePage(caller)) return;
        if (!isSessionOpen()) {
            log("do nothing", 3);
            return;
        }
        if (cgiClient == null || !cgiClient.isConnected()) {
            return;
        }
        setIsrTimer(TIMER_0, 90000);
    }

    /**
     * Like cancelInitConnectionCheck, TIMER_0 is left as it is unless the session is open and the
     * client connected.
     */
    public void cancelIdleCheck() {
        if (!isSessionOpen()) {
            log("do nothing", 3);
        } else if (cgiClient != null && cgiClient.isConnected()) {
            deleteIsrTimer(TIMER_0);
        }
    }

    /**
     * True when any bit of mask is set in keyMask; "> 0" on a long would miss a match on bit 63
     * alone, since that result is negative.
     */
    public boolean isKeyEnabled(long mask) {
        return (cameraState.keyMask & mask) > 0;
    }

    public void disableKey(long mask) {
        // Only the low 28 bits are kept in the XOR mask, so disabling one key also clears every
        // bit of keyMask at position 28 and above. A mask bit already outside 0xFFFFFFF flips on
        // in keepMask and is not cleared.
        long keepMask = 0xFFFFFFF ^ mask;
        // For example, mask 0x4 gives keepMask 0xFFFFFFB, which clears bit 2 along with every bit
        // from 28 up.
        cameraState.keyMask &= keepMask;
        log("UI_DisableKey:" + Long.toHexString(keepMask), 4);
    }

    /**
     * OR sets any bit, including bits at 28 and above that disableKey would clear.
     */
    public void enableKey(long mask) {
        cameraState.keyMask |= mask;
        log("UI_EnableKey:" + Long.toHexString(mask), 4);
    }

    /**
     * Delegates to CameraState.reset and then clears resetFlag.
     */
    public void reset() {
        log("reset", 3);
        cameraState.reset();
        resetFlag = false;
    }

    /**
     * Arms slot id: state 1 marks it active and limit holds the countdown in 20 ms ticks.
     * Integer division drops remainders, so 3010 ms gives 150 ticks, and anything below 20 ms
     * gives 0.
     */
    public void setIsrTimer(int id, int ticks) {
        log("UI_SetIsrTimer:" + id + " " + ticks, 3);
        isrTimers[id].state = 1;
        isrTimers[id].elapsed = 1;
        isrTimers[id].limit = ticks / TICK_DIVISOR;
    }

    /**
     * Clearing state disarms the slot without touching its remaining count; a later setIsrTimer
     * overwrites the count anyway.
     */
    public void deleteIsrTimer(int id) {
        log("UI_DeleteIsrTimer:" + id, 3);
        isrTimers[id].state = 0;
    }

    /**
     * Returns state, which the methods here only ever set to 1 (armed) or 0 (disarmed).
     */
    public int getIsrTimerState(int id) {
        return isrTimers[id].state;
    }

    /**
     * All eight slots are created before the timer is scheduled, so the first run at 20 ms finds
     * every slot; scheduleAtFixedRate then keeps a 20 ms period.
     */
    private void initIsrTimers() {
        isrTimers = new IsrTimerSlot[ISR_TIMER_COUNT];
        for (int i = 0; i < ISR_TIMER_COUNT; ++i) {
            isrTimers[i] = new IsrTimerSlot();
        }
        isrTimer = new Timer();
        isrTimer.scheduleAtFixedRate(new ModeMainTimerTask(this), 20, 20);
    }

    /**
     * The counters are reset before the thread starts so it begins from zero attempts; each call
     * launches a new ModeMainConnectionWaiter thread.
     */
    public void startConnectionWaiter() {
        connectionAttempts = 0;
        connectionFailed = false;
        connectWaiterThread = new Thread(new ModeMainConnectionWaiter(this));
        connectWaiterThread.start();
    }

    /**
     * resetState calls this, so closing a session disarms the send-wait slot.
     */
    public void cancelSendWaitTimer() {
        deleteIsrTimer(TIMER_7);
    }

    /**
     * 3000 ms becomes 150 ticks on TIMER_7.
     */
    public void startSendWaitTimer() {
        setIsrTimer(TIMER_7, 3000);
    }

    /**
     * The handler is bound to the HandlerThread's looper, so messages sent through postMessage run
     * on that background thread rather than the main thread.
     */
    private void initAidHandler() {
        aidServerThread = new HandlerThread("AidServer");
        aidServerThread.start();
        aidHandler = new ModeMainHandler(this, aidServerThread.getLooper());
    }

    /**
     * delay is in milliseconds; aidHandler is null until onCreate has called initAidHandler.
     */
    public void postMessage(int what, long delay) {
        Message msg = new Message();
        msg.what = what;
        aidHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * aidRunning and pendingEvent are set before the worker starts so it reads the requested event
     * from its first step.
     */
    public void startAidThread(int event) {
        aidRunning = true;
        pendingEvent = event;
        aidWorkerThread = new Thread(new ModeMainSendWaiter(this));
        aidWorkerThread.start();
    }

    public void clearAidRunning() {
        aidRunning = false;
    }

    /**
     * Looks up a fixed package name rather than the context's own package and returns an empty
     * string when that package is not installed.
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    "com.ability.wearablecam", 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public void saveDownloadWithDelete() {
        prefsEditor.putInt(getResources().getString(
                R.string.spref_name_download_with_delete), cameraState.configState.downloadWithDelete);
        prefsEditor.commit();
    }

    /**
     * A stored value that is absent gives 2; onCreate calls this at startup.
     */
    public void loadDownloadWithDelete() {
        cameraState.configState.downloadWithDelete = prefs.getInt(getResources()
                .getString(R.string.spref_name_download_with_delete),
                2);
    }

    /**
     * SSID and password go under keys taken from string resources and are committed together.
     */
    public void saveWifiInfo() {
        prefsEditor.putString(
                getResources().getString(R.string.wifi_ssid),
                cameraState.mediaState.ssid);
        prefsEditor.putString(
                getResources().getString(R.string.wifi_password),
                cameraState.mediaState.password);
        prefsEditor.commit();
    }

    /**
     * When a key is absent, the current field value is passed as the default, so it stays
     * unchanged.
     */
    public void loadWifiInfo() {
        cameraState.mediaState.ssid = prefs.getString(
                getResources().getString(R.string.wifi_ssid), cameraState.mediaState.ssid);
        cameraState.mediaState.password = prefs.getString(
                getResources().getString(R.string.wifi_password), cameraState.mediaState.password);
        log("mDeviceSSID: " + cameraState.mediaState.ssid, 4);
        log("mDevicePassword: ****", 4);
    }

    /**
     * Name and address are saved under resource-defined keys, then committed in one call.
     */
    public void saveBleInfo() {
        prefsEditor.putString(
                getResources().getString(R.string.ble_mac_name),
                cameraState.mediaState.bleName);
        prefsEditor.putString(
                getResources().getString(R.string.ble_mac_address),
                cameraState.mediaState.bleAddress);
        prefsEditor.commit();
    }

    /**
     * As in loadWifiInfo, an absent key leaves the field's current value in place.
     */
    public void loadBleInfo() {
        cameraState.mediaState.bleName = prefs.getString(getResources()
                .getString(R.string.ble_mac_name), cameraState.mediaState.bleName);
        cameraState.mediaState.bleAddress = prefs.getString(getResources()
                .getString(R.string.ble_mac_address), cameraState.mediaState.bleAddress);
        log("mDeviceBleName: " + cameraState.mediaState.bleName, 4);
        log("mDeviceBleAddress: " + cameraState.mediaState.bleAddress, 4);
    }

    /**
     * The result of delete is not checked; the log only records whether the file existed
     * beforehand.
     */
    public void deleteBleFile() {
        final File bleFile = new File(AppPaths.TEST_FOLDER_DIR + "ble_mac_address.txt");
        if (bleFile.exists()) {
            bleFile.delete();
            log("BLEfile remember flies exists", 4);
        } else {
            log("no BLEfile remember flie exists", 4);
        }
    }

    /**
     * Same pattern as deleteBleFile, for the Wi-Fi file.
     */
    public void deleteWifiFile() {
        final File wifiFile = new File(AppPaths.TEST_FOLDER_DIR + "wifi_ssid_password.txt");
        if (wifiFile.exists()) {
            wifiFile.delete();
            log("WIFIfile remember flies exists", 4);
        } else {
            log("no WIFIfile remember flie exists", 4);
        }
    }

    /**
     * True only when both the BLE file and the Wi-Fi file exist; one alone gives false.
     */
    public boolean hasRememberFiles() {
        boolean flag = false;
        final File bleFile = new File(AppPaths.TEST_FOLDER_DIR + "ble_mac_address.txt");
        final File wifiFile = new File(AppPaths.TEST_FOLDER_DIR + "wifi_ssid_password.txt");
        if (bleFile.exists() && wifiFile.exists()) {
            log("remember flies exists", 4);
            flag = true;
        } else {
            log("no remember flie exists", 4);
        }
        return flag;
    }

    /**
     * Writes the address on line one and the name on line two, the order loadBleInfoFromFile reads
     * back. The folder is created if missing and any old file is replaced; an IOException is
     * logged, not thrown.
     */
    public void writeBleInfoToFile(String address, String name) {
        log("writeBleInfoToFile address: " + address + ", deviceName: "
                + name, 4);
        final File bleDir = new File(AppPaths.TEST_FOLDER_DIR);
        bleDir.mkdirs();
        final File bleFile = new File(bleDir, "ble_mac_address.txt");
        if (bleFile.exists()) {
            bleFile.delete();
        }
        try {
            bleFile.createNewFile();
            FileOutputStream out;
            out = new FileOutputStream(bleFile);
            PrintWriter pw = new PrintWriter(out);
            pw.println(address);
            pw.println(name);
            pw.flush();
            pw.close();
            out.close();
        } catch (IOException e) {
            log("Exception!! BLE MAC Address File write failed: " + e.toString(), 3);
        }
    }

    /**
     * Line one is the SSID, line two the password, matching loadWifiInfoFromFile.
     */
    public void writeWifiInfoToFile(String ssid, String password) {
        log("writeWifiInfoToFile ssid: " + ssid + ", password: ****", 4);
        new File(AppPaths.TEST_FOLDER_DIR).mkdirs();
        final File wifiFile = new File(AppPaths.TEST_FOLDER_DIR, "wifi_ssid_password.txt");
        if (wifiFile.exists()) {
            wifiFile.delete();
        }
        // If the delete above failed, the file still exists and nothing new is written.
        if (!wifiFile.exists()) {
            try {
                wifiFile.createNewFile();

                FileOutputStream out;
                out = new FileOutputStream(wifiFile);
                PrintWriter pw = new PrintWriter(out);
                pw.println(ssid);
                pw.println(password);
                pw.flush();
                pw.close();
                out.close();
            } catch (IOException e) {
                log("Exception!! WIFI SSID PASSWORD File write failed: "+ e.toString(), 3);
            }
        }
    }

    /**
     * readLine returns null past the end of the file, so a file with one line sets the address and
     * leaves the name null. A missing file clears the BLE fields instead.
     */
    public void loadBleInfoFromFile() {
        File bleFile = new File(AppPaths.TEST_FOLDER_DIR, "ble_mac_address.txt");
        if (bleFile.exists()) {
            try {
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(bleFile)));
                cameraState.mediaState.bleAddress = bufReader.readLine();
                cameraState.mediaState.bleName = bufReader.readLine();
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            cameraState.mediaState.clearBleInfo();
        }
        log("mDeviceBleAddress: " + cameraState.mediaState.bleAddress, 3);
        log("mDeviceBleName: " + cameraState.mediaState.bleName, 3);
    }

    /**
     * Reads the SSID, then the password, in the order writeWifiInfoToFile writes them; a missing
     * file clears the Wi-Fi fields.
     */
    public void loadWifiInfoFromFile() {
        File wifiFile = new File(AppPaths.TEST_FOLDER_DIR, "wifi_ssid_password.txt");
        if (wifiFile.exists()) {
            try {
                BufferedReader bufReader = new BufferedReader( new InputStreamReader(new FileInputStream(wifiFile)));
                cameraState.mediaState.ssid = bufReader.readLine();
                cameraState.mediaState.password = bufReader.readLine();
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            cameraState.mediaState.clearWifiInfo();
        }
        log("mDeviceSSID: " + cameraState.mediaState.ssid, 3);
        log("mDevicePassword: ****", 3);

    }

    /**
     * The key is a literal rather than a string resource; loadDecodeTime reads it back with a
     * default of 0.
     */
    public void saveDecodeTime() {
        prefsEditor.putInt("decode_time", cameraState.decodeTime);
        prefsEditor.commit();
    }

    public void loadDecodeTime() {
        cameraState.decodeTime = prefs.getInt("decode_time", 0);
    }

    /**
     * Uses a separate private preferences file, not the default prefs opened in onCreate.
     */
    public void setSkipMessage(boolean flag) {
        SharedPreferences preferences = getSharedPreferences("showit", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("skipMessage", flag);
        editor.commit();
    }

    /**
     * Also caches the stored value in the skipMessage field; the value is false when it was never
     * set.
     */
    public boolean isSkipMessage() {
        SharedPreferences preferences = getSharedPreferences("showit", MODE_PRIVATE);
        skipMessage = preferences.getBoolean("skipMessage", false);
        return skipMessage;
    }

    /**
     * StatFs reports the bytes available to this app on the volume at storageRoot.
     */
    public long getAvailableStorage() {
        StatFs statFs = new StatFs(storageRoot);
        return statFs.getAvailableBytes();
    }

    /**
     * Order matters: cameraState must exist before loadDownloadWithDelete writes into it, and
     * prefs must be open before that load. The timer slots and the handler thread are started
     * last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        log("Application create", 3);
        cameraState = new CameraState();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        loadDownloadWithDelete();
        initIsrTimers();
        initAidHandler();
    }

    protected void onResumeLog() {
        log("onResume", 3);
    }
}
