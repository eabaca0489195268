/*
 * Builds thumbnails for image and video files on one background thread and caches them in a
 * TreeMap keyed by list position. loadBitmap returns a cached entry at once or queues a LoadTask.
 * The task may evict one entry, calls createThumbnail and posts a DisplayTask back through
 * handler. createThumbnail uses a jpg's embedded EXIF thumbnail or a subsampled decode, rotates it
 * by orientation, and uses the platform video thumbnail for avi, mp4 and mov. The caller's thread
 * and the worker both read and write the cache; the semaphore is taken only in clearCache.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {

	/**
	 * Maps position to thumbnail. A null value means a load finished without a bitmap, and
	 * loadBitmap still counts that key as cached.
	 */
	public TreeMap<Integer, Bitmap> bitmapCache = new TreeMap<Integer, Bitmap>();
	/**
	 * One worker thread means loads run one at a time in submission order, so the shared
	 * decodeOptions and exif fields are never used by two loads at once. The thread ends once this
	 * loader is no longer referenced.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Created on the thread that constructs the loader, so DisplayTask runs on that thread's
	 * Looper.
	 */
	final Handler handler = new Handler();
	/**
	 * Shared by all loads; createThumbnail resets inSampleSize and inJustDecodeBounds before each
	 * decode.
	 */
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private final int capacity = 10;
	private ExifInterface exif;
	/**
	 * Stays 0 until setThumbnailSize is called. It drives both the subsampling target and the
	 * video scaling, so set it before the first load.
	 */
	private int thumbnailSize = 0;
	/**
	 * Counts evictions in LoadTask. Starting from 0, the twelfth eviction finds it above 10, runs
	 * System.gc and resets it, so gc runs once every twelve evictions.
	 */
	int gcCounter = 0;
	/**
	 * LoadTask evicts before a load once the cache holds more than 100 entries, so the cache
	 * settles at 101.
	 */
	int cacheThreshold = 100;

	/**
	 * One permit; clearCache holds it while it empties the map.
	 */
	final Semaphore lock = new Semaphore(1);

	private void acquireLock(){
		try {
			// If acquire is interrupted, the exception is only printed and the caller carries on.
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	private void releaseLock(){
		lock.release();
	}

	public interface LoadCallback {
		void onBitmapReady(Bitmap b, int position, GalleryAdapter adapter, ImageView image, String path);
		void onBitmapEvicted(int position, Bitmap b);
	}

	/** log info **/
	private int logLevel = 5;
	/**
	 * Only levels below logLevel (5) are written, at error priority. Every log call in these
	 * classes passes 5, so none of them prints.
	 */
	final void log(String msg, int level) {
		if (level < logLevel) {
			Log.e(getClass().getSimpleName(), msg);
		}
	}

	/**
	 * Set the side length used when creating thumbnails.
	 */
	public void setThumbnailSize(int size) {
		thumbnailSize = size;
	}

	public void clearCache() {
		// Walks every integer from 0 to lastKey instead of iterating the key set, so removing
		// entries never disturbs an iterator. Each bitmap is recycled before its key is removed.
		if (bitmapCache.size() != 0) {
			acquireLock();
			int lastkey = bitmapCache.lastKey();
			Bitmap b;
			for (int k = 0; k <= lastkey; k++) {
				if (bitmapCache.containsKey(k)) {
					b = bitmapCache.get(k);
					if (b != null) {
						if (!b.isRecycled()) {
							b.recycle();
						}
					}
					bitmapCache.remove(k);
				}
			}
			releaseLock();
		}
	}

	public Bitmap loadBitmap(String filepath, final int position,
			int orientation, final GalleryAdapter adapter, final ImageView image,
			final LoadCallback callback) {
		Bitmap bitmap = null;

		// A hit, even one holding null, returns at once without queuing a load. A miss returns
		// null, and the bitmap arrives later through the callback.
		if (bitmapCache.containsKey(new Integer(position))) {
			bitmap = bitmapCache.get(new Integer(position));
			if (bitmap != null)
				log("loadBitmap, imageCache.containsKey position:" + position
						+ ", bmp:" + bitmap + ", bmp.isRecycled():"
						+ bitmap.isRecycled() + ", image.hashCode():"
						+ image.hashCode(), 5);
			else
				log("loadBitmap, imageCache.containsKey position:" + position
						+ ", bmp:" + bitmap + ", image.hashCode():"
						+ image.hashCode(), 5);

		} else { // not in cache
			// Each miss queues a task, so repeated calls for the same uncached position queue
			// duplicate loads until one of them stores a result.
			executor.submit(new LoadTask(this, position, filepath, orientation,
					callback, adapter, image));
		}

		return bitmap;
	}

	/**
	 * Returns null for a missing or empty file and for extensions other than jpg, thm, avi, mp4
	 * and mov. Any exception, including one from ExifInterface, is rethrown wrapped in a
	 * RuntimeException.
	 */
	protected Bitmap createThumbnail(String filepath, int orientation) {
		Bitmap bitmap = null;
		try {
			// Get extension name
			int dot = filepath.lastIndexOf(".");
			// A path with no dot gives -1 here, so the whole lowercased path becomes the extension
			// and matches no branch.
			String extensionName = filepath.substring(dot + 1, filepath.length())
					.toLowerCase();
			File f = new File(filepath);

			if (f.exists()) {
				if (f.length() == 0)
					return null;
				else{
					exif = new ExifInterface(filepath);
				}
			} else
				return null;

			if (extensionName.equals("jpg") || extensionName.equals("thm")) {

				byte[] tb = null;
				if(!extensionName.equals("thm")) // no embedded thumbnail is read for thm files
					tb = exif.getThumbnail();
				if (tb != null) {
					Bitmap thumbBm = BitmapFactory.decodeByteArray(tb, 0,
							tb.length);
					// Passing the thumbnail's own width and height makes both scale factors 1, so
					// centerCrop returns null and the decoded thumbnail is kept as it is.
					bitmap = centerCrop(thumbBm, thumbBm.getWidth(),
							thumbBm.getHeight());
					if (bitmap != null) {
						thumbBm.recycle();
					} else
						bitmap = thumbBm;
				} else { 
					// no embedded thumbnail: decode a subsampled image
					decodeOptions.inSampleSize = 1;
					// This first pass fills in only outWidth and outHeight, which
					// computeInSampleSize reads.
					decodeOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filepath, decodeOptions);
					// The pixel target is thumbnailSize squared. For a 4000x3000 image with size
					// 200, ceil(sqrt(12e6/40000)) = ceil(17.32) = 18, which rounds up to 24.
					decodeOptions.inSampleSize = computeInSampleSize(decodeOptions, -1, 
							thumbnailSize * thumbnailSize);
					decodeOptions.inJustDecodeBounds = false;
					// RGB_565 uses two bytes per pixel, half the memory of ARGB_8888.
					decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeFile(filepath, decodeOptions);
				}

				Matrix mat = new Matrix();
				// orientation carries EXIF-style codes (1, 3, 6, 8); any other value falls back to
				// the file's own EXIF tag.
				if (orientation == ExifInterface.ORIENTATION_NORMAL) {
					// no rotation needed
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) { // rotated 90 degrees
					mat.postRotate(90);
					// The rotated copy is a new bitmap, so the source is recycled and the copy
					// replaces it.
					Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mat, true);
					bitmap.recycle();
					bitmap = bitmaps;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) { // rotated 180 degrees
					mat.postRotate(180);
					Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mat, true);
					bitmap.recycle();
					bitmap = bitmaps;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) { // rotated 270 degrees
					mat.postRotate(270);
					Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mat, true);
					bitmap.recycle();
					bitmap = bitmaps;
				} else { // otherwise use the orientation stored in EXIF
					// getAttributeInt returns -1 when the tag is absent, and like
					// ORIENTATION_NORMAL that leaves the bitmap unrotated.
					int exiforientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, -1);

					if (exiforientation == ExifInterface.ORIENTATION_ROTATE_90) { // rotated 90 degrees
						mat.postRotate(90);
						Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), mat,
								true);
						bitmap.recycle();
						bitmap = bitmaps;
					} else if (exiforientation == ExifInterface.ORIENTATION_ROTATE_180) { // rotated 180 degrees
						mat.postRotate(180);
						Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), mat,
								true);
						bitmap.recycle();
						bitmap = bitmaps;
					} else if (exiforientation == ExifInterface.ORIENTATION_ROTATE_270) { // rotated 270 degrees
						mat.postRotate(270);
						Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), mat,
								true);
						bitmap.recycle();
						bitmap = bitmaps;
					}
				}

			} else if (extensionName.equals("avi") || extensionName.equals("mp4") || extensionName.equals("mov")) {
				String out = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.camviewer/temp/moviethumb/"
						+ filepath.substring(filepath.lastIndexOf("/") + 1, filepath.lastIndexOf(".")) + ".jpg";

				File tmpFile = new File(out);

				Bitmap bm = ThumbnailUtils.createVideoThumbnail(filepath,
						MediaStore.Images.Thumbnails.MINI_KIND);	
				if (bm != null) {
					// Keeps the frame's aspect ratio at width thumbnailSize; a 512x384 frame at
					// size 200 gives h = 0.75 * 200 = 150.
					int h = (int) (bm.getHeight() / (float) bm.getWidth() * thumbnailSize);
					bitmap = Bitmap.createScaledBitmap(bm, thumbnailSize, h, false);
					bm.recycle();

					// rotate portrait thumbnails to landscape
					if (thumbnailSize < h) {
						Matrix mat = new Matrix();
						mat.postRotate(-90);
						Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0,
								thumbnailSize, h, mat, true);
						bitmap.recycle();
						bitmap = bitmaps;
					}

					Log.e("", "video bm size " + bitmap.getWidth() + " "
							+ bitmap.getHeight());
				}
			}
			return bitmap;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Crops the center of source to the aspect ratio cw x ch; returns null when no crop is needed
	private static Bitmap centerCrop(Bitmap source, int cw, int ch) {
		Bitmap outb = null;

		if (source != null && cw != -1 && ch != -1) {
			float bw = source.getWidth(), bh = source.getHeight();

			float sx = (float) cw / bw;
			float sy = (float) ch / bh;

			Matrix matrix = new Matrix();
			if (sx < sy) {
				// Here the target is relatively wider, so width is trimmed equally from both
				// sides. With a 400x300 source and cw = ch = 100, sx = 0.25 and sy = 0.333, giving
				// x = 100 and a 300x300 region that starts at x = 50.
				int x = (int) ((sy - sx) * bw / sy);
				outb = Bitmap.createBitmap(source, x / 2, 0, (int) bw - x,
						(int) bh, matrix, true);

			} else if (sy < sx) {
				int y = (int) ((sx - sy) * bh / sx);
				outb = Bitmap.createBitmap(source, 0, y / 2, (int) bw,
						(int) bh - y, matrix, true);
			}
		}

		return outb;
	}

	/**
	 * Rounds the raw factor up to a power of two when it is at most 8, and to a multiple of 8
	 * above that. For example, 5 becomes 8 and 18 becomes 24, while 0 or less becomes 1.
	 */
	public static int computeInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that brings w*h down to maxNumOfPixels. upperBound is the
	 * largest factor that keeps both sides at least minSideLength, or 128 when that limit is
	 * unset. A value of -1 disables either limit.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt((double) w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor((double) w / minSideLength),
				Math.floor((double) h / minSideLength));

		// When the two limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

}
