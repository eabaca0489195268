/*
 * Runs the live view screen as a message-driven state machine on one Looper. Each integer message
 * code selects one branch of a large switch, and that branch reads and writes the fields of the
 * shared UI_LiveViewController and its modeMain object. Branches chain into one another by posting
 * further codes through sendImmediately, sendDelayed or send, so startup, connection, mode
 * cycling, recording and frame display run as sequences of posted messages rather than nested
 * calls. Flags such as pendingAction, gotoTarget, switchPending, modeSwitchPending and
 * refreshPending carry decisions from one step to a later one. Key input is gated by disableKey
 * and enableKey around steps that wait on the camera, and most branches from 57344 to 57350 react
 * to an expired timer and then delete it with deleteIsrTimer.
 */
package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.main.Lib.decoder.H264Decoder;
import com.main.bluetooth.ble.BleManager;
import com.main.cgi.network.NetworkController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Handler bound to the Looper passed in at construction, so handleMessage and all the state
 * changes below run on that Looper's thread, one message at a time.
 */
class LiveViewMessageHandler extends android.os.Handler {

  /**
   * The controller whose views, flags, queues and modeMain object the branches below act on; it is
   * final and assigned once, so every message handled by this instance works on the same
   * controller.
   */
  final UI_LiveViewController liveViewController;

  /**
   * Passing the Looper to super fixes the thread that delivers messages; those sent with a delay
   * are dispatched in order of their due time, and those with equal due times in the order they
   * were sent.
   */
  LiveViewMessageHandler(UI_LiveViewController controller, Looper looper) {
    super(looper);
    this.liveViewController = controller;
  }

  /**
   * Dispatches on msg.what only; msg.arg1, arg2 and obj are never read, so any data a step needs
   * must already sit in controller fields such as currentEvent, statusEvent, frameQueue or
   * eventQueue before its code is sent.
   */
  @Override
  @SuppressLint({"Wakelock", "SimpleDateFormat"})
  public void handleMessage(Message msg) {
    // The base Handler.handleMessage has an empty body, so this call has no effect on any branch
    // below.
    super.handleMessage(msg);
    // 8199, the frame display branch, is left out of this log; every other code is logged in hex
    // at level 3, so for example 16385 appears as "handleMessage: 0x4001".
    if (msg.what != 8199) {
      liveViewController.log(
              "handleMessage: " + "0x" + Integer.toHexString(msg.what), 3);
    }
    switch (msg.what) {
      // Exit step: modeMain is reset only while it still reports a connection, then the app's own
      // process is killed. 16388 posts this code when gotoPending is set with a target other than
      // 2 or 3, or when the current mode is outside 0 to 4.
      case 1: {
        if (liveViewController.modeMain.isConnected()) {
          liveViewController.modeMain.resetState();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        liveViewController.finish();
        break;
      }
      // Startup step: creates the Wi-Fi manager and network controller, creates a BleManager when
      // none exists, logs platform and package details, then picks the decoder thread count from
      // the stored decode time. Every path through it ends by posting 8222, either directly or
      // after the decode test that runs through 8234, 8235 and 8236.
      case 2: {
        liveViewController.initWifi();
        //To get Connect SSID
        liveViewController.wifiManager = (WifiManager) liveViewController.getSystemService(Context
                .WIFI_SERVICE);
        // When NetworkController's constructor throws NoSuchMethodException, the exception is
        // printed and logged and startup continues; networkController keeps whatever value it held
        // before.
        try {
          liveViewController.networkController = new NetworkController(liveViewController
                  .wifiManager);
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
          liveViewController.log(
                  "NoSuchMethodException e1: " + e, 3);
        }
        // The BleManager is created lazily and stored on modeMain, so 39177 finds and reuses this
        // instance. An initialize() result of -1 is only logged, and the manager stays assigned
        // either way.
        if (liveViewController.modeMain.bleManager == null) {
          liveViewController.modeMain.bleManager = new BleManager(liveViewController);
          if (liveViewController.modeMain.bleManager.initialize() == -1) {
            liveViewController.log(
                    "Unable to initialize Bluetooth", 3);
          }
        }
        // Build.VERSION.RELEASE is the user-visible release string and Build.VERSION.SDK the API
        // level as a string; both are kept on the controller and logged together with guid.
        liveViewController.sdkName = android.os.Build.VERSION.RELEASE;
        liveViewController.sdkVersion = android.os.Build.VERSION.SDK;
        liveViewController.log("sdkName = " + liveViewController
                        .sdkName + " || sdkVersion = " + liveViewController.sdkVersion + " || guid " +
                        "= " +
                        liveViewController.guid, 3);
        try {
          ApplicationInfo ai = liveViewController.getPackageManager().getApplicationInfo(liveViewController.getPackageName(),
                  0);
          // The installed package at sourceDir is opened as a zip archive only to read the
          // modification time of its classes.dex entry, which is formatted with the default date
          // format and logged as the app time.
          ZipFile zf = new ZipFile(ai.sourceDir);
          ZipEntry ze = zf.getEntry("classes.dex");
          long time = ze.getTime();
          String appTime = SimpleDateFormat.getInstance().format(new java.util.Date(time));
          liveViewController.log("app time:" + appTime, 0);
          zf.close();
          // versionName and versionCode come from two separate getPackageInfo calls. An exception
          // thrown earlier in this try block skips both assignments, leaving appName and appCode
          // at their previous values.
          liveViewController.appName = liveViewController.getPackageManager().getPackageInfo
                  (liveViewController.getPackageName(), 0).versionName;
          liveViewController.appCode = liveViewController.getPackageManager().getPackageInfo
                  (liveViewController.getPackageName(), 0).versionCode;
          liveViewController.log("appname = " + liveViewController
                          .appName + " || appcode = " + liveViewController.appCode, 3);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          liveViewController.log(
                  "getPackageInfo NameNotFoundException", 3);
        } catch (IOException e) {
          e.printStackTrace();
          liveViewController.log(
                  "getPackageInfo IOException", 3);
        }
        // The value logged next and tested below is cameraState.decodeTime, the same field 8236
        // assigns before it calls saveDecodeTime.
        liveViewController.modeMain.loadDecodeTime();
        liveViewController.log("modeMain.gsUI.Device_Decode_Time: "
                + liveViewController.modeMain.cameraState.decodeTime, 3);
        // A stored decode time of 0 means no measurement yet. A 640x360 decoder is built and fed
        // the test buffers through 8234 and 8235. Its listener's results end in 8236, which picks
        // the thread count and then continues to 8222 the same way the else branch does.
        if (liveViewController.modeMain.cameraState.decodeTime == 0) {
          // decode time not measured yet: run a decode test first
          liveViewController.decodeTimeTested = false;
          // The test decoder is kept on the controller so that 8235 can queue the first test
          // buffer into it and 8236 can stop it. decodeTimeTested stays false until 8236 sets it.
          liveViewController.h264Decoder = new H264Decoder(4, 640, 360, 0);
          liveViewController.h264Decoder.setListener(liveViewController.decoderListener);
          liveViewController.sendDelayed(8234, 0L);
        } else {
          // The threshold matches the one in 8236: a stored time of 16 selects two decode threads,
          // while any value from 1 to 15 selects one. Both branches then post 8222 with no delay.
          if (liveViewController.modeMain.cameraState.decodeTime > 15) {
            liveViewController.log(
                    "need to open two thread", 3);
            liveViewController.decodeThreadCount = 2;
            liveViewController.sendDelayed(8222, 0L);
          } else {
            liveViewController.log(
                    "do not need to open two thread, so start live view directly", 3);
            liveViewController.decodeThreadCount = 1;
            liveViewController.sendDelayed(8222, 0L);
          }
        }
        break;
      }

      // Resume step: clears pendingResume and liveviewPaused so 8199 displays frames again, stops
      // the idle check that case 5 started, and takes a wake lock. A new lock object is built on
      // each run and stored in wakeLock, which case 4 releases.
      case 3: {
        liveViewController.pendingResume = false;
        liveViewController.liveviewPaused = false;
        liveViewController.modeMain.cancelIdleCheck();
        //Keep phone awake
        PowerManager pm = (PowerManager) liveViewController.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held. acquire() is
        // called without a timeout, so the lock is held until case 4 calls release.
        liveViewController.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
        liveViewController.wakeLock.acquire();
        break;
      }

      case 4: {
        // The null check lets case 4 run before case 3 or a second time without throwing. Clearing
        // the field makes any later case 4 do nothing until case 3 assigns a new lock.
        if (liveViewController.wakeLock != null) {
          liveViewController.wakeLock.release();
          liveViewController.wakeLock = null;
        }
        break;
      }

      // Pause step: records that a resume is owed when a Wi-Fi connect is still pending, sets
      // liveviewPaused so 8199 switches to draining, and releases the frame on screen and every
      // queued frame while the frame queue lock is held.
      case 5: {
        if (liveViewController.wifiConnectPending) {
          liveViewController.pendingResume = true;
        }
        liveViewController.liveviewPaused = true;
        liveViewController.lockFrameQueue();
        if (liveViewController.currentFrame != null) {
          liveViewController.currentFrame.clearFlag();
          liveViewController.currentFrame = null;
        }
        // Removing index 0 until the list is empty stays valid while the list shrinks, and with an
        // empty list the body never runs. Each frame gets clearFlag before it is removed, the same
        // release step that 8199 and 8236 use.
        while (liveViewController.frameQueue.size() > 0) {
          liveViewController.frameQueue.get(0).clearFlag();
          liveViewController.frameQueue.remove(0);
        }
        liveViewController.unlockFrameQueue();
        // This is the idle check that case 3 cancels on resume and that 8200 starts again when
        // pendingResume is set.
        liveViewController.modeMain.startIdleCheck(liveViewController);
        break;
      }

      // Destroy step: deletes timer 0 while connected, releases resources, re-enables keys with
      // the same full mask that other branches disable, and starts nextIntent when one of cases
      // 18, 19, 22, 26 or 29 has set it, then finishes the activity.
      case 6: {
        liveViewController.log("ACTIVITY_DESTROY", 4);
        if (liveViewController.modeMain.isConnected() == false) {
          liveViewController.log("do nothing", 4);
        } else if (liveViewController.modeMain.isConnected()) {
          liveViewController.modeMain.deleteIsrTimer(0);
        }
        liveViewController.releaseResources();
        liveViewController.modeMain.enableKey(268435455L);
        if (liveViewController.nextIntent != null) {
          liveViewController.startActivity(liveViewController.nextIntent);
        }
        liveViewController.finish();
        break;
      }

      // Rebuilds the screen's view parts in a fixed order, then restores the panel recorded in
      // displayState. 5 reopens quick settings with evPanel visible, 6 reopens the menu, and 7
      // shows the capture controls with keys disabled and live view mode 0. Any other value only
      // chooses recording, time-lapse or idle controls.
      case 7: {
        liveViewController.initMainLayout();
        liveViewController.initLiveviewImage();
        liveViewController.initTopBar();
        liveViewController.initBottomBar();
        liveViewController.initModeButtons();
        liveViewController.initCaptureButton();
        liveViewController.initSettingPanel();
        liveViewController.initThumbnail();
        liveViewController.restoreViewState();
        // The storage icon is redrawn only when 16385 has marked storage as low. Otherwise it
        // keeps the look that the init calls gave it.
        if (liveViewController.lowStorage) {
          liveViewController.updateStorageIcon();
        }
        if (liveViewController.displayState == 5) {
          liveViewController.showQuickSettings();
          liveViewController.refreshModeIcon();
          liveViewController.refreshQuickSettings();
          liveViewController.refreshSettingValues();
          liveViewController.evPanel.setVisibility(View.VISIBLE);
        } else if (liveViewController.displayState == 6) {
          liveViewController.showMenu();
          liveViewController.refreshMenu();
          liveViewController.menuLayout.setVisibility(View.VISIBLE);
        } else if (liveViewController.displayState == 7) {
          // Under displayState 7, time-lapse controls are shown after the recording or idle
          // controls whenever timeLapseRunning is set, so both calls can run in the same pass.
          if (liveViewController.modeMain.recording) {
            liveViewController.showRecordingControls();
          } else {
            liveViewController.showIdleControls();
          }
          if (liveViewController.timeLapseRunning) {
            liveViewController.showTimeLapseControls();
          }
          UI_LiveViewController.setLiveViewMode(liveViewController, 0);
          liveViewController.modeMain.disableKey(268435455L);
        } else {
          // Here recording takes precedence over time lapse and exactly one set of controls is
          // shown. Example: recording true with timeLapseRunning true shows only the recording
          // controls.
          if (liveViewController.modeMain.recording) {
            liveViewController.showRecordingControls();
          } else if (liveViewController.timeLapseRunning) {
            liveViewController.showTimeLapseControls();
          } else {
            liveViewController.showIdleControls();
          }
        }
        break;
      }

      // Navigation cases 18, 19, 22, 26 and 29 only store the target screen in nextIntent and
      // raise event 6 on modeMain. Case 6 is the branch that starts nextIntent and finishes this
      // activity.
      case 18: {
        liveViewController.nextIntent = new Intent(liveViewController, UI_CameraGalleryController
                .class);
        liveViewController.modeMain.sendEvent(6);
        break;
      }

      case 19: {
        // Besides choosing the phone gallery, this clears dialogState and wasDisconnected. The
        // disconnect dialog in 4353 gives its OK button code 19, so leaving through that dialog
        // also drops the disconnect marker.
        liveViewController.modeMain.dialogState = 0;
        liveViewController.wasDisconnected = false;
        liveViewController.nextIntent = new Intent(liveViewController, UI_PhoneGalleryController
                .class);
        liveViewController.modeMain.sendEvent(6);
        break;
      }

      case 22: {
        liveViewController.nextIntent = new Intent(liveViewController, UI_SettingMenuController
                .class);
        liveViewController.modeMain.sendEvent(6);
        break;
      }

      // dialogState is cleared before leaving for the BLE device scan screen, so no dialog state
      // from this screen carries over.
      case 26: {
        liveViewController.modeMain.dialogState = 0;
        liveViewController.nextIntent = new Intent(liveViewController,
                UI_BLEDeviceScanController.class);
        liveViewController.modeMain.sendEvent(6);
        break;
      }

      case 29: {
        liveViewController.modeMain.dialogState = 0;
        liveViewController.nextIntent = new Intent(liveViewController, UI_WakeupInfoViewController.class);
        liveViewController.modeMain.sendEvent(6);
        break;
      }

      // 33 and 34 both set switchPending before sending their command code, with gotoTarget 1 for
      // 33 and -1 for 34. 16391 later clears switchPending, and it posts 16387 only when
      // gotoTarget is 3.
      case 33: {
        liveViewController.switchPending = true;
        liveViewController.gotoTarget = 1;
        liveViewController.sendImmediately(10497);
        break;
      }

      case 34: {
        liveViewController.switchPending = true;
        liveViewController.gotoTarget = -1;
        liveViewController.sendImmediately(10496);
        break;
      }

      // In the refresh sequences posted elsewhere in this handler, 35 goes before 33 or 34 and 36
      // comes after, all with zero delay, so the three run in that order.
      case 35: {
        liveViewController.sendImmediately(10498);
        break;
      }

      case 36: {
        liveViewController.sendImmediately(10499);
        break;
      }

      // Disconnect handling: liveViewStarted is cleared first, so the polling loops in 8214 and
      // 8220 stop re-posting themselves on their next pass.
      case 4353: {
        liveViewController.log("modeMain.IsWifiConnect() "
                + liveViewController.modeMain.isConnected(), 3);
        liveViewController.modeMain.liveViewStarted = false;
        // The disconnect cleanup and dialog run only while modeMain still reports a connection.
        // liveViewStarted is cleared on both paths.
        if (liveViewController.modeMain.isConnected()) {
          // wasDisconnected is set before the dialog is shown. Case 19, reached through this
          // dialog's OK code, clears it again.
          liveViewController.wasDisconnected = true;
          liveViewController.stopLiveview();
          // The decoder teardown wait runs after stopLiveview and before modeMain is reset. It is
          // skipped when no decoder has been created.
          if (liveViewController.h264Decoder != null) {
            liveViewController.h264Decoder.waitDestroyComplete(0);
          }
          liveViewController.modeMain.resetState();
          liveViewController.modeMain.setRecordTimer(false, true);
          UiDialogs.dismissDialog(liveViewController);
          // The single OK button is given code 19, the phone gallery branch, and dialogState 4181
          // marks this dialog as the open one.
          UiDialogs.showPositiveButton(liveViewController, true,
                  false, liveViewController.getResources().getString(R.string.warning),
                  liveViewController.getResources().getString(R.string.disconnect_msg),
                  liveViewController.getResources().getString(R.string.ok), 19);
          liveViewController.modeMain.dialogState = 4181;
        }
        break;
      }

      // Connect failure dialog: Retry is given 8197, which stamps a new start time and sends 8192
      // again, and Cancel is given 8195, which returns to the start dialog.
      case 4355: {
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showTwoButtonDialog(liveViewController, true, false,
                liveViewController.getResources().getString(R.string.warning),
                liveViewController.getResources().getString(R.string.connect_fail_msg),
                new String[]{liveViewController.getResources().getString(R.string.retry),
                        liveViewController.getResources().getString(R.string.cancel)},
                new int[]{8197, 8195});
        liveViewController.modeMain.dialogState = 4179;
        break;
      }

      // Sets gotoPending with target 2, clears dialogState, disables keys and posts 16387, which
      // sends 8196. When 16388 later runs with gotoPending still set, target 2 makes it post 22,
      // the setting menu branch. 8196, 8197, 39171 and 39181 also send 8192 as their connect
      // trigger.
      case 8192: {
        liveViewController.log("LIVEVIEW_GOTO_SETTINGMENU", 4);
        liveViewController.gotoPending = true;
        liveViewController.gotoTarget = 2;
        liveViewController.modeMain.dialogState = 0;
        liveViewController.modeMain.disableKey(268435455L);
        liveViewController.sendDelayed(16387, 0L);
        break;
      }

      // Same pattern for the camera gallery: target 3 makes 16388 post 18, and switchPending with
      // target 3 makes 16391 post 16387. Only 35 is posted here, not a full 35, 33, 36 sequence.
      case 8193: {
        liveViewController.log("LIVEVIEW_GOTO_CAMERAGALLERY", 4);
        liveViewController.gotoPending = true;
        liveViewController.gotoTarget = 3;
        liveViewController.modeMain.dialogState = 0;
        liveViewController.modeMain.disableKey(268435455L);
        liveViewController.switchPending = true;
        liveViewController.sendDelayed(35, 0L);
        break;
      }

      // Toggles the menu. When it is shown, the menu is closed and the mode icons follow the photo
      // or video family of the new mode, treating modes 0 to 2 as photo and 3 as video. Example:
      // previousMode 3 and currentMode 1 update the photo icons, while previousMode 0 and
      // currentMode 3 update the video icons. previousMode 4 matches neither test and leaves the
      // icons alone.
      case 8194: {
        if (liveViewController.menuLayout.isShown()) {
          liveViewController.displayState = 0;
          // warningState 0 means no warning is showing. Any other state keeps the warning visible
          // while the menu closes.
          if (liveViewController.warningState == 0) {
            liveViewController.refreshModeIcon();
            int previousMode = liveViewController.modeMain.previousMode;
            if (previousMode == 0 || previousMode == 1 || previousMode == 2) {
              if (liveViewController.modeMain.currentMode == 3) {
                liveViewController.updateVideoModeIcons();
              } else {
                liveViewController.updatePhotoModeIcons();
              }
            }
            if (liveViewController.modeMain.previousMode == 3) {
              int currentMode = liveViewController.modeMain.currentMode;
              if (currentMode == 0 || currentMode == 1 || currentMode == 2) {
                liveViewController.updatePhotoModeIcons();
              } else {
                liveViewController.updateVideoModeIcons();
              }
            }
            liveViewController.hideMenu();
            liveViewController.modeMain.enableKey(268435455L);
          } else {
            liveViewController.hideMenuKeepWarning();
            liveViewController.modeMain.enableKey(268435455L);
            // With a warning still showing, all keys are enabled and then the single mask 67108864
            // is disabled again, so that key stays blocked while the warning is up.
            liveViewController.modeMain.disableKey(67108864L);
          }
          liveViewController.menuLayout.setVisibility(View.INVISIBLE);
        } else {
          liveViewController.showMenu();
          liveViewController.refreshMenu();
          liveViewController.menuLayout.setVisibility(View.VISIBLE);
          liveViewController.modeMain.enableKey(268435455L);
        }
        break;
      }

      // Start dialog: clears needStartMenu so a later 8222 skips prepareMainMenu, then shows three
      // buttons whose codes are 39170 (load stored connection info and auto connect), 19 (phone
      // gallery) and 29 (wake-up info screen). The two branches differ only in the middle button's
      // label; its code is 19 in both.
      case 8195: {
        liveViewController.modeMain.needStartMenu = false;
        UiDialogs.dismissDialog(liveViewController);
        // getLanguage returns the lower-case ISO language code, so a French locale yields "fr" and
        // takes the second dialog with the cancel label, while a locale such as "en" takes the
        // first.
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("de") && !language.equals("es") && !language.equals("fr")
                && !language.equals("it") && !language.equals("ja") && !language.equals("pt")
                && !language.equals("zh")) {
          UiDialogs.showThreeButtonDialog(liveViewController, true,
                  false, null, liveViewController.getResources().getString(R.string
                          .connection_start), new String[]{liveViewController.getResources()
                          .getString(R.string.activate), liveViewController.getResources()
                          .getString(R.string.phone_gallery),
                          liveViewController.getResources().getString(R.string.connect_option)},
                  new int[]{39170, 19, 29});
        } else {
          UiDialogs.showThreeButtonDialog(liveViewController, true,
                  false, null, liveViewController.getResources().getString(R.string
                          .connection_start), new String[]{liveViewController.getResources()
                          .getString(R.string.activate), liveViewController.getResources()
                          .getString(R.string.cancel),
                          liveViewController.getResources().getString(R.string.connect_option)},
                  new int[]{39170, 19, 29});
        }
        // The start dialog uses the with-icon portrait background or the main-menu landscape
        // background. 8222 sets plainer backgrounds using the same isLandscape test.
        if (!liveViewController.isLandscape()) {
          liveViewController.mainLayout.setBackgroundResource(R.drawable.mainmenu_background_with_icon);
        } else {
          liveViewController.mainLayout.setBackgroundResource(R.drawable.mainmenu_background_landscape_mainmenu);
        }
        liveViewController.modeMain.dialogState = 4177;
        break;
      }

      // With Wi-Fi on and any SSID reported, marks a connect as pending, stamps connectStartTime,
      // sends 8192 and posts 39173 for the searching message. With Wi-Fi on but no SSID, the inner
      // break leaves without doing anything. With Wi-Fi off, a dialog appears whose Retry code
      // resends 8196 and whose Cancel code is 19.
      case 8196: {
        if (liveViewController.networkController.isWifiEnabled()) {
          liveViewController.log("wifi is on", 4);
          // Any non-null SSID passes this test; the name is not compared with the camera's stored
          // SSID here, unlike in 39171.
          if (liveViewController.networkController.getConnectedSsid() != null) {
            liveViewController.log("wifi is connect to device", 4);
            liveViewController.wifiConnectPending = true;
            liveViewController.connectStartTime = new Date(System.currentTimeMillis());
            liveViewController.sendImmediately(8192);
            liveViewController.sendDelayed(39173, 0L);
          }
          break;
        }
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showTwoButtonDialog(liveViewController, true, false,
                liveViewController.getResources().getString(R.string.warning),
                liveViewController.getResources().getString(R.string.wifi_not_connect_msg),
                new String[]{liveViewController.getResources().getString(R.string.retry),
                        liveViewController.getResources().getString(R.string.cancel)},
                new int[]{8196, 19});
        liveViewController.modeMain.dialogState = 4178;
        break;
      }

      // Retry path: a new connectStartTime is stamped and 8192 is sent again, while
      // wifiConnectPending keeps its current value.
      case 8197: {
        liveViewController.connectStartTime = new Date(System.currentTimeMillis());
        liveViewController.sendImmediately(8192);
        break;
      }

      // Shows the connecting message and marks dialogState 4161. 8200 calls showMessage with the
      // same text and false as its first flag once a pending connect completes.
      case 8198: {
        UiDialogs.showMessage(liveViewController, true,
                false, null, liveViewController.getResources().getString(R.string.connecting));
        liveViewController.modeMain.dialogState = 4161;
        break;
      }

      // Frame display step. When live view is not ended, not paused and not busy, it takes the
      // head of frameQueue, shows its bitmap, picks the scale type from the frame's orientation,
      // frees any temporary fill bitmap and updates the timing sums. Otherwise it empties the
      // queue so frames do not collect while nothing is displayed.
      case 8199: {
        if (!liveViewController.liveviewEnded && !liveViewController.liveviewPaused &&
                !liveViewController.sessionBusy) {
          Bitmap bitmapFrame;
          if (liveViewController.currentFrame != null && liveViewController.frameQueue != null
                  && liveViewController.frameQueue.size() > 0) {
            // The previously displayed frame is released only when a next one is there to take its
            // place. currentFrame is then replaced by the head of the queue.
            liveViewController.currentFrame.clearFlag();
          }
          // The size test happens before the lock is taken; the head is read, stored as
          // currentFrame and removed while the lock is held.
          if (liveViewController.frameQueue != null && liveViewController.frameQueue.size() > 0) {
            liveViewController.frameStartTime = System.currentTimeMillis();
            liveViewController.lockFrameQueue();
            if (liveViewController.frameQueue.get(0) == null) {
              liveViewController.log("LiveviewList size is "
                      + liveViewController.frameQueue.size(), 5);
              liveViewController.log("LiveviewList.get(0) " +
                      "is null", 5);
            }
            // The displayed bitmap's width and height are stored in frameWidth and frameHeight
            // before the frame becomes currentFrame and before any of the scale methods below run.
            bitmapFrame = liveViewController.frameQueue.get(0).getBitmap();
            liveViewController.frameWidth = bitmapFrame.getWidth();
            liveViewController.frameHeight = bitmapFrame.getHeight();
            liveViewController.currentFrame = liveViewController.frameQueue.get(0);
            liveViewController.frameQueue.remove(0);
            liveViewController.unlockFrameQueue();
            // setImageBitmap runs after unlockFrameQueue, so the frame queue lock is not held
            // while the view is updated.
            liveViewController.frameView.setImageBitmap(bitmapFrame);

            // The four orientation tests are tried in order and the first match wins. Portrait and
            // tall frames use FIT_CENTER, landscape and wide frames use MATRIX with their own
            // scale method, and a frame matching none keeps the scale type set for an earlier
            // frame.
            if (UI_LiveViewController.isPortraitFrame(liveViewController, liveViewController.currentFrame.orientation)) {
              liveViewController.frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              liveViewController.scalePortraitFrame();
            } else if (UI_LiveViewController.isLandscapeFrame(liveViewController, liveViewController.currentFrame.orientation)) {
              liveViewController.frameView.setScaleType(ImageView.ScaleType.MATRIX);
              liveViewController.scaleLandscapeFrame();
            } else if (UI_LiveViewController.isTallFrame(liveViewController, liveViewController.currentFrame.orientation)) {
              liveViewController.frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              liveViewController.scaleTallFrame();
            } else if (UI_LiveViewController.isWideFrame(liveViewController, liveViewController.currentFrame.orientation)) {
              liveViewController.frameView.setScaleType(ImageView.ScaleType.MATRIX);
              liveViewController.scaleWideFrame();
            }

            // tempFrame is recycled only when it is not already recycled and is then set to null,
            // so the debug line after it logs null each time it runs.
            if (liveViewController.tempFrame != null) {
              if (!liveViewController.tempFrame.isRecycled()) {
                liveViewController.tempFrame.recycle();
              }
              liveViewController.tempFrame = null;
              liveViewController.log("[DEBUG] TempFillLiveviewFrame" + String.valueOf(liveViewController.tempFrame), 3);
            }

            // timing statistics, logged every 30 frames
            liveViewController.displayTime = System.currentTimeMillis();
            // intervalSum skips the first frame of each batch because lastFrameTime holds no
            // earlier frame yet, so a batch of 30 frames holds 29 intervals. That is why it is
            // divided by 29 and the other two sums by 30. Example: frames starting 33 ms apart
            // give an intervalSum of 29 × 33 = 957 and a logged interval of 33.
            if (0 != liveViewController.frameCounter) {
              liveViewController.intervalSum += liveViewController.currentFrame.startTime - liveViewController.lastFrameTime;
            }
            liveViewController.decodeSum += liveViewController.currentFrame.decodeEndTime - liveViewController.currentFrame.decodeStartTime;
            liveViewController.handleSum += liveViewController.displayTime - liveViewController.currentFrame.startTime;
            liveViewController.lastFrameTime = liveViewController.currentFrame.startTime;
            liveViewController.frameCounter++;

            // After the report, the counter, the three sums and lastFrameTime are all reset, so
            // each report covers exactly the 30 frames displayed since the previous one.
            if (30 == liveViewController.frameCounter) {
              liveViewController.log("frame interval time : " +
                      liveViewController.intervalSum / 29L + " decode cost time : " +
                      liveViewController.decodeSum / 30L + " handle time(get frame~display) : "
                      + liveViewController.handleSum / 30L, 4);
              liveViewController.frameCounter = 0;
              liveViewController.intervalSum = 0L;
              liveViewController.decodeSum = 0L;
              liveViewController.handleSum = 0L;
              liveViewController.lastFrameTime = 0L;
            }
          }
        } else {
          // Drain path while paused, ended or busy: the queue is emptied under the lock and a null
          // frameQueue is tolerated. currentFrame is left as it is.
          liveViewController.log(
                  "bPauseLiveview: " + liveViewController.liveviewPaused + " and bEndLiveview: " +
                          liveViewController.liveviewEnded, 5);
          liveViewController.lockFrameQueue();
          if (liveViewController.frameQueue != null) {
            while (liveViewController.frameQueue.size() > 0) {
              liveViewController.frameQueue.get(0).clearFlag();
              liveViewController.frameQueue.remove(0);
            }
          }
          liveViewController.unlockFrameQueue();
        }
        break;
      }

      // Connect completion. If a connect was pending, it is cleared, showMessage is called with
      // false as its first flag, dialogState is cleared and the camera's SSID and password are
      // passed to writeWifiInfoToFile. The step then clears the timeout and suspend flags, shows
      // the date warning when dateErrorShown is false, restarts the idle check when a resume is
      // owed, and either handles queued events through 8217 or unlocks through 16409 and 8212.
      case 8200: {
        if (liveViewController.wifiConnectPending) {
          liveViewController.wifiConnectPending = false;
          UiDialogs.showMessage(liveViewController, false,
                  false, null, liveViewController.getResources().getString(R.string.connecting));
          liveViewController.modeMain.dialogState = 0;
          liveViewController.modeMain.writeWifiInfoToFile(liveViewController.modeMain.cameraState.mediaState.ssid,
                  liveViewController.modeMain.cameraState.mediaState.password);
        }
        // Both flags are cleared together whichever one was set; when neither is set the fields
        // are not written.
        if (liveViewController.connectTimeout || liveViewController.suspendFlag) {
          liveViewController.connectTimeout = false;
          liveViewController.suspendFlag = false;
        }
        //Check time
        if (!liveViewController.dateErrorShown) {
          liveViewController.dateErrorShown = true;
          UiDialogs.showPositiveButton(liveViewController, true,
                  false, liveViewController.getResources().getString(R.string.warning),
                  liveViewController.getResources().getString(R.string.device_date_time_error),
                  liveViewController.getResources().getString(R.string.ok), 8209);
          liveViewController.modeMain.dialogState = 4180;
        }
        if (liveViewController.pendingResume) {
          liveViewController.modeMain.startIdleCheck(liveViewController);
        }
        if (liveViewController.pendingCancel) {
          liveViewController.sendDelayed(8217, 0L);
        } else {
          liveViewController.sendDelayed(16409, 0L);
          liveViewController.sendDelayed(8212, 0L);
        }
        break;
      }

      // Shutter action by mode. Modes 0 and 1 set live view mode 0, mark connectTimeout, send 8197
      // and start timer 2 for 20000 ms. Mode 2 sends 8207 while a time lapse runs, otherwise asks
      // for confirmation through 16401. Mode 3 while recording sends 16395 if a stop is pending,
      // otherwise re-enables two key masks, and when not recording starts through 16393. Mode 4
      // toggles between 16395 and 16393 with no pending-stop check.
      case 8201: {
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0) {
          UI_LiveViewController.setLiveViewMode(liveViewController, 0);
          liveViewController.connectTimeout = true;
          liveViewController.sendImmediately(8197);
          liveViewController.modeMain.setIsrTimer(2, 20000);
        } else if (currentMode == 1) {
          UI_LiveViewController.setLiveViewMode(liveViewController, 0);
          liveViewController.connectTimeout = true;
          liveViewController.sendImmediately(8197);
          liveViewController.modeMain.setIsrTimer(2, 20000);
        } else if (currentMode == 2) {
          liveViewController.log(
                  "bIsTimeLapseDuration: " + liveViewController.timeLapseRunning, 3);
          if (liveViewController.timeLapseRunning) {
            UI_LiveViewController.setLiveViewMode(liveViewController, 1);
            liveViewController.sendImmediately(8207);
          } else {
            liveViewController.sendDelayed(16401, 0L);
          }
        } else if (currentMode == 3) {
          liveViewController.log(
                  "bRecording " + liveViewController.modeMain.recording, 3);
          if (liveViewController.modeMain.recording) {
            if (liveViewController.stopRecordingPending) {
              UI_LiveViewController.setLiveViewMode(liveViewController, 1);
              liveViewController.sendDelayed(16395, 0L);
            } else {
              liveViewController.modeMain.enableKey(67108864L);
              liveViewController.modeMain.enableKey(8388608L);
            }
          } else {
            // recording is set before 16393 runs, so the OSD and menu code already treat the
            // camera as recording.
            liveViewController.modeMain.recording = true;
            liveViewController.sendDelayed(16393, 0L);
          }
        } else if (currentMode == 4) {
          liveViewController.log(
                  "bRecording " + liveViewController.modeMain.recording, 3);
          if (liveViewController.modeMain.recording) {
            liveViewController.sendDelayed(16395, 0L);
          } else {
            liveViewController.modeMain.recording = true;
            liveViewController.sendDelayed(16393, 0L);
          }
        }
        break;
      }

      // Counts the true entries in totalParamFlags. Only when all are true does it set state 3,
      // show idle controls, apply parameters and post 12296; any false entry sets state 2 and
      // posts 12288. Example: flags {true, false, true} give passCount 2 of 3, so 12288 is posted.
      // An empty array passes, because 0 equals its length.
      case 8202: {
        int passCount;
        liveViewController.log(
                "LIVEVIEW_CHECK_TOTAL_PARAMETERS", 4);
        passCount = 0;
        for (int i = 0; i < liveViewController.totalParamFlags.length; i++) {
          if (liveViewController.totalParamFlags[i]) {
            passCount++;
          }
        }
        if (passCount == liveViewController.totalParamFlags.length) {
          liveViewController.totalParamState = 3;
          liveViewController.showIdleControls();
          liveViewController.applyParameters();
          liveViewController.sendDelayed(12296, 0L);
        } else {
          liveViewController.totalParamState = 2;
          liveViewController.sendDelayed(12288, 0L);
        }
        break;
      }

      case 8203: {
        liveViewController.updateRecordTime(true, liveViewController.modeMain.recordElapsed,
                liveViewController.modeMain.cameraState.configState.maxRecordTime);
        break;
      }

      case 8204: {
        UI_LiveViewController.updateWarningView(liveViewController, liveViewController.warningState);
        break;
      }

      // Same counting over modeFlags. When all are true, dscMode is cleared, gotoTarget becomes 1,
      // parameters are applied, and either the 35, 33, 36 refresh sequence (needFullRefresh) or
      // 13570 is posted. Any false entry posts 12297, which sends 10500.
      case 8208: {
        liveViewController.log("LIVEVIEW_CHECK_DSC_CURRENT_MODE", 4);
        int passCount = 0;
        for (int i = 0; i < liveViewController.modeFlags.length; i++) {
          if (liveViewController.modeFlags[i]) {
            passCount++;
          }
        }
        if (passCount == liveViewController.modeFlags.length) {
          liveViewController.dscMode = false;
          liveViewController.gotoTarget = 1;
          liveViewController.applyParameters();
          liveViewController.log(
                  "DSC_modeMain.currentMode " + liveViewController.modeMain.currentMode, 3);
          if (liveViewController.needFullRefresh) {
            liveViewController.refreshPending = true;
            liveViewController.sendDelayed(35, 0L);
            liveViewController.sendDelayed(33, 0L);
            liveViewController.sendDelayed(36, 0L);
          } else {
            liveViewController.sendDelayed(13570, 0L);
          }
        } else {
          liveViewController.sendDelayed(12297, 0L);
        }
        break;
      }

      // Shared dismissal step: the date warning's OK and the time-lapse dialog's Cancel both lead
      // here. It re-enables every key and marks no dialog as open.
      case 8209: {
        liveViewController.modeMain.enableKey(268435455L);
        liveViewController.modeMain.dialogState = 0;
        break;
      }

      // Toggles the quick settings panel, evPanel. On close, idle controls and both icon sets are
      // redrawn, and status icon 11 is updated when warningState is 1 or 2. Keys are re-enabled on
      // both paths.
      case 8210: {
        if (liveViewController.evPanel.isShown()) {
          liveViewController.showIdleControls();
          liveViewController.updatePhotoModeIcons();
          liveViewController.updateVideoModeIcons();
          liveViewController.evPanel.setVisibility(View.INVISIBLE);
          if (liveViewController.warningState == 1 || liveViewController.warningState == 2) {
            UI_LiveViewController.updateStatusIcon(liveViewController, 11);
          }
        } else {
          liveViewController.showQuickSettings();
          liveViewController.refreshModeIcon();
          liveViewController.refreshQuickSettings();
          liveViewController.refreshSettingValues();
          liveViewController.evPanel.setVisibility(View.VISIBLE);
        }
        liveViewController.modeMain.enableKey(268435455L);
        break;
      }

      // Lock step used by many branches: every key is disabled and live view mode 0 is set. 8212
      // is the matching unlock, which enables every key and sets mode 2.
      case 8211: {
        liveViewController.modeMain.disableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 0);
        break;
      }

      case 8212: {
        liveViewController.modeMain.enableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 2);
        break;
      }

      // When a mode switch is needed, sets modeSwitchPending and posts 16387; otherwise posts
      // 12290 after 10 ms. 8211 is posted after either one, so with zero delays it runs after
      // 16387 but before the 10 ms 12290.
      case 8213: {
        liveViewController.log("modeMain.currentMode "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode "
                + liveViewController.modeMain.previousMode, 3);
        if (liveViewController.needsModeSwitch()) {
          liveViewController.modeSwitchPending = true;
          liveViewController.sendDelayed(16387, 0L);
        } else {
          liveViewController.sendDelayed(12290, 10L);
        }
        liveViewController.sendDelayed(8211, 0L);
        break;
      }

      case 8214: {
        // Clears recording and shows the mode and shutter buttons, then locks keys through 8211.
        // 16386 is posted only once liveViewStarted reads false.
        liveViewController.modeMain.recording = false;
        liveViewController.modeButton.setVisibility(View.VISIBLE);
        liveViewController.shutterButton.setVisibility(View.VISIBLE);
        liveViewController.modeMain.disableKey(268435455L);
        liveViewController.sendDelayed(8211, 0L);
        if (!liveViewController.modeMain.liveViewStarted) {
          liveViewController.sendDelayed(16386, 0L);
        } else {
          // This polls every 500 ms through 8215, which resends 8214, until liveViewStarted turns
          // false. Each pass locks the UI again and sends 8211.
          liveViewController.sendDelayed(8215, 500L);
        }
        break;
      }

      case 8215: {
        liveViewController.sendDelayed(8214, 0L);
        break;
      }

      // Stops timer 2, the 20000 ms timer started by many command branches. 57346 is the branch
      // that disconnects and deletes timer 2.
      case 8216: {
        liveViewController.modeMain.deleteIsrTimer(2);
        break;
      }

      // Under the event queue lock, removes every 37139 entry and counts them in
      // pendingEventCount. Walking from the end keeps the indices not yet visited from shifting.
      // Example: [37139, 5, 37139] removes index 2 and then index 0, giving a count of 2 and
      // leaving [5]. A count of 0 also clears pendingCancel.
      case 8217: {
        liveViewController.lockEventQueue();
        if (liveViewController.eventQueue.size() > 0) {
          liveViewController.pendingEventCount = 0;
          for (int i = liveViewController.eventQueue.size() - 1; i >= 0; i--) {
            if (liveViewController.eventQueue.get(i) == 37139) {
              liveViewController.eventQueue.remove(i);
              liveViewController.pendingEventCount++;
            }
          }
          if (liveViewController.pendingEventCount <= 0) {
            liveViewController.pendingCancel = false;
          }
        } else {
          liveViewController.pendingEventCount = 0;
          liveViewController.pendingCancel = false;
        }
        liveViewController.unlockEventQueue();
        // With no pending events, sessionBusy is cleared so 8199 displays frames again, and the UI
        // unlocks through 16409 and then 8212 50 ms later. Otherwise processPendingEvents handles
        // the counted events.
        if (liveViewController.pendingEventCount == 0) {
          liveViewController.sessionBusy = false;
          liveViewController.sendDelayed(16409, 0L);
          liveViewController.sendDelayed(8212, 50L);
        } else {
          liveViewController.processPendingEvents();
        }
        break;
      }

      case 8220: {
        if (!liveViewController.modeMain.liveViewStarted) {
          liveViewController.sendDelayed(16385, 0L);
          liveViewController.sendDelayed(8216, 10L);
        } else {
          // This re-posts itself every 500 ms until liveViewStarted turns false. Then 16385 runs
          // and timer 2 is stopped 10 ms later through 8216.
          liveViewController.sendDelayed(8220, 500L);
        }
        break;
      }

      // Once live view is off, 16386 toggles the menu and starts timer 2. While it is still on,
      // the queued events are handled through 8217 instead.
      case 8221: {
        liveViewController.log("modeMain.gsUI.sWifi.bIsLiveviewStart "
                + liveViewController.modeMain.liveViewStarted, 3);
        liveViewController.log("modeMain.CgiServer.UI_IsLiveViewOn() "
                + liveViewController.modeMain.cgiClient.isReady(), 3);
        if (!liveViewController.modeMain.liveViewStarted) {
          liveViewController.sendDelayed(16386, 0L);
        } else {
          liveViewController.sendDelayed(8217, 0L);
        }
        break;
      }

      // Entry point after startup. With needStartMenu set, it prepares the main menu and either
      // shows the guide dialog, whose OK code is 8195, or goes straight to 8195; then it starts
      // timer 6 for 2000 ms, and 57350 is the branch that resets modeMain and deletes timer 6.
      // Without needStartMenu, a disconnected session gets the start dialog only when no other
      // dialog is open.
      case 8222: {
        if (liveViewController.modeMain.needStartMenu) {
          liveViewController.prepareMainMenu();
          if (!liveViewController.isLandscape()) {
            liveViewController.mainLayout.setBackgroundResource(R.drawable.mainmenu_background);
          } else {
            liveViewController.mainLayout.setBackgroundResource(R.drawable.mainmenu_background_landscape);
          }
          if (!liveViewController.modeMain.isSkipMessage()) {
            UiDialogs.showGuideDialog(liveViewController,
                    liveViewController.modeMain, true, false, null,
                    liveViewController.getResources().getString(R.string.guide_msg),
                    liveViewController.getResources().getString(R.string.ok), 8195);
            liveViewController.modeMain.dialogState = 4176;
          } else {
            liveViewController.sendDelayed(8195, 0L);
          }
          liveViewController.modeMain.setIsrTimer(6, 2000);
        } else {
          liveViewController.log(
                  "IsWifiConnect:" + liveViewController.modeMain.isConnected(), 3);
          if (!liveViewController.modeMain.isConnected()) {
            if (liveViewController.modeMain.dialogState == 0) {
              liveViewController.sendDelayed(8195, 0L);
            }
          } else {
            // Connected: keys are locked, mode 1 is set, and one of three follow-ups is posted:
            // the 35, 33, 36 sequence when needFullRefresh is set, 13570 while recording, or
            // otherwise the 35, 34, 36 sequence.
            liveViewController.modeMain.disableKey(268435455L);
            UI_LiveViewController.setLiveViewMode(liveViewController, 1);
            liveViewController.showRecordButtonState();
            if (liveViewController.needFullRefresh) {
              liveViewController.refreshPending = true;
              liveViewController.sendDelayed(35, 0L);
              liveViewController.sendDelayed(33, 0L);
              liveViewController.sendDelayed(36, 0L);
            } else if (liveViewController.modeMain.recording) {
              liveViewController.sendDelayed(13570, 0L);
            } else {
              liveViewController.refreshPending = true;
              liveViewController.sendDelayed(35, 0L);
              liveViewController.sendDelayed(34, 0L);
              liveViewController.sendDelayed(36, 0L);
            }
          }
        }
        // refreshLayout runs after whichever branch above was taken, including the path that posts
        // nothing.
        liveViewController.refreshLayout();
        break;
      }

      // Slow card warning: runs only while slowCardDetected is set and clears it, so a second 8223
      // does nothing. warningState 4 is shown through 8204, and timer 3 is started for 4000 ms;
      // 57347 sets warningState back to 0 and deletes timer 3. 16396 shows the same warning with a
      // 2000 ms timer.
      case 8223: {
        if (liveViewController.slowCardDetected) {
          liveViewController.slowCardDetected = false;
          liveViewController.warningState = 4;
          liveViewController.refreshStatusBar();
          liveViewController.refreshModeBar();
          liveViewController.updatePhotoModeIcons();
          liveViewController.updateVideoModeIcons();
          liveViewController.modeMain.setIsrTimer(3, 4000);
          liveViewController.sendDelayed(8204, 0L);
        }
        break;
      }

      // warningState 5 is set and drawn through 8204. 57347 is the branch here that resets
      // warningState to 0.
      case 8224: {
        liveViewController.warningState = 5;
        liveViewController.sendDelayed(8204, 0L);
        break;
      }

      // BLE card warning with its own title. The OK code is 8195, the start dialog, and 12292
      // sends this code for modes 0 to 2.
      case 8225: {
        UiDialogs.showPositiveButton(liveViewController, true,
                false, liveViewController.getResources().getString(R.string.ble_card_warning_title),
                liveViewController.getResources().getString(R.string.ble_card_warning),
                liveViewController.getResources().getString(R.string.ok), 8195);
        break;
      }

      // First decode test step: allocates 15 buffers between two timestamps kept in
      // connectStartTime and connectEndTime, then posts 8235. 8236 divides the summed decode times
      // by this same count of 15.
      case 8234: {
        //Store connect start time
        liveViewController.connectStartTime = new Date(System.currentTimeMillis());
        for (int i = 0; i < 15; i++) {
          liveViewController.decodeBuffers.add(liveViewController.allocateBuffer());
        }
        liveViewController.connectEndTime = new Date(System.currentTimeMillis());
        liveViewController.sendDelayed(8235, 0L);
        break;
      }

      // Queues buffer 0 of decodeBuffers into the test decoder with a second argument of 0.
      // Nothing else in this handler queues the remaining buffers.
      case 8235: {
        liveViewController.h264Decoder.queueFrame(liveViewController.decodeBuffers.get
                (0), 0);
        break;
      }

      case 8236: {
        liveViewController.decodeTimeTested = true;
        int testsum = 0;
        for (int i = 0; i < liveViewController.decodeTimes.size(); i++) {
          testsum += liveViewController.decodeTimes.get(i);
        }
        // Integer division by 15, the buffer count from 8234. Decode times summing to 250 give 16,
        // which is above 15 and selects two threads; a sum of 225 gives exactly 15 and selects
        // one.
        int average = testsum / 15;

        liveViewController.log("test_Decode_TotalTime: " +
                String.valueOf(liveViewController.decodeTimes), 3);
        liveViewController.log("test_Decode_avgTime: " + average, 3);

        if (average > 15) {
          liveViewController.log(
                  "need to open two thread", 3);
          liveViewController.decodeThreadCount = 2;
        } else {
          liveViewController.log(
                  "do not need to open two thread, so start live view directly", 3);
          liveViewController.decodeThreadCount = 1;
        }

        // Frames queued during the test are released under the lock before the test decoder is
        // stopped, so none of them is left in the queue for 8199.
        if (liveViewController.frameQueue != null) {
          liveViewController.lockFrameQueue();
          while (liveViewController.frameQueue.size() > 0) {
            liveViewController.frameQueue.get(0).clearFlag();
            liveViewController.frameQueue.remove(0);
          }
          liveViewController.unlockFrameQueue();
        }

        if (liveViewController.h264Decoder != null) {
          liveViewController.h264Decoder.stop();
        }

        // The average is saved so that the next start takes the decodeTime != 0 branch in
        // case 2 and skips the test. An average of 0 is stored as 0, so the test runs again next
        // time.
        liveViewController.modeMain.cameraState.decodeTime = average;
        liveViewController.modeMain.saveDecodeTime();

        liveViewController.sendDelayed(8222, 0L);
        break;
      }

      // 12288 only forwards to 8198, the connecting message, with sendImmediately; 12293, 12294,
      // 12297, 12300 and 12301 are likewise plain forwards to a single code.
      case 12288: {
        liveViewController.sendImmediately(8198);
        break;
      }

      // Deselects the shutter, then sends 8234 in mode 3 or 8203, which redraws the record time,
      // in any other mode, and finally refreshes the setting values.
      case 12289: {
        liveViewController.shutterButton.setSelected(false);
        if (liveViewController.modeMain.currentMode == 3) {
          liveViewController.sendImmediately(8234);
        } else {
          liveViewController.sendImmediately(8203);
        }
        liveViewController.refreshSettingValues();
        break;
      }

      // Sets pendingAction 0, which 16391 turns into 12291. It posts 57351 to raise lockedFlag and
      // redraw the warning view, then sends 8210 for modes 0 to 2 or 8211 for any other mode.
      case 12290: {
        liveViewController.pendingAction = 0;
        liveViewController.log("modeMain.currentMode "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode "
                + liveViewController.modeMain.previousMode, 3);
        liveViewController.sendDelayed(57351, 0L);
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0 || currentMode == 1 || currentMode == 2) {
          liveViewController.sendImmediately(8210);
        } else {
          liveViewController.sendImmediately(8211);
        }
        break;
      }

      // Sets pendingAction 1, which 16391 turns into 12304, then sends one code chosen by mode: 0
      // to 8212, 1 to 8213, 2 to 8215 or 8214 depending on timeLapseMode, 3 to 8216 and 4 to 8217.
      // Any other mode sends nothing.
      case 12291: {
        liveViewController.pendingAction = 1;
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0) {
          liveViewController.sendImmediately(8212);
        } else if (currentMode == 1) {
          liveViewController.sendImmediately(8213);
        } else if (currentMode == 2) {
          if (liveViewController.timeLapseMode) {
            liveViewController.sendImmediately(8215);
          } else {
            liveViewController.sendImmediately(8214);
          }
        } else if (currentMode == 3) {
          liveViewController.sendImmediately(8216);
        } else if (currentMode == 4) {
          liveViewController.sendImmediately(8217);
        }
        break;
      }

      // Sends 8225 for modes 0 to 2 and 8226 for any other mode.
      case 12292: {
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0 || currentMode == 1 || currentMode == 2) {
          liveViewController.sendImmediately(8225);
        } else {
          liveViewController.sendImmediately(8226);
        }
        break;
      }

      case 12293: {
        liveViewController.sendImmediately(8199);
        break;
      }

      case 12294: {
        liveViewController.sendImmediately(8200);
        break;
      }

      case 12295: {
        liveViewController.modeMain.cgiClient.requestBatteryStatus();
        break;
      }

      // Resets totalParamState to -1 and builds phoneDateString. A valid phone date is formatted
      // as yyyyMMddHHmmss in the default locale and marks the date warning as shown; an invalid
      // one uses the fixed fallback string and clears dateErrorShown, which lets 8200 show the
      // date warning.
      case 12296: {
        liveViewController.totalParamState = -1;
        if (liveViewController.isPhoneDateValid()) {
          liveViewController.dateErrorShown = true;
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
          liveViewController.phoneDateString = dateFormat.format(new Date());
        } else {
          liveViewController.dateErrorShown = false;
          liveViewController.phoneDateString = "20150101000000";
        }
        liveViewController.log("phoneDate: " + liveViewController
                .phoneDateString, 3);
        liveViewController.sendImmediately(8228);
        break;
      }

      case 12297: {
        liveViewController.sendImmediately(10500);
        break;
      }

      case 12300: {
        liveViewController.sendImmediately(8231);
        break;
      }

      case 12301: {
        liveViewController.sendImmediately(8230);
        break;
      }

      // Outside time-lapse mode with a time lapse active, pendingAction 6 is set and 8214 is sent,
      // and 16391 later maps 6 to 8213. In every other case 8213 is posted directly.
      case 12302: {
        if (!liveViewController.timeLapseMode) {
          if (liveViewController.isTimeLapseActive()) {
            liveViewController.pendingAction = 6;
            liveViewController.sendImmediately(8214);
          } else {
            liveViewController.sendDelayed(8213, 0L);
          }
        } else {
          liveViewController.sendDelayed(8213, 0L);
        }
        break;
      }

      // sessionBusy pauses frame display in 8199 until 8217 or 16408 clears it. pendingAction 4
      // makes 16391 post 12302, unless refreshPending is set.
      case 12303: {
        liveViewController.log("modeMain.currentMode "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode "
                + liveViewController.modeMain.previousMode, 3);
        liveViewController.sessionBusy = true;
        liveViewController.pendingAction = 4;
        liveViewController.sendImmediately(8232);
        break;
      }

      // pendingAction 5 is the value for which 16391 posts nothing. Timer 2 is started for 20000
      // ms after 8233 is sent.
      case 12304: {
        liveViewController.log("modeMain.currentMode "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode "
                + liveViewController.modeMain.previousMode, 3);
        liveViewController.pendingAction = 5;
        liveViewController.sendImmediately(8233);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // 13568 to 13574 apply the event stored in currentEvent or statusEvent before their code was
      // sent; none of them reads the message itself.
      case 13568: {
        liveViewController.applyTotalParameters(liveViewController.currentEvent);
        break;
      }

      // Photo parameters are applied for modes 0 to 2 and video parameters for any other mode,
      // then the OSD refresh 14592 and the live view check 8221 are posted in that order.
      case 13569: {
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0 || currentMode == 1 || currentMode == 2) {
          liveViewController.applyPhotoParameters(liveViewController.currentEvent);
        } else {
          liveViewController.applyVideoParameters(liveViewController.currentEvent);
        }
        liveViewController.sendDelayed(14592, 0L);
        liveViewController.sendDelayed(8221, 0L);
        break;
      }

      // After a capture or a thumbnail update: with captureInProgress set, it is cleared,
      // gotoTarget becomes -1, keys are locked and the OSD refresh is posted. While recording,
      // mode 2 is set and two key masks are re-enabled. Otherwise 12292 is posted.
      case 13570: {
        if (liveViewController.lowStorage) {
          liveViewController.updateStorageIcon();
        }
        if (liveViewController.modeMain.captureInProgress) {
          liveViewController.modeMain.captureInProgress = false;
          liveViewController.gotoTarget = -1;
          liveViewController.modeMain.disableKey(268435455L);
          liveViewController.sendDelayed(14592, 0L);
        } else if (liveViewController.modeMain.recording) {
          liveViewController.log("PIV update thumbnail finish", 4);
          UI_LiveViewController.setLiveViewMode(liveViewController, 2);
          liveViewController.modeMain.enableKey(8388608L);
          liveViewController.modeMain.enableKey(67108864L);
        } else {
          liveViewController.sendDelayed(12292, 0L);
        }
        break;
      }

      // After the status event is applied, 14594 clears lockedFlag and redraws the status bar, but
      // only when the full key mask reports enabled.
      case 13571: {
        liveViewController.applyStatusEvent(liveViewController.statusEvent);
        if (liveViewController.modeMain.isKeyEnabled(268435455L)) {
          liveViewController.sendDelayed(14594, 0L);
        }
        break;
      }

      case 13572: {
        UI_LiveViewController.applyModeEvent(liveViewController, liveViewController.currentEvent);
        break;
      }

      case 13573: {
        UI_LiveViewController.applyRecordEvent(liveViewController, liveViewController.currentEvent);
        liveViewController.sendDelayed(12300, 0L);
        break;
      }

      case 13574: {
        UI_LiveViewController.applyParameterEvent(liveViewController, liveViewController.currentEvent);
        liveViewController.sendDelayed(12288, 0L);
        break;
      }

      // Full OSD refresh. pendingAction -1 makes a later 16391 fall through to its exit and switch
      // checks. While recording, the bars, record time and two key masks are updated, mode 2 is
      // set and 16386 is posted, and the early break skips the time-lapse and warning handling
      // below.
      case 14592: {
        liveViewController.log("LIVEVIEW_UPDATE_OSD_ALL_LIVE_VIEW", 4);
        liveViewController.log(
                "modeMain.currentMode: " + liveViewController.modeMain.currentMode +
                        " modeMain.bRecording: " + liveViewController.modeMain.recording, 3);
        liveViewController.log(
                "bIsTimeLapseDuration: " + liveViewController.timeLapseRunning, 3);
        liveViewController.pendingAction = -1;
        if (liveViewController.modeMain.recording) {
          liveViewController.refreshModeBar();
          liveViewController.refreshStatusBar();
          liveViewController.shutterButton.setVisibility(View.INVISIBLE);
          liveViewController.modeButton.setVisibility(View.INVISIBLE);
          liveViewController.log(
                  "playTime : " + liveViewController.modeMain.recordElapsed, 3);
          liveViewController.updateRecordTime(true, liveViewController.modeMain.recordElapsed,
                  liveViewController.modeMain.cameraState.configState.maxRecordTime);
          liveViewController.modeMain.enableKey(67108864L);
          liveViewController.modeMain.enableKey(8388608L);
          UI_LiveViewController.setLiveViewMode(liveViewController, 2);
          liveViewController.sendDelayed(16386, 0L);
          break;
        }
        // A running time lapse shows its progress, sets mode 2 and enables every key. Otherwise
        // warningState 1 refreshes only the thumbnail and any other value also refreshes the mode
        // icon; warningState 2 then refreshes the thumbnail once more below.
        if (liveViewController.timeLapseRunning) {
          liveViewController.showTimeLapseProgress();
          UI_LiveViewController.setLiveViewMode(liveViewController, 2);
          liveViewController.modeMain.enableKey(268435455L);
        } else if (liveViewController.warningState == 1) {
          liveViewController.refreshThumbnail();
        } else {
          liveViewController.refreshModeIcon();
          liveViewController.refreshThumbnail();
        }
        if (liveViewController.warningState == 2) {
          liveViewController.refreshThumbnail();
        }
        break;
      }

      // Clears exitPending and redraws the mode bar. 16391 posts this code when exitPending is set
      // without switchPending.
      case 14593: {
        liveViewController.exitPending = false;
        liveViewController.refreshModeBar();
        break;
      }

      // Clears the lockedFlag that 57351 sets and redraws the status bar.
      case 14594: {
        liveViewController.lockedFlag = false;
        liveViewController.refreshStatusBar();
        break;
      }

      case 14595: {
        // The charge icon is set only while isCharging is true; when it is false this branch
        // leaves the battery icon unchanged.
        if (liveViewController.isCharging) {
          liveViewController.batteryIcon.setImageDrawable(liveViewController.getResources()
                  .getDrawable(R.drawable.liveview_icon_battery_charge));
        }
        break;
      }

      case 14596: {
        liveViewController.batteryIcon.setImageDrawable(liveViewController.getResources()
                .getDrawable(R.drawable.liveview_icon_battery_0));
        break;
      }

      // Redraws the status icons, clears indicator 5 and then redraws status icon 5, and
      // re-enables every key.
      case 14597: {
        liveViewController.refreshStatusIcons();
        UI_LiveViewController.clearIndicator(liveViewController, 5);
        UI_LiveViewController.updateStatusIcon(liveViewController, 5);
        liveViewController.modeMain.enableKey(268435455L);
        break;
      }

      case 14598: {
        liveViewController.modeMain.disableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 0);
        break;
      }

      // refreshPending is set even when live view is off, but 16387 is sent only while live view
      // has started.
      case 14599: {
        liveViewController.refreshPending = true;
        if (liveViewController.modeMain.liveViewStarted) {
          liveViewController.send(16387);
        }
        break;
      }

      case 16385: {
        liveViewController.log("DOWNLOAD_SIZE_LIMIT: 5242880", 3);
        // lowStorage becomes true when less than 5242880 bytes (5 × 1024 × 1024) remain, and false
        // otherwise. The size is read again for each log line.
        if (liveViewController.modeMain.getAvailableStorage() < 5242880L) {
          liveViewController.log(
                  "GetStorageRemainSize() A: " + liveViewController.modeMain.getAvailableStorage(), 3);
          liveViewController.lowStorage = true;
        } else {
          liveViewController.log(
                  "GetStorageRemainSize() B: " + liveViewController.modeMain.getAvailableStorage(), 3);
          liveViewController.lowStorage = false;
        }
        // Modes 0 and 1 refresh with the 35, 33, 36 sequence, mode 2 posts 12292, and modes 3 and
        // 4 post nothing more.
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0 || currentMode == 1) {
          liveViewController.refreshPending = true;
          liveViewController.sendDelayed(35, 0L);
          liveViewController.sendDelayed(33, 0L);
          liveViewController.sendDelayed(36, 0L);
        } else if (currentMode == 2) {
          liveViewController.sendDelayed(12292, 0L);
        }
        break;
      }

      // Toggles the menu through 8194 and starts timer 2 for 20000 ms. 8214, 8221 and 14592 post
      // this code.
      case 16386: {
        liveViewController.sendImmediately(8194);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // Logs both modes and sends 8196, the Wi-Fi check that either triggers a connect or shows
      // the Wi-Fi warning.
      case 16387: {
        liveViewController.log("modeMain.currentMode "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode "
                + liveViewController.modeMain.previousMode, 3);
        liveViewController.sendImmediately(8196);
        break;
      }

      // Runs after stopLiveview and chooses the next step. A pending goto posts 22 for target 2,
      // 18 for target 3 and 1 otherwise. A pending mode switch posts 12290 after 10 ms, or, when
      // pendingCancel is set, resets pendingAction and posts 12301 and 12292. Mode 2 alone posts
      // the refresh sequence, and a mode outside 0 to 4 posts the exit code 1.
      case 16388: {
        liveViewController.log("modeMain.currentMode: "
                + liveViewController.modeMain.currentMode, 3);
        liveViewController.log("modeMain.previousMode: "
                + liveViewController.modeMain.previousMode, 3);
        liveViewController.stopLiveview();
        int currentMode = liveViewController.modeMain.currentMode;
        if (currentMode == 0 || currentMode == 1 || currentMode == 2 || currentMode == 3
                || currentMode == 4) {
          if (liveViewController.gotoPending) {
            if (liveViewController.gotoTarget == 2) {
              liveViewController.sendDelayed(22, 0L);
            } else if (liveViewController.gotoTarget == 3) {
              liveViewController.sendDelayed(18, 0L);
            } else {
              liveViewController.sendDelayed(1, 0L);
            }
          } else if (liveViewController.modeSwitchPending) {
            if (!liveViewController.pendingCancel) {
              liveViewController.sendDelayed(12290, 10L);
            } else {
              liveViewController.pendingAction = -1;
              liveViewController.sendDelayed(12301, 0L);
              liveViewController.sendDelayed(12292, 0L);
            }
          } else if (currentMode == 2) {
            liveViewController.log(
                    "[DEBUG] Time lapse live view end do nothing", 0);
            liveViewController.sendDelayed(35, 0L);
            liveViewController.sendDelayed(33, 0L);
            liveViewController.sendDelayed(36, 0L);
          }
        } else {
          liveViewController.sendDelayed(1, 0L);
        }
        break;
      }

      // totalParamState 2 takes priority and posts 13568. Otherwise dscMode chooses 13569 when
      // false and 13572 when true, so exactly one code is posted.
      case 16390: {
        liveViewController.log(
                "bGetTotalParameter " + liveViewController.totalParamState, 3);
        liveViewController.log(
                "bGetDSC_Mode " + liveViewController.dscMode, 3);
        if (liveViewController.totalParamState == 2) {
          liveViewController.sendDelayed(13568, 0L);
        } else if (!liveViewController.dscMode) {
          liveViewController.sendDelayed(13569, 0L);
        } else if (liveViewController.dscMode) {
          liveViewController.sendDelayed(13572, 0L);
        }
        break;
      }

      // Continuation step chosen by pendingAction: 4 posts 12302 unless refreshPending is set, 6
      // posts 8213, 0 posts 12291, 1 posts 12304, and 5 posts nothing. Any other value, such as -1
      // from 14592 or 16388, checks the flags: exitPending without switchPending posts 14593, and
      // switchPending is cleared and posts 16387 when gotoTarget is 3.
      case 16391: {
        if (liveViewController.pendingAction == 4) {
          if (!liveViewController.refreshPending) {
            liveViewController.sendDelayed(12302, 0L);
          }
        } else if (liveViewController.pendingAction == 6) {
          liveViewController.sendDelayed(8213, 0L);
        } else if (liveViewController.pendingAction == 0) {
          liveViewController.sendDelayed(12291, 0L);
        } else if (liveViewController.pendingAction == 1) {
          liveViewController.sendDelayed(12304, 0L);
        } else if (liveViewController.pendingAction != 5) {
          if (liveViewController.exitPending && !liveViewController.switchPending) {
            liveViewController.sendDelayed(14593, 0L);
          } else if (liveViewController.switchPending) {
            liveViewController.switchPending = false;
            if (liveViewController.gotoTarget == 3) {
              liveViewController.sendDelayed(16387, 0L);
            }
          } else {
            liveViewController.log("something need to be analyze", 4);
          }
        }
        break;
      }

      case 16392: {
        // type is checked for null before equals, which would throw on it. e_time_lapse is
        // ignored, and e_datetime triggers a full refresh.
        if (liveViewController.currentEvent.type == null) {
          liveViewController.log("get null !!", 4);
          break;
        }
        if (!liveViewController.currentEvent.type.equals("e_time_lapse")) {
          if (liveViewController.currentEvent.type.equals("e_datetime")) {
            liveViewController.refreshPending = true;
            liveViewController.sendDelayed(35, 0L);
            liveViewController.sendDelayed(33, 0L);
            liveViewController.sendDelayed(36, 0L);
          } else {
            liveViewController.log("something need to be analyze", 4);
          }
        }
        break;
      }

      // Record start: recording is set, mode 1 and the key lock are applied, the shutter command
      // 8201 is sent only while recordCommandSent is false, and timer 2 is started for 20000 ms.
      case 16393: {
        liveViewController.modeMain.recording = true;
        UI_LiveViewController.setLiveViewMode(liveViewController, 1);
        liveViewController.modeMain.disableKey(268435455L);
        if (!liveViewController.recordCommandSent) {
          liveViewController.sendImmediately(8201);
        }
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // Waits 1000 ms before posting 16397, which shows the recording controls and starts the
      // record timer.
      case 16394: {
        liveViewController.log("LIVEVIEW_RECORD_START_COMPLETE", 4);
        liveViewController.sendDelayed(16397, 1000L);
        break;
      }

      // Stop request: posts 16398 to stop the record timer and lock keys, sends 8202 and starts
      // timer 2 for 20000 ms.
      case 16395: {
        liveViewController.sendDelayed(16398, 0L);
        liveViewController.sendImmediately(8202);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // Stop complete: clears the capture, recording, command-sent and pending-stop flags, freezes
      // the record time display, re-enables the gallery button and stops the record timer. A slow
      // card seen during recording shows warning 4 with timer 3 for 2000 ms. The branch ends with
      // the 35, 33, 36 refresh.
      case 16396: {
        liveViewController.modeMain.captureInProgress = false;
        liveViewController.modeMain.recording = false;
        liveViewController.recordCommandSent = false;
        liveViewController.stopRecordingPending = false;
        liveViewController.updateRecordTime(false, liveViewController.modeMain.recordElapsed,
                liveViewController.modeMain.cameraState.configState.maxRecordTime);
        liveViewController.galleryButton.setEnabled(true);
        liveViewController.modeMain.setRecordTimer(false, true);
        if (liveViewController.slowCardDetected) {
          UI_LiveViewController.setLiveViewMode(liveViewController, 1);
          liveViewController.slowCardDetected = false;
          liveViewController.warningState = 4;
          liveViewController.refreshStatusBar();
          liveViewController.refreshModeBar();
          liveViewController.updatePhotoModeIcons();
          liveViewController.updateVideoModeIcons();
          liveViewController.modeMain.setIsrTimer(3, 2000);
          liveViewController.sendDelayed(8204, 0L);
        }
        liveViewController.refreshPending = true;
        liveViewController.sendDelayed(35, 0L);
        liveViewController.sendDelayed(33, 0L);
        liveViewController.sendDelayed(36, 0L);
        break;
      }

      // Shows the recording controls, sets mode 2, enables one key mask, redraws the record time
      // from recordElapsed and maxRecordTime, and starts the record timer with both arguments
      // true.
      case 16397: {
        liveViewController.showRecordingControls();
        UI_LiveViewController.setLiveViewMode(liveViewController, 2);
        liveViewController.modeMain.enableKey(67108864L);
        liveViewController.updateRecordTime(true, liveViewController.modeMain.recordElapsed,
                liveViewController.modeMain.cameraState.configState.maxRecordTime);
        liveViewController.modeMain.setRecordTimer(true, true);
        break;
      }

      // Stops the record timer, disables every key and starts timer 2 for 20000 ms.
      case 16398: {
        liveViewController.modeMain.setRecordTimer(false, true);
        liveViewController.modeMain.disableKey(268435455L);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // Time-lapse confirmation: Cancel is given 8209, which re-enables keys, and OK is given
      // 16402, which clears dialogState and sends 8206.
      case 16401: {
        UiDialogs.showTwoButtonDialog(liveViewController, true, false,
                null, liveViewController.getResources().getString(R.string.time_lapse_check),
                new String[]{liveViewController.getResources().getString(R.string.cancel),
                        liveViewController.getResources().getString(R.string.ok)},
                new int[]{8209, 16402});
        liveViewController.modeMain.dialogState = 4182;
        break;
      }

      case 16402: {
        liveViewController.modeMain.dialogState = 0;
        liveViewController.sendImmediately(8206);
        break;
      }

      // Sets formatPending, posts the 8211 lock, sends 8227 and starts timer 2 for 20000 ms.
      case 16404: {
        liveViewController.formatPending = true;
        liveViewController.sendDelayed(8211, 0L);
        liveViewController.sendImmediately(8227);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      // 16405 and 16406 form a pair: the first sets suspendFlag, locks keys, sets mode 0 and
      // starts timer 2; the second clears the flag, enables keys and sets mode 2. 8200 also clears
      // suspendFlag.
      case 16405: {
        liveViewController.suspendFlag = true;
        liveViewController.modeMain.disableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 0);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      case 16406: {
        liveViewController.suspendFlag = false;
        liveViewController.modeMain.enableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 2);
        break;
      }

      // Sets settingPending, locks keys, sets mode 0 and starts timer 2 for 20000 ms. No branch in
      // this handler clears settingPending.
      case 16407: {
        liveViewController.settingPending = true;
        liveViewController.modeMain.disableKey(268435455L);
        UI_LiveViewController.setLiveViewMode(liveViewController, 0);
        liveViewController.modeMain.setIsrTimer(2, 20000);
        break;
      }

      case 16408: {
        // cycle modes: photo (0, 1) --> time lapse (2) --> video (3, 4) --> photo
        int currentMode = liveViewController.modeMain.currentMode;
        // Example: from mode 1, previousMode becomes 1 and currentMode becomes 2 with both
        // photoMode and timeLapseMode true; from 2 with videoType 0 the mode becomes 3 and both
        // flags turn false.
        if (currentMode == 0 || currentMode == 1) {
          liveViewController.photoMode = true;
          liveViewController.timeLapseMode = true;
          liveViewController.modeMain.previousMode = liveViewController.modeMain.currentMode;
          liveViewController.modeMain.currentMode = 2;
          liveViewController.log("photo-->time lapse", 3);
        } else if (currentMode == 2) {
          // Leaving time lapse, camera videoType 0 selects mode 3 and any other value selects 4.
          // Leaving video, photoType 0 selects mode 0 and any other value selects 1.
          if (liveViewController.modeMain.cameraState.configState.videoType == 0) {
            liveViewController.photoMode = false;
            liveViewController.timeLapseMode = false;
            liveViewController.modeMain.previousMode = liveViewController.modeMain.currentMode;
            liveViewController.modeMain.currentMode = 3;
          } else {
            liveViewController.photoMode = false;
            liveViewController.timeLapseMode = false;
            liveViewController.modeMain.previousMode = liveViewController.modeMain.currentMode;
            liveViewController.modeMain.currentMode = 4;
          }
          liveViewController.log("time lapse-->video", 3);
        } else {
          if (liveViewController.modeMain.cameraState.configState.photoType == 0) {
            liveViewController.photoMode = true;
            liveViewController.timeLapseMode = false;
            liveViewController.modeMain.previousMode = liveViewController.modeMain.currentMode;
            liveViewController.modeMain.currentMode = 0;
          } else {
            liveViewController.photoMode = true;
            liveViewController.timeLapseMode = false;
            liveViewController.modeMain.previousMode = liveViewController.modeMain.currentMode;
            liveViewController.modeMain.currentMode = 1;
          }
          liveViewController.log("video-->photo", 3);
        }
        // When the new mode needs a switch, modeSwitchPending is set and 16387 is posted only
        // while live view is running, leaving the rest to 16388. Otherwise the session is freed,
        // and 14592, then 16409 after 25 ms and 8212 after 100 ms run in that order.
        if (liveViewController.needsModeSwitch()) {
          liveViewController.modeSwitchPending = true;
          if (liveViewController.modeMain.liveViewStarted) {
            liveViewController.sendDelayed(16387, 0L);
          }
          break;
        }
        liveViewController.sessionBusy = false;
        liveViewController.pendingCancel = false;
        liveViewController.sendDelayed(14592, 0L);
        liveViewController.sendDelayed(16409, 25L);
        liveViewController.sendDelayed(8212, 100L);
        break;
      }

      case 16409: {
        liveViewController.sendImmediately(8229);
        break;
      }

      case 16410: {
        UiDialogs.showPositiveButton(liveViewController, true, false,
                liveViewController.getResources().getString(R.string.download),
                liveViewController.getResources().getString(R.string.over_storage_size),
                liveViewController.getResources().getString(R.string.ok), 1536);
        break;
      }

      // Auto-connect start: loads the stored Wi-Fi and BLE info, starts the background service,
      // and posts 39177 only when both an SSID and a BLE address were loaded; otherwise 39176
      // shows the empty-info dialog.
      case 39170: {
        liveViewController.modeMain.loadWifiInfoFromFile();
        liveViewController.modeMain.loadBleInfoFromFile();
        UI_BackgroundService.start(liveViewController);
        if (liveViewController.modeMain.cameraState.mediaState.ssid != null
                && liveViewController.modeMain.cameraState.mediaState.bleAddress != null) {
          liveViewController.sendDelayed(39177, 0L);
        } else {
          liveViewController.sendDelayed(39176, 0L);
        }
        break;
      }

      case 39171: {
        liveViewController.log("try to auto connect wifi", 4);
        liveViewController.log("modeMain.bWakeUpDone: "
                + liveViewController.modeMain.isCameraAwake, 4);
        liveViewController.log("mNetworkControler.GetConnectSSID()"
                + ": " + liveViewController.networkController.getConnectedSsid(), 4);
        // The stored SSID is wrapped in double quotes before comparison, so a stored name ab
        // matches only a reported value of "ab" with the quotes. A match while the camera is awake
        // skips auto connect and goes straight to the connect trigger 8192.
        if (liveViewController.modeMain.isCameraAwake && ("\"" + liveViewController.modeMain
                .cameraState.mediaState.ssid + "\"").equals(liveViewController.networkController.getConnectedSsid())) {
          liveViewController.sendDelayed(39173, 0L);
          liveViewController.wifiConnectPending = true;
          liveViewController.connectStartTime = new Date(System.currentTimeMillis());
          liveViewController.sendImmediately(8192);
        } else {
          // No match: the auto-connect state is reset and restarted. A camera that is not awake
          // gets the waking dialog 39172, while an awake one starts a Wi-Fi search and shows the
          // searching message.
          liveViewController.autoConnectStart = new Date(System.currentTimeMillis());
          liveViewController.resetAutoConnect();
          if (liveViewController.modeMain.isCameraAwake == false) {
            liveViewController.sendDelayed(39172, 0L);
          } else {
            liveViewController.startWifiSearch();
            liveViewController.sendDelayed(39173, 0L);
          }
          liveViewController.startAutoConnect();
        }
        break;
      }

      // Waking dialog: its Cancel code is 39175, which sets cancelRequested and then tries to stop
      // auto connect through 39174.
      case 39172: {
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showPositiveButton(liveViewController, true,
                false, null, liveViewController.getResources().getString(R.string.auto_waking_up),
                liveViewController.getResources().getString(R.string.cancel), 39175);
        liveViewController.modeMain.dialogState = 4162;
        break;
      }

      // Searching message, recorded as dialogState 4160. 8196 and 39171 post this code after
      // starting a connect or a search.
      case 39173: {
        UiDialogs.showMessage(liveViewController,
                true, false, null, liveViewController.getResources().getString(R.string.searching));
        liveViewController.modeMain.dialogState = 4160;
        break;
      }

      case 39174: {
        liveViewController.log("AutoConnecState: " + "0x" + Integer
                .toHexString(liveViewController.autoConnectState), 3);
        // In state 36864, the worker thread is stopped and auto connect reset only when the thread
        // is alive and not interrupted; otherwise nothing is done. Any other state calls
        // finishAutoCancel.
        if (liveViewController.autoConnectState == 36864) {
          if (liveViewController.workerThread.isAlive() && !liveViewController.workerThread
                  .isInterrupted()) {
            liveViewController.stopAutoConnectThread();
            liveViewController.resetAutoConnect();
          }
        } else {
          liveViewController.finishAutoCancel();
        }
        break;
      }

      // Shows the canceling message with dialogState 4167, then posts 39174 to act on the current
      // auto-connect state.
      case 39175: {
        liveViewController.cancelRequested = true;
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showMessage(liveViewController,
                true, false, null, liveViewController.getResources().getString(R.string
                        .auto_waking_up_canceling));
        liveViewController.modeMain.dialogState = 4167;
        liveViewController.sendDelayed(39174, 0L);
        break;
      }

      case 39176: {
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showPositiveButton(liveViewController,
                true, false, null, liveViewController.getResources().getString(R.string
                        .autoconnect_info_emtpy), liveViewController.getResources().getString(R
                        .string
                        .ok), 8195);
        liveViewController.modeMain.dialogState = 4163;
        break;
      }

      // Uses the same lazy BleManager creation as case 2. Auto connect continues to 39171 only
      // with both Wi-Fi and Bluetooth enabled; otherwise a dialog appears with Retry code 8195 and
      // Cancel code 19.
      case 39177: {
        if (liveViewController.modeMain.bleManager == null) {
          liveViewController.modeMain.bleManager = new BleManager(liveViewController);
          if (liveViewController.modeMain.bleManager.initialize() == -1) {
            liveViewController.log(
                    "Unable to initialize Bluetooth", 3);
          }
        }
        if (liveViewController.networkController.isWifiEnabled() && liveViewController.modeMain
                .bleManager.isEnabled()) {
          liveViewController.sendDelayed(39171, 0L);
        } else {
          UiDialogs.dismissDialog(liveViewController);
          UiDialogs.showTwoButtonDialog(liveViewController, true, false,
                  liveViewController.getResources().getString(R.string.warning),
                  liveViewController.getResources().getString(R.string.ble_wifi_not_connect_msg),
                  new String[]{liveViewController.getResources().getString(R.string.retry),
                          liveViewController.getResources().getString(R.string.cancel)},
                  new int[]{8195, 19});
          liveViewController.modeMain.dialogState = 4168;
        }
        break;
      }

      // 39178 and 39179 show the same failure text and OK code 8195 and differ only in
      // dialogState, 4164 versus 4165.
      case 39178: {
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showPositiveButton(liveViewController,
                true, false, null, liveViewController.getResources().getString(R.string
                        .autoconnect_30sec_fail), liveViewController.getResources().getString(R
                        .string
                        .ok), 8195);
        liveViewController.modeMain.dialogState = 4164;
        break;
      }

      case 39179: {
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showPositiveButton(liveViewController,
                true, false, null, liveViewController.getResources().getString(R.string
                        .autoconnect_30sec_fail), liveViewController.getResources().getString(R
                        .string
                        .ok), 8195);
        liveViewController.modeMain.dialogState = 4165;
        break;
      }

      // Clears isCameraAwake, so the Retry code 39171 takes the waking path instead of the direct
      // SSID match. Cancel is given 8195.
      case 39180: {
        liveViewController.modeMain.isCameraAwake = false;
        UiDialogs.dismissDialog(liveViewController);
        UiDialogs.showTwoButtonDialog(liveViewController, true, false,
                liveViewController.getResources().getString(R.string.warning),
                liveViewController.getResources().getString(R.string.connect_fail_msg),
                new String[]{liveViewController.getResources().getString(R.string.retry),
                        liveViewController.getResources().getString(R.string.cancel)},
                new int[]{39171, 8195});
        liveViewController.modeMain.dialogState = 4166;
        break;
      }

      // Reconnect: resets reconnectCount to 0, marks a connect as pending and stamps
      // connectStartTime before sending the connect trigger 8192.
      case 39181: {
        liveViewController.wifiConnectPending = true;
        liveViewController.reconnectCount = 0;
        liveViewController.connectStartTime = new Date(System.currentTimeMillis());
        liveViewController.sendImmediately(8192);
        break;
      }

      // Forced disconnect: runs only while connected, calling wifiDisconnection, deleting timer 0
      // and posting 4353 for the disconnect dialog.
      case 57344: {
        liveViewController.log("disconnect wifi........", 4);
        if (liveViewController.modeMain.isConnected()) {
          liveViewController.modeMain.cgiClient.wifiDisconnection();
          liveViewController.modeMain.deleteIsrTimer(0);
          liveViewController.sendDelayed(4353, 0L);
        }
        break;
      }

      // Connect timeout: a connect still pending is cleared and reported through the failure
      // dialog 4355. Timer 1 is deleted on both paths.
      case 57345: {
        liveViewController.log("time out for trying to connect DSC", 4);
        if (!liveViewController.wifiConnectPending) {
          liveViewController.log("connect DSC is OK", 4);
        } else if (liveViewController.wifiConnectPending) {
          liveViewController.wifiConnectPending = false;
          liveViewController.sendDelayed(4355, 0L);
        }
        liveViewController.modeMain.deleteIsrTimer(1);
        break;
      }

      // Event timeout: while connected, disconnects, deletes timer 2 and posts 4353. When not
      // connected, nothing happens and timer 2 is left in place.
      case 57346: {
        liveViewController.log("event time out!!", 4);
        if (liveViewController.modeMain.isConnected()) {
          liveViewController.modeMain.cgiClient.wifiDisconnection();
          liveViewController.modeMain.deleteIsrTimer(2);
          liveViewController.sendDelayed(4353, 0L);
        }
        break;
      }

      // Clears the slow card warning started by 8223 or 16396, redraws it through 8204 and deletes
      // timer 3.
      case 57347: {
        liveViewController.log("clean slow card warning msg", 4);
        liveViewController.warningState = 0;
        liveViewController.sendDelayed(8204, 0L);
        liveViewController.modeMain.deleteIsrTimer(3);
        break;
      }

      case 57350: {
        liveViewController.modeMain.resetState();
        liveViewController.modeMain.deleteIsrTimer(6);
        break;
      }

      // Raises lockedFlag and redraws the warning view; 14594 clears the flag again.
      case 57351: {
        liveViewController.lockedFlag = true;
        liveViewController.sendImmediately(8204);
        break;
      }

      // Codes without a case are ignored here, apart from the hex log line written above.
      default: {
        break;
      }

    }
  }
}
