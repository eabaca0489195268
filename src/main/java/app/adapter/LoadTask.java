package app.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Background job: evicts one cached entry when the cache grows past the threshold, decodes the
 * thumbnail, caches it and posts the result to the handler.
 */
class LoadTask implements Runnable {
	final ImageLoader loader;
	final int position;
	final String path;
	final int targetSize;
	final ImageLoader.LoadCallback callback;
	final GalleryAdapter options;
	final ImageView imageView;

	LoadTask(ImageLoader loader, int position, final String path,
			int targetSize, final ImageLoader.LoadCallback loadCallback,
			GalleryAdapter panda, ImageView image) {
		this.loader = loader;
		this.position = position;
		this.path = path;
		this.targetSize = targetSize;
		this.callback = loadCallback;
		options = panda;
		imageView = image;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		int tempRecycleKey = -1;
		Bitmap tempRecycleBmp = null;

		try {

			// Runs on the worker thread without taking the loader's lock while the cache is also
			// read elsewhere.
			if (loader.bitmapCache.size() > loader.cacheThreshold
					&& position != 0) {
				// evict the cached end farthest from the requested position
				Integer FirstKey = null;
				// Scans from key 1, so key 0 never counts as the first key; if no other key lies
				// below lastKey, FirstKey stays null and unboxing it below throws.
				for (int key = 1; key < loader.bitmapCache.lastKey(); key++) {
					if (loader.bitmapCache.containsKey(key)) {
						FirstKey = key;
						break;
					}
				}

				loader.log("AsyncImageLoader, imageCache.size():"
						+ loader.bitmapCache.size() + " FirstKey:" + FirstKey
						+ " imageCache.lastKey():"
						+ loader.bitmapCache.lastKey() + " position:"
						+ position, 5);

				// Evicts whichever end of the cached range lies farther from the requested
				// position.
				if ((loader.bitmapCache.lastKey() - position) > (position - FirstKey)) {
					tempRecycleKey = loader.bitmapCache.lastKey();
					tempRecycleBmp = loader.bitmapCache.get(loader.bitmapCache
							.lastKey());
					loader.bitmapCache.remove(loader.bitmapCache.lastKey());
				} else {
					tempRecycleKey = FirstKey;
					tempRecycleBmp = loader.bitmapCache.get(FirstKey);
					loader.bitmapCache.remove(FirstKey);
				}

				// An explicit collection is requested only once every 12 evictions.
				if (loader.gcCounter > 10) {
					System.gc();
					loader.gcCounter = 0;
				} else {
					loader.gcCounter++;
				}

				loader.log("AsyncImageLoader, tempRecycleKey:" + tempRecycleKey,
						5);
			}

			try {
				bmp = loader.createThumbnail(path, targetSize);
				// A null result is cached too, so loadBitmap will not retry that position.
				loader.bitmapCache.put(new Integer(position), bmp);
				loader.handler.post(new DisplayTask(this, tempRecycleKey,
						tempRecycleBmp, bmp));
			} catch (OutOfMemoryError e) {
			} catch (Throwable t) {
				throw t;
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
