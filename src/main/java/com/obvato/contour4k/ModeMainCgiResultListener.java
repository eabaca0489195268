/*
 * Receives CGI replies and, when a close-session reply (event 2) reports result 0, destroys and
 * drops the session client. It then blocks the calling thread until an activity is registered and
 * forwards every event, with its reply data, to that activity.
 */
package com.obvato.contour4k;

import com.main.cgi.CameraClient;
import com.main.cgi.CgiReplyData;

/*
 * handles CGI results
 */
class ModeMainCgiResultListener implements CameraClient.OnResultListener
{
	final UI_ModeMain controller;
	
	ModeMainCgiResultListener(UI_ModeMain controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onResult(int event, CgiReplyData data)
	{
		switch (event)
		{
		case 2:
			if (data != null)
				if (data.result == 0)
					if (controller.cgiClient != null)
					{
						controller.log("CGI_CMD_CLOSE_SESSION", 3);
						controller.cgiClient.destroy();
						controller.cgiClient = null;
					}
			break;
		}

		// Polls every 50 ms, with no time limit.
		while (controller.cameraState.activity == null)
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
		
		controller.cameraState.activity.sendWithPayload(event, data);
	}
}
