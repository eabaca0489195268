/*
 * Holds a UI_PhoneGalleryController, but its click handler has an empty body, so clicks on views
 * it is set on have no effect.
 */
package com.obvato.contour4k;

import android.view.View;

//
// Phone Gallery onClickListener
//

class PhoneGalleryClickListener implements View.OnClickListener
{
	final UI_PhoneGalleryController mC;

	PhoneGalleryClickListener(UI_PhoneGalleryController c) {
		this.mC = c;
	}
	
	public void onClick( View v )
	{
		
	}
}
