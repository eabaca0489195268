/*
 * Takes the remote device from each ACL broadcast's extra and logs its address for connect and
 * disconnect events; any other action is ignored.
 */
package com.main.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs the Bluetooth ACL connects and disconnects UI_BackgroundService registers it for; nothing
 * else uses them.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothBroadcastReceiver";

    static void log(String msg) {
        // Error level is used, so these entries show up whatever the logcat filter level is.
        Log.e(TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both logged actions carry the remote device in this extra, and its address goes into the
        // log line.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            log("ACL connected: " + device.getAddress());
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            log("ACL disconnected: " + device.getAddress());
        }
    }
}
