/*
 * Mutable record of one device: its BluetoothDevice, name, address, an AdInfo, and an int state
 * starting at 0.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo {
    public BluetoothDevice device = null;
    public String name    = null;
    public String address = null;
    public AdInfo  adInfo = null;
    public int      state = 0;
}
