package com.obvato.contour4k;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the video making worker thread (HardworkThread), so the encoding in makeVideo never
 * blocks the screen; message 0, sent by onEvent 0x2500, makes the video.
 */
class HardworkHandler extends Handler {
    final UI_VideoMakingController controller;

    HardworkHandler(final UI_VideoMakingController controller, Looper looper) {
        // The looper must be the worker thread's, because handleMessage runs on whichever thread
        // owns it.
        super( looper );
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );
        controller.logMessage( "hardwork: 0x" + Integer.toHexString( msg.what ), 3 );

        // Any other what is only logged.
        switch( msg.what ) {
            case 0:
                controller.makeVideo();
                break;
        }
    }
}
