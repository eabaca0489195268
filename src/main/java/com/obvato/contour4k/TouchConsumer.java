/*
 * Swallows every touch on the view it is attached to, returning true so the event counts as
 * consumed, without acting on it.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {

  TouchConsumer(UI_LiveViewController controller) {
    this.controller = controller;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return true;
  }

  final UI_LiveViewController controller;
}
