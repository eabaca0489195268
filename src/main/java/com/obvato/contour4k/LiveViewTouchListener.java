package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touches on the EV return button; always returns false so the click listener still gets
 * the event.
 */
class LiveViewTouchListener
  implements View.OnTouchListener
{
  final UI_LiveViewController controller;

  LiveViewTouchListener(UI_LiveViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // 264241151 is 268435455 with bit 4194304 cleared, so this button stays enabled.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (!this.controller.modeMain.isKeyEnabled(4194304L))
        return false;
      // while the EV return button is held, lock every other button
      this.controller.modeMain.disableKey(264241151L);
    }
    // Coordinates are relative to the view, so any value outside 0 to width or height means the
    // finger left it.
    if ((event.getAction() == MotionEvent.ACTION_MOVE) && ((event.getX() < 0.0F) || (event.getX() > this.controller.evReturnButton.getWidth()) || (event.getY() < 0.0F) || (event.getY() > this.controller.evReturnButton.getHeight())))
    {
      if (!this.controller.modeMain.isKeyEnabled(4194304L))
        return false;
      // finger left the button: unlock everything again
      this.controller.modeMain.enableKey(268435455L);
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {}
    return false;
  }
}
