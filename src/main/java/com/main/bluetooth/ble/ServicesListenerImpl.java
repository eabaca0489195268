/*
 * Services listener that runs characteristic discovery again on the owner's current services each
 * time discovery completes.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGatt;

class ServicesListenerImpl implements BluetoothLeClass.ServicesListener {
    final BluetoothLeClass owner;

    ServicesListenerImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
        owner.discoverCharacteristics(owner.getServices());
    }
}
