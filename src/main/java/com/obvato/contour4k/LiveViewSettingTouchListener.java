package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class LiveViewSettingTouchListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;
	
	LiveViewSettingTouchListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Same pattern as LiveViewEvTouchListener, using this view's own acquire bit and lock mask.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 134217728 is bit 27, and 134217727 is 0x7FFFFFF (bits 0 to 26), so the press locks
			// every other key and keeps its own.
			if(controller.modeMain.isKeyEnabled(134217728L))
				controller.modeMain.disableKey(134217727L);
			else
				return false;
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Leaving the bounds of settingButton unlocks the full mask, again only if the bit is
			// still grantable.
			if((event.getX() < 0 || event.getX() > controller.settingButton.getWidth()) || (event.getY() < 0 || event.getY() > controller.settingButton.getHeight()))
			{
				if(controller.modeMain.isKeyEnabled(134217728L))
					controller.modeMain.enableKey(268435455L);
				else
					return false;
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
		}
			
		// This always returns false, so settingButton's click listener still runs.
		return false;
	}
}
