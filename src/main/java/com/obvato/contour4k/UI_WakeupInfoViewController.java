/*
 * Runs a screen that shows the camera's BLE name and Wi-Fi SSID and offers return, wakeup, scan
 * and user-guide buttons, and it sets up a BLE connection to the camera on request. Lifecycle
 * callbacks post numeric ids to handler, a WakeupInfoHandler on the main looper. onEvent's 9810
 * case prepares Bluetooth through initBluetooth and then connects to the address stored in
 * modeMain.cameraState.mediaState. modeMain is the application object and holds the shared state,
 * including bleManager, which this class creates only if none exists. Label sizes come from the
 * screen size recorded when the layout was last loaded.
 */
package com.obvato.contour4k;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.Lib.DebugUtil;
import com.main.Lib.DisplayUtil;
import com.main.bluetooth.ble.BleManager;
import com.main.cgi.CgiReplyData;

import app.browse.UiDialogs;

import java.util.Locale;

public class UI_WakeupInfoViewController extends BaseActivity {

    protected final static String       TAG = "UI_WakeupInfoViewController";
    /**
     * Set in onCreate, and set again by onConfigurationChanged when the orientation changes;
     * initDeviceInfo and initSsidInfo size their text from these.
     */
    private                                  int                                     screenWidth = 0;
    private                                  int                                     screenHeight = 0;
    /**
     * Stays -1 until onCreate stores 1 for portrait or 2 for landscape, the values
     * onConfigurationChanged compares with newConfig.orientation.
     */
    private                                  int                                     orientation = -1;
    Intent                                   intent;

    UI_ModeMain                              modeMain;

    private boolean                          keyLocked = false;
    PowerManager.WakeLock                    wakeLock = null;
    /**
     * Filled by initBluetooth. It stays null when the device lacks the BLE feature.
     */
    private BluetoothAdapter                 bluetoothAdapter;
    /**
     * Values accepted by updateLoadingState. statusBusy shows the busy overlay and statusReady hides
     * it.
     */
    private final int                        statusBusy = 0;
    private final int                        statusReady = 1;

    ImageButton                              returnButton = null;
    private TextView                         titleLabel = null;
    private TextView                         deviceNameLabel = null;
    private TextView                         bleAddressLabel = null;
    ImageButton                              wakeupButton = null;
    private TextView                         ssidLabel = null;
    private TextView                         ssidAddressLabel = null;
    ImageButton                              scanWifiButton = null;
    Button                                   userGuideButton = null;
    private ProgressBar                      progressBar = null;
    private ImageView                        previousWorkImage = null;

    /**
     * initDeviceInfo shows bleName and initSsidInfo shows ssid, each read at the moment those
     * methods run.
     */
    String                                   bleName = null;
    String                                   ssid = null;

    /*******************************************************************
     * log info / sendMessage
     ******************************************************************/
    void log(String logs, int level) {        
        // Only levels below DebugUtil.LOG_THRESHOLD are written, every one at error priority.
        if (level < DebugUtil.LOG_THRESHOLD)            
        Log.e(this.getClass().getSimpleName(), logs);
    }
    
    private int autoConnectBle()
    {
        // Connects to mediaState.bleAddress with 3500 as the second argument. A result of 0 is
        // logged as success and any other value as failure, and the raw result is returned
        // unchanged.
        log("AutoConnectBLE, mDeviceBleAddressAddress: " + modeMain.cameraState.mediaState.bleAddress, 3);
        int result = modeMain.bleManager.connect(modeMain.cameraState.mediaState.bleAddress,
                        3500);
        if (result == 0) {
            log("BleConnect success", 3);
        } else {
            log("BleConnect fail", 3);
        }
        return result;
    }

    private void disconnectBle() {
        modeMain.bleManager.disconnect(0);
    }

    
    @Override
    public void sendDelayed(int messageId, long delayTimeMs) {
        // The message carries only an id in what, and it is handled on the main looper after
        // anything already queued.
        Message message = new Message();
        message.what = messageId;
        handler.sendMessageDelayed(message, delayTimeMs);
    }


    @Override
    public void sendAfterDelay(int aidMessageId, long delayTimeMs) {
        // Before onCreate assigns modeMain, the id is dropped and only logged.
        if (modeMain != null)
            modeMain.postMessage(aidMessageId, delayTimeMs);
        else
            log("UI_SendAidMsg error!!", 1);
    }

    @Override
    public void sendWithPayload(int messageId, CgiReplyData reply) {
        if(messageId != 4097){
            log("handler MsgId:" + messageId + " result:" + reply.result, 3);
        }
        // Any nonzero result posts 4353 and returns. After that check only ids 1 and 37121 are
        // acted on, and other ids are dropped.
        if (reply.result != 0) {
            log("CGIReplyData.Result:" + reply.result, 3);
            sendDelayed(4353, 0);
            return;
        }
        switch (messageId) {
            case 1:
                sendImmediately(8193);
                break;

            case 37121:
                sendDelayed(4353, 0);
                break;

        }
    }

    @Override
    public void onEvent(int aidMessageId) {

        // Ids are logged in hex, so 9810 appears as 0x2652.
        log("AidServer_Handler:0x" + (Integer.toHexString(aidMessageId)), 3);

        switch(aidMessageId) {

            // Bluetooth is set up right before the connect. initBluetooth only posts 2316 on
            // failure; with no BLE manager made there is nothing to connect.
            case 9810:
                initBluetooth();
                if (modeMain.bleManager != null)
                    autoConnectBle();
                break;
        }
    }

    /***************************************************************************
     * 
     * Life Cycle
     * 
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait is chosen only when the height is strictly greater than the width, so a square
        // display loads the landscape layout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (screenHeight > screenWidth) {
            orientation = 1;
            setContentView(R.layout.ui_wakeupinfoview_port);
        } else {
            orientation = 2;
            setContentView(R.layout.ui_wakeupinfoview_land);
        }

        // The cast throws ClassCastException unless the application object is a UI_ModeMain.
        modeMain = (UI_ModeMain) this.getApplication();
        modeMain.setActivePage(this);

        log("onCreate", 3);

        // Posted, so the setup it triggers runs after onCreate returns.
        sendDelayed(2, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged", 3);

        // The layout is reloaded only on a real orientation change, and any value other than 2
        // loads portrait. The new layout makes the stored view fields stale until they are looked
        // up again, and 7 follows after 100 ms.
        if (orientation != newConfig.orientation) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            if (newConfig.orientation == 2) {
                log("ui_wakeupinfoview_land", 3);
                setContentView(R.layout.ui_wakeupinfoview_land);
            } else {
                log("ui_wakeupinfoview_port", 3);
                setContentView(R.layout.ui_wakeupinfoview_port);
            }
            orientation = newConfig.orientation;
            sendDelayed(7, 100);
        }
    }


    final void initViews() {
        initDeviceInfo();
        initSsidInfo();
        initButtons();
        initTitle();
    }

    void initTitle() {
        titleLabel = (TextView) findViewById(R.id.TV_ui_wakeupinfo_title);

        // getLanguage returns the lowercase language code. For these seven languages the title is
        // a single space rather than connect_option, and any other language, such as en, shows
        // connect_option.
        if(Locale.getDefault().getLanguage().equals("de")
                || Locale.getDefault().getLanguage().equals("es")
                || Locale.getDefault().getLanguage().equals("fr")
                || Locale.getDefault().getLanguage().equals("it")
                || Locale.getDefault().getLanguage().equals("ja")
                || Locale.getDefault().getLanguage().equals("pt")
                || Locale.getDefault().getLanguage().equals("zh"))
        {
            titleLabel.setText(" ");
        }
        else
        {
            titleLabel.setText(R.string.connect_option);
        }
    }

    void initDeviceInfo() {
        deviceNameLabel = (TextView) findViewById(R.id.TV_ui_wakeupinfo_DeviceName);
        bleAddressLabel = (TextView) findViewById(R.id.TV_ui_wakeupinfo_BLEaddress);

        int textSize;
        // Text size scales with the screen height: one fifteenth in landscape and one thirtieth in
        // portrait. Example: with a height of 1080 px in landscape, 72 px is passed to toTextSize.
        if(screenHeight < screenWidth) {
            // setTextSize with a plain number takes it in scaled pixels, so the value returned by
            // toTextSize is used as sp.
            textSize = DisplayUtil.toTextSize(this, screenHeight / 15);
        }
        else
        {
            textSize = DisplayUtil.toTextSize(this, screenHeight / 30);
        }
        deviceNameLabel.setTextSize(textSize);
        // Integer division runs first, so a textSize of 20 gives 20 / 3 * 2 = 12, not 13.
        bleAddressLabel.setTextSize(textSize / 3 * 2);

        deviceNameLabel.setText(getResources().getString(R.string.device_name));
        bleAddressLabel.setText(bleName);
    }

    void initSsidInfo() {
            ssidLabel = (TextView) findViewById(R.id.TV_ui_wakeupinfo_SSID_label);
            ssidAddressLabel = (TextView) findViewById(R.id.TV_ui_wakeupinfo_SSID_address);

            int textSize;
            // Same sizing rule as initDeviceInfo, using the screenHeight and screenWidth stored at
            // the last layout load.
            if(screenHeight < screenWidth) {
                textSize = DisplayUtil.toTextSize(this, screenHeight / 15);
            }
            else
            {
                textSize = DisplayUtil.toTextSize(this, screenHeight / 30);
            }
            ssidLabel.setTextSize(textSize);
            ssidAddressLabel.setTextSize(textSize / 3 * 2);

            ssidLabel.setText(getResources().getString(R.string.wifi_ssid_label));
            ssidAddressLabel.setText(ssid);
    }

    @SuppressLint("ClickableViewAccessibility")
    void initButtons() {
        // All four buttons share clickListener, and each also gets its own touch listener. The
        // views come from the current layout, so this must follow setContentView.
        returnButton = (ImageButton) findViewById(R.id.IB_ui_wakeupinfo_btnReturn);
        wakeupButton = (ImageButton) findViewById(R.id.IB_ui_wakeupinfo_btnWakeup);
        scanWifiButton = (ImageButton) findViewById(R.id.IB_ui_wakeupinfo_btnScanWifi);
        userGuideButton = (Button) findViewById(R.id.B_ui_wakeupinfo_btnUserGuide);

        returnButton.setImageDrawable
            (
                getResources().getDrawable(R.drawable.setting_tabarrow)
            );

        wakeupButton.setImageDrawable
            (
                getResources().getDrawable(R.drawable.autoconnect_button_wakeup)
            );

        scanWifiButton.setImageDrawable
            (
                getResources().getDrawable(R.drawable.autoconnect_button_scan)
            );

        userGuideButton.setText(getResources().getString(R.string.user_guide_btn));

        returnButton.setOnClickListener(clickListener);
        wakeupButton.setOnClickListener(clickListener);
        scanWifiButton.setOnClickListener(clickListener);
        userGuideButton.setOnClickListener(clickListener);

        // The ClickableViewAccessibility lint warning suppressed on this method concerns these
        // touch listeners.
        returnButton.setOnTouchListener(new WakeupInfoReturnTouchListener(this));
        wakeupButton.setOnTouchListener(new WakeupInfoWakeupTouchListener(this));
        scanWifiButton.setOnTouchListener(new WakeupInfoScanWifiTouchListener(this));
        userGuideButton.setOnTouchListener(new WakeupInfoGuideTouchListener(this));
    }


    final void hideProgressBar() {

        // The bar is looked up again on every call, so after a layout change the field is rebound
        // to the new layout's bar.
        progressBar = (ProgressBar) findViewById(R.id.PB_ui_wakeupinfo_ProgressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }
    final void hidePreviousWork() {

        previousWorkImage = (ImageView) findViewById(R.id.IV_ui_wakeupinfo_previous_work);
        previousWorkImage.setVisibility(View.INVISIBLE);
    }

    final void checkTextValues() {
        // When bleAddress is set, bleName is assigned to itself and stays as it was; only a null
        // address clears bleName. The password is masked in the log.
        if (modeMain.cameraState.mediaState.bleAddress != null)
            modeMain.cameraState.mediaState.bleName = modeMain.cameraState.mediaState.bleName;
        else
            modeMain.cameraState.mediaState.bleName = null;

            log("checkAllTextValue mDeviceBleName: " + modeMain.cameraState.mediaState.bleName, 4);
            log("checkAllTextValue mDeviceSSID: " + modeMain.cameraState.mediaState.ssid + ", mDevicePassword: ******", 4);
            
    }

    

    /**
     * Values other than statusBusy and statusReady are ignored. progressBar and previousWorkImage
     * must already have been found by hideProgressBar and hidePreviousWork.
     */
    final void updateLoadingState(int state) {
        switch (state) {

            // statusBusy and statusReady are final int fields with constant initialisers, which
            // makes them constant variables and therefore valid case labels.
            case statusBusy:
                // Busy shows the bar over the black image at 60 percent opacity, while ready hides
                // both and restores full opacity.
                progressBar.setVisibility(View.VISIBLE);
                previousWorkImage.setBackgroundColor(getResources().getColor(R.color.black));
                previousWorkImage.setAlpha(0.6F);
                previousWorkImage.setVisibility(View.VISIBLE);
                break;

            case statusReady:
                progressBar.setVisibility(View.INVISIBLE); //Hide the progress bar
                previousWorkImage.setBackgroundColor(getResources().getColor(R.color.black));
                previousWorkImage.setAlpha(1.0F);
                previousWorkImage.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    private void initBluetooth() {
        // Every failure path, whether no BLE feature, no adapter or initialize returning -1, posts
        // 2316 after 30 ms.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            log("getPackageManager", 4);
            sendDelayed(2316, 30);
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                sendDelayed(2316, 30);
            } else {
                // enable only asks the adapter to turn on and returns before it is on, so
                // initialize and a following connect can run while the adapter is still starting.
                bluetoothAdapter.enable();
                // An existing bleManager is reused, so initialize runs only when this activity
                // creates the manager.
                if (modeMain.bleManager == null) {
                    // The manager is stored before initialize runs, so it remains in modeMain even
                    // when initialize returns -1, and onEvent's null check then still lets the
                    // connect go ahead.
                    modeMain.bleManager = new BleManager(
                            UI_WakeupInfoViewController.this);
                    if (modeMain.bleManager.initialize() == -1) {
                        log("Unable to initialize Bluetooth", 3);
                        sendDelayed(2316, 30);
                    }
                }
            }
        }
    }
    
    final void showWakeupResult() {
            // dialogState 0 only dismisses. 32768 and 32769 dismiss the current dialog before showing
            // their own. Other ids leave any open dialog in place.
            if (modeMain.dialogState == 0) { 
                UiDialogs.dismissDialog(UI_WakeupInfoViewController.this);
            } else if (modeMain.dialogState == 32768) {
                UiDialogs.dismissDialog(UI_WakeupInfoViewController.this);
                // Both dialogs use 0 as their button id. The wake-up dialog has no title, while
                // the guide dialog carries guide_title.
                UiDialogs.showPositiveButton(UI_WakeupInfoViewController.this, 
                        true, 
                        false, 
                        null, 
                        getResources().getString(R.string.ble_wake_up_done), 
                        getResources().getString(R.string.ok), 
                        0);
            } else if (modeMain.dialogState == 32769) {
                UiDialogs.dismissDialog(UI_WakeupInfoViewController.this);
                UiDialogs.showPositiveButton(UI_WakeupInfoViewController.this, 
                        true, 
                        false, 
                        getResources().getString(R.string.guide_title), 
                        getResources().getString(R.string.user_guide), 
                        getResources().getString(R.string.ok), 
                        0);
            }

    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume", 3);

        // Lifecycle steps are posted as 3, 4 and 5 with no delay, so the handler runs them after
        // each callback returns.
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
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                log("KEYCODE_BACK", 3);
                // The back key is consumed whether or not key 1 is enabled. 38913 is posted at
                // once and 17 after 10 ms, so on the same looper 38913 is handled first.
                if (modeMain.isKeyEnabled(1L)) {
                    modeMain.disableKey(268435455L);
                    sendDelayed(38913, 0);
                    sendDelayed(17, 10);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Bound to the main looper and created with the instance, so messages sent before or after
     * onCreate are handled on the UI thread.
     */
    @SuppressLint("Wakelock")
    public Handler handler = new WakeupInfoHandler(this, Looper.getMainLooper());
    /**
     * One listener serves all four buttons set up in initButtons.
     */
    private View.OnClickListener clickListener = new WakeupInfoClickListener(this);

}
