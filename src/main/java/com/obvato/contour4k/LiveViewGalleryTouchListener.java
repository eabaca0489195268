/*
 * Guards the gallery button with the 33554432 key bit. While that bit is enabled, a press locks
 * the other keys and sliding off the button unlocks all of them. While it is disabled, every touch
 * is consumed, so the button does nothing.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class LiveViewGalleryTouchListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;
	
	LiveViewGalleryTouchListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean result = true;
		
		if(controller.modeMain.isKeyEnabled(33554432L))
		{
			// 234881023 is 268435455 minus 33554432, which leaves this button's own bit set.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				controller.modeMain.disableKey(234881023L);
			
			// the event stays consumed when the finger leaves the view
			if(event.getAction() == MotionEvent.ACTION_MOVE && ((event.getX() < 0 || event.getX() > controller.galleryButton.getWidth()) || (event.getY() < 0 || event.getY() > controller.galleryButton.getHeight())))
			{
				controller.modeMain.enableKey(268435455L);
			}
			else
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					
				}
				result = false;
			}
		}
		
		return result;
	}
}
