/*
 * Touch listener that returns true for every event, so the view it is attached to consumes each
 * touch and nothing behind it receives one.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

//
// Phone Gallery onTouchListener Consume All
//

class PhoneGalleryConsumeTouchListener implements View.OnTouchListener
{
	final UI_PhoneGalleryController mC;

	PhoneGalleryConsumeTouchListener(UI_PhoneGalleryController c) {
		this.mC = c;
	}
	
	public boolean onTouch( View v, MotionEvent event ) 
	{
		return true;
	}
}
