package com.obvato.contour4k;

import android.view.View;

/**
 * Handles live view buttons; each accepted press locks all buttons with mask 268435455 before
 * posting its message.
 */
class LiveViewButtonListener
  implements View.OnClickListener
{
  final UI_LiveViewController controller;

  LiveViewButtonListener(UI_LiveViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.IB_ui_livew_EVButton:
      this.controller.log("press EV", 4);
      // displayState is set before the enabled check, so it changes even when the press is ignored.
      this.controller.displayState = 5;
      if (this.controller.modeMain.isKeyEnabled(16777216L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.sendDelayed(8210, 0L);
      }
      break;
    case R.id.IB_ui_livew_SettingButton:
      this.controller.log("press btnSetup", 4);
      if (this.controller.modeMain.isKeyEnabled(134217728L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.sendDelayed(8192, 0L);
      }
      break;
    case R.id.IB_ui_livew_ThumbnailButton:
      // Gallery and shutter skip the enabled check and always lock the buttons.
      this.controller.log("press btnGallery", 4);
      this.controller.modeMain.disableKey(268435455L);
      this.controller.sendDelayed(8193, 0L);
      break;
    case R.id.IB_ui_livew_CaptureButton:
      this.controller.log("press btnShutter", 4);
      this.controller.modeMain.disableKey(268435455L);
      this.controller.send(8201);
      break;
    case R.id.IB_ui_livew_ModeButton:
      this.controller.log("press btnModekey", 4);
      // While recording, the mode key acts on message 16404 once at least one unit of recordElapsed has
      // passed; earlier presses are only logged.
      if ((this.controller.modeMain.recording) && (this.controller.modeMain.recordElapsed >= 1L))
      {
        this.controller.sendDelayed(16404, 0L);
        break;
      }
      if ((this.controller.modeMain.recording) && (this.controller.modeMain.recordElapsed < 1L))
      {
        this.controller.log("recording time less 1 sec, modeMain.recordElapsed:" + this.controller.modeMain.recordElapsed, 4);
        break;
      }
      // Opens the mode menu through message 8194; displayState 6 marks that menu.
      this.controller.displayState = 6;
      this.controller.modeMain.disableKey(268435455L);
      this.controller.sendDelayed(8194, 0L);
      break;
    case R.id.B_ui_livew_ModeMenu_Single_String:
      this.controller.log("press single mode", 4);
      if (this.controller.modeMain.isKeyEnabled(2097152L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.photoMode = true;
        this.controller.timeLapseMode = false;
        // previousMode keeps the previous mode so it can be restored; single photo is currentMode 0
        // and photoType 0.
        this.controller.modeMain.previousMode = this.controller.modeMain.currentMode;
        this.controller.modeMain.currentMode = 0;
        this.controller.modeMain.cameraState.configState.photoType = 0;
        this.controller.sendDelayed(8194, 0L);
        // 12303 is posted 10 ms after 8194, so the menu message is handled first.
        this.controller.sendDelayed(12303, 10L);
      }
      break;
    case R.id.B_ui_livew_ModeMenu_TimeLapse_String:
      this.controller.log("press timelapse mode", 4);
      if (this.controller.modeMain.isKeyEnabled(1048576L))
      {
        this.controller.modeMain.disableKey(268435455L);
        // Unlike the other modes, this one leaves photoMode and the capture or video setting
        // untouched.
        this.controller.timeLapseMode = true;
        this.controller.modeMain.previousMode = this.controller.modeMain.currentMode;
        this.controller.modeMain.currentMode = 2;
        this.controller.sendDelayed(8194, 0L);
        this.controller.sendDelayed(12303, 10L);
      }
      break;
    case R.id.B_ui_livew_ModeMenu_Burst_String:
      this.controller.log("press burst mode", 4);
      if (this.controller.modeMain.isKeyEnabled(524288L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.photoMode = true;
        this.controller.timeLapseMode = false;
        this.controller.modeMain.previousMode = this.controller.modeMain.currentMode;
        // Burst is currentMode 1 with photoType 1.
        this.controller.modeMain.currentMode = 1;
        this.controller.modeMain.cameraState.configState.photoType = 1;
        this.controller.sendDelayed(8194, 0L);
        this.controller.sendDelayed(12303, 10L);
      }
      break;
    case R.id.B_ui_livew_ModeMenu_Video_String:
      this.controller.log("press video mode", 4);
      if (this.controller.modeMain.isKeyEnabled(262144L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.photoMode = false;
        this.controller.timeLapseMode = false;
        this.controller.modeMain.previousMode = this.controller.modeMain.currentMode;
        // Video is currentMode 3, which EvOptionClickListener uses to pick evVideo over ev.
        this.controller.modeMain.currentMode = 3;
        this.controller.modeMain.cameraState.configState.videoType = 0;
        this.controller.sendDelayed(8194, 0L);
        this.controller.sendDelayed(12303, 10L);
      }
      break;
    case R.id.IB_ui_livew_EV_Returnbtn:
      this.controller.log("press EV returnbtn", 4);
      // displayState 0 is set before the enabled check, as with the EV button.
      this.controller.displayState = 0;
      if (this.controller.modeMain.isKeyEnabled(4194304L))
      {
        this.controller.modeMain.disableKey(268435455L);
        this.controller.sendDelayed(8210, 0L);
      }
      break;
    default:
      this.controller.log("error press", 4);
      break;
    }
  }
}
