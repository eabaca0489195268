/*
 * Drives the splash screen on the given Looper. Init (2) disables all keys and asks for
 * permissions, and 8237 asks again. 17 picks live view as the next screen and raises event 6
 * through modeMain; case 6 then re-enables keys, starts that intent and finishes. 3, 4 and 5
 * handle the wake lock and idle check as on the other screens, and 1 kills this app's own process.
 */
package com.obvato.contour4k;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

class SplashScreenHandler extends Handler {
    final UI_SplashScreenController controller;

    SplashScreenHandler(final UI_SplashScreenController controller, Looper looper) {
        super( looper );
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );

        // Every code except 8199 is logged.
        if ( msg.what != 8199 ) {
            controller.log( "handleMessage: 0x" + Integer.toHexString( msg.what ), 3 );
        }

        switch( msg.what ) {

            case 2:
                // Keys stay disabled from here on; in this handler only case 6 re-enables them.
                controller.modeMain.disableKey( 268435455L );
                controller.requestPermissions();
                break;

            case 17:
                controller.intent = new Intent( controller, UI_LiveViewController.class );
                controller.modeMain.sendEvent( 6 );
                break;

            case 3:
                PowerManager power = (PowerManager) controller.getSystemService( Context.POWER_SERVICE );
                controller.wakeLock = power.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Lexiconda" );
                controller.wakeLock.acquire();
                controller.modeMain.cancelIdleCheck();
                break;

            case 4:
                if ( controller.wakeLock != null ) {
                    controller.wakeLock.release();
                    controller.wakeLock = null;
                }
                break;

            case 5:
                controller.modeMain.startIdleCheck( controller );
                break;

            case 1:
                Process.killProcess( Process.myPid() );
                break;

            case 6:
                controller.log( "ACTIVITY_DESTROY", 3 );
                controller.modeMain.cancelIdleCheck();
                controller.modeMain.enableKey( 268435455L );
                controller.startActivity( controller.intent );
                controller.finish();
                break;

            case 8237:
                controller.requestPermissions();
                break;
        }
    }
}
