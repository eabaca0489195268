/*
 * Debug settings page: onCreate loads the layout, registers the page with the application and
 * posts message 2 to a handler running on the main looper. initViews puts the current log
 * threshold into a text field and gives the OK and Return buttons one shared click listener. CGI
 * replies arrive through sendWithPayload, which posts 4353 on any failed reply and on a successful
 * 37121 reply; the back key posts 21 when the key mask allows it.
 */
package com.obvato.contour4k;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.main.Lib.DebugUtil;
import com.main.cgi.CgiReplyData;

public class UI_DebugPage extends BaseActivity
{
    /** Variable definition **/
    final protected static String TAG = "UI_DebugPage";
    UI_ModeMain modeMain = null;
    private boolean disabled = false;
    PowerManager.WakeLock wakeLock = null;
    Intent intent;

    /** Own DEBUG define **/
    EditText levelEditText = null;
    /**
     * Starts from the global threshold in effect when the page is created.
     */
    int logLevel = DebugUtil.LOG_THRESHOLD;

    /** Handler **/
    public Handler handler = new DebugPageHandler(this, Looper.getMainLooper());

    /** Shows delay message **/
    @Override
    public void sendDelayed(int MsgId, long delayTime)
    {
        Message msg = new Message();
        msg.what = MsgId;
        this.handler.sendMessageDelayed(msg, delayTime);
    }

    /** message to aid handler **/
    @Override
    public void sendAfterDelay(final int MsgId, final long ms) {
        // A call before onCreate has set modeMain only logs an error, and the message is dropped.
        if (this.modeMain != null) {
            this.modeMain.postMessage(MsgId, ms);
        } else {
            log("UI_SendAidMsg error!!", 1);
        }
    }

    /** message to handler with the CGI reply **/
    @Override
    public void sendWithPayload(final int MsgId, final CgiReplyData cgiReplyData)
    {
        // Replies to message 4097 are not logged.
        if (MsgId != 4097) {
            log("handler MsgId:" + MsgId + " result:" + cgiReplyData.result, 3);
        }

        // Any nonzero result posts 4353 whatever the message; on success only 37121 does.
        // cgiReplyData must not be null here.
        if (cgiReplyData.result != 0)
        {
            log("CGIReplyData.Result:" + cgiReplyData.result, 3);
            sendDelayed(4353, 0);
        } else {
            switch (MsgId) {
                case 37121: {
                    sendDelayed(4353, 0);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** events handler **/
    @Override
    public void onEvent(int Cmd)
    {
        log("AidServer_Handler:0x" + Integer.toHexString(Cmd), 3);
        switch (Cmd)
        {
            // Command 8204 is the keep-alive: it asks the camera for its battery status.
            case 8204:
                this.modeMain.cgiClient.requestBatteryStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_debugpage);

        this.modeMain = (UI_ModeMain)getApplication();
        this.modeMain.setActivePage(this);
        
        sendDelayed(2, 0);
    }

    final void initViews()
    {
        initLevelField();
        initButtons();
    }

    private void initLevelField(){
        levelEditText = (EditText)findViewById(R.id.DebugLevelEditText);
        // Shows the threshold as read at this moment, as decimal text.
        levelEditText.setText("" + DebugUtil.LOG_THRESHOLD);
    }

    private void initButtons()
    {
        this.okButton = ((Button)findViewById(R.id.B_ui_debugpage_btnOK));
        this.returnButton = ((ImageButton)findViewById(R.id.IB_ui_debugpage_btnReturn));
        // Both buttons get the same listener instance.
        this.okButton.setOnClickListener(this.clickListener);
        this.returnButton.setOnClickListener(this.clickListener);
    }

    /** Click listener for the OK and Return buttons **/
    private View.OnClickListener clickListener = new DebugPageClickListener(this);

    private Button okButton;
    private ImageButton returnButton;

    /** Log definition **/
    void log(String message, int level) {
        // Prints at error priority under the runtime class name, and only when level is below
        // DebugUtil.LOG_THRESHOLD.
        if (level < DebugUtil.LOG_THRESHOLD) {
            Log.e(getClass().getSimpleName(), message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume", 3);
        // Resume, pause and stop each post 3, 4 and 5 respectively with no delay.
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
    protected void onDestroy()
    {
        super.onDestroy();
        log("onDestroy", 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While disabled is true, every key, back included, goes straight to the default handling.
        if (this.disabled) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            log("KEYCODE_BACK", 3);
            // Back is always consumed. It posts 21 only if mask bit 1 allows, and disables the keys
            // first so repeated presses post nothing.
            if (this.modeMain.isKeyEnabled(1L))
            {
                this.modeMain.disableKey(268435455L);
                sendDelayed(21, 0);
            }
            return true;
        }
        // Menu and all other keys end in the same default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
