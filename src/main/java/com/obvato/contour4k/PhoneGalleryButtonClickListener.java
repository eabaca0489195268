/*
 * Routes button clicks on the phone gallery screen to the UI_PhoneGalleryController it holds. Each
 * button id either logs, posts a message code through sendDelayed, opens a confirm dialog, or
 * resets the selection. Delete, share and make-video first count the true entries in the
 * controller's selected list and act only when that count is above zero.
 */
package com.obvato.contour4k;

import android.view.View;

import app.browse.UiDialogs;

import java.util.ArrayList;

//
// Phone Gallery onClickHandler
//

class PhoneGalleryButtonClickListener implements View.OnClickListener
{
	final UI_PhoneGalleryController mC;
	/**
	 * Count of true entries in selected, recomputed from zero by the delete, share and make-video
	 * branches on each click; for flags [true, false, true] it ends at 2.
	 */
	int selectedCount;

	PhoneGalleryButtonClickListener(UI_PhoneGalleryController c) {
		this.mC = c;
		selectedCount = 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.B_ui_phonegallery_MediaGallery:
			mC.Log("press camera gallery", 3);
			// Without a connection the click only logs and posts nothing.
			if (!mC.app.isConnected()) {
				mC.Log("no wifi connection, can not go to camera gallery", 3);
				break;
			}
			mC.app.disableKey(0xFFFFFFF);
			mC.sendDelayed(18, 0);
			break;
		case R.id.B_ui_phonegallery_PhoneGallery:
			mC.Log("press phone gallery", 3);
			break;
		case R.id.B_ui_phonegallery_Delete:
			mC.Log("press delete", 3);
			selectedCount = 0;
			if (mC.selected != null)
				for (int i = 0; i < mC.selected.size(); i++) {
					if (mC.selected.get(i) == true)
						selectedCount++;
				}
			if (selectedCount > 0) {
				// dialogState is set before the dialog shows; the two buttons post 1800 for delete
				// and 1536 for cancel, in that order.
				mC.app.dialogState = 16387;
				UiDialogs.showTwoButtonDialog(mC, true,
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
			mC.Log("press cancel", 3);
			// all CHECKBOX change to UN-CHECK
			mC.mode = 0;
			mC.updateModeLayout();
			// All three of adapter, selected and excluded must be non-null; otherwise only mode
			// and layout change, and the flags keep their values.
			if (mC.adapter != null && mC.selected != null
					&& mC.excluded != null) {
				mC.adapter.setMode(mC.mode);
				for (int i = 0; i < mC.selected.size(); i++) {
					mC.selected.set(i, false);
					mC.excluded.set(i, false);
				}
				mC.adapter.refresh();
			}
			break;
		case R.id.B_ui_phonegallery_Share:
			mC.Log("press share", 3);
			selectedCount = 0;
			if (mC.selected != null)
				for (int i = 0; i < mC.selected.size(); i++) {
					if (mC.selected.get(i) == true)
						selectedCount++;
				}
			if (selectedCount > 0)
				mC.sendDelayed(1808, 0);
			break;
		case R.id.B_ui_phonegallery_MakeVideo:
			mC.Log("press make video", 3);
			selectedCount = 0;
			if (mC.selected != null) {
				// files is replaced with a fresh list on each press, so series files from an
				// earlier press are not kept; each selected index adds every series file of its
				// entry.
				mC.galleryModel.files = new ArrayList<>();
				for (int i = 0; i < mC.selected.size(); i++) {
					if (mC.selected.get(i) == true) {
						// Assumes thumbnail entries line up by index with selected and are
						// MediaFile instances.
						mC.galleryModel.files.addAll(mC.galleryModel.thumbnail.getEntries()
								.get(i).getSeriesFiles());
						selectedCount++;
					}
				}
			}
			// Keys are disabled and 24 posted only when at least one item was picked; otherwise
			// files stays as the new empty list.
			if (selectedCount > 0) {
				mC.app.disableKey(0xFFFFFFF);
				mC.sendDelayed(24, 0);
			}
			break;
		default:
			mC.Log("error press", 3);
			break;
		}
	}
}
