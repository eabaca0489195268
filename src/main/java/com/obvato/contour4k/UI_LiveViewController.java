package com.obvato.contour4k;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.Lib.BitmapHolder;
import com.main.Lib.ByteArrayHolder;
import com.main.Lib.DebugUtil;
import com.main.Lib.decoder.H264Decoder;
import com.main.bluetooth.ble.DeviceInfo;
import com.main.cgi.CgiClient;
import com.main.cgi.CameraClient;
import com.main.cgi.CgiReplyData;
import com.main.cgi.network.NetworkController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The live view: the start menu, the connection to the camera, its H.264 picture and the capture,
 * record, mode and EV controls. Every step runs as an event of LiveViewMessageHandler on the main
 * looper; camera commands go to the aid thread (onEvent) and camera replies come back through
 * sendWithPayload.
 */
public class UI_LiveViewController extends BaseActivity {

	private static final String TAG = "UI_LiveViewController";

	// connect timeout of each camera socket, in ms
	private static final int CONNECT_TIMEOUT = 5000;
	// stream buffers handed to the camera client for the live view, and the picture size decoded
	private static final int LIVE_BUFFER_NUMBER = 8;
	/**
	 * Each buffer is 512 KiB, so the 8 buffers give 4 MiB for the stream.
	 */
	private static final int LIVE_BUFFER_SIZE = 512 * 1024;
	/**
	 * 640 x 360 is 16:9, and startLiveview makes the decoder with the same size.
	 */
	private static final int LIVE_WIDTH = 640;
	private static final int LIVE_HEIGHT = 360;
	// how long one BLE scan looks for the camera, in ms
	private static final int BLE_SCAN_TIME = 5000;
	// how long a Wi-Fi join may take before the step is tried again, in ms
	private static final int WIFI_CONNECT_TIME = 10000;

	/**
	 * Read whole before live view: the mode values, then the EV of photo and video. The mode check
	 * reads the first four again.
	 */
	static final String[] TOTAL_PARAMETERS = {CameraClient.CF_MODE_SWITCH, CameraClient.CF_PHOTO_TYPE,
			CameraClient.CF_VIDEO_TYPE, CameraClient.CF_INTERVAL_REC_SWITCH, CameraClient.CF_EVB, CameraClient.CF_VDO_EVB};
	/**
	 * These are the first four entries of TOTAL_PARAMETERS in the same order, and modeFlags holds
	 * one flag per entry.
	 */
	static final String[] MODE_PARAMETERS = {CameraClient.CF_MODE_SWITCH, CameraClient.CF_PHOTO_TYPE,
			CameraClient.CF_VIDEO_TYPE, CameraClient.CF_INTERVAL_REC_SWITCH};

	// EV icons by index: +2.0 is 0, 0 EV is 6, -2.0 is 12
	static final int[] EV_ICONS = {R.drawable.liveview_icon_ev_p20, R.drawable.liveview_icon_ev_p17,
			R.drawable.liveview_icon_ev_p13, R.drawable.liveview_icon_ev_p10, R.drawable.liveview_icon_ev_p07,
			R.drawable.liveview_icon_ev_p03, R.drawable.liveview_icon_ev_0, R.drawable.liveview_icon_ev_m03,
			R.drawable.liveview_icon_ev_m07, R.drawable.liveview_icon_ev_m10, R.drawable.liveview_icon_ev_m13,
			R.drawable.liveview_icon_ev_m17, R.drawable.liveview_icon_ev_m20};
	// battery icons by the level the camera reports
	static final int[] BATTERY_ICONS = {R.drawable.liveview_icon_battery_0, R.drawable.liveview_icon_battery_1,
			R.drawable.liveview_icon_battery_2, R.drawable.liveview_icon_battery_3, R.drawable.liveview_icon_battery_4};
	// mode key icons by mode: single, burst, time lapse, video, loop video
	static final int[] MODE_ICONS = {R.drawable.liveview_mode_photo, R.drawable.liveview_mode_burst,
			R.drawable.liveview_mode_timelapse, R.drawable.liveview_mode_video, R.drawable.liveview_mode_loopvideo};

	/*
	 * core
	 */
	UI_ModeMain modeMain;
	/**
	 * The handler is built on the main looper, so every event runs on the UI thread whichever
	 * thread posts it, and the views can be touched there.
	 */
	public Handler handler = new LiveViewMessageHandler(this, Looper.getMainLooper());
	H264Decoder.DecodeListener decoderListener = new LiveViewDecodeListener(this);
	H264Decoder h264Decoder = null;
	NetworkController networkController = null;
	WifiManager wifiManager = null;
	PowerManager.WakeLock wakeLock = null;
	Intent nextIntent = null;
	Thread workerThread = null;
	/**
	 * This stays -1 until onCreate reads the orientation; onConfigurationChanged compares against
	 * it.
	 */
	private int currentOrientation = -1;

	/*
	 * phone and app information
	 */
	String sdkName = null;
	String sdkVersion = null;
	String appName = null;
	int appCode = 0;
	String guid = null;
	String phoneDateString = null;

	/*
	 * frames: the decode test and the live picture
	 */
	ArrayList<BitmapHolder> frameQueue = new ArrayList<BitmapHolder>();
	BitmapHolder currentFrame = null;
	Bitmap tempFrame = null;
	/**
	 * scaleLandscapeFrame and scaleWideFrame divide by these, so they need the size of a decoded
	 * frame, not the starting 0.
	 */
	int frameWidth = 0, frameHeight = 0;
	long frameStartTime = 0, displayTime = 0, lastFrameTime = 0;
	long intervalSum = 0, decodeSum = 0, handleSum = 0;
	int frameCounter = 0;
	ArrayList<ByteArrayHolder> decodeBuffers = new ArrayList<ByteArrayHolder>();
	ArrayList<Integer> decodeTimes = new ArrayList<Integer>();
	boolean decodeTimeTested = false;
	int decodeThreadCount = 1;
	boolean liveviewEnded = false;
	boolean liveviewPaused = false;
	boolean sessionBusy = false;
	/**
	 * One-permit semaphores serve as locks; unlike a Java lock, a semaphore may be released by a
	 * thread other than the one that took it.
	 */
	private final Semaphore frameQueueLock = new Semaphore(1);
	private final Semaphore eventQueueLock = new Semaphore(1);

	/*
	 * connection and the steps of one operation
	 */
	boolean wifiConnectPending = false, pendingResume = false, connectTimeout = false, suspendFlag = false;
	boolean dateErrorShown = false, pendingCancel = false, wasDisconnected = false;
	Date connectStartTime = null, connectEndTime = null, autoConnectStart = null;
	int reconnectCount = 0;
	boolean gotoPending = false, switchPending = false, refreshPending = false, modeSwitchPending = false;
	boolean exitPending = false, settingPending = false, formatPending = false;
	int gotoTarget = -1;
	int pendingAction = -1;
	int pendingEventCount = 0;
	/**
	 * This is added to on the camera client's result thread, so it is changed only under
	 * eventQueueLock.
	 */
	ArrayList<Integer> eventQueue = new ArrayList<Integer>();
	CgiReplyData currentEvent = null;
	CgiReplyData statusEvent = null;
	/**
	 * There is one flag per TOTAL_PARAMETERS entry, set once its value is read; requestParameter
	 * asks for the first one still false.
	 */
	boolean[] totalParamFlags = new boolean[TOTAL_PARAMETERS.length];
	boolean[] modeFlags = new boolean[MODE_PARAMETERS.length];
	int totalParamState = -1;
	boolean dscMode = false;
	boolean needFullRefresh = false;

	/*
	 * what the screen shows
	 */
	int displayState = 0;
	int warningState = 0;
	boolean lowStorage = false, slowCardDetected = false, isCharging = false, timeLapseRunning = false;
	boolean stopRecordingPending = false, recordCommandSent = false, lockedFlag = false;
	boolean photoMode = true, timeLapseMode = false;
	/**
	 * 4 shows the top battery icon until the camera reports a level.
	 */
	int batteryLevel = 4;
	String remainNumber = "", remainTime = "";

	/*
	 * auto-connect: BLE wake-up, then the camera's Wi-Fi
	 */
	int autoConnectState = 36864;
	boolean isAutoConnecting = false, cancelRequested = false;
	boolean bleInitDone = false, bleScanDone = false, bleCheckDone = false, bleConnectDone = false, bleDisconnectDone = false;
	boolean wifiOpenDone = false, wifiScanDone = false, wifiCheckDone = false, wifiConnectDone = false;
	boolean autoConnectSuccess = false, isWakeUpPending = false, isCardStatusError = false;
	int bleCheckRetries = 2;
	int bleRetryCount = 0;
	long bleStartTime = 0, bleCheckTime = 0, scanSpendTime = 0, wifiStartTime = 0, wifiSpendTime = 0;
	long connectSpendTime = 0, checkSpendTime = 0;
	Date bleStartDate = null, wifiStartDate = null, currentDate = null;
	boolean stopWaitRunning = false;

	/*
	 * views
	 */
	FrameLayout mainLayout = null;
	ImageView frameView = null;
	ProgressBar progressBar = null;
	ImageView batteryIcon = null;
	ImageButton evButton = null, settingButton = null, galleryButton = null, shutterButton = null, modeButton = null;
	ImageView quickFrame = null;
	LinearLayout menuLayout = null;
	ImageView singleMenuIcon = null, timeLapseMenuIcon = null, burstMenuIcon = null, videoMenuIcon = null;
	LinearLayout evPanel = null;
	ImageButton evReturnButton = null;
	ImageButton evButtonP20 = null, evButtonP17 = null, evButtonP13 = null, evButtonP10 = null, evButtonP07 = null,
			evButtonP03 = null, evButtonZero = null, evButtonM03 = null, evButtonM07 = null, evButtonM10 = null,
			evButtonM13 = null, evButtonM17 = null, evButtonM20 = null;
	View capturePhotoState = null, burstState = null, timeLapseState = null, timeLapseRecordState = null,
			normalVideoState = null, loopVideoState = null;
	TextView captureRemain = null, burstRemain = null, timeLapseRemain = null, timeLapseRecordRemain = null,
			normalVideoRemain = null, loopVideoRemain = null;
	LinearLayout recordingLayout = null;
	TextView recordingTime = null;
	LinearLayout warningLayout = null;
	TextView warningText = null;

	private View.OnClickListener buttonListener = new LiveViewButtonListener(this);
	private View.OnClickListener evOptionListener = new EvOptionClickListener(this);

	/**
	 * Only levels below DebugUtil.LOG_THRESHOLD are written, all at error priority, so level 1
	 * passes whenever 3 does.
	 */
	void log(String msg, int level) {
		if (level < DebugUtil.LOG_THRESHOLD) {
			Log.e(getClass().getSimpleName(), msg);
		}
	}

	/*************************************************************
	 * events: own handler, aid thread, camera replies
	 *************************************************************/

	@Override
	public void sendDelayed(int event, long delay) {
		// A new Message is made for each call, because a message already queued cannot be queued
		// again.
		Message msg = new Message();
		msg.what = event;
		// Events with the same delay run in the order they were posted, which onCreate relies on
		// to run 7 before 2.
		handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void sendAfterDelay(int cmd, long delay) {
		// modeMain is null until onCreate, and a command sent before then is only logged.
		if (modeMain != null) {
			modeMain.postMessage(cmd, delay);
		} else {
			log("UI_SendAidMsg error!!", 1);
		}
	}

	/**
	 * Runs on the aid thread: one camera command per id.
	 */
	@Override
	public void onEvent(int cmd) {
		log("AidServer_Handler:0x" + Integer.toHexString(cmd), 3);
		// a command left over from a closed connection has no camera to go to
		if (cmd != 8192 && modeMain.cgiClient == null) {
			log("no connection for 0x" + Integer.toHexString(cmd), 3);
			return;
		}
		switch (cmd) {
		case 8192:
			// connect: the camera is the gateway of the Wi-Fi network the phone joined. The
			// start-up reset (timer 6) must not close this new connection.
			modeMain.deleteIsrTimer(6);
			if (modeMain.cgiClient == null) {
				// The client is kept across connects and is made only when there is none.
				modeMain.cgiClient = new CameraClient();
			}
			modeMain.cgiClient.setListener(modeMain.cgiResultListener);
			modeMain.cgiClient.connect(getCameraAddress(), CgiClient.COMMAND_PORT, CgiClient.DATA_PORT,
					CgiClient.EVENT_PORT, CgiClient.FILE_PORT, CONNECT_TIMEOUT);
			modeMain.startConnectionWaiter();
			// Timer 1 runs for 10000 ms; a refused connect deletes it (reply 1 in
			// sendWithPayload).
			modeMain.setIsrTimer(1, 10000);
			break;
		case 8194:
			// start live view; its reply starts the decoder and the stream
			modeMain.cgiClient.startLiveView(LIVE_BUFFER_NUMBER, LIVE_BUFFER_SIZE, LIVE_WIDTH, LIVE_HEIGHT);
			break;
		case 8196:
			modeMain.cgiClient.stopLiveView();
			break;
		case 8197:
			// Mode 1 is burst (as in applyParameters), so the shutter starts a burst capture
			// instead of a single shot.
			if (modeMain.currentMode == 1) {
				modeMain.cgiClient.setBurstCapture(CameraClient.BURST_CAPTURE_0);
			} else {
				modeMain.cgiClient.capture();
			}
			break;
		case 8198:
			// one parameter at a time: its reply goes through 8202, which asks for the next
			requestParameter(TOTAL_PARAMETERS, totalParamFlags);
			break;
		case 8201:
			// Only 8201 marks recordCommandSent; 8202 sends the same command without it.
			recordCommandSent = true;
			modeMain.cgiClient.setRec(CameraClient.REC_0);
			break;
		case 8202:
			modeMain.cgiClient.setRec(CameraClient.REC_0);
			break;
		case 8203:
			// 8203 sets the photo EV and 8234 the video EV, both from configState.evValue.
			modeMain.cgiClient.setEvb(modeMain.cameraState.configState.evValue);
			break;
		case 8234:
			modeMain.cgiClient.setVdoEvb(modeMain.cameraState.configState.evValue);
			break;
		case 8204:
			modeMain.cgiClient.requestBatteryStatus();
			break;
		case 8206:
		// 8206 and 8207 send the same command.
		case 8207:
			modeMain.cgiClient.setTimeLapse(CameraClient.TIME_LAPSE_0);
			break;
		case 8210:
			modeMain.cgiClient.setModeSwitch(CameraClient.MODE_SWITCH_1);
			break;
		case 8211:
			modeMain.cgiClient.setModeSwitch(CameraClient.MODE_SWITCH_2);
			break;
		case 8212:
			modeMain.cgiClient.setPhotoType(CameraClient.PHOTO_TYPE_1);
			break;
		case 8213:
			modeMain.cgiClient.setPhotoType(CameraClient.PHOTO_TYPE_2);
			break;
		case 8214:
			modeMain.cgiClient.setIntervalRecSwitch(CameraClient.INTERVAL_REC_SWITCH_1);
			break;
		case 8215:
			modeMain.cgiClient.setIntervalRecSwitch(CameraClient.INTERVAL_REC_SWITCH_2);
			break;
		case 8216:
			modeMain.cgiClient.setVideoType(CameraClient.VIDEO_TYPE_1);
			break;
		case 8217:
			modeMain.cgiClient.setVideoType(CameraClient.VIDEO_TYPE_2);
			break;
		case 8225:
			modeMain.cgiClient.getRemainNumber();
			break;
		case 8226:
			modeMain.cgiClient.getRemainTime();
			break;
		case 8227:
			modeMain.cgiClient.setRecCapture("0");
			break;
		case 8228:
			// This sends phoneDateString as the field holds it when the command runs.
			modeMain.cgiClient.setDatetime(phoneDateString);
			break;
		case 8229:
			modeMain.cgiClient.requestBatteryStatus();
			modeMain.cgiClient.requestCardStatus();
			break;
		case 8232:
			modeMain.cgiClient.setModeStatus(CameraClient.MODE_STATUS_1);
			break;
		case 8233:
			modeMain.cgiClient.setModeNotify(CameraClient.MODE_NOTIFY_0);
			break;
		case 10496:
			modeMain.cgiClient.setModeStatus("1");
			break;
		case 10497:
			modeMain.cgiClient.setModeStatus("2");
			break;
		case 10498:
			modeMain.cgiClient.setAppGallery("3");
			break;
		case 10499:
			// the last step of the refresh: the quick view of the camera's last picture, whose
			// file reply (8200) ends the refresh
			new File(AppPaths.TEMP_DIR + "quickview.jpg").delete();
			modeMain.cgiClient.getPhotoImage(AppPaths.TEMP_DIR, "quickview.jpg");
			break;
		case 10500:
			// the mode check, one value at a time through 8208: its config replies go to
			// applyModeEvent while dscMode is set
			dscMode = true;
			requestParameter(MODE_PARAMETERS, modeFlags);
			break;
		}
	}

	/**
	 * Runs on the camera client's result thread: turns each reply or camera event into an event of
	 * the handler.
	 */
	@Override
	public void sendWithPayload(int cmd, CgiReplyData reply) {
		// 4097 arrives with every stream chunk and is left out of the log.
		if (cmd != 4097) {
			log("CGI_Handler: " + cmd + " " + reply.result, 3);
		}
		if (cmd == 1) {
			if (reply.result == 0) {
				modeMain.cameraState.mediaState.state = 1;
				// Fresh flags make the read start again from the first entry of TOTAL_PARAMETERS.
				totalParamFlags = new boolean[TOTAL_PARAMETERS.length];
				sendDelayed(8198, 0);
				sendDelayed(8202, 0);
			} else {
				// refused: the connection waiter reports it (4355) at its next check, once
				wifiConnectPending = false;
				modeMain.deleteIsrTimer(1);
				modeMain.connectionAttempts = 20;
			}
			return;
		}
		// Any other failed reply goes to 4353 without reaching the switch, whatever its cmd.
		if (reply.result != 0) {
			sendDelayed(4353, 0);
			return;
		}
		switch (cmd) {
		case 3:
			currentEvent = reply;
			sendDelayed(16390, 0);
			break;
		case 4:
			currentEvent = reply;
			sendDelayed(16391, 0);
			break;
		case 6:
			// battery and card come one after the other: each is kept before the next arrives
			applyStatusEvent(reply);
			statusEvent = reply;
			sendDelayed(13571, 0);
			break;
		case 7:
			// Reply 7 is the camera's start of its live view.
			startLiveview();
			break;
		case 8:
			sendDelayed(16388, 0);
			break;
		case 9:
			currentEvent = reply;
			// the phone date is the last step of the set-up: the connection is done (16392 then
			// refreshes the quick view and starts the live view)
			if (CameraClient.E_DATETIME.equals(reply.type)) {
				sendDelayed(8200, 0);
			}
			sendDelayed(16392, 0);
			break;
		case 4097:
			// one chunk of the live stream
			H264Decoder decoder = h264Decoder;
			if (reply.slice != null) {
				if (decoder != null) {
					decoder.queueFrame(reply.slice.buffer, 0);
				} else {
					// With no decoder the chunk is dropped, and clearFlag still lets its buffer
					// go.
					reply.slice.buffer.clearFlag();
				}
			}
			break;
		case 37121:
			// power off
			sendDelayed(4353, 0);
			break;
		case 37123:
			// capture done: a photo while recording fetches its quick view (36) on to 13570; a
			// capture checks the phone's storage and refreshes the quick view (16385)
			modeMain.deleteIsrTimer(2);
			sendDelayed(modeMain.recording ? 36 : 16385, 0);
			break;
		case 8200:
			// the quick view is saved: the refresh is over
			refreshPending = false;
			sendDelayed(13570, 0);
			break;
		case 37124:
			// record done
			modeMain.deleteIsrTimer(2);
			sendDelayed(16396, 0);
			break;
		case 37127:
		case 37135:
			// memory or folder numbers full
			sendDelayed(8224, 0);
			break;
		case 37128:
			// mode changed on the camera
			sendDelayed(16408, 0);
			break;
		case 37129:
			isCharging = false;
			sendDelayed(14596, 0);
			break;
		case 37130:
			isCharging = true;
			sendDelayed(14595, 0);
			break;
		case 37133:
			// record started: the next press of the shutter stops it
			modeMain.deleteIsrTimer(2);
			stopRecordingPending = true;
			sendDelayed(16394, 0);
			break;
		case 37139:
			// change mode done: kept while a cancel is pending, 8217 takes them from the queue.
			// The app's own change is done once its mode notify (pendingAction 5) is confirmed;
			// then the remaining count of the new mode is read and the live view runs again.
			if (sessionBusy && pendingAction != 5) {
				break;
			}
			modeMain.deleteIsrTimer(2);
			if (pendingCancel) {
				// This runs on the result thread, so eventQueue is changed only under its lock.
				lockEventQueue();
				eventQueue.add(cmd);
				unlockEventQueue();
			} else {
				sendDelayed(12292, 0);
			}
			break;
		case 37167:
			timeLapseRunning = true;
			sendDelayed(14592, 0);
			break;
		case 37169:
			timeLapseRunning = false;
			sendDelayed(16385, 0);
			break;
		case 37181:
			slowCardDetected = true;
			sendDelayed(8223, 0);
			break;
		}
	}

	/**
	 * The camera started its live view: a decoder for the stream, then the stream itself.
	 */
	void startLiveview() {
		// Cleared here first; stopLiveview sets it again.
		liveviewEnded = false;
		// The decoder uses the same size the camera was asked for in 8194.
		h264Decoder = new H264Decoder(4, LIVE_WIDTH, LIVE_HEIGHT, 0);
		h264Decoder.setListener(decoderListener);
		modeMain.liveViewStarted = true;
		modeSwitchPending = false;
		modeMain.deleteIsrTimer(2);
		// The decoder and its listener exist before the stream opens, so the first chunks in 4097
		// are decoded instead of dropped.
		modeMain.cgiClient.openLiveViewStream();
		// while the live view runs, its status (battery, 57351) is asked for every 3 s
		modeMain.startSendWaitTimer();
		// the step that waited for the live view ends now (8221 -> 8217 unlocks)
		sendDelayed(8221, 0);
	}

	void stopLiveview() {
		liveviewEnded = true;
		// frameQueue is emptied only while its lock is held.
		lockFrameQueue();
		while (frameQueue.size() > 0) {
			frameQueue.get(0).clearFlag();
			frameQueue.remove(0);
		}
		// the shown frame goes back too, or the decoder cannot be destroyed; its bitmap is
		// recycled then, so the view lets go of it
		if (currentFrame != null) {
			frameView.setImageDrawable(null);
			currentFrame.clearFlag();
			currentFrame = null;
		}
		unlockFrameQueue();
		// a frame still in the decoder comes back as a live frame and is let go; only then does
		// the live view count as stopped (a frame after that would count as a decode test frame)
		H264Decoder decoder = h264Decoder;
		if (decoder != null) {
			decoder.stop();
			// This waits at most 1000 ms for the decoder to finish.
			decoder.waitDestroyComplete(1000);
		}
		modeMain.liveViewStarted = false;
	}

	void releaseResources() {
		// the next page has its own keep-alive
		modeMain.cancelSendWaitTimer();
		if (isAutoConnecting) {
			stopAutoConnectThread();
		}
		stopLiveview();
	}

	/**
	 * Asks for the first parameter of the list not read yet.
	 */
	private void requestParameter(String[] types, boolean[] flags) {
		// types and flags must have the same length; once every flag is true, nothing is asked.
		for (int i = 0; i < types.length; i++) {
			if (!flags[i]) {
				requestParameter(types[i]);
				return;
			}
		}
	}

	private void requestParameter(String type) {
		// A type not in this list asks for nothing.
		if (CameraClient.CF_MODE_SWITCH.equals(type)) {
			modeMain.cgiClient.getModeSwitch();
		} else if (CameraClient.CF_PHOTO_TYPE.equals(type)) {
			modeMain.cgiClient.getPhotoType();
		} else if (CameraClient.CF_VIDEO_TYPE.equals(type)) {
			modeMain.cgiClient.getVideoType();
		} else if (CameraClient.CF_INTERVAL_REC_SWITCH.equals(type)) {
			modeMain.cgiClient.getIntervalRecSwitch();
		} else if (CameraClient.CF_EVB.equals(type)) {
			modeMain.cgiClient.getEvb();
		} else if (CameraClient.CF_VDO_EVB.equals(type)) {
			modeMain.cgiClient.getVdoEvb();
		}
	}

	/**
	 * Dotted IPv4 of the gateway; the DHCP info holds it with the first byte lowest.
	 */
	String getCameraAddress() {
		int gateway = wifiManager.getDhcpInfo().gateway;
		return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "."
				+ ((gateway >> 24) & 0xFF);
	}

	/*************************************************************
	 * camera values
	 *************************************************************/

	/**
	 * Keeps one config value of the camera; the camera counts its choices from 1.
	 */
	void storeParameter(CgiReplyData reply) {
		// A reply missing its type or value changes nothing, and a value that is not a number
		// makes parseInt throw NumberFormatException.
		if (reply == null || reply.type == null || reply.value == null) {
			return;
		}
		if (CameraClient.CF_MODE_SWITCH.equals(reply.type)) {
			photoMode = CameraClient.MODE_SWITCH_1.equals(reply.value);
		} else if (CameraClient.CF_INTERVAL_REC_SWITCH.equals(reply.type)) {
			timeLapseMode = CameraClient.INTERVAL_REC_SWITCH_2.equals(reply.value);
		} else if (CameraClient.CF_PHOTO_TYPE.equals(reply.type)) {
			// The camera's "1" becomes index 0, so photo type "2" is kept as 1.
			modeMain.cameraState.configState.photoType = Integer.parseInt(reply.value) - 1;
		} else if (CameraClient.CF_VIDEO_TYPE.equals(reply.type)) {
			modeMain.cameraState.configState.videoType = Integer.parseInt(reply.value) - 1;
		} else if (CameraClient.CF_EVB.equals(reply.type)) {
			// EV values "1" to "13" become 0 to 12 for EV_ICONS; "7" becomes 6, which is 0 EV.
			modeMain.cameraState.configState.ev = Integer.parseInt(reply.value) - 1;
		} else if (CameraClient.CF_VDO_EVB.equals(reply.type)) {
			modeMain.cameraState.configState.evVideo = Integer.parseInt(reply.value) - 1;
		}
	}

	private static int indexOf(String[] list, String type) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(type)) {
				return i;
			}
		}
		return -1;
	}

	void applyTotalParameters(CgiReplyData reply) {
		storeParameter(reply);
		// A type outside the list marks no flag, but 8202 is still posted.
		int i = indexOf(TOTAL_PARAMETERS, reply.type);
		if (i >= 0) {
			totalParamFlags[i] = true;
		}
		sendDelayed(8202, 0);
	}

	static void applyModeEvent(UI_LiveViewController c, CgiReplyData reply) {
		c.storeParameter(reply);
		int i = indexOf(MODE_PARAMETERS, reply.type);
		if (i >= 0) {
			c.modeFlags[i] = true;
		}
		c.sendDelayed(8208, 0);
	}

	static void applyRecordEvent(UI_LiveViewController c, CgiReplyData reply) {
		c.storeParameter(reply);
	}

	static void applyParameterEvent(UI_LiveViewController c, CgiReplyData reply) {
		c.storeParameter(reply);
	}

	/**
	 * The mode follows from the camera's values: photo (single, burst or time lapse) or video
	 * (normal or loop). Read from the camera, it needs no switch.
	 */
	void applyParameters() {
		// Photo with time lapse is 2; otherwise photo type 0 is 0 (single) and any other type is 1
		// (burst). Video type 0 is 3, and any other type is 4 (loop video).
		if (photoMode) {
			if (timeLapseMode) {
				modeMain.currentMode = 2;
			} else {
				modeMain.currentMode = modeMain.cameraState.configState.photoType == 0 ? 0 : 1;
			}
		} else {
			modeMain.currentMode = modeMain.cameraState.configState.videoType == 0 ? 3 : 4;
		}
		// previousMode follows currentMode, so needsModeSwitch is false after a read from the
		// camera.
		modeMain.previousMode = modeMain.currentMode;
		// Fresh flags make the next mode check ask for all four values again.
		modeFlags = new boolean[MODE_PARAMETERS.length];
		refreshModeIcon();
		refreshModeBar();
		refreshSettingValues();
	}

	void applyPhotoParameters(CgiReplyData reply) {
		if (reply != null && CameraClient.CF_REMAIN_NUMBER.equals(reply.type)) {
			remainNumber = reply.value;
		}
		updatePhotoModeIcons();
	}

	void applyVideoParameters(CgiReplyData reply) {
		if (reply != null && CameraClient.CF_REMAIN_TIME.equals(reply.type)) {
			remainTime = reply.value;
		}
		updateVideoModeIcons();
	}

	void applyStatusEvent(CgiReplyData reply) {
		if (reply == null || reply.value == null) {
			return;
		}
		if (CameraClient.S_BATTERY.equals(reply.type)) {
			batteryLevel = Integer.parseInt(reply.value);
		} else if (CameraClient.S_CARD.equals(reply.type)) {
			modeMain.cameraState.configState.cardStatus = reply.value;
			// a card the camera reports in trouble (1, 2) is a warning until it reports 0 again
			if (warningState == 0 || warningState == 1 || warningState == 2) {
				// Card 0 clears the warning; any other value is parsed and becomes the warning
				// state.
				warningState = CameraClient.CARD_0.equals(reply.value) ? 0 : Integer.parseInt(reply.value);
			}
		}
	}

	void processPendingEvents() {
		pendingCancel = false;
		if (pendingEventCount > 0) {
			// The count drops to 0 and a single 8221 is posted, however many events were waiting.
			pendingEventCount = 0;
			sendDelayed(8221, 0);
		}
	}

	boolean isPhoneDateValid() {
		return Calendar.getInstance().get(Calendar.YEAR) >= 2015;
	}

	boolean isTimeLapseActive() {
		return timeLapseRunning;
	}

	/**
	 * The camera switches its live view between the photo modes (0 to 2) and video (3, 4).
	 */
	boolean needsModeSwitch() {
		// Going from 2 to 3 is a switch; going from 3 to 4 or from 0 to 2 is not.
		return (modeMain.previousMode >= 3) != (modeMain.currentMode >= 3);
	}

	/*************************************************************
	 * locks
	 *************************************************************/

	void lockFrameQueue() {
		try {
			frameQueueLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			log("get mutex error!", 3);
		}
	}

	void unlockFrameQueue() {
		frameQueueLock.release();
	}

	void lockEventQueue() {
		try {
			eventQueueLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			log("get mutex error!", 3);
		}
	}

	void unlockEventQueue() {
		eventQueueLock.release();
	}

	/*************************************************************
	 * decode test
	 *************************************************************/

	/**
	 * One decodable test picture: the whole raw clip.
	 */
	ByteArrayHolder allocateBuffer() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = getResources().openRawResource(R.raw.h264_test_vga_0046);
			byte[] chunk = new byte[4096];
			int n;
			// read returns -1 at the end, and the raw resource is copied 4096 bytes at a time.
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			in.close();
		} catch (IOException e) {
			log("h264_test_vga_0046 read failed: " + e, 3);
		}
		// After an IOException the holder gets the bytes read so far, which may be none.
		return new ByteArrayHolder(out.toByteArray());
	}

	/*************************************************************
	 * views
	 *************************************************************/

	void initMainLayout() {
		mainLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
		capturePhotoState = findViewById(R.id.FL_ui_livew_CapturePhotoState);
		burstState = findViewById(R.id.FL_ui_livew_BurstState);
		timeLapseState = findViewById(R.id.FL_ui_livew_TimeLapseState);
		timeLapseRecordState = findViewById(R.id.FL_ui_livew_TimeLapseRecordState);
		normalVideoState = findViewById(R.id.LL_ui_livew_NormalVideoStateLayout);
		loopVideoState = findViewById(R.id.FL_ui_livew_LoopVideoState);
		captureRemain = (TextView) findViewById(R.id.TV_ui_livew_CaptureRemainNumber);
		burstRemain = (TextView) findViewById(R.id.TV_ui_livew_BurstRemainNumber);
		timeLapseRemain = (TextView) findViewById(R.id.TV_ui_livew_TimeLapseRemainNumber);
		timeLapseRecordRemain = (TextView) findViewById(R.id.TV_ui_livew_TimeLapseRecordRemainNumber);
		normalVideoRemain = (TextView) findViewById(R.id.TV_ui_livew_NormalVideoStateRemainSec);
		loopVideoRemain = (TextView) findViewById(R.id.TV_ui_livew_LoopVideoRemainNumber);
		recordingLayout = (LinearLayout) findViewById(R.id.LL_ui_livew_VideoRecordingLayout);
		recordingTime = (TextView) findViewById(R.id.TV_ui_livew_imgVideoRecordingSec);
		warningLayout = (LinearLayout) findViewById(R.id.LL_ui_livew_WarningMSGLayout);
		warningText = (TextView) findViewById(R.id.TV_ui_livew_WarningMSG);
	}

	void initLiveviewImage() {
		frameView = (ImageView) findViewById(R.id.IV_ui_livew_h264LiveView);
		progressBar = (ProgressBar) findViewById(R.id.PB_ui_livew_ProgressBar);
	}

	void initTopBar() {
		batteryIcon = (ImageView) findViewById(R.id.IV_ui_livew_Battery);
		evButton = (ImageButton) findViewById(R.id.IB_ui_livew_EVButton);
		evButton.setOnClickListener(buttonListener);
		evButton.setOnTouchListener(new LiveViewEvTouchListener(this));
		settingButton = (ImageButton) findViewById(R.id.IB_ui_livew_SettingButton);
		settingButton.setOnClickListener(buttonListener);
		settingButton.setOnTouchListener(new LiveViewSettingTouchListener(this));
	}

	void initBottomBar() {
		galleryButton = (ImageButton) findViewById(R.id.IB_ui_livew_ThumbnailButton);
		galleryButton.setOnClickListener(buttonListener);
		galleryButton.setOnTouchListener(new LiveViewGalleryTouchListener(this));
	}

	void initModeButtons() {
		modeButton = (ImageButton) findViewById(R.id.IB_ui_livew_ModeButton);
		modeButton.setOnClickListener(buttonListener);
		modeButton.setOnTouchListener(new PivTouchListener(this));
		menuLayout = (LinearLayout) findViewById(R.id.LL_ui_livew_SettingMenu_HideMenuBG);
		menuLayout.setOnTouchListener(new LiveViewTouchDownListener(this));
		singleMenuIcon = (ImageView) findViewById(R.id.IV_ui_livew_ModeMenu_Single);
		timeLapseMenuIcon = (ImageView) findViewById(R.id.IV_ui_livew_ModeMenu_TimeLapse);
		burstMenuIcon = (ImageView) findViewById(R.id.IV_ui_livew_ModeMenu_Burst);
		videoMenuIcon = (ImageView) findViewById(R.id.IV_ui_livew_ModeMenu_Video);
		((Button) findViewById(R.id.B_ui_livew_ModeMenu_Single_String)).setOnClickListener(buttonListener);
		((Button) findViewById(R.id.B_ui_livew_ModeMenu_TimeLapse_String)).setOnClickListener(buttonListener);
		((Button) findViewById(R.id.B_ui_livew_ModeMenu_Burst_String)).setOnClickListener(buttonListener);
		((Button) findViewById(R.id.B_ui_livew_ModeMenu_Video_String)).setOnClickListener(buttonListener);
	}

	void initCaptureButton() {
		shutterButton = (ImageButton) findViewById(R.id.IB_ui_livew_CaptureButton);
		shutterButton.setOnClickListener(buttonListener);
		shutterButton.setOnTouchListener(new ShutterKeyTouchListener(this));
	}

	void initSettingPanel() {
		evPanel = (LinearLayout) findViewById(R.id.LL_ui_livew_EVSetMeanLayout);
		evPanel.setOnTouchListener(new TouchConsumer(this));
		evReturnButton = (ImageButton) findViewById(R.id.IB_ui_livew_EV_Returnbtn);
		evReturnButton.setOnClickListener(buttonListener);
		evReturnButton.setOnTouchListener(new LiveViewTouchListener(this));
		evButtonP20 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp20);
		evButtonP17 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp17);
		evButtonP13 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp13);
		evButtonP10 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp10);
		evButtonP07 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp07);
		evButtonP03 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonp03);
		evButtonZero = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButton0ev);
		evButtonM03 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm03);
		evButtonM07 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm07);
		evButtonM10 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm10);
		evButtonM13 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm13);
		evButtonM17 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm17);
		evButtonM20 = (ImageButton) findViewById(R.id.IB_ui_livew_EV_ImageButtonm20);
		for (ImageButton button : evButtons()) {
			button.setOnClickListener(evOptionListener);
		}
	}

	void initThumbnail() {
		quickFrame = (ImageView) findViewById(R.id.IV_ui_livew_imgQuickFrame);
		refreshThumbnail();
	}

	/**
	 * After the views are made again, they show the state kept in the fields.
	 */
	void restoreViewState() {
		refreshStatusBar();
		refreshModeIcon();
		refreshModeBar();
		updatePhotoModeIcons();
		updateVideoModeIcons();
		updateWarningView(this, warningState);
	}

	/**
	 * The order matches EV_ICONS, so one EV index picks both the icon and the button.
	 */
	private ImageButton[] evButtons() {
		return new ImageButton[] {evButtonP20, evButtonP17, evButtonP13, evButtonP10, evButtonP07, evButtonP03,
				evButtonZero, evButtonM03, evButtonM07, evButtonM10, evButtonM13, evButtonM17, evButtonM20};
	}

	/**
	 * Only mode 3 reads evVideo; every other mode reads ev.
	 */
	private int currentEvIndex() {
		return modeMain.currentMode == 3 ? modeMain.cameraState.configState.evVideo
				: modeMain.cameraState.configState.ev;
	}

	boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The live picture and its controls stay hidden behind the start menu until the camera is
	 * connected.
	 */
	void prepareMainMenu() {
		frameView.setImageDrawable(null);
		setControlsVisibility(View.INVISIBLE);
		recordingLayout.setVisibility(View.GONE);
		warningLayout.setVisibility(View.GONE);
		for (View state : modeStates()) {
			state.setVisibility(View.GONE);
		}
	}

	private void setControlsVisibility(int visibility) {
		batteryIcon.setVisibility(visibility);
		evButton.setVisibility(visibility);
		settingButton.setVisibility(visibility);
		galleryButton.setVisibility(visibility);
		quickFrame.setVisibility(visibility);
		shutterButton.setVisibility(visibility);
		modeButton.setVisibility(visibility);
	}

	/**
	 * The open panel follows displayState: 5 the EV panel, 6 the mode menu.
	 */
	void refreshLayout() {
		// Any other displayState hides both panels.
		menuLayout.setVisibility(displayState == 6 ? View.VISIBLE : View.INVISIBLE);
		evPanel.setVisibility(displayState == 5 ? View.VISIBLE : View.INVISIBLE);
	}

	void showMenu() {
		evPanel.setVisibility(View.INVISIBLE);
		warningLayout.setVisibility(View.GONE);
	}

	void hideMenu() {
		refreshModeBar();
	}

	void hideMenuKeepWarning() {
		refreshModeBar();
		updateWarningView(this, warningState);
	}

	/**
	 * The current mode is shown blue in the mode menu, the others white.
	 */
	void refreshMenu() {
		int mode = modeMain.currentMode;
		singleMenuIcon.setImageResource(mode == 0 ? R.drawable.liveview_modemenu_camera_blue
				: R.drawable.liveview_modemenu_camera_white);
		burstMenuIcon.setImageResource(mode == 1 ? R.drawable.liveview_modemenu_burst_blue
				: R.drawable.liveview_modemenu_burst_white);
		timeLapseMenuIcon.setImageResource(mode == 2 ? R.drawable.liveview_modemenu_timelapse_blue
				: R.drawable.liveview_modemenu_timelapse_white);
		videoMenuIcon.setImageResource(mode == 3 || mode == 4 ? R.drawable.liveview_modemenu_video_blue
				: R.drawable.liveview_modemenu_video_white);
	}

	void showQuickSettings() {
		menuLayout.setVisibility(View.INVISIBLE);
		warningLayout.setVisibility(View.GONE);
	}

	void refreshQuickSettings() {
		clearEvSelection();
		// The index must be 0 to 12, or the array access throws.
		evButtons()[currentEvIndex()].setSelected(true);
	}

	void refreshSettingValues() {
		evButton.setImageResource(EV_ICONS[currentEvIndex()]);
	}

	void clearEvSelection() {
		for (ImageButton button : evButtons()) {
			button.setSelected(false);
		}
	}

	void onEvSelected() {
		displayState = 5;
	}

	void showIdleControls() {
		setControlsVisibility(View.VISIBLE);
		galleryButton.setEnabled(true);
		recordingLayout.setVisibility(View.GONE);
		shutterButton.setImageResource(R.drawable.liveview_shutterkey_blue_normal);
		refreshModeIcon();
		refreshModeBar();
	}

	void showRecordingControls() {
		setControlsVisibility(View.VISIBLE);
		galleryButton.setEnabled(false);
		for (View state : modeStates()) {
			state.setVisibility(View.GONE);
		}
		recordingLayout.setVisibility(View.VISIBLE);
		modeButton.setImageResource(R.drawable.liveview_piv_normal);
	}

	void showTimeLapseControls() {
		// the camera gallery waits until the time lapse is over
		galleryButton.setEnabled(false);
		for (View state : modeStates()) {
			state.setVisibility(state == timeLapseRecordState ? View.VISIBLE : View.GONE);
		}
	}

	void showTimeLapseProgress() {
		showTimeLapseControls();
		timeLapseRecordRemain.setText(remainNumber);
	}

	void showRecordButtonState() {
		shutterButton.setImageResource(modeMain.recording ? R.drawable.liveview_shutterkey_red_normal
				: R.drawable.liveview_shutterkey_blue_normal);
	}

	void refreshModeIcon() {
		if (!modeMain.recording) {
			// While recording, the mode button keeps the image that showRecordingControls gave it.
			modeButton.setImageResource(MODE_ICONS[modeMain.currentMode]);
		}
		refreshModeBar();
	}

	private View[] modeStates() {
		// Indexes 0 to 4 match the modes and 5 is the running time lapse; refreshModeBar depends
		// on this order.
		return new View[] {capturePhotoState, burstState, timeLapseState, normalVideoState, loopVideoState,
				timeLapseRecordState};
	}

	/**
	 * Only the state bar of the current mode shows, the running one for a running time lapse;
	 * none while recording.
	 */
	void refreshModeBar() {
		int shownState = modeMain.currentMode;
		// 5 is the index of timeLapseRecordState in modeStates.
		if (shownState == 2 && timeLapseRunning) {
			shownState = 5;
		}
		View[] states = modeStates();
		for (int i = 0; i < states.length; i++) {
			boolean shown = !modeMain.recording && i == shownState;
			states[i].setVisibility(shown ? View.VISIBLE : View.GONE);
		}
		// The gallery opens only when nothing is recording and no time lapse is running.
		galleryButton.setEnabled(!modeMain.recording && !timeLapseRunning);
	}

	void updatePhotoModeIcons() {
		captureRemain.setText(remainNumber);
		burstRemain.setText(remainNumber);
		timeLapseRemain.setText(remainNumber);
		timeLapseRecordRemain.setText(remainNumber);
	}

	void updateVideoModeIcons() {
		normalVideoRemain.setText(remainTime);
		loopVideoRemain.setText(remainTime);
	}

	void refreshStatusIcons() {
		if (isCharging) {
			batteryIcon.setImageResource(R.drawable.liveview_icon_battery_charge);
		} else {
			// The level is clamped to 0..4, so 7 shows icon 4 and -1 shows icon 0.
			batteryIcon.setImageResource(BATTERY_ICONS[Math.max(0, Math.min(batteryLevel, 4))]);
		}
	}

	void refreshStatusBar() {
		refreshStatusIcons();
		refreshSettingValues();
		updateWarningView(this, warningState);
	}

	/**
	 * With less than 5 MiB of phone storage left (lowStorage) the over-storage notice is shown.
	 */
	void updateStorageIcon() {
		sendDelayed(16410, 0);
	}

	/**
	 * The quick frame shows the last quick-view picture fetched from the camera, if there is one.
	 */
	void refreshThumbnail() {
		// This is the same path that 10499 writes.
		File file = new File(AppPaths.TEMP_DIR + "quickview.jpg");
		if (file.exists()) {
			quickFrame.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	void updateRecordTime(boolean show, long seconds, int max) {
		recordingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		// 3725 s shows as "01:02:05". Hours are not wrapped, so 100 hours shows as "100:00:00".
		recordingTime.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	/*
	 * frame scaling: FIT_CENTER needs no matrix, the MATRIX types fill the view
	 */

	void scalePortraitFrame() {
		frameView.setImageMatrix(new Matrix());
	}

	void scaleTallFrame() {
		frameView.setImageMatrix(new Matrix());
	}

	/**
	 * Fills the view, cropping what is left over on one side.
	 */
	void scaleLandscapeFrame() {
		// For example, a 1080 x 1080 view and a 640 x 360 frame give max(1.6875, 3) = 3, so the
		// picture becomes 1920 wide and is shifted by -420 to centre it.
		float scale = Math.max((float) frameView.getWidth() / frameWidth, (float) frameView.getHeight() / frameHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((frameView.getWidth() - frameWidth * scale) / 2, (frameView.getHeight() - frameHeight * scale) / 2);
		frameView.setImageMatrix(matrix);
	}

	/**
	 * Fills the width and centres the height.
	 */
	void scaleWideFrame() {
		// A 1080-wide view and a 640-wide frame give a scale of 1.6875; the 360 height becomes
		// 607.5 and is centred.
		float scale = (float) frameView.getWidth() / frameWidth;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(0, (frameView.getHeight() - frameHeight * scale) / 2);
		frameView.setImageMatrix(matrix);
	}

	/*
	 * frame types: the orientation given to the decoder with the frame, 0 as the camera sends it
	 */

	static boolean isPortraitFrame(UI_LiveViewController c, int frameType) {
		return frameType == 0 && !c.isLandscape();
	}

	static boolean isLandscapeFrame(UI_LiveViewController c, int frameType) {
		return frameType == 0 && c.isLandscape();
	}

	static boolean isTallFrame(UI_LiveViewController c, int frameType) {
		return frameType != 0 && !c.isLandscape();
	}

	static boolean isWideFrame(UI_LiveViewController c, int frameType) {
		return frameType != 0 && c.isLandscape();
	}

	/**
	 * 0 busy and 1 command in progress show the progress bar; 2 is the live picture alone.
	 */
	static void setLiveViewMode(UI_LiveViewController c, int mode) {
		// Only mode 2 hides the progress bar.
		c.progressBar.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
	}

	/**
	 * State 0 hides the warning; 4 is a slow card, 5 a full memory, the others a card error.
	 */
	static void updateWarningView(UI_LiveViewController c, int state) {
		if (state == 0) {
			c.warningLayout.setVisibility(View.GONE);
			return;
		}
		if (state == 4) {
			c.warningText.setText(R.string.recording_start_error_slow_card);
		} else if (state == 5) {
			c.warningText.setText(R.string.memory_full);
		} else {
			c.warningText.setText(R.string.card_error);
		}
		c.warningLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 5 is the status bar, 11 the warning.
	 */
	static void updateStatusIcon(UI_LiveViewController c, int which) {
		if (which == 5) {
			c.refreshStatusIcons();
		} else if (which == 11) {
			updateWarningView(c, c.warningState);
		}
	}

	static void clearIndicator(UI_LiveViewController c, int which) {
		if (which == 5) {
			c.batteryIcon.setImageDrawable(null);
		} else if (which == 11) {
			c.warningLayout.setVisibility(View.GONE);
		}
	}

	/*************************************************************
	 * Wi-Fi and auto-connect
	 *************************************************************/

	void initWifi() {
		wifiConnectPending = false;
		reconnectCount = 0;
	}

	void resetAutoConnect() {
		autoConnectState = 36864;
		bleInitDone = false;
		bleScanDone = false;
		bleCheckDone = false;
		bleConnectDone = false;
		bleDisconnectDone = false;
		wifiOpenDone = false;
		wifiScanDone = false;
		wifiCheckDone = false;
		wifiConnectDone = false;
		autoConnectSuccess = false;
		isCardStatusError = false;
		bleCheckRetries = 2;
		bleRetryCount = 0;
		bleStartDate = null;
		wifiStartDate = null;
	}

	void startAutoConnect() {
		cancelRequested = false;
		isAutoConnecting = true;
		workerThread = new Thread(new AutoConnectTask(this));
		workerThread.start();
	}

	/**
	 * The task ends after its current step; it then reports the cancel itself.
	 */
	void stopAutoConnectThread() {
		// This only clears the flag; bleScan's wait loop checks it every 100 ms.
		isAutoConnecting = false;
	}

	void finishAutoCancel() {
		stopWaitRunning = true;
		new Thread(new LiveViewStopTask(this)).start();
	}

	void startWifiSearch() {
		wifiManager.startScan();
	}

	void onAutoConnectFinished() {
		if (modeMain.bleManager != null && bleScanDone) {
			modeMain.bleManager.scanLeDevice(false);
		}
		// autoConnectStart must be set before this runs.
		log("auto connect took " + (System.currentTimeMillis() - autoConnectStart.getTime()) + " ms", 3);
	}

	boolean bleInit() {
		return modeMain.bleManager.initialize() == 0 && modeMain.bleManager.isEnabled();
	}

	/**
	 * Scans until the stored camera shows up or the scan time is over.
	 */
	boolean bleScan() {
		modeMain.bleManager.scanLeDevice(true);
		long start = System.currentTimeMillis();
		// This polls every 100 ms until the camera is found, 5000 ms pass, or the auto-connect is
		// stopped.
		while (findCamera() == null && System.currentTimeMillis() - start < BLE_SCAN_TIME && isAutoConnecting) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		modeMain.bleManager.scanLeDevice(false);
		// This always returns true; bleCheck decides whether the camera was found.
		return true;
	}

	boolean bleCheck() {
		DeviceInfo camera = findCamera();
		if (camera == null) {
			return false;
		}
		// a bad card fails the check, as a tap on it does on the BLE screen; the task then ends with the card warning
		isCardStatusError = camera.adInfo != null && camera.adInfo.cardStatus != 0;
		return !isCardStatusError;
	}

	private DeviceInfo findCamera() {
		String address = modeMain.cameraState.mediaState.bleAddress;
		for (DeviceInfo device : modeMain.bleManager.getScannedDevices()) {
			// Addresses match regardless of case, and a device with no address never matches.
			if (device.address != null && device.address.equalsIgnoreCase(address)) {
				return device;
			}
		}
		return null;
	}

	boolean bleConnect() {
		// The connect has 3500 ms, and 0 means success.
		return modeMain.bleManager.connect(modeMain.cameraState.mediaState.bleAddress, 3500) == 0;
	}

	boolean bleDisconnect() {
		modeMain.bleManager.disconnect(0);
		return true;
	}

	boolean wifiOpen() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		// setWifiEnabled does not wait, so this can still report false right after Wi-Fi is turned
		// on.
		return wifiManager.isWifiEnabled();
	}

	boolean wifiScan() {
		return wifiManager.startScan();
	}

	boolean wifiCheck() {
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// ScanResult.SSID has no quotes, so it is compared with the plain stored SSID.
				if (result.SSID != null && result.SSID.equals(modeMain.cameraState.mediaState.ssid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins the camera's network with the stored password and waits until the phone is on it.
	 */
	boolean wifiConnect() {
		// WifiConfiguration needs a text SSID and key inside double quotes.
		String quotedSsid = "\"" + modeMain.cameraState.mediaState.ssid + "\"";
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quotedSsid;
		config.preSharedKey = "\"" + modeMain.cameraState.mediaState.password + "\"";
		int networkId = wifiManager.addNetwork(config);
		// addNetwork gives -1 on failure, and in that case the join is not waited for.
		if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
			return false;
		}
		long start = System.currentTimeMillis();
		// The check runs every 200 ms for up to 10000 ms, about 50 times, and getConnectedSsid
		// must report the name with quotes for it to match.
		while (System.currentTimeMillis() - start < WIFI_CONNECT_TIME) {
			if (quotedSsid.equals(networkController.getConnectedSsid())) {
				return true;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*************************************************************
	 * activity
	 *************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is kept so that onConfigurationChanged acts only on a real change of
		// orientation.
		currentOrientation = getResources().getConfiguration().orientation;
		if (isLandscape()) {
			setContentView(R.layout.ui_liveview_land);
		} else {
			setContentView(R.layout.ui_liveview_port);
		}
		modeMain = (UI_ModeMain) getApplication();
		// Registering first lets the application route aid commands and camera replies here.
		modeMain.setActivePage(this);
		// The views are made (7) before the start chain (2) needs them.
		sendDelayed(7, 0);
		sendDelayed(2, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume", 3);
		// This is only posted; the work runs on the handler after this method returns, as with
		// onPause and onStop.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		log("onConfigurationChanged", 3);
		// Other configuration changes keep the current views.
		if (currentOrientation != newConfig.orientation) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.ui_liveview_land);
			} else {
				setContentView(R.layout.ui_liveview_port);
			}
			currentOrientation = newConfig.orientation;
			// The new layout has new views, so 7 sets them up again.
			sendDelayed(7, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the app through 1; it is consumed and acts once while key 1 is enabled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (modeMain.isKeyEnabled(1L)) {
				// 268435455 is 0xFFFFFFF, every key, so a second Back does nothing until the keys
				// are enabled again.
				modeMain.disableKey(268435455L);
				send(1);
			}
			// Back is consumed even when key 1 is off, so the platform never finishes the activity
			// here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
