/*
 * Builds one thumbnail on the loader's single worker thread and posts it to the Handler, so the
 * listener runs on that Handler's thread.
 */
package com.main.Lib.SingleView;

import android.graphics.Bitmap;

class ImageTask implements Runnable {
    final AsyncImageLoader loader;
    final String path;
    final AsyncImageLoader.OnBitmapLoadedListener callback;
    final int position;

    ImageTask(AsyncImageLoader loader, String path, AsyncImageLoader.OnBitmapLoadedListener callback, int position) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
        this.position = position;
    }

    public void run() {
        try
        {
            Bitmap bitmap = loader.loadThumbnail(path);
            // This is reached only if loading succeeds; on OutOfMemoryError nothing is posted and
            // the listener never hears of this position.
            loader.handler.post(new ImageDelivery(this, bitmap));
        }
        catch (OutOfMemoryError e) {
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
}
