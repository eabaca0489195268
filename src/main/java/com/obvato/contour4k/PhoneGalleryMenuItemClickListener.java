/*
 * Handles the menu list. Position 0 stays on the phone gallery and re-enables every key. Position
 * 1 posts 18 to open the camera gallery only when connected, and re-enables keys instead when not.
 * Every click then resets the menu adapter and posts 1792.
 */
package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class PhoneGalleryMenuItemClickListener implements AdapterView.OnItemClickListener
{
	final UI_PhoneGalleryController controller;

	PhoneGalleryMenuItemClickListener(UI_PhoneGalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch(position)
		{
		case 0:
			controller.Log("press phone gallery",3);
			controller.app.enableKey(268435455L);
			break;
			
		case 1:
			controller.Log("press camera gallery",3);
			if(!controller.app.isConnected())
			{
				controller.Log("no wifi connection, can not go to camera gallery",3);
				controller.app.enableKey(268435455L);
				break;
			}
			controller.sendDelayed(18 , 0);
			break;
		}
		controller.menuAdapter.resetStates();
		controller.sendDelayed(1792, 0);
	}

}
