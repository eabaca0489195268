/*
 * Lets the user pick a scanned Bluetooth LE device, connects to it and reports the outcome to the
 * activity's message handler. onCreate picks a portrait or landscape layout, registers the page
 * with the application and posts message 2; tapping a list row stores the device's address and
 * name and posts 2311 or 2317. Numbered commands arrive through onEvent: 9728 and 9729 start and
 * stop scanning, 9730 connects with retries, 9731 disconnects and 9732 clears the scan flag and
 * modeMain.bleManager. Connect results reach the handler as 2305 for success or 2304 for failure,
 * and retryCount carries the attempt number between repeated 9730 commands.
 */
package com.obvato.contour4k;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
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

import app.adapter.DeviceListAdapter;
import app.browse.UiDialogs;
import com.main.Lib.DebugUtil;
import com.main.bluetooth.ble.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class UI_BLEDeviceScanController extends BaseActivity
{
	private static final String logTag = "UI_BLEDeviceScanController";

	/** Variable definition **/
	/** 0:IDLE, 1:BUSY **/
	final private int idleState = 0;
	final private int activeState = 1;
	/** APP_Mode pointer **/
	UI_ModeMain modeMain = null;
	/** Power management **/
	private PowerManager.WakeLock wakeLock = null;
	/** Bluetooth **/
	BluetoothAdapter bluetoothAdapter;
	/**
	 * List handed to DeviceListAdapter by initDeviceList; whatever it refers to at that moment is
	 * what the list view shows.
	 */
	ArrayList<DeviceInfo> scannedDevices = null;
	DeviceListAdapter deviceAdapter;
	/**
	 * Working list cleared and refilled from bleManager's scan results on each poll in
	 * waitForDevice, which needs it to be non-null.
	 */
	ArrayList<DeviceInfo> deviceList = null;

	Intent launchIntent = null;
	/**
	 * Cleared by command 9732; item taps and the back key stop the scan only while it is true.
	 */
	boolean scanning = false;
	/**
	 * Address and name of the tapped device: command 9730 connects to the address, and
	 * waitForDevice matches scan results by the name.
	 */
	String macAddress = "";
	String deviceName = "";
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int orientation = -1;

	private ListView deviceListView = null;
	private LinearLayout topLayout = null;
	private ImageButton returnButton = null;
	private ProgressBar progressBar = null;
	private ImageView previousWorkView = null;
	Button disconnectButton = null;

	/**
	 * Attempt counter shared across repeated 9730 commands; reset to 0 on success and on final
	 * failure so the next connect starts from zero.
	 */
	private int retryCount = 0;
	private int pendingCount = 0;

	public Thread workerThread = null;
	public Timer timer = null;
	/**
	 * Cleared on final success or final failure of the wake-up connect path.
	 */
	private boolean connectInProgress = false;

	/**
	 * Subtracted from the clock in the wake-up path to log how long connecting took before the
	 * readiness check began.
	 */
	long connectStartTime = 0;
	private long connectSpendTime = 0;
	private long checkStartTime = 0;
	private long checkSpendTime = 0;
	/**
	 * Receives every message posted by sendDelayed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new BleDeviceScanHandler(this);

	/**
	 * Posts to this activity's own handler, whereas sendAfterDelay routes the message through the
	 * application instead.
	 */
	@Override
	public void sendDelayed(int MsgId, long delayTime) {
		Message msg = new Message();
		msg.what = MsgId;
		this.handler.sendMessageDelayed(msg, delayTime);
	}

	/** message to aid handler **/
	@Override
	public void sendAfterDelay(final int MsgId, final long ms) {
		// modeMain is set in onCreate, so a call before that only logs an error and the message is
		// dropped.
		if (this.modeMain != null) {
			this.modeMain.postMessage(MsgId, ms);
		} else {
			log("UI_SendAidMsg error!!", 1);
		}
	}

	/** AID Server Handler **/
	@Override
	public void onEvent(final int Cmd) {
		log("AidServer_Handler:0x" + Integer.toHexString(Cmd), 3);
		switch (Cmd)
		{
			case 9728:
				modeMain.bleManager.scanLeDevice(true);
				break;
			case 9729:
				modeMain.bleManager.scanLeDevice(false);
				break;
			// The 500 ms pause and the later sleeps block whichever thread delivered the command.
			case 9730:
			{
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
                // Wake-up mode: connect with 0 as the second argument, hold the link for 3 s,
                // disconnect whatever the result, and only if connect returned 0 scan to check
                // that the device came up ready.
                if (modeMain.wakeUpMode)
                {
                    log("modeMain.BLEService.Connect S", 3);
                    int res = modeMain.bleManager.connect(macAddress, 0);
                    log("modeMain.BLEService.Connect E", 3);

                    log("WAKE UP connect result: " + res, 3);

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    modeMain.bleManager.disconnect(0);

                    if (res == 0)
                    {
                        connectSpendTime = System.currentTimeMillis() - connectStartTime;
                        // Timing of the readiness check starts here; waitForDevice is given 10000
                        // ms, the first 3 s of which are a fixed sleep.
                        checkStartTime = System.currentTimeMillis();

                        /* BLE Connect - check card status */
                        if (waitForDevice(10000))
                        {
                            checkSpendTime = System.currentTimeMillis() - checkStartTime;
                            log("[BLE TEST] connectSpendTime: " + connectSpendTime + " checkSpendTime: " + checkSpendTime, 3);

                            log("BleConnect success", Log.DEBUG);
                            this.retryCount = 0;
                            this.connectInProgress = false;
                            // Success posts 2305 to the handler and then 9732, which clears
                            // scanning and drops modeMain.bleManager.
                            sendDelayed(2305, 0);
                            UI_BLEDeviceScanController.this.sendImmediately(9732);
                        } else {
                            // With retryCount starting at 0, counts 0 to 5 re-post 9730, so the
                            // device gets seven connect attempts before 2304 is posted; the same
                            // limit applies below when connect itself fails.
                            if (this.retryCount < 6) {
                                if (this.retryCount == 1) {
                                }
                                log("BLE retry count: " + this.retryCount, Log.DEBUG);

                                sendImmediately(9730);
                                this.retryCount += 1;
                            } else {
                                log("BleConnect fail", Log.DEBUG);
                                this.retryCount = 0;
                                this.connectInProgress = false;
                                sendDelayed(2304, 0);
                            }
                        }
                    } else {
                        /* BLE Connect */
                        if (this.retryCount < 6) {
                            sendImmediately(9730);
                            this.retryCount += 1;
                        } else {
                            log("BleConnect fail", Log.DEBUG);
                            this.retryCount = 0;
                            this.connectInProgress = false;
                            sendDelayed(2304, 0);
                        }
                    }
                } else {
                    // Normal path: a connect result of 0 counts as success after an 800 ms pause;
                    // any other result disconnects and retries through 2311.
                    int ret = modeMain.bleManager.connect(this.macAddress, 10000);
                    if(ret == 0) {

                        try {
                            Thread.sleep(800L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        log("BleConnect success", 3);
                        this.retryCount = 0;
                        sendDelayed(2305, 0);
                        sendImmediately(9732);
                    } else {
                        log("BleConnect fail", 3);

                        modeMain.bleManager.disconnect(0);

                        // Counts 0, 1 and 2 re-post 2311, the same message a list tap uses to
                        // start connecting, so there are four attempts in all before 2304 is sent.
                        if (this.retryCount < 3)
                        {
                            log("[DEBUG] Timeout connect fail! Retry " + this.retryCount + " times.", 3);
                            send(2311);
                            this.retryCount += 1;
                        } else {
                            send(2304);
                            this.retryCount = 0;
                        }
                    }
                }
				break;
			}
			case 9731:
			{
				// Disconnects first, then tells the handler with 2313.
				log("AID_BLESCAN_CONTROLLER_DISCONNECT_DEVICE", 4);
				modeMain.bleManager.disconnect(0);
				sendDelayed(2313, 0);
				break;
			}
			// Clears the scanning flag and drops the application's service reference, so later
			// code that uses bleManager needs it set again first.
			case 9732:
			{
				scanning = false;
				modeMain.bleManager = null;
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate", 3);

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
		// Height greater than width selects portrait; a square screen gets the landscape layout,
		// and orientation records 1 or 2 to match.
		if (this.screenHeight > this.screenWidth) { // Portrait
			this.orientation = 1;
			setContentView(R.layout.ui_blemenu_port);
		} else { // Landscape
			this.orientation = 2;
			setContentView(R.layout.ui_blemenu_land);
		}

		// The application object must be a UI_ModeMain or the cast throws; the page registers
		// itself with it before posting any message.
		this.modeMain = (UI_ModeMain)getApplication();
		this.modeMain.setActivePage(this);

		this.log("onCreate", 3);

		// Message 2 is posted 100 ms later and only after setContentView, so the layout is in
		// place when the handler runs it.
		sendDelayed(2, 100);
	}

	/**
	 * Acts only when the tapped row holds a device and key-mask bit 33554432 (0x2000000) is
	 * enabled, then calls disableKey with 0x0FFFFFFF, a mask that includes that bit, before
	 * acting.
	 */
	private class DeviceItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DeviceInfo deviceInfo = UI_BLEDeviceScanController.this.deviceAdapter
					.getDevice(position);
			if (deviceInfo != null) {
				if (UI_BLEDeviceScanController.this.modeMain
						.isKeyEnabled(33554432L)) {
					modeMain.disableKey(268435455L);
					if (scanning) {
						// A running scan is told to stop with 258 before the connect message is
						// posted.
						sendDelayed(258, 0);
					}
					macAddress = deviceInfo.device.getAddress();
					deviceName = deviceInfo.device.getName();
					log("[DEBUG] device.AdInfo.bCardStatus: " + deviceInfo.adInfo.cardStatus, Log.DEBUG);
					// A card status of 0 posts 2311 to start connecting; any other status posts
					// 2317 instead.
					if (deviceInfo.adInfo.cardStatus == 0x00) {
						log("Send connect msg OS time: " + System.currentTimeMillis(), Log.DEBUG);
						sendDelayed(2311, 0);
					} else {
						sendDelayed(2317, 0);
					}
				}
			}
		}
	}

	/** Initiate main layout **/
	final void bindTopLayout() {
		this.topLayout = (LinearLayout)findViewById(R.id.LL_ui_BLE_NormalTopLayout);
		this.topLayout.setVisibility(View.VISIBLE);
		this.returnButton = (ImageButton)findViewById(R.id.IB_ui_BLE_btnReturn);
		this.disconnectButton = (Button) findViewById(R.id.IB_ui_BLE_btnDisconnect);
		// The disconnect button starts out disabled.
		this.disconnectButton.setEnabled(false);
		this.returnButton.setOnClickListener(this.returnClickListener);
		this.disconnectButton.setOnClickListener(this.disconnectClickListener);
	}

	/** Return button listener **/
	private View.OnClickListener returnClickListener = new BleReturnClickListener(this);

	private View.OnClickListener disconnectClickListener = new BleDisconnectClickListener(
			this);

	final void initProgressBar() {
		this.progressBar = (ProgressBar)findViewById(R.id.PB_ui_BLE_ProgressBar);
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	final void initPreviousWork() {
		this.previousWorkView = (ImageView)findViewById(R.id.IV_ui_BLE_previous_work);
		this.previousWorkView.setVisibility(View.INVISIBLE);
		this.previousWorkView.setOnTouchListener(this.previousTouchListener);
	}

	final void initDeviceList() {
		this.deviceListView = (ListView)findViewById(R.id.LV_ui_BLE_DeviceList);
		this.deviceAdapter = new DeviceListAdapter(this,
				this.scannedDevices);
		this.deviceListView.setAdapter(this.deviceAdapter);
		this.deviceListView.setOnItemClickListener(new DeviceItemClickListener());
	}

	/**
	 * State 0 shows the spinner over a black overlay at 60 % opacity; state 1 hides both and
	 * restores full opacity; any other value changes nothing.
	 */
	final void setPreviousWorkState(int state) {
		switch (state) {
			case 0:
				this.progressBar.setVisibility(View.VISIBLE);
				this.previousWorkView.setBackgroundColor(getResources().getColor(
						R.color.black));
				this.previousWorkView.setAlpha(0.6F);
				this.previousWorkView.setVisibility(View.VISIBLE);
				break;
			case 1:
				this.progressBar.setVisibility(View.INVISIBLE);
				this.previousWorkView.setBackgroundColor(getResources().getColor(
						R.color.black));
				this.previousWorkView.setAlpha(1.0F);
				this.previousWorkView.setVisibility(View.INVISIBLE);
		}
	}

	private View.OnTouchListener previousTouchListener = new BleOverlayTouchConsumer(this);

	/**
	 * Chooses the dialog from modeMain.dialogState: 0 just dismisses, 24576 shows the wake-up-done
	 * notice whose OK posts 2315, 24577 shows the not-supported warning whose OK posts 29, and
	 * other values leave the current dialog alone.
	 */
	private void showStatusDialog()
	{
		if (this.modeMain.dialogState == 0) {
			UiDialogs.dismissDialog(this);
		}
		else if (this.modeMain.dialogState == 24576)
		{
			UiDialogs.dismissDialog(this);
			UiDialogs.showPositiveButton(this, true, false, null,
					getResources().getString(R.string.ble_wake_up_done),
					getResources().getString(R.string.ok), 2315);
		}
		else if (this.modeMain.dialogState == 24577)
		{
			UiDialogs.dismissDialog(this);
			UiDialogs.showPositiveButton(this, true, false, getResources()
							.getString(R.string.warning),
					getResources().getString(R.string.ble_not_supported),
					getResources().getString(R.string.ok), 29);
		}
	}

	/**
	 * Removes the two remembered-settings files under AppPaths.TEST_FOLDER_DIR when present; the
	 * final log line is written whether or not either file existed.
	 */
	private void deleteRememberFiles()
	{
		File bleFile = new File(AppPaths.TEST_FOLDER_DIR + "ble_mac_address.txt");
		File wifiFile = new File(AppPaths.TEST_FOLDER_DIR + "wifi_ssid_password.txt");

		if (bleFile.exists())
		{
			bleFile.delete();
			log("remember BLe flie delete", 4);
		}
		if (wifiFile.exists())
		{
			wifiFile.delete();
			log("remember WIFI flie delete", 4);
		}
		log("remember flie delete done", 4);
	}

	/**
	 * Formats src[start..stop) as space-separated two-digit hex. Adding 256 forces three digits,
	 * so substring(1) keeps any leading zero: 0x0A gives 266, written as 10a and kept as 0a. A
	 * line break follows each index whose remainder mod 16 is 15, counted from the array's start
	 * rather than from start.
	 */
	private String bytesToHexString(byte[] src, int start, int stop)
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = start; i < stop; i++) {
			stringBuilder.append(Integer.toString((src[i] & 0xFF) + 256, 16).substring(1));
			stringBuilder.append(" ");
			if (i % 16 == 15) { // New line
				stringBuilder.append("\r\n");
			}
		}
		return stringBuilder.toString();
	}

	/* Waits until the connected device is listed as idle and ready. */
	private boolean waitForDevice(int time) {
		// Sleeps 3 s, starts a scan, then polls once a second until time ms have passed since
		// entry, looking for a result named deviceName with operationStatus 1 and wifiOn true. The
		// 3 s count toward time, so 10000 allows about seven polls; scanning is stopped on both
		// exits.
		long startTime = System.currentTimeMillis();

		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		modeMain.bleManager.scanLeDevice(true);

		while((System.currentTimeMillis() - startTime) < time)
		{
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			deviceList.clear();
			deviceList.addAll(modeMain.bleManager.getScannedDevices());
			for (int i = 0; i < deviceList.size(); ++i)
			{
				// Rows without a name are skipped before the name comparison.
				if (deviceList.get(i).name != null && deviceList.get(i).name.equals(deviceName))
				{
					if ((deviceList.get(i).adInfo.operationStatus == 1)
							&& deviceList.get(i).adInfo.wifiOn == true)
					{
						modeMain.bleManager.scanLeDevice(false);
						return true;
					}
				}
			}
		}
		modeMain.bleManager.scanLeDevice(false);
		return false;
	}

	/** Define Logs Message **/
	void log(String message, int Level) {
		// Messages print only when the level is below DebugUtil.LOG_THRESHOLD, always at error
		// priority: with a threshold of 4, level 3 prints and level 4 does not.
		if (Level < DebugUtil.LOG_THRESHOLD) {
			Log.e(logTag, message);
		}
	}

	/**
	 * onResume, onPause and onStop post 3, 4 and 5 to the handler with no delay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.log("onResume", 3);
		this.sendDelayed(3, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.log("onPause", 3);
		this.sendDelayed(4, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.log("onStop", 3);
		this.sendDelayed(5, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.log("onDestroy", 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.log("KEYCODE_BACK", Log.DEBUG);
			// Back is consumed whether or not key-mask bit 1 is enabled; only when it is does the
			// page stop a running scan, disable the keys and post 2315.
			if (this.modeMain.isKeyEnabled(1L) != true)
				return result;
			if (scanning) {
				modeMain.bleManager.scanLeDevice(false);
			}
			this.modeMain.disableKey(268435455L);
			this.sendDelayed(2315, 0);
		} else {
			// Menu and every other key both fall through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return super.onKeyDown(keyCode, event);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
