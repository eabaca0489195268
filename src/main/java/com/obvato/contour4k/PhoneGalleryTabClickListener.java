/*
 * Maps phone gallery tab buttons to message codes posted through sendDelayed on
 * UI_PhoneGalleryController: return posts 17, the delete, share and make-video tabs post 1794,
 * 1796 and 1795, and their select-all buttons post 1802, 1803 and 1804. The switch arrow shows
 * menuLayout directly rather than through a message, and the delete info icon only refreshes the
 * layout.
 */
package com.obvato.contour4k;

import android.view.View;

//
// Phone Gallery onClickListener
//

class PhoneGalleryTabClickListener implements View.OnClickListener {
	final UI_PhoneGalleryController mC;

	PhoneGalleryTabClickListener(UI_PhoneGalleryController c) {
		this.mC = c;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IB_ui_phonegallery_btnReturn:
			mC.sendDelayed(17, 0);
			break;
		case R.id.IB_ui_phonegallery_SwitchGalleryArrow:
			mC.Log("press switch", 3);
			mC.menuLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.IB_ui_phonegallery_btnDeleteTab:
			mC.sendDelayed(1794, 0);
			break;
		case R.id.IB_ui_phonegallery_btnShareTab:
			mC.sendDelayed(1796, 0);
			break;
		case R.id.IB_ui_phonegallery_btnMakeVideoTab:
			mC.sendDelayed(1795, 0);
			break;
		case R.id.IB_ui_phonegallery_DeleteInfoIcon:
			mC.Log("press DeleteInfoIcon, it just icon", 3);
			mC.updateModeLayout();
			break;

		case R.id.IB_ui_phonegallery_btnDeleteSelectAll:
			mC.sendDelayed(1802, 0);
			break;
		case R.id.IB_ui_phonegallery_btnShareSelectAll:
			mC.sendDelayed(1803, 0);
			break;
		case R.id.IB_ui_phonegallery_btnMakeVideoSelectAll:
			mC.sendDelayed(1804, 0);
			break;
		default:
			mC.Log("error press", 3);
			break;
		}
	}
}
