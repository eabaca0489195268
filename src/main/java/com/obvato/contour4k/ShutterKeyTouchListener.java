/*
 * While the 67108864 key bit is enabled, a press shows the pressed shutter image and locks the
 * other keys. Sliding off restores the image and unlocks all keys, while release only restores the
 * image. With the bit disabled the touch is consumed, so the shutter does nothing.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class ShutterKeyTouchListener implements View.OnTouchListener
{
	final UI_LiveViewController controller;
	
	ShutterKeyTouchListener(UI_LiveViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean result = true;
		
		if(controller.modeMain.isKeyEnabled(67108864L))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				controller.shutterButton.setImageResource(R.drawable.liveview_shutterkey_blue_press);
				controller.modeMain.disableKey(201326591L);
			}
			
			if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if((event.getX() < 0 || event.getX() > controller.shutterButton.getWidth()) || (event.getY() < 0 || event.getY() > controller.shutterButton.getHeight()))
				{
					controller.shutterButton.setImageResource(R.drawable.liveview_shutterkey_blue_normal);
					controller.modeMain.enableKey(268435455L);
				}
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				controller.shutterButton.setImageResource(R.drawable.liveview_shutterkey_blue_normal);
			}
			result = false;
		}
		
		return result;
	}
}
