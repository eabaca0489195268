package com.obvato.contour4k;

import app.browse.UiDialogs;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

/**
 * Runs page messages on the given looper; every message code except 8199 is logged first.
 */
class DebugPageHandler
  extends Handler
{
  final UI_DebugPage page;

  DebugPageHandler(UI_DebugPage page, Looper looper)
  {
    super(looper);
    this.page = page;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    if (message.what != 8199)
      this.page.log("handleMessage: 0x" + Integer.toHexString(message.what), 3);
    switch (message.what)
    {
    case 1:
      // Ends the whole process right away, so nothing queued after this message runs.
      android.os.Process.killProcess(android.os.Process.myPid());
      break;
    case 2:
      this.page.initViews();
      this.page.modeMain.enableKey(268435455L);
      break;
    case 3:
      PowerManager powerManager = (PowerManager)this.page.getSystemService(Context.POWER_SERVICE);
      // The lock is stored on the page so case 4 can release it.
      this.page.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda");
      this.page.wakeLock.acquire();
      this.page.modeMain.cancelIdleCheck();
      break;
    case 4:
      // Guarded so a release without a prior acquire, or a second release, does nothing.
      if (this.page.wakeLock != null)
      {
        this.page.wakeLock.release();
        this.page.wakeLock = null;
      }
      break;
    case 5:
      this.page.modeMain.startIdleCheck(this.page);
      break;
    case 6:
      this.page.log("ACTIVITY_DESTROY", 3);
      this.page.modeMain.cancelIdleCheck();
      this.page.modeMain.enableKey(268435455L);
      // intent must be set before this message arrives (case 21 does so); the page finishes
      // only after the next activity is started.
      this.page.startActivity(this.page.intent);
      this.page.finish();
      break;
    case 21:
      // remember where to go, then ask for this page to be torn down
      this.page.intent = new Intent(this.page, UI_WLANViewController.class);
      this.page.modeMain.sendEvent(6);
      break;
    case 1536:
      this.page.modeMain.dialogState = 0;
      break;
    case 4353:
      if (this.page.modeMain.isConnected())
      {
        this.page.modeMain.resetState();
        this.page.modeMain.dialogState = 12288;
        UiDialogs.showPositiveButton(this.page, true, false, this.page.getResources().getString(R.string.warning), this.page.getResources().getString(R.string.disconnect_msg), this.page.getResources().getString(R.string.ok), 19);
      }
      break;
    case 57344:
      this.page.log("disconnect wifi........", 4);
      // Nothing happens when there is no CGI client or it is already disconnected.
      if ((this.page.modeMain.cgiClient == null) || (!this.page.modeMain.cgiClient.isConnected()))
        break;
      this.page.modeMain.cgiClient.wifiDisconnection();
      this.page.modeMain.deleteIsrTimer(0);
      // Timer slot 0 is disarmed before 4353 runs, and 4353 only acts while still connected.
      this.page.sendDelayed(4353, 0L);
      break;
    case 57351:
      this.page.sendImmediately(8204);
      break;
    default:
      break;
    }
  }
}
