/*
 * Locks the other live-view keys while the EV button is pressed and unlocks them all when the
 * finger slides off it. It never consumes the touch, so the button's own click handling still
 * runs.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class LiveViewEvTouchListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;
	
	LiveViewEvTouchListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The lock mask 251658239 is 268435455 without the 16777216 bit, so this button's own
			// bit stays enabled.
			if(controller.modeMain.isKeyEnabled(16777216L))
				controller.modeMain.disableKey(251658239L);
			else
				return false;
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if((event.getX() < 0 || event.getX() > controller.evButton.getWidth()) || (event.getY() < 0 || event.getY() > controller.evButton.getHeight()))
			{
				if(controller.modeMain.isKeyEnabled(16777216L))
					controller.modeMain.enableKey(268435455L);
				else
					return false;
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
		}
		
		return false;
	}
}
