package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

//
// Setting Menu grey background touch consumer, consumes all touch events
//

class SettingMenuTouchConsumer implements View.OnTouchListener 
{
	final UI_SettingMenuController mC;

	SettingMenuTouchConsumer( UI_SettingMenuController c ) {
		this.mC = c;
	}
	
	public boolean onTouch( View arg0, MotionEvent event ) 
	{
		// Consumes every touch so nothing underneath responds.
		return true;
	}

}
