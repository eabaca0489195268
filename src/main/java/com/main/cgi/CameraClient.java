/*
 * Wraps a networked camera behind an asynchronous, message-based API. Each public getter, setter
 * or action packs string keys into an Android Bundle and posts it as a numbered Message to one of
 * five HandlerThread loopers: command, data, file receive, event and result. The constructor
 * starts all five threads and binds a handler to each, passing this instance to the handlers.
 * destroy stops the threads, disconnects the transport and releases the buffer pool; after that
 * every send method only logs, because it finds its handler field null. Package-private fields and
 * helpers hold per-transfer state for the handlers, such as the output stream, the input stream
 * with its 1 MiB read window, and flags like pivBusy and cancelFlag.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.main.Lib.BufferPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One instance owns five threads from construction until destroy. Create it, call setListener and
 * connect, issue requests, and call destroy exactly once. destroy nulls the thread fields and its
 * stop methods dereference them without a null check, so a second call throws.
 */
public class CameraClient {

	/* Return Values */
	public static final int CGI_SUCCESS = 0;
	/**
	 * Error results are negative, except CGI_ERROR_NOT_SUPPORT. Of these, only CGI_ERROR_BUSY is
	 * returned in this class, by getPhotoImage when a photo fetch is already queued or pivBusy is
	 * set.
	 */
	public static final int CGI_ERROR_UNKNOWN = -1;
	public static final int CGI_ERROR_INVALID_NULL_POINTER = -2;
	public static final int CGI_ERROR_BUSY = -3;
	public static final int CGI_ERROR_9 = -9;
	/**
	 * Equal to MSG_262144 (both 0x00040000), so an int code on its own cannot tell the two apart.
	 */
	public static final int CGI_ERROR_NOT_SUPPORT = 0x00040000;

    /**
     * Property keys, sent as the "type" entry of a CMD_GET_PROPERTY bundle by requestProperty or a
     * CMD_SET_PROPERTY bundle by setProperty.
     */
    public static final String CF_LIVE_RES = "cf_live_res";
    public static final String CF_LIVE_FPS = "cf_live_fps";
	public static final String CF_MODE_SWITCH = "cf_mode_switch";
	public static final String CF_INTERVAL_REC_SWITCH = "cf_interval_rec_switch";
	public static final String CF_INTERVAL_REC_INTERVAL_TIME = "cf_interval_rec_interval_time";
	public static final String CF_PHOTO_RESOLUTION = "cf_photo_resolution";
	public static final String CF_BURST_SHOT = "cf_burst_shot";
	public static final String CF_PHOTO_TYPE = "cf_photo_type";
	public static final String CF_EVB = "cf_evb";
	public static final String CF_VDO_EVB = "cf_vdo_evb";
	public static final String CF_VIDEO_RESOLUTION = "cf_video_resolution";
	public static final String CF_VIDEO_TYPE = "cf_video_type";
	public static final String CF_LOOP_RECORDING_TIME = "cf_loop_recording_time";
	public static final String CF_CYCLIC = "cf_cyclic";
	public static final String CF_SOUND = "cf_sound";
	public static final String CF_EIS = "cf_eis";
	public static final String CF_TRIGGER_AUTO_MODE = "cf_trigger_auto_mode";
	public static final String CF_OLED_STANDBY_TYPE = "cf_oled_standby_type";
	public static final String CF_DATE_STAMP = "cf_date_stamp";
	public static final String CF_VDO_DATE_STAMP = "cf_vdo_date_stamp";
	public static final String CF_AUTO_POWER_OFF = "cf_auto_power_off";
	public static final String CF_LDC = "cf_ldc";

    /**
     * These two keys, like CF_REMAIN_TIME below, are only ever requested here; no setter in this
     * class sends them.
     */
    public static final String CF_TOTAL_NUMBER = "cf_total_number";
	public static final String CF_REMAIN_NUMBER = "cf_remain_number";

	public static final String CF_REMAIN_TIME = "cf_remain_time";
	public static final String CF_MODE_STATUS = "cf_mode_status";
	public static final String CF_MAX_EXPOSURE_TIME = "cf_max_exposure_time";
	public static final String CF_MAX_ISO = "cf_max_iso";
	public static final String CF_VDO_MAX_ISO = "cf_vdo_max_iso";
	public static final String CF_VIDEO_RESOLUTION_SWITCH_1 = "cf_video_resolution_switch_1";
	public static final String CF_VIDEO_RESOLUTION_SWITCH_2 = "cf_video_resolution_switch_2";
	/**
	 * Unlike the other keys this one has a capital G, and its values are G_SENSOR_ON and
	 * G_SENSOR_OFF ("ON"/"OFF") rather than digit strings. The key is sent byte for byte, so the
	 * case matters.
	 */
	public static final String CF_G_SENSOR = "cf_G_Sensor";

	/**
	 * setApmodeSsid and setApmodeEncryptKey forward the caller's string unchanged, with no length
	 * or character check.
	 */
	public static final String CF_APMODE_SSID = "cf_apmode_ssid";
	public static final String CF_APMODE_ENCRYPT_KEY = "cf_apmode_encrypt_key";
	public static final String CF_APMODE_IP = "cf_apmode_ip";
	public static final String CF_APMODE_SUBNET_MASK = "cf_apmode_subnet_mask";
	public static final String CF_APMODE_SECURE_TYPE = "cf_apmode_secure_type";
	public static final String CF_WIFI_STARTUP_DEST = "cf_wifi_startup_dest";
	public static final String CF_STATIONMODE_ROUTER_SSID = "cf_stationmode_router_ssid";
	public static final String CF_STATIONMODE_ROUTER_ENCRYPT_KEY = "cf_stationmode_router_encrypt_key";
	public static final String CF_STATIONMODE_DHCP_SWITCH = "cf_stationmode_dhcp_switch";
	public static final String CF_STATIONMODE_CAM_IP = "cf_stationmode_cam_ip";
	public static final String CF_STATIONMODE_CAM_SUBNET_MASK = "cf_stationmode_cam_subnet_mask";
	public static final String CF_STATIONMODE_DEFAULT_GW = "cf_stationmode_default_gw";
	public static final String CF_DNS_IP_PRIMARY = "cf_dns_ip_primary";
	public static final String CF_DNS_IP_SECONDARY = "cf_dns_ip_secondary";
	public static final String CF_APP_GALLERY = "cf_app_gallery";
	public static final String CF_ZOOM = "cf_zoom";
	public static final String CF_MODE_NOTIFY = "cf_mode_notify";
	public static final String CF_NOISE_REDUCTION = "cf_noise_reduction";

    public static final String CGI_GET_OBJECT = "cgi_getObject";
    public static final String CGI_CANCEL_SENDING_OBJECT = "cgi_cancelSendingObject";
    public static final String CGI_IMAGE_JPG = "cgi_image.jpg";

	public static final String EMPTY_STRING = "";

    /**
     * CGI_INFORMATION is the "type" that sendInformation sends under CMD_SEND_INFORMATION. The S_
     * keys are the "type" of the CMD_GET_STATUS requests from requestBatteryStatus,
     * requestCardStatus and requestProjectName, and S_FW is used by updateFirmware.
     */
    public static final String CGI_INFORMATION = "cgi_information";
    public static final String S_BATTERY = "s_battery";
    public static final String S_CARD = "s_card";
    public static final String S_PROJECT_NAME = "s_project_name";

    public static final String S_FW = "s_fw";

    /**
     * Action keys, sent by sendAction under CMD_ACTION. Actions that take no argument (formatSd,
     * capture, powerOff and others) send the string "0" as their value.
     */
    public static final String E_DATETIME = "e_datetime";
    public static final String E_FORMAT_SD = "e_format_sd";
    public static final String E_INITIALIZE = "e_initialize";
    public static final String E_WIFI_DEST = "e_wifi_dest";
    public static final String E_REC = "e_rec";
    public static final String E_CAPTURE = "e_capture";
    public static final String E_BURST_CAPTURE = "e_burst_capture";
    public static final String E_TIME_LAPSE = "e_time_lapse";
    public static final String E_POWER_OFF = "e_power_off";

    public static final String E_REC_CAPTURE = "e_rec_capture";
    public static final String E_WIFI_DISCONNECTION = "e_wifi_disconnection";
    public static final String E_RELEASE_SH_KEY = "e_release_sh_key";
    public static final String E_FW_UPDATE = "e_fw_update";


	// message ids and states
    static final int DEFAULT_VALUE = 0;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    // command handler messages
    public static final int CMD_CONNECT = 1;
    public static final int CMD_DISCONNECT = 2;
    public static final int CMD_GET_PROPERTY = 3;
    public static final int CMD_SET_PROPERTY = 4;
    public static final int CMD_RESERVED = 5;
    public static final int CMD_GET_STATUS = 6;
    public static final int CMD_START_LIVE_VIEW = 7;
    public static final int CMD_STOP_LIVE_VIEW = 8;
    public static final int CMD_ACTION = 9;
    public static final int CMD_GET_OBJECT_LIST = 10;
    public static final int CMD_DELETE_FILE = 11;
    public static final int CMD_CANCEL_SENDING_OBJECT = 12;
    public static final int CMD_SEND_INFORMATION = 13;
    /**
     * DATA_OPEN_STREAM (4096) goes to the data thread through openLiveViewStream.
     * CMD_FIRMWARE_UPDATE (0x1002 = 4098) sits in the same range but updateFirmware posts it to
     * the command thread.
     */
    public static final int DATA_OPEN_STREAM = 0x00001000;
    public static final int DATA_MSG_4097 = 0x00001001;
    public static final int CMD_FIRMWARE_UPDATE = 0x00001002;
    // file receive handler messages
    public static final int FILE_FULL_IMAGE = 0x00002000;
    public static final int FILE_LARGE_IMAGE = 0x00002001;
    public static final int FILE_SMALL_IMAGE = 0x00002002;
    public static final int FILE_THUMBNAIL = 0x00002003;
    public static final int FILE_PHOTO_IMAGE = 0x00002004;
    public static final int FILE_PIV_PENDING = 0x00002005;
    public static final int FILE_MSG_8198 = 0x00002006;
    public static final int FILE_MSG_8199 = 0x00002007;
    public static final int FILE_MSG_8200 = 0x00002008;
    public static final int FILE_MSG_8201 = 0x00002009;
    public static final int FILE_MSG_8202 = 0x0000200A;
    public static final int FILE_MSG_8203 = 0x0000200B;
    public static final int FILE_MSG_8204 = 0x0000200C;
    public static final int FILE_MSG_8205 = 0x0000200D;
    public static final int FILE_MSG_8206 = 0x0000200E;
    public static final int FILE_MSG_8207 = 0x0000200F;
    public static final int FILE_MSG_8208 = 0x00002010;
    public static final int MSG_32768 = 0x00008000;
    public static final int MSG_262144 = 0x00040000;
    public static final int MSG_12288 = 0x00003000;
    public static final int MSG_12289 = 0x00003001;
    public static final int NOTIFY_36864 = 0x00009000;
    public static final int NOTIFY_36868 = 0x00009004;

	// setting values
	public static final String LIVE_RES_1 = "1";
	public static final String LIVE_RES_2 = "2";
	public static final String LIVE_RES_3 = "3";
	public static final String LIVE_RES_4 = "4";
	public static final String LIVE_RES_11 = "11";
	public static final String LIVE_RES_12 = "12";
	public static final String LIVE_RES_13 = "13";
	public static final String LIVE_RES_14 = "14";

	public static final String LIVE_FPS_1 = "1";
    public static final String LIVE_FPS_5 = "5";
    public static final String LIVE_FPS_10 = "10";
    public static final String LIVE_FPS_15 = "15";
    public static final String LIVE_FPS_30 = "30";
   
    public static final String MODE_SWITCH_1 = "1";
    public static final String MODE_SWITCH_2 = "2";
    public static final String INTERVAL_REC_SWITCH_1 = "1";
    public static final String INTERVAL_REC_SWITCH_2 = "2";
    public static final String INTERVAL_REC_TIME_1 = "1";
    public static final String INTERVAL_REC_TIME_2 = "2";
    public static final String INTERVAL_REC_TIME_5 = "5";
    public static final String INTERVAL_REC_TIME_10 = "10";
    public static final String INTERVAL_REC_TIME_30 = "30";
    public static final String INTERVAL_REC_TIME_60 = "60";
    public static final String INTERVAL_REC_TIME_300 = "300";

    public static final String PHOTO_RESOLUTION_1 = "1";
    public static final String PHOTO_RESOLUTION_2 = "2";
    public static final String PHOTO_RESOLUTION_3 = "3";
    public static final String PHOTO_RESOLUTION_4 = "4";
    public static final String PHOTO_RESOLUTION_5 = "5";
    public static final String PHOTO_RESOLUTION_6 = "6";
    public static final String PHOTO_RESOLUTION_7 = "7";
    public static final String PHOTO_RESOLUTION_8 = "8";
    public static final String PHOTO_RESOLUTION_9 = "9";
    public static final String PHOTO_RESOLUTION_10 = "10";
    public static final String PHOTO_RESOLUTION_11 = "11";
    public static final String PHOTO_RESOLUTION_12 = "12";

    public static final String PHOTO_RESOLUTION_13 = "13";
    public static final String PHOTO_RESOLUTION_14 = "14";
    public static final String PHOTO_RESOLUTION_15 = "15";
    public static final String PHOTO_RESOLUTION_16 = "16";
    public static final String PHOTO_RESOLUTION_17 = "17";
    public static final String PHOTO_RESOLUTION_18 = "18";
    public static final String PHOTO_RESOLUTION_19 = "19";
    public static final String PHOTO_RESOLUTION_20 = "20";
    public static final String PHOTO_RESOLUTION_21 = "21";
    public static final String PHOTO_RESOLUTION_22 = "22";
    public static final String PHOTO_RESOLUTION_23 = "23";
    public static final String PHOTO_RESOLUTION_24 = "24";
    public static final String PHOTO_RESOLUTION_25 = "25";
    public static final String PHOTO_RESOLUTION_26 = "26";

    public static final String PHOTO_RESOLUTION_27 = "27";
    public static final String BURST_SHOT_1 = "1";
    public static final String BURST_SHOT_2 = "2";
    public static final String BURST_SHOT_3 = "3";
    public static final String BURST_SHOT_4 = "4";
    public static final String BURST_SHOT_5 = "5";
    public static final String BURST_SHOT_6 = "6";
    public static final String BURST_SHOT_7 = "7";
    public static final String BURST_SHOT_8 = "8";
 
    public static final String PHOTO_TYPE_1 = "1";
    public static final String PHOTO_TYPE_2 = "2";

    public static final String EVB_1 = "1";
    public static final String EVB_2 = "2";
    public static final String EVB_3 = "3";
    public static final String EVB_4 = "4";
    public static final String EVB_5 = "5";
    public static final String EVB_6 = "6";
    public static final String EVB_7 = "7";
    public static final String EVB_8 = "8";
    public static final String EVB_9 = "9";

    public static final String EVB_10 = "10";
    public static final String EVB_11 = "11";
    public static final String EVB_12 = "12";
    public static final String EVB_13 = "13";

    public static final String VIDEO_RESOLUTION_1 = "1";
    public static final String VIDEO_RESOLUTION_2 = "2";
    public static final String VIDEO_RESOLUTION_3 = "3";
    public static final String VIDEO_RESOLUTION_4 = "4";
    public static final String VIDEO_RESOLUTION_5 = "5";
    public static final String VIDEO_RESOLUTION_6 = "6";
    public static final String VIDEO_RESOLUTION_7 = "7";
    public static final String VIDEO_RESOLUTION_8 = "8";
    public static final String VIDEO_RESOLUTION_9 = "9";

    public static final String VIDEO_RESOLUTION_10 = "10";
    public static final String VIDEO_RESOLUTION_11 = "11";
    public static final String VIDEO_RESOLUTION_12 = "12";
    public static final String VIDEO_RESOLUTION_13 = "13";
    public static final String VIDEO_RESOLUTION_14 = "14";
    public static final String VIDEO_RESOLUTION_15 = "15";
    public static final String VIDEO_RESOLUTION_16 = "16";
    public static final String VIDEO_RESOLUTION_17 = "17";
    public static final String VIDEO_RESOLUTION_18 = "18";
    public static final String VIDEO_RESOLUTION_19 = "19";

    public static final String VIDEO_RESOLUTION_20 = "20";
    public static final String VIDEO_RESOLUTION_21 = "21";
    public static final String VIDEO_RESOLUTION_22 = "22";
    public static final String VIDEO_RESOLUTION_23 = "23";
    public static final String VIDEO_RESOLUTION_24 = "24";
    public static final String VIDEO_RESOLUTION_25 = "25";
    public static final String VIDEO_RESOLUTION_26 = "26";
    public static final String VIDEO_RESOLUTION_27 = "27";
    public static final String VIDEO_RESOLUTION_28 = "28";
    public static final String VIDEO_RESOLUTION_29 = "29";

    public static final String VIDEO_RESOLUTION_30 = "30";
    public static final String VIDEO_RESOLUTION_31 = "31";
    public static final String VIDEO_RESOLUTION_32 = "32";
    public static final String VIDEO_RESOLUTION_33 = "33";
    public static final String VIDEO_RESOLUTION_34 = "34";
    public static final String VIDEO_RESOLUTION_35 = "35";
    public static final String VIDEO_TYPE_1 = "1";
    public static final String VIDEO_TYPE_2 = "2";

    public static final String LOOP_RECORDING_TIME_1 = "1";
    public static final String LOOP_RECORDING_TIME_2 = "2";
    public static final String CYCLIC_1 = "1";
    public static final String CYCLIC_2 = "2";
    public static final String SOUND_1 = "1";
    public static final String SOUND_2 = "2";
    public static final String SOUND_3 = "3";
    public static final String SOUND_4 = "4";
    public static final String SOUND_5 = "5";
    public static final String EIS_1 = "1";
    public static final String EIS_2 = "2";
    public static final String TRIGGER_AUTO_MODE_1 = "1";
    public static final String TRIGGER_AUTO_MODE_2 = "2";

    public static final String TRIGGER_AUTO_MODE_3 = "3";
    public static final String OLED_STANDBY_TYPE_1 = "1";
    public static final String OLED_STANDBY_TYPE_2 = "2";
    public static final String OLED_STANDBY_TYPE_3 = "3";
    public static final String DATE_STAMP_1 = "1";
    public static final String DATE_STAMP_2 = "2";
    public static final String DATE_STAMP_3 = "3";
    public static final String VDO_DATE_STAMP_1 = "1";
    public static final String VDO_DATE_STAMP_2 = "2";
    public static final String AUTO_POWER_OFF_1 = "1";

    public static final String AUTO_POWER_OFF_2 = "2";
    public static final String AUTO_POWER_OFF_3 = "3";
    public static final String AUTO_POWER_OFF_4 = "4";
    public static final String LDC_1 = "1";
    public static final String LDC_2 = "2";
    public static final String MODE_STATUS_0 = "0";
    public static final String MODE_STATUS_1 = "1";
    public static final String MODE_STATUS_2 = "2";
    public static final String MODE_STATUS_3 = "3";
    public static final String MAX_EXPOSURE_TIME_0 = "0";

    public static final String MAX_EXPOSURE_TIME_1 = "1";
    public static final String MAX_EXPOSURE_TIME_2 = "2";
    public static final String MAX_EXPOSURE_TIME_3 = "3";
    public static final String MAX_EXPOSURE_TIME_5 = "5";

    public static final String MAX_ISO_1 = "1";
    public static final String MAX_ISO_2 = "2";
    public static final String VDO_MAX_ISO_1 = "1";
    public static final String VDO_MAX_ISO_2 = "2";
    /**
     * The first switch defines values "1", "2" and "4" with no "3", while the second defines all
     * four, so the two switches do not share one value list.
     */
    public static final String VIDEO_RES_SWITCH_1_1 = "1";
    public static final String VIDEO_RES_SWITCH_1_2 = "2";
    public static final String VIDEO_RES_SWITCH_1_4 = "4";

    public static final String VIDEO_RES_SWITCH_2_1 = "1";
    public static final String VIDEO_RES_SWITCH_2_2 = "2";
    public static final String VIDEO_RES_SWITCH_2_3 = "3";
    public static final String VIDEO_RES_SWITCH_2_4 = "4";
    /**
     * These two settings, like the DHCP switch below, use the words "ON" and "OFF" where most
     * settings use digits.
     */
    public static final String G_SENSOR_ON = "ON";
    public static final String G_SENSOR_OFF = "OFF";

    public static final String APMODE_SECURE_TYPE_1 = "1";
    public static final String APMODE_SECURE_TYPE_2 = "2";
    public static final String APMODE_SECURE_TYPE_3 = "3";
    public static final String WIFI_STARTUP_DEST_1 = "1";
    public static final String WIFI_STARTUP_DEST_2 = "2";
    public static final String WIFI_STARTUP_DEST_3 = "3";
    public static final String WIFI_STARTUP_DEST_4 = "4";
    public static final String WIFI_STARTUP_DEST_8 = "8";
    public static final String DHCP_SWITCH_OFF = "OFF";
    public static final String DHCP_SWITCH_ON = "ON";
    public static final String APP_GALLERY_0 = "0";
    public static final String APP_GALLERY_1 = "1";
    public static final String APP_GALLERY_2 = "2";
    public static final String APP_GALLERY_3 = "3";
    public static final String APP_GALLERY_4 = "4";
    public static final String APP_GALLERY_5 = "5";
    public static final String ZOOM_0 = "0";
    public static final String ZOOM_1 = "1";
    public static final String MODE_NOTIFY_0 = "0";
    public static final String NOISE_REDUCTION_0 = "0";
    public static final String NOISE_REDUCTION_1 = "1";

    public static final String NOISE_REDUCTION_2 = "2";
    public static final String BATTERY_1 = "1";
    public static final String BATTERY_2 = "2";
    public static final String CARD_0 = "0";
    public static final String CARD_1 = "1";
    public static final String CARD_2 = "2";
    public static final String WIFI_DEST_1 = "1";
    public static final String WIFI_DEST_2 = "2";
    public static final String REC_0 = "0";
    public static final String BURST_CAPTURE_0 = "0";
    public static final String TIME_LAPSE_0 = "0";

	/**
	* Event
	*/
	public static final int NOTIFY_EVENT_CODE_0 = 0x00009100;
	public static final int NOTIFY_EVENT_POWER_OFF = 0x00009101;
	public static final int NOTIFY_EVENT_SNAP_KEY = 0x00009102;
	public static final int NOTIFY_EVENT_CAPTURE_DONE = 0x00009103;
	public static final int NOTIFY_EVENT_REC_DONE = 0x00009104;
	public static final int NOTIFY_EVENT_CODE_5 = 0x00009105;
	public static final int NOTIFY_EVENT_CODE_6 = 0x00009106;
	public static final int NOTIFY_EVENT_MEMORY_FULL = 0x00009107;
	public static final int NOTIFY_EVENT_MODE_CHANGE = 0x00009108;
	public static final int NOTIFY_EVENT_CHARGE_STOP = 0x00009109;
	public static final int NOTIFY_EVENT_CHARGE_START = 0x0000910A;
	public static final int NOTIFY_EVENT_RESET_DONE = 0x0000910B;
	public static final int NOTIFY_EVENT_FORMAT_DONE = 0x0000910C;
	public static final int NOTIFY_EVENT_RECORDING_START_OK = 0x0000910D;
	public static final int NOTIFY_EVENT_RECORDING_START_FAIL = 0x0000910E;
	public static final int NOTIFY_EVENT_DCF_FULL = 0x0000910F;
	public static final int NOTIFY_EVENT_RECORDING_STOP_START = 0x00009110;
	public static final int NOTIFY_EVENT_LIVE_VIEW_INIT_DONE = 0x00009111;
	public static final int NOTIFY_EVENT_LIVE_VIEW_DEINIT_DONE = 0x00009112;
	public static final int NOTIFY_EVENT_CHANGE_MODE_DONE = 0x00009113;
	public static final int NOTIFY_EVENT_TIMELAPSE_START_DONE = 0x0000912F;
	public static final int NOTIFY_EVENT_CAPTURE_START = 0x00009130;
	public static final int NOTIFY_EVENT_TIMELAPSE_STOP_DONE = 0x00009131;
	public static final int NOTIFY_EVENT_REC_FAIL_SLOW_CARD = 0x0000913D;
	public static final int NOTIFY_EVENT_CARD_ERROR = 0x0000913E;
	public static final int NOTIFY_EVENT_REC_DONE_BY_CARD_OUT = 0x0000913F;
	public static final int NOTIFY_EVENT_REC_DONE_BY_EMPTY_BATTERY = 0x00009141;
	public static final int NOTIFY_EVENT_REC_DONE_BY_OVER_HEAT = 0x00009142;
	public static final int NOTIFY_EVENT_REC_DONE_BY_CARD_ERROR = 0x00009147;
	public static final int NOTIFY_EVENT_DELETE_FILE_DONE = 0x0000914A;
	public static final int NOTIFY_EVENT_LINK_LOST = 0x00009199;
	public static final int NOTIFY_EVENT_UNKNOWN = 0x0000918A;


    /**
     * Every message in this class, including normal ones such as "Connect Success", is logged at
     * error level under this tag through logError.
     */
    static final String LOG_TAG = "CGI_Main";

    private static int debugCount = 0;
    private static long debugStartTime = 0L;
    private static long debugEndTime = 0L;

    // Receives the results of the camera requests
    public interface OnResultListener {
        void onResult(int code, CgiReplyData result);
    };

    /**
     * Stays null until setListener runs. The field is package-private and nothing here checks it,
     * so any reader must allow for null.
     */
    OnResultListener listener;
    public void setListener(OnResultListener listener) {this.listener = listener;}

    /**
     * The result thread starts first, so resultHandler is already set when the other four handlers
     * are created. Each start method calls getLooper, which blocks until the new thread has
     * prepared its looper; the constructor therefore returns with all five handlers bound and
     * ready to queue messages.
     */
    public CameraClient() {
        startResultThread();
        startCommandThread();
        startDataThread();
        startFileReceiveThread();
        startEventThread();
    }

    private FileOutputStream fileOutput;

    // command socket thread
    boolean commandStopped = false;
    private Handler commandHandler = null;
    private HandlerThread commandThread = null;
    // data socket thread
    boolean dataStopped = false;
    private Handler dataHandler = null;
    private HandlerThread dataThread = null;
    // file receive socket thread
    boolean fileReceiveStopped = false;
    private Handler fileReceiveHandler = null;
    private HandlerThread fileReceiveThread = null;
    // event socket thread
    boolean eventStopped = false;
    private Handler eventHandler = null;
    private HandlerThread eventThread = null;
    // camera event reply thread
    boolean resultStopped = false;
    private Handler resultHandler = null;
    private HandlerThread resultThread = null;

    /**
     * This class never assigns a live transport; it only disconnects and clears one in destroy.
     */
    CgiClient transport = null;
    BufferPool bufferPool = null;

    /**
     * availableBytes holds the count that FileInputStream.available reported when openInputFile
     * opened the file. For a local file this is the bytes left to read from the start, so callers
     * can use it to know when to stop calling readChunk.
     */
    int availableBytes = 0;
    int readPosition = 0;

    /**
     * cancelFlag is set by setCancelled and cancelRequested by cancelSendingObject. Both are only
     * ever set to true in this class, so any code that reads them owns resetting them.
     */
    boolean cancelFlag = false;
    boolean cancelRequested = false; 
    String remotePath = "";
    String localPath = "";
    /**
     * This is the window over the most recent chunk that readChunk read from inputStream.
     * readChunk creates it on first use and replaces it whenever a request runs past its remaining
     * bytes.
     */
    private ByteBuffer readBuffer = null;
    byte[] buffer;
 
    /**
     * connected changes only through onConnected and onConnectFailed, never directly from connect
     * or disconnect.
     */
    boolean connected = false;
    boolean ready = false;

    static void logError(String text) {
        Log.e(LOG_TAG, text);
    }

    /**
     * 1024 * 1024 = 1,048,576 bytes. This is the size of each chunk readChunk pulls from the input
     * file, and so the most one call can add to what is buffered.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    FileOutputStream outputStream;
    FileInputStream inputStream;
    /**
     * pivBusy is one of the two conditions that make getPhotoImage refuse with CGI_ERROR_BUSY. The
     * other flags here are not read or written by this class's methods.
     */
    boolean receiving = false;
    boolean eventPollStopped = false;
	boolean pivBusy = false;
	boolean fileWriting = false;

    /**
     * Stops the four socket threads first, blocking until each has ended, then disconnects the
     * transport and destroys the buffer pool. The result thread stops last, so a reply posted
     * during the earlier shutdown still finds resultHandler set.
     */
    public void destroy() {

        stopCommandThread();
        stopDataThread();
        stopFileReceiveThread();
        stopEventThread();

        if (transport != null) {
            transport.disconnect();
            transport = null;
        }
        if (bufferPool != null) {
            bufferPool.destroy();
            bufferPool = null;
        }

        logError("UI_Destroy");
        stopResultThread();
    }

    public boolean isConnected() {
        return connected;
	}
	 
	public boolean isReady() {
        return ready;
    }

	/**
	 * Only queues CMD_CONNECT with the address, the four ports and the timeout under fixed bundle
	 * keys, then returns at once. The connected flag changes later, only when onConnected or
	 * onConnectFailed is called.
	 */
	public void connect(String ip, int command, int data, int event, int file, int timeout) {

		Bundle extra = new Bundle();
		extra.putString("ip", ip);
		extra.putInt("command_port", command);
		extra.putInt("data_port", data);
		extra.putInt("event_port", event);
		extra.putInt("file_receive_port", file);
		extra.putInt("timeout", timeout);
		sendCommand(1, extra);
		
	}

	/**
	 * Queues CMD_DISCONNECT with an empty bundle. It does not clear connected itself.
	 */
	public void disconnect() {
		sendCommand(2, new Bundle());
	}

	/**
	 * The four sizes are passed through unchecked under fixed bundle keys, in the
	 * CMD_START_LIVE_VIEW message.
	 */
	public void startLiveView(int number, int size, int width, int height) {
		Bundle extra = new Bundle();
		extra.putInt("buffer_number", number);
		extra.putInt("buffer_size", size);
		extra.putInt("liveview_width", width);
		extra.putInt("liveview_height", height);
		// 7 is CMD_START_LIVE_VIEW.
		sendCommand(7, extra);
	}

	public void stopLiveView() {
		// 8 is CMD_STOP_LIVE_VIEW.
		sendCommand(8, new Bundle());
	}

	/**
	 * Unlike getPhotoImage, this method checks neither pivBusy nor the queue, so it can queue a
	 * second fetch while one is pending.
	 */
	public void requestPhotoImage(String path, String name) {
		Bundle extra = new Bundle();
		extra.putString("storage_path", path);
		extra.putString("storage_name", name);
		// 8196 is FILE_PHOTO_IMAGE.
		sendFileReceive(8196, extra);
	}

	/**
	 * Returns CGI_ERROR_BUSY and queues nothing when a FILE_PIV_PENDING message is waiting or
	 * pivBusy is set. Otherwise it queues the fetch and returns 0 (CGI_SUCCESS). The 0 only means
	 * the request was handed to sendFileReceive; if the file handler is already null, the request
	 * is logged and dropped and 0 is still returned.
	 */
	public int getPhotoImage(String path, String name) {

		// 8197 is FILE_PIV_PENDING. hasMessages sees only messages still in the queue, not one
		// already being handled, so pivBusy covers the in-progress case.
		if ((fileReceiveHandler != null && fileReceiveHandler.hasMessages(8197)) || pivBusy) {
            logError("Get PIV busy.............................");

            return CGI_ERROR_BUSY;
        } else {
			Bundle extra = new Bundle();
			extra.putString("storage_path", path);
			extra.putString("storage_name", name);
			// 8196 is FILE_PHOTO_IMAGE, the same message requestPhotoImage sends.
			sendFileReceive(8196, extra);
        }

		return 0;
	}

 
	/**
	 * The bundle always carries "Android" as the development entry and goes out as
	 * CMD_SEND_INFORMATION (13).
	 */
	public void sendInformation(String version_os, String version_app, String guid) {
		Bundle extra = new Bundle();
		extra.putString("type", CGI_INFORMATION);
		extra.putString("development", "Android");
		extra.putString("os_version", version_os);
		extra.putString("app_version", version_app);
		extra.putString("guid", guid);
		sendCommand(13, extra);
	}

    /**
     * Only sets a local flag and sends nothing to the camera, unlike cancelSendingObject.
     */
    public void setCancelled() {
        cancelFlag = true;
    }

    /**
     * The flag is set before CMD_CANCEL_SENDING_OBJECT (12) is queued, so it is already true when
     * the command thread gets the message.
     */
    public void cancelSendingObject() {
        cancelRequested = true;
		Bundle extra = new Bundle();
		extra.putString("type", CGI_CANCEL_SENDING_OBJECT);
        sendCommand(12, extra);
    }
	 
    /**
     * Every get method below funnels through here: one CMD_GET_PROPERTY (3) message whose bundle
     * holds only "type".
     */
    private void requestProperty(String key) {
		Bundle extra = new Bundle();
		extra.putString("type", key);
        sendCommand(3, extra);
		
    }
	
	/**
	 * Every set method below funnels through here with CMD_SET_PROPERTY (4). The value is not
	 * checked against the constants, so setEvb("14") would be sent even though the EVB constants
	 * stop at "13".
	 */
	private void setProperty(String key, String value) {
		Bundle extra = new Bundle();
		extra.putString("type", key);
		extra.putString("value", value);
		sendCommand(4, extra);
	}

	/**
	 * Action methods funnel through here with CMD_ACTION (9), using the same type/value bundle
	 * shape as setProperty.
	 */
	private void sendAction(String key, String value) {
		Bundle extra = new Bundle();
		extra.putString("type", key);
		extra.putString("value", value);
		sendCommand(9, extra);
	}

	/**
	 * Each get method only queues a read of one key and returns at once. The answer is not a
	 * return value; it arrives later through the threads.
	 */
	public void getLiveRes() {
		requestProperty(CF_LIVE_RES);
	}	

	public void getModeSwitch() {
		requestProperty(CF_MODE_SWITCH);
	}

	public void getIntervalRecSwitch() {
		requestProperty(CF_INTERVAL_REC_SWITCH);
	}

	public void getIntervalRecIntervalTime() {
		requestProperty(CF_INTERVAL_REC_INTERVAL_TIME);
	}

	public void getPhotoResolution() {
		requestProperty(CF_PHOTO_RESOLUTION);
	}

	public void getBurstShot() {
		requestProperty(CF_BURST_SHOT);
	}

	public void getPhotoType() {
		requestProperty(CF_PHOTO_TYPE);
	}

	public void getEvb() {
		requestProperty(CF_EVB);
	}

	public void getVdoEvb() {
		requestProperty(CF_VDO_EVB);
	}

	public void getVideoResolution() {
		requestProperty(CF_VIDEO_RESOLUTION);
	}

	public void getVideoType() {
		requestProperty(CF_VIDEO_TYPE);
	}

	public void getLoopRecordingTime() {
		requestProperty(CF_LOOP_RECORDING_TIME);
	}

	public void getCyclic() {
		requestProperty(CF_CYCLIC);
	}

	public void getSound() {
		requestProperty(CF_SOUND);
	}

	public void getEis() {
		requestProperty(CF_EIS);
	}

	public void getTriggerAutoMode() {
		requestProperty(CF_TRIGGER_AUTO_MODE);
	}

	public void getOledStandbyType() {
		requestProperty(CF_OLED_STANDBY_TYPE);
	}

	public void getDateStamp() {
		requestProperty(CF_DATE_STAMP);
	}

	public void getVdoDateStamp() {
		requestProperty(CF_VDO_DATE_STAMP);
	}

    public void getAutoPowerOff() {
		requestProperty(CF_AUTO_POWER_OFF);
	}

	public void getLdc() {
		requestProperty(CF_LDC);
	}

	public void getTotalNumber() {
		requestProperty(CF_TOTAL_NUMBER);
	}

	public void getRemainNumber() {
		requestProperty(CF_REMAIN_NUMBER);
	}

	public void getRemainTime() {
		requestProperty(CF_REMAIN_TIME);
	}

	public void getApmodeSsid() {
		requestProperty(CF_APMODE_SSID);
	}

	public void getApmodeEncryptKey() {
		requestProperty(CF_APMODE_ENCRYPT_KEY);
	}

	public void getModeStatus() {
		requestProperty(CF_MODE_STATUS);
	}

	public void getZoom() {
		requestProperty(CF_ZOOM);
	}

	public void getNoiseReduction() {
		requestProperty(CF_NOISE_REDUCTION);
	}

	public void getMaxExposureTime() {
		requestProperty(CF_MAX_EXPOSURE_TIME);
	}

	public void getMaxIso() {
		requestProperty(CF_MAX_ISO);
	}

	public void getVdoMaxIso() {
		requestProperty(CF_VDO_MAX_ISO);
	}

	public void getVideoResolutionSwitch1() {
		requestProperty(CF_VIDEO_RESOLUTION_SWITCH_1);
	}

	public void getVideoResolutionSwitch2() {
		requestProperty(CF_VIDEO_RESOLUTION_SWITCH_2);
	}

	public void getGSensor() {
		requestProperty(CF_G_SENSOR);
	}

	/**
	 * Each set method queues one key with the caller's string. Pass the constant family that
	 * matches the key, for example LIVE_RES_1 for setLiveRes.
	 */
	public void setLiveRes(String value) {
		setProperty(CF_LIVE_RES, value);
	}

	public void setModeSwitch(String value) {
		setProperty(CF_MODE_SWITCH, value);
	}

	public void setIntervalRecSwitch(String value) {
		setProperty(CF_INTERVAL_REC_SWITCH, value);
	}

	public void setIntervalRecIntervalTime(String value) {
		setProperty(CF_INTERVAL_REC_INTERVAL_TIME, value);
	}

	public void setPhotoResolution(String value) {
		setProperty(CF_PHOTO_RESOLUTION, value);
	}

	public void setBurstShot(String value) {
		setProperty(CF_BURST_SHOT, value);
	}

	public void setPhotoType(String value) {
		setProperty(CF_PHOTO_TYPE, value);
	}

	public void setEvb(String value) {
		setProperty(CF_EVB, value);
	}

	public void setVdoEvb(String value) {
		setProperty(CF_VDO_EVB, value);
	}

	public void setVdoMaxIso(String value) {
		setProperty(CF_VDO_MAX_ISO, value);
	}

	public void setVideoResolution(String value) {
		setProperty(CF_VIDEO_RESOLUTION, value);
	}

	public void setVideoType(String value) {
		setProperty(CF_VIDEO_TYPE, value);
	}

	public void setLoopRecordingTime(String value) {
		setProperty(CF_LOOP_RECORDING_TIME, value);
	}

	public void setCyclic(String value) {
		setProperty(CF_CYCLIC, value);
	}

	public void setSound(String value) {
		setProperty(CF_SOUND, value);
	}

	public void setEis(String value) {
		setProperty(CF_EIS, value);
	}

	public void setTriggerAutoMode(String value) {
		setProperty(CF_TRIGGER_AUTO_MODE, value);
	}

	public void setOledStandbyType(String value) {
		setProperty(CF_OLED_STANDBY_TYPE, value);
	}

	public void setDateStamp(String value) {
		setProperty(CF_DATE_STAMP, value);
	}

	public void setVdoDateStamp(String value) {
		setProperty(CF_VDO_DATE_STAMP, value);
	}

	public void setAutoPowerOff(String value) {
		setProperty(CF_AUTO_POWER_OFF, value);
	}

	public void setLdc(String value) {
		setProperty(CF_LDC, value);
	}

	public void setVideoResolutionSwitch1(String value) {
		setProperty(CF_VIDEO_RESOLUTION_SWITCH_1, value);
	}

	public void setVideoResolutionSwitch2(String value) {
		setProperty(CF_VIDEO_RESOLUTION_SWITCH_2, value);
	}

	public void setGSensor(String value) {
		setProperty(CF_G_SENSOR, value);
	}

	public void setApmodeSsid(String value) {
		setProperty(CF_APMODE_SSID, value);
	}

	public void setApmodeEncryptKey(String value) {
		setProperty(CF_APMODE_ENCRYPT_KEY, value);
	}

	public void setModeStatus(String value) {
		setProperty(CF_MODE_STATUS, value);
	}

	public void setAppGallery(String value) {
		setProperty(CF_APP_GALLERY, value);
	}

	public void setZoom(String value) {
		setProperty(CF_ZOOM, value);
	}

	public void setNoiseReduction(String value) {
		setProperty(CF_NOISE_REDUCTION, value);
	}

	public void setMaxExposureTime(String value) {
		setProperty(CF_MAX_EXPOSURE_TIME, value);
	}

	public void setMaxIso(String value) {
		setProperty(CF_MAX_ISO, value);
	}

	public void setModeNotify(String value) {
		setProperty(CF_MODE_NOTIFY, value);
	}
	
	/**
	 * Queues CMD_GET_OBJECT_LIST (10). The page argument goes out as request_count and index as
	 * start_index, both unchanged.
	 */
	public void getObjectList(int index, int page) {
		Bundle extra = new Bundle();
		extra.putInt("start_index", index);
		extra.putInt("request_count", page);
		sendCommand(10, extra);
	}

	/**
	 * The remote path is storageName directly followed by fullPath, with no separator added;
	 * storageName "SD/" and fullPath "DCIM/1.JPG" give "SD/DCIM/1.JPG". The request goes out as
	 * FILE_FULL_IMAGE (8192). info must not be null.
	 */
	public void requestFullImage(FileInfo info, String path, String name) {
		Bundle extra = new Bundle();
		extra.putString("storage_path", path);
		extra.putString("storage_name", name);
		extra.putString("file_fullpath", info.storageName + info.fullPath);
		sendFileReceive(8192, extra);
	}

	/**
	 * The prefix goes between the storage name and the full path, not in front of the file name:
	 * "SD/" and "DCIM/1.JPG" give "SD/LRG_DCIM/1.JPG". Sent as FILE_LARGE_IMAGE (8193).
	 */
	public void requestLargeImage(FileInfo info, String path, String name) {
		Bundle extra = new Bundle();
		extra.putString("storage_path", path);
		extra.putString("storage_name", name);
		extra.putString("file_fullpath", info.storageName + "LRG_" + info.fullPath);
		sendFileReceive(8193, extra);
	}

	/**
	 * Same layout as the large image, with the "SM_" prefix and FILE_SMALL_IMAGE (8194).
	 */
	public void requestSmallImage(FileInfo info, String path, String name) {
		Bundle extra = new Bundle();
		extra.putString("storage_path", path);
		extra.putString("storage_name", name);
		extra.putString("file_fullpath", info.storageName + "SM_" + info.fullPath);
		sendFileReceive(8194, extra);
	}

	/**
	 * Same layout with the "TN_" prefix and FILE_THUMBNAIL (8195).
	 */
	public void requestThumbnail(FileInfo info, String path, String name) {
		Bundle extra = new Bundle();
		extra.putString("storage_path", path);
		extra.putString("storage_name", name);
		extra.putString("file_fullpath", info.storageName + "TN_" + info.fullPath);
		sendFileReceive(8195, extra);
	}

	/**
	 * Uses the same concatenated path as requestFullImage but goes to the command thread as
	 * CMD_DELETE_FILE (11), not to the file receive thread.
	 */
	public void deleteFile(FileInfo info) {
		Bundle extra = new Bundle();
		extra.putString("file_fullpath", info.storageName + info.fullPath);
		sendCommand(11, extra);
	}

	/**
	 * The three status requests differ only in "type"; each queues CMD_GET_STATUS (6).
	 */
	public void requestBatteryStatus() {
		Bundle extra = new Bundle();
		extra.putString("type", S_BATTERY);
		sendCommand(6, extra);
	}

	public void requestCardStatus() {
		Bundle extra = new Bundle();
		extra.putString("type", S_CARD);
		sendCommand(6, extra);
	}

	public void requestProjectName() {
		Bundle extra = new Bundle();
		extra.putString("type", S_PROJECT_NAME);
		sendCommand(6, extra);
	}
 

    /**
     * The value is forwarded without any format check.
     */
    public void setDatetime(String value) {
        sendAction(E_DATETIME, value);

    }

    public void formatSd() {
        sendAction(E_FORMAT_SD, "0");
    }

    /**
     * Sends exactly the same action as initializeCamera: E_INITIALIZE with "0".
     */
    public void initialize() {
        sendAction(E_INITIALIZE, "0");
    }
    
    public void setWifiDest(String value) {
        sendAction(E_WIFI_DEST, value);
	}
    
    public void setRec(String value) {
        sendAction(E_REC, value);
	}
    
    public void capture() {
        sendAction(E_CAPTURE, "0");
	}
    
    public void setBurstCapture(String value) {
        sendAction(E_BURST_CAPTURE, value);
	}
    

    public void setTimeLapse(String value) {
        sendAction(E_TIME_LAPSE, value);
	}
    

    public void powerOff() {
        sendAction(E_POWER_OFF, "0");
	}
    

    public void initializeCamera() {
        sendAction(E_INITIALIZE, "0");
	}
    

    public void setRecCapture(String value) {
        sendAction(E_REC_CAPTURE, value);
	}
    

    public void wifiDisconnection() {
        sendAction(E_WIFI_DISCONNECTION, "0");
	}
    

    public void releaseShutterKey() {
        sendAction(E_RELEASE_SH_KEY, "0");
	}

	public void openLiveViewStream() {
    	Bundle extra = new Bundle();
		// 4096 is DATA_OPEN_STREAM. It goes to the data thread with an empty bundle.
		sendData(4096, extra);
	}

    /**
     * Queues CMD_FIRMWARE_UPDATE (4098) on the command thread with the local path and file name.
     * firmwareUpdateDone sends the separate E_FW_UPDATE action, and nothing here calls one after
     * the other.
     */
    public void updateFirmware(String path, String file) {
    	Bundle extra = new Bundle();
		extra.putString("type", S_FW);
		extra.putString("filePath", path);
		extra.putString("fileName", file);
		sendCommand(4098, extra);
	}
	
    public void firmwareUpdateDone() {
    	sendAction(E_FW_UPDATE, "0");
	}

	/**
	 * One looper drains one queue, so commands are handled in the order they were sent. A fresh
	 * Message is built on each call. After stopCommandThread has nulled the handler, the request
	 * is only logged.
	 */
	private void sendCommand(int code, Bundle extra) {
		if (commandHandler != null) {
            Message msgObj = new Message();
            msgObj.what = code;
            msgObj.setData(extra);
            commandHandler.sendMessage(msgObj);
		} else {
            logError("CgiCommandHndler is null");
		}
	}
	
	/**
	 * This is a separate queue from sendCommand, so a file fetch and a command sent one after the
	 * other have no guaranteed order between them.
	 */
	void sendFileReceive(int code, Bundle extra) {
		if (fileReceiveHandler != null) {
            Message msgObj = new Message();
            msgObj.what = code;
            msgObj.setData(extra);
            fileReceiveHandler.sendMessage(msgObj);
		} else {
            logError("CgiFileReceiveHandler is null");
		}
	}
	
	void sendData(int code, Bundle extra) {
		if (dataHandler != null) {
            Message msgObj = new Message();
            msgObj.what = code;
            msgObj.setData(extra);
            dataHandler.sendMessage(msgObj);
		} else {
            logError("CgiDataHandler is null");
		}
	}
	
	/**
	 * Same pattern as sendCommand, aimed at the event thread.
	 */
	void sendEvent(int code, Bundle extra) {
            if (eventHandler != null) {
                Message msgObj = new Message();
                msgObj.what = code;
                msgObj.setData(extra);
                eventHandler.sendMessage(msgObj);
            } else {
                logError("CgiEventHandler is null");
            }
    }

	/**
	 * code becomes Message.what, and the reply is stored as a one-element list inside a
	 * one-element list under "reply_data", that is [[result]]. The raw outer ArrayList lets a list
	 * of lists pass where putParcelableArrayList expects Parcelable elements, so the receiver must
	 * unwrap two levels to reach the CgiReplyData.
	 */
	void sendResult(int code, CgiReplyData result) {
        if (resultHandler != null) {
            Message msgObj = new Message();
            msgObj.what = code;
            Bundle extra = new Bundle();
            // the reply list holds one inner list with the single result
            ArrayList reply = new ArrayList();
            ArrayList<CgiReplyData> record = new ArrayList<CgiReplyData>();
            record.add(result);
            reply.add(record);
            extra.putParcelableArrayList("reply_data", reply);
            msgObj.setData(extra);

            resultHandler.sendMessage(msgObj);
        } else {
            logError("CgiOnResultHandler is null, MsgId : " + code);
        }
    }

	/**
	 * Public callbacks for whatever performs the connection; they are the only writers of
	 * connected in this class.
	 */
	public void onConnected() {
        logError("Connect Success");
        connected = true;
	}
	public void onConnectFailed() {
        logError("Connect Fail");
        connected = false;
	}
	 
	/**
	 * getLooper blocks until the new thread has prepared its looper, so the handler is never built
	 * on a null looper. The same holds for the other start methods.
	 */
	private void startCommandThread() {
        commandThread = new HandlerThread("CgiCommandThread");
        commandThread.start();
		commandHandler = new CgiCommandHandler(this, commandThread.getLooper());

	}
 
	/**
	 * The handler is cleared before quit, so from then on sendCommand only logs. Looper.quit
	 * discards messages still queued. The loop then polls every 10 ms until the thread has ended,
	 * which blocks the caller for as long as the message being handled takes to finish.
	 */
	private void stopCommandThread() {

        commandStopped = true;
        commandHandler = null;
        commandThread.quit();

        while (true) {
            if (commandThread.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        commandThread = null;
    }

	private void startDataThread() {
        dataThread = new HandlerThread("CgiDataThread");
        dataThread.start();
		dataHandler = new CgiDataHandler(this, dataThread.getLooper());

	}
 
	/**
	 * Same shutdown sequence as stopCommandThread, for the data thread.
	 */
	private void stopDataThread() {

        dataStopped = true;
        dataHandler = null;
        dataThread.quit();

        while (true) {
            if (dataThread.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        dataThread = null;
    }

	private void startFileReceiveThread() {
        fileReceiveThread = new HandlerThread("CgiFileReceivThread");
        fileReceiveThread.start();
		fileReceiveHandler = new FileTransferHandler(this, fileReceiveThread.getLooper());
	}

	/**
	 * Same shutdown sequence, for the file receive thread. Any queued image requests are discarded
	 * by quit.
	 */
	private void stopFileReceiveThread() {

        fileReceiveStopped = true;
        fileReceiveHandler = null;
        fileReceiveThread.quit();

        while (true) {
            if (fileReceiveThread.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        fileReceiveThread = null;
    }

	private void startEventThread() {
        eventThread = new HandlerThread("CgiEventThread");
        eventThread.start();
		eventHandler = new CgiEventHandler(this, eventThread.getLooper());
	}

	/**
	 * Same shutdown sequence, for the event thread.
	 */
	private void stopEventThread() {

        eventStopped = true;
        eventHandler = null;
        eventThread.quit();

        while (true) {
            if (eventThread.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        eventThread = null;
    }

    private void startResultThread() {
        resultThread = new HandlerThread("CgiOnResultThread");
        resultThread.start();
        resultHandler = new CgiReplyHandler(this, resultThread.getLooper());
    }

    /**
     * Unlike the other stop methods, this one does not wait: quit returns at once and the field is
     * cleared. A reply being delivered at that moment can still run after destroy returns.
     */
    private void stopResultThread() {

        resultStopped = true;
        resultHandler = null;
        resultThread.quit();
        resultThread = null;
    }

	// Maps a notify event code sent by the camera to its message id
	final int toNotifyEventCode(String code) {
		int eventCode;
		if (code.equals("0")) {
			eventCode = NOTIFY_EVENT_CODE_0;
		} else if (code.equals("1")) {
			logError("CGI_NOTIFY_EVENT_POWER_OFF");
			eventCode = NOTIFY_EVENT_POWER_OFF;
		} else if (code.equals("2")) {
			logError("CGI_NOTIFY_EVENT_SNAP_KEY");
			eventCode = NOTIFY_EVENT_SNAP_KEY;
		} else if (code.equals("3")) {
			logError("CGI_NOTIFY_EVENT_CAPTURE_DONE");
			eventCode = NOTIFY_EVENT_CAPTURE_DONE;
		} else if (code.equals("4")) {
			logError("CGI_NOTIFY_EVENT_REC_DONE");
			eventCode = NOTIFY_EVENT_REC_DONE;
		} else if (code.equals("5")) {
			eventCode = NOTIFY_EVENT_CODE_5;
		} else if (code.equals("6")) {
			eventCode = NOTIFY_EVENT_CODE_6;
		} else if (code.equals("7")) {
			logError("CGI_NOTIFY_EVENT_MEMORY_FULL");
			eventCode = NOTIFY_EVENT_MEMORY_FULL;
		} else if (code.equals("8")) {
			logError("CGI_NOTIFY_EVENT_MODE_CHANGE");
			eventCode = NOTIFY_EVENT_MODE_CHANGE;
		} else if (code.equals("9")) {
			logError("CGI_NOTIFY_EVENT_CHARGE_STOP");
			eventCode = NOTIFY_EVENT_CHARGE_STOP;
		} else if (code.equals("A")) {
			logError("CGI_NOTIFY_EVENT_CHARGE_START");
			eventCode = NOTIFY_EVENT_CHARGE_START;
		} else if (code.equals("B")) {
			logError("CGI_NOTIFY_EVENT_RESET_DONE");
			eventCode = NOTIFY_EVENT_RESET_DONE;
		} else if (code.equals("C")) {
			logError("CGI_NOTIFY_EVENT_FORMAT_DONE");
			eventCode = NOTIFY_EVENT_FORMAT_DONE;
		} else if (code.equals("D")) {
			logError("CGI_NOTIFY_EVENT_RECORDING_START_OK");
			eventCode = NOTIFY_EVENT_RECORDING_START_OK;
		} else if (code.equals("E")) {
			logError("CGI_NOTIFY_EVENT_RECORDING_START_FAIL");
			eventCode = NOTIFY_EVENT_RECORDING_START_FAIL;
		} else if (code.equals("F")) {
			logError("CGI_NOTIFY_EVENT_DCF_FULL");
			eventCode = NOTIFY_EVENT_DCF_FULL;
		} else if (code.equals("10")) {
			logError("CGI_NOTIFY_EVENT_RECORDING_STOP_START");
			eventCode = NOTIFY_EVENT_RECORDING_STOP_START;
		} else if (code.equals("11")) {
			logError("CGI_NOTIFY_EVENT_LIVE_VIEW_INIT_DONE");
			eventCode = NOTIFY_EVENT_LIVE_VIEW_INIT_DONE;
		} else if (code.equals("12")) {
			logError("CGI_NOTIFY_EVENT_LIVE_VIEW_DEINIT_DONE");
			eventCode = NOTIFY_EVENT_LIVE_VIEW_DEINIT_DONE;
		} else if (code.equals("13")) {
			logError("CGI_NOTIFY_EVENT_CHANGE_MODE_DONE");
			eventCode = NOTIFY_EVENT_CHANGE_MODE_DONE;
		} else if (code.equals("2F")) {
			logError("CGI_NOTIFY_EVENT_TIMELAPSE_START_DONE");
			eventCode = NOTIFY_EVENT_TIMELAPSE_START_DONE;
		} else if (code.equals("30")) {
			logError("CGI_NOTIFY_EVENT_CAPTURE_START");
			eventCode = NOTIFY_EVENT_CAPTURE_START;
		} else if (code.equals("31")) {
			logError("CGI_NOTIFY_EVENT_TIMELAPSE_STOP_DONE");
			eventCode = NOTIFY_EVENT_TIMELAPSE_STOP_DONE;
		} else if (code.equals("3D")) {
			logError("CGI_NOTIFY_EVENT_REC_FAIL_SLOW_CARD");
			eventCode = NOTIFY_EVENT_REC_FAIL_SLOW_CARD;
		} else if (code.equals("3E")) {
			logError("CGI_NOTIFY_EVENT_REC_FAIL_SLOW_CARD");
			eventCode = NOTIFY_EVENT_CARD_ERROR;
		} else if (code.equals("3F")) {
			logError("CGI_NOTIFY_EVENT_REC_DONE_BY_CARD_OUT");
			eventCode = NOTIFY_EVENT_REC_DONE_BY_CARD_OUT;
		} else if (code.equals("41")) {
			logError("CGI_NOTIFY_EVENT_REC_DONE_BY_EMPTY_BATTERY");
			eventCode = NOTIFY_EVENT_REC_DONE_BY_EMPTY_BATTERY;
		} else if (code.equals("42")) {
			logError("CGI_NOTIFY_EVENT_REC_DONE_BY_OVER_HEAT");
			eventCode = NOTIFY_EVENT_REC_DONE_BY_OVER_HEAT;
		} else if (code.equals("47")) {
			logError("CGI_NOTIFY_EVENT_REC_DONE_BY_CARD_ERROR");
			eventCode = NOTIFY_EVENT_REC_DONE_BY_CARD_ERROR;
		} else if (code.equals("4A")) {
			logError("CGI_NOTIFY_EVENT_DELETE_FILE_DONE");
			eventCode = NOTIFY_EVENT_DELETE_FILE_DONE;
		} else if (code.equals("99")) {
			eventCode = NOTIFY_EVENT_LINK_LOST;
		} else {
			logError("CGI_NOTIFY_EVENT_UNKNOW! " + code);
			eventCode = NOTIFY_EVENT_UNKNOWN;
		}
		return eventCode;
	}

	// Recreates the target file and opens it for writing; returns its full path
	final String createOutputFile(String path, String name) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + name);
		String fullPath = path + name;
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			outputStream = new FileOutputStream(fullPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fullPath;
	}

	/**
	 * On failure the stack trace is printed and inputStream and availableBytes keep their previous
	 * values.
	 */
	final void openInputFile(String path) {
		try {
			inputStream = new FileInputStream(path);
			availableBytes = inputStream.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Copies length bytes into dest, refilling the 1 MiB read buffer from the input file as needed
	private int readChunk(byte[] dest, int offset, int length) {
		int read;
		if (readBuffer == null) {
			byte[] chunk = new byte[BUFFER_SIZE];
			try {
				read = inputStream.read(chunk, 0, BUFFER_SIZE);
			} catch (IOException e) {
				e.printStackTrace();
				read = 0;
			}
			// At end of file read returns -1, which ByteBuffer.wrap rejects with
			// IndexOutOfBoundsException, so callers must stop before availableBytes is used up.
			readBuffer = ByteBuffer.wrap(chunk, 0, read);
		} else {
			read = 0;
		}
		int remaining = readBuffer.remaining();
		// Example: a full 1,048,576-byte chunk with 1,048,000 bytes already taken leaves 576. A
		// request for 1,000 copies those 576, reads a fresh chunk, and takes the other 424 from
		// its start.
		if (length > remaining) {
			if (remaining > 0) {
				readBuffer.get(dest, offset, remaining);
				offset += remaining;
				length -= remaining;
			}
			try {
				byte[] chunk = new byte[BUFFER_SIZE];
				read = inputStream.read(chunk, 0, BUFFER_SIZE);
				readBuffer = ByteBuffer.wrap(chunk, 0, read);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		readBuffer.get(dest, offset, length);
		return read;
	}

	/**
	 * Needs a prior successful openInputFile; only an IOException from close is caught. readBuffer
	 * and availableBytes are left as they are.
	 */
	final void closeInputFile() {
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The boolean result of delete is ignored, so a file that is missing or cannot be deleted goes
	 * unreported.
	 */
	final void deleteLocalFile(String path) {
		new File(path).delete();
	}

}
