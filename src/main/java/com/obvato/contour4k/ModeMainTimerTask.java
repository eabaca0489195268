/*
 * On each tick, advances each of the eight timers that is running (state 1, elapsed above 0). Once
 * elapsed passes limit, it raises 57344 plus the timer index and restarts at 1, so a limit of 3
 * fires every third tick.
 */
package com.obvato.contour4k;

import java.util.TimerTask;

class ModeMainTimerTask extends TimerTask
{
	final UI_ModeMain controller;
	
	ModeMainTimerTask(UI_ModeMain controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public void run()
	{
		for (int i = 0; i < 8; i++)
			if (controller.isrTimers[i].state == 1)
				if (controller.isrTimers[i].elapsed > 0)
					if (++controller.isrTimers[i].elapsed > controller.isrTimers[i].limit)
					{
						controller.sendEvent(57344 + i);
						controller.isrTimers[i].elapsed = 1;
					}
	}
}
