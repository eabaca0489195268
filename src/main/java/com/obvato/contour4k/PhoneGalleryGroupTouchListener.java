/*
 * Touch listener whose down, move and up checks are all empty; it returns false for each event, so
 * the touch is never consumed and the view's own handling still runs.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

//
// Phone Gallery onTouchListener
//

class PhoneGalleryGroupTouchListener implements View.OnTouchListener
{
	final UI_PhoneGalleryGroupController mC;

	PhoneGalleryGroupTouchListener(UI_PhoneGalleryGroupController c) {
		this.mC = c;
	}
	
	public boolean onTouch( View v, MotionEvent event ) 
	{
    	if( event.getAction()== MotionEvent.ACTION_DOWN )
    	{
    	}

    	if( event.getAction()== MotionEvent.ACTION_MOVE )
    	{
    	}
    	if( event.getAction()== MotionEvent.ACTION_UP )
    	{
       	}
		return false;
	}
}
