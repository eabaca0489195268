/*
 * Runs the auto-connect sequence as a polling loop over flags kept on the controller. While
 * isAutoConnecting is true, each pass performs the first unfinished step of a BLE wake-up chain
 * (init, scan, check, connect, disconnect) until the camera is marked awake, and then of a wifi
 * chain (open, scan, check, connect). After every pass it checks for success, the check-retry
 * budget and three elapsed-time limits, and any of these can clear isAutoConnecting; the pass then
 * sleeps 200 ms. When the loop ends, one result message is sent to the controller. Except after an
 * interrupt, onAutoConnectFinished and resetAutoConnect follow, in that order.
 */
package com.obvato.contour4k;

import java.util.Date;

class AutoConnectTask
  implements Runnable
{
  /**
   * All progress flags, timers and retry counters live on this controller, so the task itself
   * keeps almost no state.
   */
  final UI_LiveViewController controller;
  /**
   * 0 normally and -1 once a sleep is interrupted; it is read only after the loop to choose the
   * exit path.
   */
  int interruptState;

  AutoConnectTask(UI_LiveViewController controller)
  {
    this.controller = controller;
    this.interruptState = 0;
  }

  @Override
  public void run()
  {
    // each pass advances one step: BLE wake-up first, then the wifi connection
    while (this.controller.isAutoConnecting)
    {
      if (!this.controller.modeMain.isCameraAwake)
      {
        if (!this.controller.bleInitDone)
        {
          // bleStartDate is the base for the 59200 ms BLE limit checked below; until it is set,
          // bleWaitTime stays 0.
          this.controller.bleStartDate = new Date(System.currentTimeMillis());
          this.controller.autoConnectState = 36865;
          this.controller.bleInitDone = this.controller.bleInit();
          this.controller.log("BLE_INIT: " + this.controller.bleInitDone, 3);
          // bleStartTime is the base for scanSpendTime, which is computed when a check succeeds.
          this.controller.bleStartTime = System.currentTimeMillis();
        }
        else if (!this.controller.bleScanDone)
        {
          this.controller.autoConnectState = 36866;
          this.controller.bleScanDone = this.controller.bleScan();
          this.controller.log("BLE_SCAN: " + this.controller.bleScanDone, 3);
        }
        else if (!this.controller.bleCheckDone)
        {
          this.controller.autoConnectState = 36867;
          this.controller.bleCheckDone = this.controller.bleCheck();
          this.controller.log("BLE_CHECK: " + this.controller.bleCheckDone, 3);
          // A failed check sends the chain back to scan by clearing bleScanDone and spends one
          // retry. With bleCheckRetries at 2, two failed checks give 0 and the loop is stopped
          // after that pass.
          if (!this.controller.bleCheckDone)
          {
            this.controller.autoConnectState = 36866;
            this.controller.bleScanDone = false;
            this.controller.bleCheckRetries -= 1;
          }
          else
          {
            // A passing check restores the budget to 2 and records how long init-to-check took.
            this.controller.bleCheckRetries = 2;
            this.controller.scanSpendTime = (System.currentTimeMillis() - this.controller.bleStartTime);
          }
          this.controller.bleCheckTime = System.currentTimeMillis();
        }
        else if (!this.controller.bleConnectDone)
        {
          this.controller.autoConnectState = 36868;
          this.controller.bleConnectDone = this.controller.bleConnect();
          this.controller.log("BLE_CONNECT: " + this.controller.bleConnectDone, 3);
          if (this.controller.bleConnectDone)
          {
            this.controller.isWakeUpPending = false;
            this.controller.log("wake up OK", 3);
          }
          else if (this.controller.bleRetryCount < 6)
          {
            this.controller.log("BLE retry count: " + this.controller.bleRetryCount, 3);
            this.controller.bleConnectDone = this.controller.bleConnect();
            this.controller.log("BLE_CONNECT: " + this.controller.bleConnectDone, 3);
            this.controller.bleRetryCount += 1;
          }
          else
          {
            this.controller.log("wake up fail", 3);
            this.controller.isAutoConnecting = false;
            this.controller.bleRetryCount = 0;
            this.controller.isWakeUpPending = false;
          }
        }
        else if (!this.controller.bleDisconnectDone)
        {
          this.controller.autoConnectState = 36869;
          this.controller.bleDisconnectDone = this.controller.bleDisconnect();
          this.controller.log("BLE_DISCONNECT: " + this.controller.bleDisconnectDone, 3);
        }
        else
        {
          // Setting isCameraAwake moves every later pass to the wifi steps.
          this.controller.log("DSC wake up done", 3);
          this.controller.modeMain.isCameraAwake = true;
        }
      }
      else if (!this.controller.wifiOpenDone)
      {
        // wifiStartDate is the base for the 29200 ms wifi limit, and message 39173 is posted with
        // no delay before wifi is opened.
        this.controller.wifiStartDate = new Date(System.currentTimeMillis());
        this.controller.sendDelayed(39173, 0L);
        this.controller.wifiStartTime = System.currentTimeMillis();
        this.controller.autoConnectState = 36870;
        this.controller.wifiOpenDone = this.controller.wifiOpen();
        this.controller.log("WIFI_OPEN: " + this.controller.wifiOpenDone, 3);
      }
      else if (!this.controller.wifiScanDone)
      {
        this.controller.autoConnectState = 36871;
        this.controller.wifiScanDone = this.controller.wifiScan();
        this.controller.log("WIFI_SCAN: " + this.controller.wifiScanDone, 3);
      }
      else if (!this.controller.wifiCheckDone)
      {
        this.controller.autoConnectState = 36872;
        this.controller.wifiCheckDone = this.controller.wifiCheck();
        this.controller.log("WIFI_CHECK: " + this.controller.wifiCheckDone, 3);
        // A failed wifi check forces a new scan on the next pass. No retry counter applies here,
        // so only the wifi and total time limits end this cycle.
        if (!this.controller.wifiCheckDone)
          this.controller.wifiScanDone = false;
      }
      else if (!this.controller.wifiConnectDone)
      {
        this.controller.autoConnectState = 36873;
        this.controller.wifiConnectDone = this.controller.wifiConnect();
        this.controller.log("WIFI_CONNECT: " + this.controller.wifiConnectDone, 3);
        if (this.controller.wifiConnectDone)
        {
          // wifiSpendTime runs from the open step to a successful connect. autoConnectSuccess is
          // what the checks below use to stop the loop.
          this.controller.wifiSpendTime = (System.currentTimeMillis() - this.controller.wifiStartTime);
          this.controller.autoConnectSuccess = true;
        }
        // This is logged after every connect attempt, successful or not. connectSpendTime and
        // checkSpendTime are only read here.
        this.controller.log("[BLE TEST] scanSpendTime: " + this.controller.scanSpendTime + " connectSpendTime: " + this.controller.connectSpendTime + " checkSpendTime: " + this.controller.checkSpendTime + " wifiSpendTime: " + this.controller.wifiSpendTime, 3);
      }
      try
      {
        // The state returns to 36864 after each pass, so a step's state value lasts only while
        // that step runs.
        this.controller.autoConnectState = 36864;
        this.controller.currentDate = new Date(System.currentTimeMillis());
        long bleWaitTime = 0L;
        long wifiWaitTime = 0L;
        // autoConnectStart has no null check and must be set before run starts. The BLE and wifi
        // dates may be null and then count as 0.
        long totalWaitTime = this.controller.currentDate.getTime() - this.controller.autoConnectStart.getTime();
        if (this.controller.bleStartDate != null)
          bleWaitTime = this.controller.currentDate.getTime() - this.controller.bleStartDate.getTime();
        if (this.controller.wifiStartDate != null)
          wifiWaitTime = this.controller.currentDate.getTime() - this.controller.wifiStartDate.getTime();
        this.controller.log("AutoConnectSuccess: " + this.controller.autoConnectSuccess + ", AutoConnectWaitTime: " + totalWaitTime, 3);
        if (this.controller.autoConnectSuccess)
        {
          this.controller.log("Auto Connect is Success", 3);
          this.controller.isAutoConnecting = false;
        }
        if (this.controller.bleCheckRetries == 0)
        {
          this.controller.log("Auto BLE check fail...", 3);
          this.controller.isAutoConnecting = false;
          this.controller.bleCheckRetries = 2;
        }
        // For example, if autoConnectStart was 90000 ms ago, 90000 > 89200 and the loop stops
        // whatever step it is on.
        if (totalWaitTime > 89200L)
        {
          this.controller.log("Auto Connect Wait Time > 30 sec", 3);
          this.controller.isAutoConnecting = false;
        }
        // The BLE limit applies only while the connect step has not succeeded. It also resets
        // bleRetryCount so the next attempt starts fresh.
        if ((bleWaitTime > 59200L) && (!this.controller.bleConnectDone))
        {
          this.controller.log("Auto Connect Wait Time > 10 sec and Ble connect fail", 3);
          this.controller.bleRetryCount = 0;
          this.controller.isAutoConnecting = false;
        }
        // The wifi limit stops the loop if either the check or the connect is still unfinished
        // when the limit is reached.
        if ((wifiWaitTime > 29200L) && ((!this.controller.wifiCheckDone) || (!this.controller.wifiConnectDone)))
        {
          this.controller.log("Auto Connect Wait Time > 25 sec and wifi check/connect fail", 3);
          this.controller.isAutoConnecting = false;
        }
        // The 200 ms sleep sets the pace of the loop, about five steps per second at most.
        Thread.sleep(200L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        this.controller.log("getPackageInfo AutoConnect InterruptedException", 3);
        // Setting the flag does not leave the loop by itself; the loop still runs until
        // isAutoConnecting is cleared.
        this.interruptState = -1;
      }
    }
    // After an interrupt only message 39178 is sent; onAutoConnectFinished and resetAutoConnect
    // are not called on this path.
    if (this.interruptState == -1)
    {
      this.controller.log("Auto Connect InterruptedException", 3);
      this.controller.isAutoConnecting = false;
      this.controller.sendDelayed(39178, 100L);
    }
    else
    {
      this.controller.log("AutoConnectSuccess: " + this.controller.autoConnectSuccess, 3);
      if (this.controller.autoConnectSuccess)
      {
        this.controller.sendDelayed(39181, 10L);
      }
      else
      {
        this.controller.log("bIsWakeUpCancel: " + this.controller.cancelRequested, 3);
        this.controller.log("BLE_CONNECT: " + this.controller.bleConnectDone + ", WIFI_CHECK: " + this.controller.wifiCheckDone + ", WIFI_CONNECT: " + this.controller.wifiConnectDone, 3);
        // A cancel request takes priority. Then a failed BLE connect is reported, split by card
        // status error. Then a failed wifi check or connect is reported, and any other failure is
        // reported last.
        if (this.controller.cancelRequested)
        {
          this.controller.sendDelayed(8195, 100L);
        }
        else if (!this.controller.bleConnectDone)
        {
          if (this.controller.isCardStatusError)
          {
            this.controller.log("bIsCardStatusError!!!", 3);
            this.controller.sendDelayed(8225, 100L);
          }
          else
          {
            this.controller.log("Auto Ble connect fail", 3);
            this.controller.sendDelayed(39178, 100L);
          }
        }
        else if ((!this.controller.wifiCheckDone) || (!this.controller.wifiConnectDone))
        {
          this.controller.log("Auto wifi search fail", 3);
          this.controller.sendDelayed(39180, 100L);
        }
        else
        {
          this.controller.log("Auto Connect is fail!!", 3);
          this.controller.sendDelayed(39178, 100L);
        }
      }
      // The finish callback runs before the shared flags are reset, so it still sees this run's
      // results.
      this.controller.onAutoConnectFinished();
      this.controller.resetAutoConnect();
    }
  }
}
