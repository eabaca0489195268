/*
 * LoadTask posts this job to the loader's Handler, so the callbacks run on that Handler's thread.
 * It first reports a bitmap that was evicted from the cache and recycles it, then hands the new
 * thumbnail to the callback.
 */
package app.adapter;

import android.graphics.Bitmap;

class DisplayTask implements Runnable {
	final LoadTask loadTask;
	final int oldPosition;
	final Bitmap oldBitmap;
	final Bitmap newBitmap;

	DisplayTask(LoadTask loadTask, int tempRecycleKey, Bitmap tempRecycleBmp,
			Bitmap bmpnew) {
		this.loadTask = loadTask;
		oldPosition = tempRecycleKey;
		oldBitmap = tempRecycleBmp;
		newBitmap = bmpnew;
	}

	@Override
	public void run() {

		// A position of -1 means the load evicted nothing. onBitmapEvicted is called before
		// recycle, so the callback still receives a usable bitmap.
		if (oldPosition != -1) {
			loadTask.callback.onBitmapEvicted(oldPosition, oldBitmap);
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				loadTask.loader.log("AsyncImageLoader, recycleKey:"
						+ oldPosition + ", recycleBmp:" + oldBitmap, 5);
				oldBitmap.recycle();
			}
		}

		loadTask.callback.onBitmapReady(newBitmap, loadTask.position,
				loadTask.adapter, loadTask.imageView, loadTask.path);

	}
}
