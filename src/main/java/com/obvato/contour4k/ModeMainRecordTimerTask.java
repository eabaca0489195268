package com.obvato.contour4k;

import java.util.TimerTask;

class ModeMainRecordTimerTask extends TimerTask
{
	final UI_ModeMain controller;
	
	ModeMainRecordTimerTask(UI_ModeMain controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public void run()
	{
		if (controller.recording)						// make sure recording hasn't finished
		{
			// Runs on the Timer thread, so recordElapsed is raised and 8203 is raised outside the
			// UI thread.
			controller.recordElapsed++;
			controller.sendEvent(8203);
		}
		
	}
}
