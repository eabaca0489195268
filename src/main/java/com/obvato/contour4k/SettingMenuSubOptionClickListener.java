package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class SettingMenuSubOptionClickListener implements AdapterView.OnItemClickListener 
{
	final UI_SettingMenuController mC;

	SettingMenuSubOptionClickListener( UI_SettingMenuController c ) {
		this.mC = c;
	}

	// Show Sub menu
	public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

		// While busy is true during an operation, picks are ignored.
		if (!mC.busy) {
			// applySelectedOption takes no argument, so selectedSubOption is set first.
			mC.selectedSubOption = position;
			mC.applySelectedOption();
			// The selection is applied locally first, and 513 then sends it.
			mC.sendDelayed(513, 0);
			// Calling deselectAll before setSelected leaves only the picked row selected.
			mC.subAdapter.deselectAll();
			mC.subAdapter.setSelected( position, true );
			mC.subAdapter.refresh();
			// The main option list is redrawn too, not only the submenu.
			mC.listAdapter.refresh();

			// The submenu closes only while the camera tab is chosen; otherwise it stays open.
			if (mC.modeMain.cameraTabShown == true) {
				mC.subMenuShown = false;
				mC.optionList.setEnabled( true );
				mC.greyBackground.setVisibility( View.INVISIBLE );
				mC.hideMenuBackground.setVisibility( View.INVISIBLE );
			}
		}
	}

}
