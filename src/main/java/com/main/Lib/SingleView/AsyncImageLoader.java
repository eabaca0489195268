package com.main.Lib.SingleView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps on a single worker thread and delivers them on the thread that built this object,
 * through its Handler. That thread needs a Looper.
 */
public class AsyncImageLoader {
    /**
     * With one thread, requests run in the order they are submitted, and the shared exif and
     * decodeOptions fields are never touched by two threads at once. The thread ends once this
     * loader is no longer referenced.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler handler = new Handler();
    BitmapFactory.Options decodeOptions = new Options();
    private ExifInterface exif;
    /**
     * targetSize squared (times a scale) is the pixel budget used when decoding full images.
     */
    private int targetSize = 0;

    public interface OnBitmapLoadedListener {
        public void onBitmapLoaded(Bitmap bitmap, int position);
    }

    public AsyncImageLoader(int size) {
        targetSize = size;
    }

    public void setTargetSize(int size) {
        targetSize = size;
    }

    public void loadMainImage(final String path, final int position, OnBitmapLoadedListener l) {
        executor.submit(new MainImageTask(this, path, l, position));
    }

    public void loadImage(final String path, final int position, OnBitmapLoadedListener l) {
        executor.submit(new ImageTask(this, path, l, position));
    }

    /**
     * Returns the embedded EXIF thumbnail for jpg/thm files, cropped to the full image's aspect
     * ratio and rotated upright. Returns null if the file is missing, the extension is not
     * handled, or the file has no thumbnail. Videos give null here.
     */
    protected Bitmap loadThumbnail(final String path) {
        try {
            Bitmap thumbnailBmp = null;

            int lastindexOfDot = path.lastIndexOf(".");
            // With no dot, lastIndexOf returns -1, so the whole path becomes the extension and no
            // branch matches.
            String extension = path.substring(lastindexOfDot + 1, path.length()).toLowerCase();
            File check = new File(path);
            if (check.exists()){
                exif = new ExifInterface(path);
                if (extension.equals("jpg") ||
                    extension.equals("thm")){
                    byte[] thumb = exif.getThumbnail();
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    if (thumb != null){
                        Bitmap bitmapBmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                        Options check_size = new Options();
                        check_size.inJustDecodeBounds = true;
                        // Only the bounds are decoded, to get the full image size that the
                        // thumbnail crop should match.
                        BitmapFactory.decodeFile(path, check_size);
                        thumbnailBmp = cropCenter(bitmapBmp, check_size.outWidth, check_size.outHeight);
                        // cropCenter returns null when the aspect ratios already match, and the
                        // source itself when the crop rounds to nothing; the uncropped bitmap is
                        // kept in both cases.
                        if (thumbnailBmp != null && thumbnailBmp != bitmapBmp)
                            bitmapBmp.recycle();
                        else
                            thumbnailBmp = bitmapBmp;

                        //Perform correct image mapping
                        Matrix mtx = new Matrix();
                        if (rotation == ExifInterface.ORIENTATION_ROTATE_90){
                            mtx.postRotate(90);
                            Bitmap rotatedBMP = Bitmap.createBitmap(thumbnailBmp, 0, 0, thumbnailBmp .getWidth(), thumbnailBmp.getHeight(), mtx, true);
                            thumbnailBmp .recycle();
                            thumbnailBmp = rotatedBMP ;
                        }
                        //Perform correct image mapping
                        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180){
                            mtx.postRotate(180);
                            Bitmap rotatedBMP = Bitmap.createBitmap(thumbnailBmp, 0, 0, thumbnailBmp .getWidth(), thumbnailBmp.getHeight(), mtx, true);
                            thumbnailBmp .recycle();
                            thumbnailBmp = rotatedBMP ;
                        }
                        //Perform correct image mapping
                        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270){
                            mtx.postRotate(270);
                            Bitmap rotatedBMP = Bitmap.createBitmap(thumbnailBmp, 0, 0, thumbnailBmp .getWidth(), thumbnailBmp.getHeight(), mtx, true);
                            thumbnailBmp .recycle();
                            thumbnailBmp = rotatedBMP ;
                        }
                    }
                }
                else if (extension.equals("avi") ||
                    extension.equals("mp4") ||
                    extension.equals("mov")){
                }
            }
            return thumbnailBmp;
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decodes a jpg/thm at a reduced sample size within about targetSize*targetSize*sizeScale
     * pixels and rotates it upright. Videos get a mini thumbnail instead. Missing files and other
     * extensions return null.
     */
    protected Bitmap loadScaledBitmap(final String path, final float sizeScale) {
        try {
            Bitmap scaledBmp = null;

            int lastindexOfDot = path.lastIndexOf(".");
            String extension = path.substring(lastindexOfDot + 1, path.length()).toLowerCase();
            File check = new File(path);
            if (check.exists()){
                exif = new ExifInterface(path);
                if (extension.equals("jpg") ||
                    extension.equals("thm")){
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    // The options object is reused, so the sample size is reset before the bounds
                    // pass; otherwise an earlier value would stay in effect.
                    decodeOptions.inSampleSize = 1;
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, decodeOptions);
                    // For example, targetSize 1000 and scale 0.5 gives a budget of 500000 pixels.
                    decodeOptions.inSampleSize = computeSampleSize(decodeOptions, -1, (int)(targetSize * sizeScale * targetSize));
                    decodeOptions.inJustDecodeBounds = false;
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // This can return null if the file cannot be decoded. The rotation steps below
                    // would then throw, and that is wrapped in a RuntimeException.
                    scaledBmp = BitmapFactory.decodeFile(path, decodeOptions);

                    //Perform correct image mapping
                    Matrix mtx = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
                        mtx.postRotate(90);
                        Bitmap rotatedBMP = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp .getWidth(), scaledBmp.getHeight(), mtx, true);
                        scaledBmp.recycle();
                        scaledBmp = rotatedBMP ;
                    }
                    //Perform correct image mapping
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180){
                        mtx.postRotate(180);
                        Bitmap rotatedBMP = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp .getWidth(), scaledBmp.getHeight(), mtx, true);
                        scaledBmp .recycle();
                        scaledBmp = rotatedBMP ;
                    }
                    //Perform correct image mapping
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270){
                        mtx.postRotate(270);
                        Bitmap rotatedBMP = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp .getWidth(), scaledBmp.getHeight(), mtx, true);
                        scaledBmp .recycle();
                        scaledBmp = rotatedBMP ;
                    }
                }
                else if (extension.equals("avi") ||
                    extension.equals("mp4") ||
                    extension.equals("mov")){
                    scaledBmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (scaledBmp != null) {
                        // Portrait video frames are turned 90 degrees counterclockwise so that
                        // thumbnails come out landscape.
                        if (scaledBmp.getWidth() < scaledBmp.getHeight()) {
                            Matrix mtx = new Matrix();
                            mtx.postRotate(-90);
                            Bitmap rotatedBMP = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp.getWidth(), scaledBmp.getHeight(), mtx, true);
                            scaledBmp.recycle();
                            scaledBmp = rotatedBMP;
                        }
                    }
                }
            }
            return scaledBmp;
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Trims source equally from both sides so it matches the targetW:targetH ratio. Returns null
     * when source is null, a target is -1 (bounds decode failed), or the ratios are equal.
     */
    private static Bitmap cropCenter(Bitmap source, int targetW, int targetH){
        Bitmap resizedBitmap = null;
        if ((source != null) && (targetW != -1) && (targetH != -1)){
            float width = source.getWidth();
            float height = source.getHeight();
            float factorW = targetW / width;
            float factorH = targetH / height;
            Matrix matrix = new Matrix();
            //check if need to crop?
            if (factorW < factorH){
                // Source is too wide. Example: source 160x90 with target 4000x3000 gives factorW
                // 25 and factorH 33.33, so newWidth is 40 and the result is 120x90 cut from x=20.
                int newWidth = (int)((factorH - factorW) * width / factorH);
                resizedBitmap = Bitmap.createBitmap(source, newWidth / 2, 0, (int)width - newWidth, (int)height, matrix, true);
            }
            else if (factorH < factorW){
                int newHeight = (int)((factorW - factorH) * height / factorW);
                resizedBitmap = Bitmap.createBitmap(source, 0, newHeight / 2, (int)width, (int)height - newHeight, matrix, true);
            }
        }
        return resizedBitmap;
    }

    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * The function returns a sample size based on the constraints.
     * Both size and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     *
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int computeSampleSize(Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Above 8, the size is rounded up to a multiple of 8, for example 9 becomes 16 and 17
            // becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int calculateSampleSize(Options options,
                                           int minSideLength, int maxNumOfPixels) {

        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // The pixel limit wins over the minimum side length when the two cannot both be met.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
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
