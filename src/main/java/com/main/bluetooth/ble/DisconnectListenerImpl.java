/*
 * Default disconnect listener that only logs the disconnection through its owner's log method, at
 * debug level.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGatt;

class DisconnectListenerImpl implements BluetoothLeClass.DisconnectListener {
    final BluetoothLeClass owner;

    DisconnectListenerImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {
        owner.log("BLE onDisconnect", BluetoothLeClass.LOG_LEVEL_DEBUG);
    }
}
