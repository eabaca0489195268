package com.obvato.contour4k;

import android.view.View;
import android.widget.AdapterView;

class SettingMenuItemClickListener implements AdapterView.OnItemClickListener 
{
	final UI_SettingMenuController mC;

	SettingMenuItemClickListener( UI_SettingMenuController c ) {
		this.mC = c;
	}

	// Show Sub menu
	public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

		// While btnState is true during an operation, picks are ignored.
		if (!mC.btnState) {
			mC.selectedsub = position;
			mC.applySubSelection();
			// The selection is applied locally first, and 513 then sends it.
			mC.sendDelayed(513, 0);
			mC.subadapter.setSelection( position );
			mC.subadapter.notifyChanged();
			mC.adapter.refresh();

			// The submenu closes only when autoClose is on; otherwise it stays open.
			if (mC.modeMain.autoClose == true) {
				mC.active = false;
				mC.optionlist.setEnabled( true );
				mC.greyBack.setVisibility( View.INVISIBLE );
				mC.submenuClose.setVisibility( View.INVISIBLE );
			}
		}
	}

}
