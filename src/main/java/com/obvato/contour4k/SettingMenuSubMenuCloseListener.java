/*
 * On touch up it closes the open submenu: it clears subMenuShown, re-enables the option list and
 * hides both backgrounds. It returns true for every event, so touches never pass through.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

//
// Setting Menu sub menu close listener
//

class SettingMenuSubMenuCloseListener implements View.OnTouchListener 
{
	final UI_SettingMenuController mC;

	SettingMenuSubMenuCloseListener( UI_SettingMenuController c ) {
		this.mC = c;
	}
	
	public boolean onTouch( View arg0, MotionEvent event ) 
	{
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			mC.subMenuShown = false;
			mC.optionList.setEnabled(true);
			mC.greyBackground.setVisibility(View.INVISIBLE);
			mC.hideMenuBackground.setVisibility(View.INVISIBLE);
		}
		return true;
	}

}
