/*
 * Handles taps on the thirteen EV option buttons. Each tap clears the current selection, marks the
 * tapped button, and stores the choice in the camera config. The choice is saved as the string
 * evValue "1" to "13" and as a zero-based index 0 to 12, in evVideo when currentMode is 3 and in
 * ev otherwise. The main EV button then shows the matching icon, and message 12289 is posted so
 * the controller acts on the new values.
 */
package com.obvato.contour4k;

import android.view.View;

class EvOptionClickListener
  implements View.OnClickListener
{
  final UI_LiveViewController controller;

  EvOptionClickListener(UI_LiveViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    this.controller.log("EVOptionOnClickListener", 4);
    // The old selection is cleared before the switch, so a tap on any view also clears it,
    // including views that match no case.
    this.controller.clearEvSelection();
    switch (view.getId())
    {
    case R.id.IB_ui_livew_EV_ImageButtonp20:
      this.controller.evButtonP20.setSelected(true);
      this.controller.onEvSelected();
      // evValue is always one more than the stored index; this first button gives "1" and index 0.
      this.controller.modeMain.cameraState.configState.evValue = "1";
      // video mode keeps its own EV index
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 0;
      else
        this.controller.modeMain.cameraState.configState.ev = 0;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p20));
      // The message is posted only after the config fields are set, so its handler sees the new
      // EV.
      this.controller.sendDelayed(12289, 0L);
      break;
    // Second button: evValue "2", index 1.
    case R.id.IB_ui_livew_EV_ImageButtonp17:
      this.controller.evButtonP17.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "2";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 1;
      else
        this.controller.modeMain.cameraState.configState.ev = 1;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p17));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Third button: evValue "3", index 2.
    case R.id.IB_ui_livew_EV_ImageButtonp13:
      this.controller.evButtonP13.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "3";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 2;
      else
        this.controller.modeMain.cameraState.configState.ev = 2;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p13));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Fourth button: evValue "4", index 3.
    case R.id.IB_ui_livew_EV_ImageButtonp10:
      this.controller.evButtonP10.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "4";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 3;
      else
        this.controller.modeMain.cameraState.configState.ev = 3;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p10));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Fifth button: evValue "5", index 4.
    case R.id.IB_ui_livew_EV_ImageButtonp07:
      this.controller.evButtonP07.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "5";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 4;
      else
        this.controller.modeMain.cameraState.configState.ev = 4;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p07));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Sixth button: evValue "6", index 5.
    case R.id.IB_ui_livew_EV_ImageButtonp03:
      this.controller.evButtonP03.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "6";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 5;
      else
        this.controller.modeMain.cameraState.configState.ev = 5;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_p03));
      this.controller.sendDelayed(12289, 0L);
      break;
    // The zero button sits in the middle of the range: evValue "7", index 6.
    case R.id.IB_ui_livew_EV_ImageButton0ev:
      this.controller.evButtonZero.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "7";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 6;
      else
        this.controller.modeMain.cameraState.configState.ev = 6;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_0));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Eighth button: evValue "8", index 7.
    case R.id.IB_ui_livew_EV_ImageButtonm03:
      this.controller.evButtonM03.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "8";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 7;
      else
        this.controller.modeMain.cameraState.configState.ev = 7;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m03));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Ninth button: evValue "9", index 8.
    case R.id.IB_ui_livew_EV_ImageButtonm07:
      this.controller.evButtonM07.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "9";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 8;
      else
        this.controller.modeMain.cameraState.configState.ev = 8;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m07));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Tenth button: evValue "10", index 9.
    case R.id.IB_ui_livew_EV_ImageButtonm10:
      this.controller.evButtonM10.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "10";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 9;
      else
        this.controller.modeMain.cameraState.configState.ev = 9;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m10));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Eleventh button: evValue "11", index 10.
    case R.id.IB_ui_livew_EV_ImageButtonm13:
      this.controller.evButtonM13.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "11";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 10;
      else
        this.controller.modeMain.cameraState.configState.ev = 10;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m13));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Twelfth button: evValue "12", index 11.
    case R.id.IB_ui_livew_EV_ImageButtonm17:
      this.controller.evButtonM17.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "12";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 11;
      else
        this.controller.modeMain.cameraState.configState.ev = 11;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m17));
      this.controller.sendDelayed(12289, 0L);
      break;
    // The last button gives evValue "13", index 12, the top of the range.
    case R.id.IB_ui_livew_EV_ImageButtonm20:
      this.controller.evButtonM20.setSelected(true);
      this.controller.onEvSelected();
      this.controller.modeMain.cameraState.configState.evValue = "13";
      if (this.controller.modeMain.currentMode == 3)
        this.controller.modeMain.cameraState.configState.evVideo = 12;
      else
        this.controller.modeMain.cameraState.configState.ev = 12;
      this.controller.evButton.setImageDrawable(this.controller.getResources().getDrawable(R.drawable.liveview_icon_ev_m20));
      this.controller.sendDelayed(12289, 0L);
      break;
    // Other views send nothing and store nothing, but their tap has already cleared the selection.
    default:
      break;
    }
  }
}
