/*
 * Activity that lists nearby Wi-Fi networks. Lifecycle callbacks, the app's scan request (9808),
 * list clicks and the back key all become numbered messages posted to a WifiScanHandler, which
 * does the screen work. sendAfterDelay routes through the application object, UI_ModeMain,
 * instead. Key bits held by UI_ModeMain gate input: a list click or back press locks every key
 * before posting its follow-up message.
 */
package com.obvato.contour4k;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.adapter.WifiDeviceAdapter;
import app.browse.UiDialogs;
import com.main.Lib.DebugUtil;
import com.main.cgi.network.NetworkController;

import java.util.List;
import java.util.Timer;

public class UI_WifiDeviceScanController extends BaseActivity
{
	private static final String TAG = "UI_WifiDeviceScanController";
	NetworkController sessionClient;

	// Wifi 
	WifiManager wifiManager;
	/**
	 * Null until the first scan; scanWifi replaces it with the system's scan results, and list
	 * clicks index into it by position.
	 */
	List<ScanResult> wifiList = null;
	WifiDeviceAdapter	deviceAdapter;
	
	boolean scanPending = false;

	private boolean active = true;
	
	/**
	 * Set from the tapped row just before 38998 is posted.
	 */
	String 	selectedSsid = null;
	private String pendingSsid = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * -1 until onCreate; afterwards it holds the Configuration constant of the loaded layout,
	 * which onConfigurationChanged compares to skip reloads.
	 */
	private int orientation = -1;

	UI_ModeMain modeMain = null;
	PowerManager.WakeLock wakeLock = null;
	
	Intent launchIntent = null;
	
	private ListView deviceListView = null;
	private LinearLayout topLayout = null;
	ImageButton returnButton = null;
	private ProgressBar	progressBar = null;
	private ImageView	previousWorkIcon = null;
	private Button disconnectButton = null;
	public Thread workerThread = null;
	public Timer timer = null;
	
	/**
	 * Handler that processes the messages sent to this controller.
	 */
	@SuppressLint({ "Wakelock", "HandlerLeak" })
	private Handler handler = new WifiScanHandler(this);
	private View.OnClickListener disconnectClickListener = new WifiDisconnectClickListener(this);
	private View.OnClickListener returnClickListener = new WifiReturnClickListener(this);

	static void log(UI_WifiDeviceScanController controller, String message, int verbose)
	{
		controller.log(message, verbose);
	}

	void log(String message, int verbose)
	{
		// Only messages with verbose below DebugUtil.LOG_THRESHOLD are printed, all at error
		// level.
		if (verbose < DebugUtil.LOG_THRESHOLD)
			Log.e(TAG, message);
	}

	@Override
	public void sendDelayed(int what, long delay)
	{
		// Posts to this activity's own handler, unlike sendAfterDelay, which goes through
		// modeMain.postMessage.
		Message msg = new Message();
		msg.what = what;
		this.handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void sendAfterDelay(int what, long delay)
	{
		if (modeMain != null)
			modeMain.postMessage(what, delay);
		else
			log("UI_SendAidMsg error!!",1);
	}

	@Override
	public void onEvent(int event)
	{
		log("AidServer_Handler:0x" + Integer.toHexString(event), 3);
		switch (event)
		{
		// Only 9808 is handled. It turns Wi-Fi on, scans on the calling thread (blocking it at
		// least 100 ms), then posts 38994 to the handler.
		case 9808:
			log("AID_WIFISCAN_CONTROLLER_SCAN_START", 4);
	        enableWifi();
			scanWifi();
			sendDelayed(38994, 0);
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        log("onCreate", 3);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Orientation is taken from pixel sizes, so a square screen counts as landscape.
		if(screenHeight > screenWidth )
		{
			orientation = Configuration.ORIENTATION_PORTRAIT;
			setContentView(R.layout.ui_wifimenu_port);
		}
		else
		{
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			setContentView(R.layout.ui_wifimenu_land);
		}
		
		modeMain = (UI_ModeMain)getApplication();
		modeMain.setActivePage(this);
		
		log("onCreate", 3);
		
		// View setup is left to message 2, posted 100 ms later, instead of being done here.
		sendDelayed(2, 100);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		log("onConfigurationChanged", 3);
		// setContentView replaces all views, so fields set by the init methods refer to detached
		// views until those run again; 7 is posted after 200 ms.
		if (orientation != newConfig.orientation)
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				log("ui_wifimenu_land",3);
				setContentView(R.layout.ui_wifimenu_land);
			}
			else
			{
				log("ui_wifimenu_port",3);
				setContentView(R.layout.ui_wifimenu_port);
			}
			orientation = newConfig.orientation;
			sendDelayed(7, 200);
		}
	}

	final void initTopBar() 
	{
		topLayout = (LinearLayout) findViewById(R.id.LL_ui_Wifi_NormalTopLayout);
		topLayout.setVisibility(View.VISIBLE);
	
		returnButton = (ImageButton)findViewById(R.id.IB_ui_Wifi_btnReturn);
		disconnectButton = (Button)findViewById(R.id.IB_ui_Wifi_btnDisconnect);
		// The disconnect button starts disabled.
		disconnectButton.setEnabled(false);
		
		returnButton.setOnClickListener(returnClickListener);
		disconnectButton.setOnClickListener(disconnectClickListener);
		
		returnButton.setOnTouchListener(new WifiReturnTouchListener(this));
	}

	final void initProgressBar()
	{
		progressBar = (ProgressBar)findViewById(R.id.PB_ui_Wifi_ProgressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	final void initPreviousWorkIcon()
	{
		previousWorkIcon = (ImageView)findViewById(R.id.IV_ui_Wifi_previous_work);
		previousWorkIcon.setVisibility(View.INVISIBLE);
	}
	
	final void initDeviceList()
	{
		deviceListView = (ListView)findViewById(R.id.LV_ui_Wifi_DeviceList);
		
		deviceAdapter = new WifiDeviceAdapter(this, wifiList);
		deviceListView.setAdapter(deviceAdapter);
		
		deviceListView.setOnItemClickListener(new DeviceItemClickListener());
	}

	/**
	 * Dismisses the current dialog and, when the password dialog was open,
	 * shows it again.
	 */
	final void restoreDialog()
	{
		// State 0 only closes the dialog; state 28672 (set by 0x9856) shows the password dialog
		// again for the selected SSID. Other states leave the dialog open.
		if(modeMain.dialogState == 0)
		{
			UiDialogs.dismissDialog(this);
		}
		else if(modeMain.dialogState == 28672)
		{
			UiDialogs.dismissDialog(this);
			sendDelayed(0x9856, 0);
		}
		
	}
	
	private void enableWifi()
	{
		// Turns Wi-Fi on only if it is off. The change takes effect asynchronously, so the scan
		// that follows may run before the radio is up.
		if(!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
	}
	 
	private void scanWifi() 
	{
		wifiList.clear();
		// startScan only requests a scan. After a fixed 100 ms wait, getScanResults returns
		// whatever results the system holds, which may come from an earlier scan. An interrupt is
		// logged and the results are read anyway.
		wifiManager.startScan();
		
		try 
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e) 
		{
			e.printStackTrace();
			log("getPackageInfo ScanWIFI InterruptedException",3);
		}
		wifiList = wifiManager.getScanResults();
		log("mWifiList " + wifiList,3);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
        log("onResume", 3);
		
		// Resume, pause and stop post 3, 4 and 5 with no delay, so their work runs on the handler
		// in order with other messages; destroy posts nothing.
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

		sendDelayed(5, 0 );
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        log("onDestroy", 3);
	}

	private class DeviceItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The click runs only while the 33554432 bit is enabled. 0xFFFFFFF also clears that
			// bit, so further taps are ignored until keys are enabled again.
			if(modeMain.isKeyEnabled(33554432L))
			{
				modeMain.disableKey(0xFFFFFFF);
				
				if(wifiManager.isWifiEnabled())
				{
					log("333___mWifiManager.isWifiEnabled(): " + wifiManager.isWifiEnabled(),3);
				}
				selectedSsid = wifiList.get(position).SSID;
				sendDelayed(38998, 20);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        boolean result = true;
        
        // Back always returns true, so the default back handling never runs, even when bit 1 is
        // disabled and nothing happens; otherwise it locks every key and posts 38992.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
        	log("KEYCODE_BACK", 3);
        	
        	if(modeMain.isKeyEnabled(1L))
        	{
        		modeMain.disableKey(0x0FFFFFFF);
        		sendDelayed(38992, 0);
        	}
			
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			result = super.onKeyDown(keyCode, event);
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
