/*
 * Worker job that ImageLoader.loadBitmap queues for one list position. It may evict one cached
 * bitmap, builds the thumbnail, stores it in the shared cache, and posts a DisplayTask to the
 * loader's handler carrying both the evicted and the new bitmap. The eviction happens on the
 * worker thread, while the recycling is left to DisplayTask.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

class LoadTask implements Runnable {
	final ImageLoader loader;
	final int position;
	final String path;
	final int orientation;
	final ImageLoader.LoadCallback callback;
	final GalleryAdapter adapter;
	final ImageView imageView;

	LoadTask(ImageLoader loader, int position, final String path,
			int orientation, final ImageLoader.LoadCallback loadCallback,
			GalleryAdapter adapter, ImageView image) {
		this.loader = loader;
		this.position = position;
		this.path = path;
		this.orientation = orientation;
		this.callback = loadCallback;
		this.adapter = adapter;
		imageView = image;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		int tempRecycleKey = -1;
		Bitmap tempRecycleBmp = null;

		try {

			// A request for position 0 never evicts, so loading it lets the cache grow by one.
			if (loader.bitmapCache.size() > loader.cacheThreshold
					&& position != 0) {
				// evict the cached end farthest from the requested position
				Integer firstKey = null;
				// Scans from key 1, so key 0 never counts as the first key; if no other key lies
				// below lastKey, firstKey stays null and unboxing it below throws.
				for (int key = 1; key < loader.bitmapCache.lastKey(); key++) {
					if (loader.bitmapCache.containsKey(key)) {
						firstKey = key;
						break;
					}
				}

				loader.log("AsyncImageLoader, imageCache.size():"
						+ loader.bitmapCache.size() + " FirstKey:" + firstKey
						+ " imageCache.lastKey():"
						+ loader.bitmapCache.lastKey() + " position:"
						+ position, 5);

				// Drops whichever cached end lies farther from the requested position, and ties go
				// to the first key. With keys 1..101 and position 90, 101 - 90 = 11 is not greater
				// than 90 - 1 = 89, so key 1 is removed.
				if ((loader.bitmapCache.lastKey() - position) > (position - firstKey)) {
					tempRecycleKey = loader.bitmapCache.lastKey();
					tempRecycleBmp = loader.bitmapCache.get(loader.bitmapCache
							.lastKey());
					loader.bitmapCache.remove(loader.bitmapCache.lastKey());
				} else {
					tempRecycleKey = firstKey;
					tempRecycleBmp = loader.bitmapCache.get(firstKey);
					loader.bitmapCache.remove(firstKey);
				}

				if (loader.gcCounter > 10) {
					System.gc();
					loader.gcCounter = 0;
				} else {
					loader.gcCounter++;
				}

				loader.log("AsyncImageLoader, tempRecycleKey:" + tempRecycleKey,
						5);
			}

			// On OutOfMemoryError nothing is cached or posted. A bitmap already evicted above then
			// leaves the cache without being reported or recycled.
			try {
				bmp = loader.createThumbnail(path, orientation);
				loader.bitmapCache.put(new Integer(position), bmp);
				loader.handler.post(new DisplayTask(this, tempRecycleKey,
						tempRecycleBmp, bmp));
			} catch (OutOfMemoryError e) {
			} catch (Throwable t) {
				// Other errors are rethrown as they are; an Exception reaches the outer catch and
				// is wrapped there.
				throw t;
			}

		} catch (Exception e) {
			// loadBitmap ignores the Future that submit returns, so this exception is held in that
			// Future and is not thrown on any thread.
			throw new RuntimeException(e);
		}
	}
}
