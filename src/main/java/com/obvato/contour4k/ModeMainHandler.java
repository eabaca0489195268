package com.obvato.contour4k;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ModeMainHandler extends Handler
{
	final UI_ModeMain controller;
	
	ModeMainHandler(UI_ModeMain controller, Looper looper)
	{
		super(looper);
		this.controller = controller;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		// check for busyness
		while (controller.cameraState.activity == null || controller.aidRunning)
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// setting idle to false prevents another message from coming across
		// before ModeMain has finished processing the current message
		
		controller.aidReady = false;
		controller.cameraState.activity.onEvent(msg.what);
		controller.aidReady = true;
	}
}
