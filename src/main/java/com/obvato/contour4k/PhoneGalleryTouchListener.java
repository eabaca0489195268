/*
 * On touch down it posts 1792, but only while app.isKeyEnabled(67108864L) is true; move and up do
 * nothing. It returns false in every case, so the touch is never consumed.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

//
// Phone Gallery onTouchListener
//

class PhoneGalleryTouchListener implements View.OnTouchListener
{
	final UI_PhoneGalleryController mC;

	PhoneGalleryTouchListener(UI_PhoneGalleryController c) {
		this.mC = c;
	}
	
	public boolean onTouch( View v, MotionEvent event ) 
	{
    	if( event.getAction()== MotionEvent.ACTION_DOWN )
    	{
    		if( !mC.app.isKeyEnabled( 67108864L ) )
    			return false;
    		mC.sendDelayed( 1792, 0 );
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
