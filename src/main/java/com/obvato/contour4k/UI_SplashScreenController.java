/*
 * Splash screen that shows a fixed layout, registers itself with the application object and, one
 * second later, posts command 2 to its main-looper handler. When requestPermissions runs, it asks
 * for all three listed permissions at once if any is missing. If none is missing, or
 * onRequestPermissionsResult finds every result granted, command 17 is posted after 100 ms. Any
 * refusal shows a warning dialog whose buttons carry command numbers, and 17 is not posted.
 * Lifecycle callbacks post 3, 4 and 5 the same way the single view does.
 */
package com.obvato.contour4k;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;

import app.browse.UiDialogs;

import com.main.Lib.DebugUtil;
import com.main.cgi.CgiReplyData;

public class UI_SplashScreenController extends BaseActivity
{
    /******************************************************
     *
     * Local Aid Management for Splash Screen
     *
     *******************************************************/
    /*
    * Private Variables
    */
    protected final static String TAG = "UI_SplashScreenController";
    private static final int DEBUG_LEVEL = 3;

    /**
     * Requested together under request code 300. onRequestPermissionsResult does not check that
     * code.
     */
    private final String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int launchCount = 0;
    private boolean permissionsGranted = false;
    private boolean permissionDenied = false;

    PowerManager.WakeLock wakeLock = null;

    UI_ModeMain modeMain;
    Intent intent;


    /***********************************
     * Handle Handler Communication
     ***********************************/

    @SuppressLint("Wakelock")
    public Handler handler = new SplashScreenHandler(this, Looper.getMainLooper());

    /*****************************************************************************************************
     * Function name: log
     * Description: Overloaded Function to Print Text to the Log.
     * @param text - Debug Text,
     * @param level - Debug Level.
     * Returns 	:
     *****************************************************************************************************/
    void log(String text, int level)
    {
        // Only levels below the threshold are printed, all at error level.
        if (level < DebugUtil.LOG_THRESHOLD)
        {
            Log.e(this.getClass().getSimpleName(), text);
        }
    }

    /*************************************************************
     *  functionName: sendDelayed
     *  description: This Function Sends A delayed Message to ourself
     *  Return: void
     **************************************************************/
    @Override
    public void sendDelayed(int cmd, long delay)
    {
        Message localMessage = new Message();

        localMessage.what = cmd;
        // The delay is in milliseconds; commands are handled by SplashScreenHandler.
        handler.sendMessageDelayed(localMessage, delay);
    }

    /*************************************************************
     *  functionName: sendAfterDelay
     *  description: This function is a wrapper for queuing a Message
     *               To the Main Aid Server Event Queue.
     *  Return: void
     **************************************************************/
    @Override
    public void sendAfterDelay(int cmd, long time)
    {
        if (this.modeMain != null)
        {
            // Without modeMain, that is before onCreate, the command is only logged.
            this.modeMain.postMessage(cmd, time);

        }
        else
        {
            log("UI_SendAidMsg error!!", 1);
        }
    }

    /*************************************************************
     * Local Handler
     * @param cgiResultData
     *
     * This method handles replies from the CGI Library
     **************************************************************/
    @Override
    public void sendWithPayload(int cmd, CgiReplyData cgiResultData)
    {
        // The reply's result is not checked: 37121 always posts 4353, and every other command is
        // ignored.
        switch (cmd)
        {
            case 37121:
                sendDelayed(4353, 0);
                break;

        } // end switch
    }

    /*****************************************************************************************************
     * Function name: onEvent
     * Description	: All UI messages From the aid server are processed here.
     * @param cmd - UI Command To Process
     * Returns 	:
     *****************************************************************************************************/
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
                // Battery status is requested through the application's CGI client; the answer
                // arrives through sendWithPayload.
                modeMain.cgiClient.requestBatteryStatus();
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

        setContentView(R.layout.style_splash_screen);

        this.modeMain = (UI_ModeMain) this.getApplication();
        // Registering as the active page routes application events to onEvent and sendWithPayload.
        this.modeMain.setActivePage(this);
        // start the UI
        sendDelayed(2, 1000);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        log("onResume", 3);
        // Resume, pause and stop post 3, 4 and 5 to the local handler.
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
        // Back is always consumed. Unlike the single view, it only disables keys and posts no
        // command, so it never leaves the splash screen.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            log("KEYCODE_BACK", DEBUG_LEVEL);
            if (modeMain.isKeyEnabled(1L))
            {
                modeMain.disableKey(268435455L);
            }

        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            handled = super.onKeyDown(keyCode, event);
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;

    }

    /*****************************************************************************************************
     * Function name: requestPermissions
     * Description: Request permissions, or continue when all are granted
     *****************************************************************************************************/
    final void requestPermissions()
    {
        // Stops at the first permission still denied and requests the whole array; already granted
        // ones are granted again without asking.
        for (String permission : permissions)
        {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
            {
                ActivityCompat.requestPermissions(this, permissions, 300);
                return;
            }
        }

        // Every permission is already held, so setup goes on as command 17 after 100 ms.
        sendDelayed(17, 100);
    }


    /*****************************************************************************************************
     * Function name: onRequestPermissionsResult
     * Description: Request permissions result
     *****************************************************************************************************/
    @Override
    public void onRequestPermissionsResult(int mRequestCode, String[] mPermissions, int[] mGrantResults)
    {
        Log.e(TAG, "onRequestPermissionsResult() " + mRequestCode);
        // Empty arrays, which the system returns when the request was interrupted, skip the checks
        // and go straight to posting 17.
        if(mPermissions.length != 0)
        {
            for (int i = 0; i < mPermissions.length; i++)
            {
                // The first refusal decides the dialog; later results are not looked at.
                if (mGrantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    // True means the user refused but may still be asked again: a two-button
                    // dialog offers commands 8237 and 1.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissions[i]))
                    {
                        UiDialogs.showTwoButtonDialog(this,
                                true,
                                false,
                                getResources().getString(R.string.warning),
                                getResources().getString(R.string.permission_deny_msg),
                                new String[]{getResources().getString(R.string.yes),
                                        getResources().getString(R.string.no)},
                                new int[]{8237, 1});
                        return;
                    }

                    // No rationale means asking again will not show the prompt, so a single OK
                    // button carrying command 1 is shown.
                    UiDialogs.showPositiveButton(this,
                            true,
                            false,
                            getResources().getString(R.string.warning),
                            getResources().getString(R.string.permission_always_deny_msg),
                            getResources().getString(R.string.ok),
                            1);
                    return;
                }
            }
        }

        // Reached only when no result was refused.
        sendDelayed(17, 100);
    }

}
