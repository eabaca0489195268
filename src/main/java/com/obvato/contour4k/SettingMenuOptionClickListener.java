/*
 * Handles taps on the main settings list and ignores them while the controller is busy. Positions
 * 18, 19, 23 and 24 record selectedOption and post a dialog message (516, 517, 518 or 8467). Any
 * other position opens a submenu and disables the list behind the grey background.
 */
package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class SettingMenuOptionClickListener implements AdapterView.OnItemClickListener 
{
	final UI_SettingMenuController mC;

	SettingMenuOptionClickListener( UI_SettingMenuController c ) {
		this.mC = c;
	}

	// Click of Main Menu
	public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {
		mC.logMessage( "option " + position, 3 );
		if( mC.busy == false )
		{
			// Position 1 opens the WLAN view only while the network tab is chosen; otherwise it
			// opens a submenu.
			if(mC.modeMain.cameraTabShown == false && position == 1 )
			{
				mC.sendDelayed( 21, 0 );
			} 
			else if( position == 18 )
			{
				mC.selectedOption = position;
				mC.sendDelayed( 516, 0 );
			}
			else if( position == 19 )
			{
				mC.selectedOption = position;
				mC.sendDelayed( 517, 0 );
			}
			else if( position == 23 ) {
				mC.selectedOption = position;
				mC.sendDelayed( 518, 0 );
			} else if( position == 24 ) {
				mC.selectedOption = position;
				mC.sendDelayed( 8467, 0 );
			} else {
				// subMenuShown and the disabled list are undone by SettingMenuSubMenuCloseListener
				// on touch up.
				mC.selectedOption = position;
				mC.showSubMenu(position);
				mC.subMenuShown = true;
				mC.optionList.setEnabled(false);
				mC.greyBackground.setVisibility(View.VISIBLE);
				mC.hideMenuBackground.setVisibility(View.VISIBLE);
			}
		}
	}
}
