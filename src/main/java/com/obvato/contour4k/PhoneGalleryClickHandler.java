package com.obvato.contour4k;

import android.view.View;

import app.browse.MediaFile;
import app.browse.UiDialogs;

import java.util.ArrayList;

//
// Phone Gallery onClickHandler
//

class PhoneGalleryClickHandler implements View.OnClickListener
{
	final UI_PhoneGalleryController mC;
	/**
	 * Count of checked items, recounted on each Delete, Share or Make Video press.
	 */
	int iHasSelect;

	PhoneGalleryClickHandler(UI_PhoneGalleryController c) {
		this.mC = c;
		iHasSelect = 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.B_ui_phonegallery_MediaGallery:
			mC.log("press camera gallery", 3);
			if (!mC.app.isWifiConnected()) {
				mC.log("no wifi connection, can not go to camera gallery", 3);
				break;
			}
			// Functions are undefined before leaving so no further input is handled during the
			// switch.
			mC.app.undefineFunction(0xFFFFFFF);
			mC.sendDelayed(18, 0);
			break;
		case R.id.B_ui_phonegallery_PhoneGallery:
			mC.log("press phone gallery", 3);
			break;
		case R.id.B_ui_phonegallery_Delete:
			mC.log("press delete", 3);
			iHasSelect = 0;
			// A null selection list counts as nothing selected, so no dialog appears.
			if (mC.pbSelected != null)
				for (int i = 0; i < mC.pbSelected.size(); i++) {
					if (mC.pbSelected.get(i) == true)
						iHasSelect++;
				}
			if (iHasSelect > 0) {
				// Dialog state is set before the dialog is shown; its buttons post 1800 to delete
				// or 1536 to cancel.
				mC.app.dialogState = 16387;
				UiDialogs.showChoiceDialog(mC, true,
						false, null, mC.getResources()
								.getString(R.string.delete_more_image_confirm),
						new String[] {
								mC.getResources().getString(R.string.delete),
								mC.getResources().getString(R.string.cancel) },
						new int[] { 1800, 1536 });
			}

			break;
		case R.id.B_ui_phonegallery_Cancel1:
		case R.id.B_ui_phonegallery_Cancel2:
		case R.id.B_ui_phonegallery_Cancel3:
			mC.log("press cancel", 3);
			// all CHECKBOX change to UN-CHECK
			mC.iMode = 0;
			mC.updateModeLayout();
			// The mode is reset even when these lists are null; only the checkbox clearing is
			// skipped.
			if (mC.pgAdapter != null && mC.pbSelected != null
					&& mC.pbExclude != null) {
				mC.pgAdapter.setMode(mC.iMode);
				for (int i = 0; i < mC.pbSelected.size(); i++) {
					mC.pbSelected.set(i, false);
					mC.pbExclude.set(i, false);
				}
				mC.pgAdapter.refresh();
			}
			break;
		case R.id.B_ui_phonegallery_Share:
			mC.log("press share", 3);
			iHasSelect = 0;
			if (mC.pbSelected != null)
				for (int i = 0; i < mC.pbSelected.size(); i++) {
					if (mC.pbSelected.get(i) == true)
						iHasSelect++;
				}
			if (iHasSelect > 0)
				mC.sendDelayed(1808, 0);
			break;
		case R.id.B_ui_phonegallery_MakeVideo:
			mC.log("press make video", 3);
			iHasSelect = 0;
			if (mC.pbSelected != null) {
				// The list is rebuilt on each press, so it holds only the series files of the
				// items checked now.
				mC.mediaData.videoFiles = new ArrayList<>();
				for (int i = 0; i < mC.pbSelected.size(); i++) {
					if (mC.pbSelected.get(i) == true) {
						// Assumes groupList items line up by index with pbSelected and are
						// MediaFile instances.
						mC.mediaData.videoFiles.addAll(((MediaFile) mC.mediaData.groupList.getItems()
								.get(i)).getSeriesFiles());
						iHasSelect++;
					}
				}
			}
			// With nothing checked, functions stay defined and no message is sent.
			if (iHasSelect > 0) {
				mC.app.undefineFunction(0xFFFFFFF);
				mC.sendDelayed(24, 0);
			}
			break;
		default:
			mC.log("error press", 3);
			break;
		}
	}
}
