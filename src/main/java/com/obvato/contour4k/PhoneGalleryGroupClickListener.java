/*
 * Handles button clicks on the grouped phone gallery screen for UI_PhoneGalleryGroupController.
 * The two cancel buttons both set mode 0 and refresh the layout, then clear every selection flag
 * before redrawing. Delete counts the true selection flags and shows a two-button confirm dialog
 * only when at least one is set. Share posts 1808 straight away, with no count check.
 */
package com.obvato.contour4k;

import android.view.View;

import app.browse.UiDialogs;

//
// Phone Gallery onClickListener
//

class PhoneGalleryGroupClickListener implements View.OnClickListener
{
	final UI_PhoneGalleryGroupController mC;

	PhoneGalleryGroupClickListener(UI_PhoneGalleryGroupController c) {
		this.mC = c;
	}
	
	public void onClick( View v )
	{
		switch( v.getId() )
		{
    	// The switch-gallery button is matched but does nothing.
    	case R.id.B_ui_phonegallery_SwitchGallery:
			break;
			
    	case R.id.B_ui_phonegallery_Cancel2:
    		mC.log("press cancel2", 3 );
			mC.mode = 0;
			mC.updateLayoutForMode();
			// Both adapter and selected must be non-null; otherwise only mode and layout change.
			if (mC.galleryAdapter != null && mC.selected != null)
			{
				mC.galleryAdapter.setMode(mC.mode);
				for (int i = 0; i < mC.selected.size(); i++)
				{
					mC.selected.set(i, false);
				}
				mC.galleryAdapter.refresh();
			}
			break;
			
			
    	case R.id.B_ui_phonegallery_Cancel1:
    		mC.log("press cancel", 3 );
			mC.mode = 0;
			mC.updateLayoutForMode();
			if (mC.galleryAdapter != null && mC.selected != null)
			{
				mC.galleryAdapter.setMode(mC.mode);
				for (int i = 0; i < mC.selected.size(); i++)
				{
					mC.selected.set(i, false);
				}
				
				mC.galleryAdapter.refresh();
			}
			break;
    		
    	case R.id.B_ui_phonegallery_Delete:
    		mC.log("press delete", 3 );
    		int selectedCount = 0;
    		if (mC.selected != null)
    		{
	    		for (int i = 0; i < mC.selected.size(); i++)
	    		{
		   	    	if (mC.selected.get(i) == true)
		   	    		selectedCount++;
	    		}
    		}
    		if (selectedCount > 0)
    		{
    			// The delete button posts 1800, which PhoneGalleryGroupHandler turns into
    			// sendImmediately(9216).
    			UiDialogs.showTwoButtonDialog(mC, true, false, null,
					mC.getResources().getString(R.string.delete_more_image_confirm),
					new String[]{mC.getResources().getString(R.string.delete),
					 		  	 mC.getResources().getString(R.string.cancel)},
					new int[]{1800, 1036} );
    		}
    		break;
    		
    	case R.id.B_ui_phonegallery_Share:
    		mC.sendDelayed(1808, 0);
    		break;
    		
    	default:
    		mC.log("error press", 3 );
    		break;
		}
	} 
}
