/*
 * Decodes the main image on the loader's worker thread, retries once after an OutOfMemoryError,
 * and posts the bitmap through MainImageDelivery to the Handler's thread.
 */
package com.main.Lib.SingleView;

import android.graphics.Bitmap;
import android.util.Log;

class MainImageTask implements Runnable {
    final AsyncImageLoader loader;
    final String path;
    final AsyncImageLoader.OnBitmapLoadedListener callback;
    final int position;

    MainImageTask(AsyncImageLoader loader, String path, AsyncImageLoader.OnBitmapLoadedListener callback, int position) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
        this.position = position;
    }

    public void run()
    {

        try {
            Bitmap bitmap;

            try
            {
                bitmap =  loader.loadScaledBitmap(path, 1.0f);
            }
            catch (OutOfMemoryError e)
            {
                // retry once at half the pixel budget
                Log.e("SingleAsyncImageLoader", "loadMainImageBitmap OutOfMemoryError!!");
                // For example, a 4000x3000 JPEG with targetSize 1000 goes from a sample size of 4
                // to one of 8.
                bitmap =  loader.loadScaledBitmap(path, 0.5f);
            }

            loader.handler.post(new MainImageDelivery(this, bitmap));
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
}
