/*
 * Waits in 20 ms steps until aidReady is true, then delivers controller.pendingEvent to the
 * current activity, reading it at that moment rather than when the waiter was created.
 */
package com.obvato.contour4k;

class ModeMainSendWaiter implements Runnable
{
	final UI_ModeMain controller;
	
	ModeMainSendWaiter(UI_ModeMain controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		while (!controller.aidReady)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		controller.cameraState.activity.send(controller.pendingEvent);
	}
	
	
}
