/*
 * Posted to the loader's Handler, this hands a decoded main image, possibly null, and its position
 * to the task's listener.
 */
package com.main.Lib.SingleView;

import android.graphics.Bitmap;

class MainImageDelivery implements Runnable {
    final MainImageTask task;
    final Bitmap bitmap;

    MainImageDelivery(MainImageTask aTask, Bitmap aBmp){
        task = aTask;
        bitmap = aBmp;
    }

    public void run(){
        task.callback.onBitmapLoaded(bitmap, task.position);
    }
}
