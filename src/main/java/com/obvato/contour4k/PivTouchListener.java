/*
 * Guards the mode button with the 8388608 key bit: a press locks the other keys and sliding off
 * unlocks all of them, and the touch is never consumed. Once recording has run at least one tick,
 * the button shows a disabled image while pressed and goes back to normal on release or on sliding
 * off.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class PivTouchListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;
	
	PivTouchListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 260046847 is 268435455 minus 8388608, so this button's own bit stays enabled.
			if(controller.modeMain.isKeyEnabled(8388608L))
				controller.modeMain.disableKey(260046847L);
			else
				return false;
			
			if(controller.modeMain.recording && controller.modeMain.recordElapsed >= 1)
				controller.modeButton.setImageDrawable(controller.getResources().getDrawable(R.drawable.liveview_piv_disable));
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if((event.getX() < 0 || event.getX() > controller.modeButton.getWidth()) || (event.getY() < 0 || event.getY() > controller.modeButton.getHeight()))
			{
				if(controller.modeMain.isKeyEnabled(8388608L))
					controller.modeMain.enableKey(268435455L);
				else
					return false;
					
				if(controller.modeMain.recording && controller.modeMain.recordElapsed >= 1)
					controller.modeButton.setImageDrawable(controller.getResources().getDrawable(R.drawable.liveview_piv_normal));
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(controller.modeMain.recording && controller.modeMain.recordElapsed >= 1)
				controller.modeButton.setImageDrawable(controller.getResources().getDrawable(R.drawable.liveview_piv_normal));
		}
			
		return false;
	}
}
