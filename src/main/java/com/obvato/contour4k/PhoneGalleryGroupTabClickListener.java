/*
 * Maps each tab button of the grouped gallery to a message code posted to its controller: return
 * posts 19, the delete and share tabs post 1794 and 1796, and their select-all buttons post 1802
 * and 1803. The delete info icon only refreshes the layout.
 */
package com.obvato.contour4k;

import android.view.View;

//
// Phone Gallery onClickListener
//

class PhoneGalleryGroupTabClickListener implements View.OnClickListener
{
	final UI_PhoneGalleryGroupController mC;

	PhoneGalleryGroupTabClickListener(UI_PhoneGalleryGroupController c) {
		this.mC = c;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IB_ui_phonegallery_btnReturn:
			mC.sendDelayed( 19 , 0);
			break;
			
		case R.id.IB_ui_phonegallery_btnDeleteTab:
			mC.sendDelayed( 1794, 0 );
			break;
			
		case R.id.IB_ui_phonegallery_btnShareTab:
			mC.sendDelayed( 1796, 0 );
			break;
			
		case R.id.IB_ui_phonegallery_DeleteInfoIcon:
			mC.log("press DeleteInfoIcon, it just icon", 3 );
			mC.updateLayoutForMode();
			break;
			
		case R.id.IB_ui_phonegallery_btnDeleteSelectAll:
			mC.sendDelayed( 1802, 0 );
			break;
			
		case R.id.IB_ui_phonegallery_btnShareSelectAll:
			mC.sendDelayed( 1803, 0 );
			break;
			
		default:
			mC.log("error press", 3 );
			break;
		}
	}
}
