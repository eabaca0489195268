/*
 * Polls the connection every 500 ms. With connectionAttempts starting at 0, the check matches on
 * the 21st wakeup, about 10.5 s, which marks the connection failed and raises 4355.
 */
package com.obvato.contour4k;

class ModeMainConnectionWaiter implements Runnable
{
	final UI_ModeMain controller;
	
	ModeMainConnectionWaiter(UI_ModeMain controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		// check to see if not connected after delay
		while (!controller.isConnected())
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			if (controller.connectionAttempts == 20)
			{
				controller.connectionFailed = true;
				controller.sendEvent(4355);
				break;
			}
			controller.connectionAttempts++;
		}
	}
}
