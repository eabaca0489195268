/*
 * Runs the screen where the user edits the camera's access-point SSID and password, and relays
 * camera traffic while that screen is in front. Lifecycle callbacks post small numeric ids to
 * handler, a WlanHandler on the main looper, so the work they start runs after each callback
 * returns. Replies from the camera's CGI client arrive through sendWithPayload, which either posts
 * further ids or changes state held in modeMain. onEvent turns ids into calls on
 * modeMain.cgiClient. modeMain is the application object, registered in onCreate through
 * setActivePage, and it holds the camera state, key mask, timers and dialog state that this class
 * reads and writes.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.Lib.DebugUtil;
import com.main.cgi.CgiReplyData;

import app.browse.UiDialogs;

import java.io.File;

public class UI_WLANViewController extends BaseActivity
{
    protected final static String       TAG = "UI_WLANViewController";
    /**
     * Both flags are static, so every instance of this activity shares them and they keep their
     * values when a new instance is created.
     */
    static                                   boolean                                 passwordCorrectFormat = true;
    static                                   boolean                                 ssidCorrectFormat = true;
    /**
     * Read from DisplayMetrics in onCreate, and read again whenever onConfigurationChanged sees a
     * different orientation.
     */
    private                                  int                                     screenWidth = 0;
    private                                  int                                     screenHeight = 0;
    /**
     * Stays -1 until onCreate sets 1 for portrait or 2 for landscape. These match
     * Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE, which lets
     * onConfigurationChanged compare the field directly with newConfig.orientation.
     */
    private                                  int                                     orientation = -1;
    Intent                                   intent;

    /**
     * Assigned in onCreate from getApplication. Every reply and event path dereferences it without
     * a check, so those paths assume onCreate has run; only sendAfterDelay tests it for null.
     */
    UI_ModeMain                              modeMain;

    int                                      debugModeCount = 0;
    boolean                                  keyLocked = false;
    PowerManager.WakeLock                    wakeLock = null;

    private Button                           btnDone, btnCancel;
    private TextView                         ssidLabel = null;
    private TextView                         passwordLabel = null;
    EditText                                 ssidEditText = null;
    EditText                                 passwordEditText = null;
    CheckBox                                 passwordToggle;
    ProgressBar                              progressBar = null;
    FrameLayout                              greyBackground = null;

    /**
     * Values the user entered. initPasswordToggle writes them into the edit texts, and case 8705
     * in onEvent sends them. The case 4 reply branches copy them into
     * modeMain.cameraState.mediaState, so they must still hold the sent values when the replies
     * arrive. Both start null.
     */
    String                                   ssid = null;
    String                                   password = null;

    /**
     * Set by the mode-change notice 37128. The next e_release_sh_key reply clears it and
     * re-enables the keys instead of sending 775.
     */
    private boolean                          releasePending = false;
    /**
     * Only compared with its initial value 12292, in initPasswordToggle. A value of 12292 starts
     * the password hidden, and any other value starts it visible.
     */
    int                                      pendingDialog = 12292;

    /*******************************************************************
     * log info / sendMessage
     ******************************************************************/
    void log(String logs, int level) {
        // Only levels below DebugUtil.LOG_THRESHOLD are written, so a smaller level number is more
        // likely to be kept. Every line goes out at error priority, tagged with the runtime
        // class's simple name.
        if (level < DebugUtil.LOG_THRESHOLD)
            Log.e(this.getClass().getSimpleName(), logs);
    }

    @Override
    public void sendDelayed(int messageId, long delayTimeMs) {
        // The message carries only what, so the handler can tell ids apart but receives no
        // payload. A delay of 0 still queues the message behind any others already waiting on the
        // main looper.
        Message message = new Message();
        message.what = messageId;
        handler.sendMessageDelayed(message, delayTimeMs);
    }

    @Override
    public void sendAfterDelay(int aidMessageId, long delayTimeMs) {
        // Before onCreate assigns modeMain, the id is dropped and only a level 1 log line records
        // it.
        if (modeMain != null)
            modeMain.postMessage(aidMessageId, delayTimeMs);
        else
            log("UI_SendAidMsg error!!", 1);
    }

    @Override
    public void sendWithPayload(int messageId, CgiReplyData reply) {
        // Every id except 4097 is logged, but the result check below still applies to 4097.
        if(messageId != 4097) {
            log("handler MsgId:" + messageId + " result:" + reply.result, 3);
        }
        // Any nonzero result, for any messageId, posts 4353 and skips the switch. The cases below
        // therefore only see successful replies.
        if (reply.result != 0) {
            log("CGIReplyData.Result:" + reply.result, 3);
            sendDelayed(4353, 0);
            return;
        }
        switch (messageId) {
            case 1:
                sendImmediately(8193);
                break;
            case 4:
                log("CGI_CMD_CONFIG_SET", 4);
                // reply.type and reply.value must be non-null here because equals is called on
                // them. A mode status of 2 leads to 8456 and a status of 1 leads to 8457, while
                // the two apmode branches store the pending field and rewrite the file.
                if(reply.type.equals("cf_mode_status") && reply.value.equals("2")) {
                    sendImmediately(8456);
                } else if(reply.type.equals("cf_mode_status") && reply.value.equals("1")) {
                    sendImmediately(8457);
                } else if (reply.type.equals("cf_apmode_ssid")) {
                    // Each apmode reply rewrites the file with both current values. Between the
                    // SSID reply and the key reply, the file therefore holds the new SSID together
                    // with the previous password.
                    modeMain.cameraState.mediaState.ssid = ssid;
                    modeMain.writeWifiInfoToFile(modeMain.cameraState.mediaState.ssid, modeMain.cameraState.mediaState.password);
                } else if (reply.type.equals("cf_apmode_encrypt_key")) {
                    modeMain.cameraState.mediaState.password = password;
                    modeMain.writeWifiInfoToFile(modeMain.cameraState.mediaState.ssid, modeMain.cameraState.mediaState.password);
                }
                break;
            case 9:
                log("CGI_CMD_EXECUTE", 4);
                if(reply.type.equals("e_release_sh_key")) {
                    // With no pending mode change, the release leads to 775. After 37128, it
                    // instead clears the flag and re-enables the same key mask that 37128
                    // disabled.
                    if (!releasePending) {
                        send(775);
                    } else {
                        releasePending = false;
                        modeMain.enableKey(268435455L);
                    }
                }
                break;

            case 8200 :
                log("get thumbnail done", 4);
                sendImmediately(10496);
                break;

            case 37121:
                sendDelayed(4353, 0);
                break;

            case 37128:
                log("CGI_NOTIFY_EVENT_MODE_CHANGE", 4);

                // Keys stay disabled and timer 2 keeps running until a later e_release_sh_key
                // reply re-enables the keys through case 9.
                releasePending = true;

                if (modeMain.dialogState != 0) {
                    modeMain.dialogState = 0;
                }

                modeMain.disableKey(268435455L);
                // Timer 2 with 20000 is started here and by the snap key. Cases 37123, 37133 and
                // 37139 each delete it, so whichever of those arrives first ends it.
                modeMain.setIsrTimer(2, 20000);
                break;

            case 37123:
                log("CGI_NOTIFY_EVENT_CAPTURE_DONE", 4);
                send(773);
                // Deleting timer 2 here cancels the one the snap key started for modes 0 and 1.
                modeMain.deleteIsrTimer(2);
                break;

            case 37133:
                log("CGI_NOTIFY_EVENT_RECORDING_START_OK", 4);
                modeMain.setRecordTimer(true, true);
                modeMain.deleteIsrTimer(2);
                break;

            case 37122:
                log("CGI_NOTIFY_EVENT_SNAP_KEY", 4);
                if (modeMain.dialogState != 0) {
                    modeMain.dialogState = 0;
                }

                // The reaction to the snap key depends on currentMode. Modes 0 and 1 send 772,
                // modes 3 and 4 start recording, and mode 2 goes to 4353. Any other mode does
                // nothing.
                if (modeMain.currentMode == 0 ||
                                modeMain.currentMode == 1) {
                    send(772);
                    modeMain.setIsrTimer(2, 20000);

                } else if (modeMain.currentMode == 3 ||
                                modeMain.currentMode == 4) {
                    log("Camera execute record", 4);
                    // The recording flags are raised here, before the camera confirms. Case 37133
                    // later calls setRecordTimer and stops the timer.
                    modeMain.captureInProgress = true;
                    modeMain.recording = true;
                    sendDelayed(17, 0);

                    modeMain.setIsrTimer(2, 20000);

                } else if (modeMain.currentMode == 2) {
                    log("Camera execute timelapse", 4);
                    sendDelayed(4353, 0);
                }
                break;

            case 37139:
                log("CGI_NOTIFY_EVENT_CHANGE_MODE_DONE", 4);

                // Cycles the local currentMode after a completed mode change. Modes 0 and 1 become
                // 2. Mode 2 becomes 3 or 4 by videoType. Modes 3 and 4 become 0 or 1 by
                // photoType.
                if (modeMain.currentMode == 0 || modeMain.currentMode == 1) {
                    // For example, currentMode 3 with photoType 1 becomes 1, and currentMode 2
                    // with videoType 0 becomes 3.
                    modeMain.currentMode = 2;
                } else if (modeMain.currentMode == 2) {
                    if (modeMain.cameraState.configState.videoType == 0)
                        modeMain.currentMode = 3;
                    else
                        modeMain.currentMode = 4;
                } else if (modeMain.currentMode == 3 || modeMain.currentMode == 4) {
                    if (modeMain.cameraState.configState.photoType == 0)
                        modeMain.currentMode = 0;
                    else
                        modeMain.currentMode = 1;
                }

                // Sent for every mode, including a mode outside 0 to 4 that the chain above leaves
                // unchanged. The 8457 case in onEvent calls releaseShutterKey.
                sendImmediately(8457);
                modeMain.deleteIsrTimer(2);
                break;
        }
    }

    @Override
    public void onEvent(int aidMessageId) {

        // Ids are logged in hex, so 8705 appears as 0x2201.
        log("AidServer_Handler:0x" + (Integer.toHexString(aidMessageId)), 3);

        switch(aidMessageId) {
            case 8204:
                modeMain.cgiClient.requestBatteryStatus();
                break;
            case 8456:
                log("AID_LIVEVIEW_GET_THUMBNAIL_IMAGE", 4);
                // The old quickview.jpg is removed first, so the fetch starts with no file of that
                // name in TEMP_DIR.
                deleteQuickView();
                modeMain.cgiClient.getPhotoImage(AppPaths.TEMP_DIR, "quickview.jpg");
                break;

            case 8457:
                modeMain.cgiClient.releaseShutterKey();
                break;

            case 8705:
                log("AID_WLANVIEW_SET_SSID_PASSWORD", 4);
                log("SSIDtext: " + ssid, 4);
                log("Passwordtext: ******", 4);
                // The SSID request goes out before the key request. Each reply comes back through
                // sendWithPayload, where case 4 copies the matching field once reply.type names
                // it.
                modeMain.cgiClient.setApmodeSsid(ssid);
                modeMain.cgiClient.setApmodeEncryptKey(password);
                break;

            case 10496:
                // The 8200 reply posts 10496, which sets mode status 1; 10497 sets status 2.
                modeMain.cgiClient.setModeStatus("1");
                break;

            case 10497:
                modeMain.cgiClient.setModeStatus("2");
                break;

        }
    }

    private void deleteQuickView() {
        File dir = new File(AppPaths.TEMP_DIR);
        // The path is built by plain concatenation, so AppPaths.TEMP_DIR must already end with a
        // separator.
        File interFile = new File(AppPaths.TEMP_DIR + "quickview.jpg");

        if (interFile.exists()) {
            interFile.delete();
            log("quick view flie delete", 3);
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
        // display gets the landscape layout. For example, 1080 x 1920 gives portrait and 1920 x
        // 1080 gives landscape.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenHeight > screenWidth) {
            orientation = 1;
            setContentView(R.layout.ui_wlansettingview_port);
        } else {
            orientation = 2;
            setContentView(R.layout.ui_wlansettingview_land);
        }
        
        // The cast throws ClassCastException unless the application object is a UI_ModeMain.
        modeMain = (UI_ModeMain) this.getApplication();
        modeMain.setActivePage(this);

        log("onCreate", 3);

        // Posted rather than run inline, so the work is handled after onCreate returns.
        sendDelayed(2, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged", 3);

        // The layout is reloaded only when the orientation actually changes, and any value other
        // than 2, such as undefined, loads portrait. setContentView builds new views, so the view
        // fields keep pointing at the old ones until they are looked up again. The handler gets 7
        // after 100 ms.
        if (orientation != newConfig.orientation) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            if (newConfig.orientation == 2) {
                log("ui_liveview_land", 3);
                setContentView(R.layout.ui_wlansettingview_land);
            } else {
                log("ui_liveview_port", 3);
                setContentView(R.layout.ui_wlansettingview_port);
            }
            orientation = newConfig.orientation;
            sendDelayed(7, 100);
        }
    }

    /**
     * Shows the warning for the dialogState held by modeMain. Ids 12288, 12289 and 12290 each pair a
     * message with its own button id. A dialogState of 0, or any other id, shows nothing.
     */
    final void showWarningDialog() {
        if (modeMain.dialogState != 0) {
            if (modeMain.dialogState == 12288) {
                UiDialogs.showPositiveButton(UI_WLANViewController.this,
                                true,
                                false,
                                getResources().getString(R.string.warning),
                                getResources().getString(R.string.disconnect_msg),
                                getResources().getString(R.string.ok),
                                19);
            } else if (modeMain.dialogState == 12289) {
                UiDialogs.showPositiveButton(UI_WLANViewController.this,
                                true,
                                false,
                                getResources().getString(R.string.warning),
                                getResources().getString(R.string.complete),
                                getResources().getString(R.string.ok),
                                1536);
            } else if (modeMain.dialogState == 12290) {
                UiDialogs.showPositiveButton(UI_WLANViewController.this,
                                true,
                                false,
                                getResources().getString(R.string.warning),
                                getResources().getString(R.string.wlan_fail_hint),
                                getResources().getString(R.string.ok),
                                770);
            }
        }
    }

    /**
     * findViewById searches the current layout, so this must follow setContentView for the field
     * to refer to the bar on screen.
     */
    final void initProgressBar() {

        progressBar = (ProgressBar) findViewById(R.id.PB_ui_wlan_setting_ProgressBar);
        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * The order matters. initPasswordToggle writes ssid and password into both edit texts, so the
     * two field initialisers must run first, and their text watchers are already attached when
     * that text is set.
     */
    final void initViews() {
        initSsidFields();
        initPasswordFields();
        initPasswordToggle();
        initButtons();
        greyBackground = (FrameLayout) findViewById(R.id.FL_ui_wlan_setting_GreyBG);
    }

    private void initSsidFields() {
        ssidLabel = (TextView) findViewById(R.id.SSIDlabel);
        ssidLabel.setText(getResources().getString(R.string.ssid));
        ssidEditText = (EditText) findViewById(R.id.SSIDeditText);
        ssidEditText.setHint(R.string.ssid_hint);
        ssidEditText.setOnFocusChangeListener(new FocusHideListener());
        ssidEditText.addTextChangedListener(new WlanSsidWatcher(this));
    }

    private void initPasswordFields() {
        passwordLabel = (TextView) findViewById(R.id.passwordLabel);
        passwordLabel.setText(getResources().getString(R.string.password));

        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        passwordEditText.setHint(R.string.password_hint);
        passwordEditText.setOnFocusChangeListener(new FocusHideListener());
        passwordEditText.addTextChangedListener(new WlanPasswordWatcher(this));
    }

    private void initButtons() {
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setText(getResources().getString(R.string.done));
        btnCancel = (Button) findViewById(R.id.btncancel);
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnDone.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        btnDone.setBackgroundColor(getResources().getColor(R.color.textColor));
        btnDone.setTextColor(getResources().getColor(R.color.black));
    }

    private void initPasswordToggle() {
        passwordToggle = (CheckBox) findViewById(R.id.password_toggle);
        passwordToggle.setOnCheckedChangeListener(new WlanCheckboxDrawableListener(this));
        passwordToggle.setText(getResources().getString(R.string.show_password));
        ssidEditText.setText(ssid);
        passwordEditText.setText(password);

        // A CompoundButton holds one checked-change listener, so from here on
        // passwordToggleListener is the listener the setChecked calls below reach. setChecked only
        // notifies it when the checked state actually changes.
        passwordToggle.setOnCheckedChangeListener(passwordToggleListener);

        if (pendingDialog == 12292) {
            passwordToggle.setChecked(false);
            passwordToggle.setButtonDrawable(getResources().getDrawable(
                            R.drawable.setting_wifi_checkbox_off));
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //0x81
        } else {
            passwordToggle.setChecked(true);
            passwordToggle.setButtonDrawable(getResources().getDrawable(
                            R.drawable.setting_wifi_checkbox_on));
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //0x91
        }
    }

    /**
     * Both methods touch the five controls that initViews finds, so initViews must have run on the
     * current layout first.
     */
    final void disableInputs() {
        ssidEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        btnDone.setEnabled(false);
        btnCancel.setEnabled(false);
        passwordToggle.setEnabled(false);
    }

    final void enableInputs() {
        ssidEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
        btnDone.setEnabled(true);
        btnCancel.setEnabled(true);
        passwordToggle.setEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        log("onResume", 3);

        // Lifecycle steps are posted as 3, 4 and 5 with no delay, so the handler runs them on the
        // main looper after each callback has returned.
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
        // keyLocked starts false. While it is true, every key, back included, goes to the default
        // handling.
        if (!keyLocked) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    log("KEYCODE_BACK", 3);
                    // The back key is consumed whether or not key 1 is enabled, because result
                    // stays true. When it is enabled, the same full mask used by case 37128 is
                    // disabled before 22 is posted.
                    if (modeMain.isKeyEnabled(1L)) {
                        modeMain.disableKey(268435455L);
                        sendDelayed(22, 0);
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                    result = super.onKeyDown(keyCode, event);
                    break;

                default:
                    result = super.onKeyDown(keyCode, event);
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**********************************************************************************
     * 
     * Event Handler
     * 
     **********************************************************************************/

    // hides the soft keyboard when an input field loses focus
    private class FocusHideListener implements android.view.View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any other view id falls through with no action, and gaining focus does nothing.
            switch (v.getId()) {
                case R.id.SSIDeditText:
                case R.id.passwordEditText:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                        INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    break;
            }
        }
    }

    /**
     * Created with the instance, before initPasswordToggle attaches it.
     */
    private CompoundButton.OnCheckedChangeListener passwordToggleListener = new WlanShowPasswordListener(this);

    private View.OnClickListener clickListener = new WlanClickListener(this);
    
    /**
     * Bound to the main looper, so every message sent through sendDelayed is handled on the UI
     * thread, where view calls must run. The handler exists from construction, before onCreate
     * runs.
     */
    public Handler handler         = new WlanHandler(this, Looper.getMainLooper());
}
