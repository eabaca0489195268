/*
 * Default connect listener that only logs the connection through its owner's log method.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGatt;

class ConnectListenerImpl implements BluetoothLeClass.ConnectListener {
    final BluetoothLeClass owner;

    ConnectListenerImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
        owner.log("BLE onConnect", BluetoothLeClass.LOG_LEVEL_DEBUG);
    }
}
