/*
 * Service that, while running, listens for Bluetooth ACL connect and disconnect broadcasts through
 * a BluetoothBroadcastReceiver registered in onCreate and unregistered in onDestroy. The static
 * start and stop helpers wrap startService and stopService, and onBind returns null, so it only
 * runs as a started service.
 */
package com.obvato.contour4k;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.main.bluetooth.BluetoothBroadcastReceiver;

/** Background service that listens for Bluetooth ACL connection changes **/
public class UI_BackgroundService extends Service {
    public static final String TAG = "UI_BackgroundService";

    private BluetoothBroadcastReceiver receiver = null;

    public static void start(Context context){
        context.startService(new Intent(context, UI_BackgroundService.class));
    }

    public static void stop(Context context){
        context.stopService(new Intent(context, UI_BackgroundService.class));
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        receiver = new BluetoothBroadcastReceiver();
        // onCreate runs once per service instance, so repeated start calls while it runs do not
        // register the receiver a second time.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log("onDestroy");
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    private static void log(String message){
        Log.e(TAG, message);
    }
}
