/*
 * Completion listener for MediaUtils.scanFile; it ignores the result, so scans are
 * fire-and-forget.
 */
package app.adapter;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

}
