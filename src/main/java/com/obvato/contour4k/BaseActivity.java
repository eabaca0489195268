/*
 * Activity base with event hooks: send() and sendImmediately() forward to sendDelayed() and
 * sendAfterDelay() with zero delay, the other event methods have empty bodies here, and isActive()
 * always returns true.
 */
package com.obvato.contour4k;

import android.app.Activity;

public class BaseActivity extends Activity
{
	public void send(int event)
	{
		sendDelayed(event,0);
	}

	public void sendDelayed(int event, long delay_ms)
	{
	}

	public void cancelEvent(int event)
	{
	}

	public void sendWithPayload(int event, com.main.cgi.CgiReplyData replyData)
	{
	}

	public void onEvent(int event)
	{
	}

    public void sendImmediately(int event) {
        sendAfterDelay(event, 0);
    }

    public void sendAfterDelay(int event, long delay_ms) {
       }

    public boolean isActive() {return true;}

}
