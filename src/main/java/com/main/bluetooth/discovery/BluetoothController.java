/*
 * Wraps the default Bluetooth adapter to switch it on or off and to run classic discovery. Found
 * devices are collected by a DeviceFoundReceiver into two parallel lists, one of names and one of
 * addresses. startDiscovery clears both lists and registers the receiver, and cancelDiscovery
 * unregisters it. The lists keep their contents until the next startDiscovery.
 */
package com.main.bluetooth.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class BluetoothController {
    private static final String TAG = "BluetoothControler";

    private BluetoothAdapter adapter = null;
    /**
     * Entries at the same index in deviceNames and deviceAddresses describe the same device. Both
     * lists are package-private so the receiver can append to them.
     */
    ArrayList<String> deviceNames = null;
    ArrayList<String> deviceAddresses = null;

    private Context context = null;
    /**
     * One receiver instance is reused: startDiscovery registers it once and cancelDiscovery
     * unregisters it.
     */
    private final BroadcastReceiver receiver = new DeviceFoundReceiver(this);
    private boolean registered = false;

    public BluetoothController(Context context) {
        // This is null on hardware that has no Bluetooth adapter.
        adapter = BluetoothAdapter.getDefaultAdapter();
        deviceNames = new ArrayList<String>();
        deviceAddresses = new ArrayList<String>();
        this.context = context;
    }

    static void log(String msg) {
        Log.e(TAG, msg);
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if(enabled) {
            // enable and disable only start the change and return at once, and their boolean
            // result is dropped here.
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public void startDiscovery() {
        // The lists are cleared first so that results from an earlier scan do not mix with the new
        // one.
        deviceNames.clear();
        deviceAddresses.clear();

        adapter.startDiscovery();
        // Calling this twice registers the receiver only once, but the scan is restarted and the
        // lists are cleared each time.
        if(!registered) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registered = true;
        }
    }

    public void cancelDiscovery() {
        adapter.cancelDiscovery();
        // The flag makes sure the receiver is never unregistered when it is not registered, which
        // would throw IllegalArgumentException.
        if(registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * This returns the live list, not a copy, and the receiver keeps appending to it while it is
     * registered.
     */
    public ArrayList<String> getDeviceNames() {
        return deviceNames;
    }

    public ArrayList<String> getDeviceAddresses() {
        return deviceAddresses;
    }
}
