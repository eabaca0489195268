/*
 * Posted to the loader's Handler, this hands a finished thumbnail, possibly null, and its position
 * to the task's listener.
 */
package com.main.Lib.SingleView;

import android.graphics.Bitmap;

class ImageDelivery implements Runnable {
    final ImageTask task;
    final Bitmap bitmap;

    ImageDelivery(ImageTask aTask, Bitmap aBmp){
        task = aTask;
        bitmap = aBmp;
    }

    public void run(){
        task.callback.onBitmapLoaded(bitmap, task.position);
    }
}
