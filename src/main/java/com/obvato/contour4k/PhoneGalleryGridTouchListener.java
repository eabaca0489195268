/*
 * Attaches to the gallery grid but acts on no touch phase and always returns false, so the grid's
 * own scrolling and item clicks receive every event.
 */
package com.obvato.contour4k;

import android.view.MotionEvent;
import android.view.View;

class PhoneGalleryGridTouchListener implements View.OnTouchListener
{
	final UI_PhoneGalleryController controller;

	PhoneGalleryGridTouchListener(UI_PhoneGalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
		}
		
		return false;
	}

}
