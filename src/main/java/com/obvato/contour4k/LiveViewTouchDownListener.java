/*
 * On finger down anywhere on the attached view, posts event 8194 with no delay; returning false
 * passes the touch on to the view's own handling.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class LiveViewTouchDownListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;

	LiveViewTouchDownListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			controller.sendDelayed(8194, 0);
		return false;
	}
}
