/*
 * Receives characteristic read, write and notify callbacks for one BluetoothLeClass client, logs
 * each at debug level, and hands the results back by setting fields on that client. A read stores
 * the value and sets readComplete, a write sets writeComplete, and a notification stores the value
 * with its hex text. This class only ever sets the completion flags to true, so clearing them
 * before the next operation is left to the client.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

class CharacteristicListenerImpl implements BluetoothLeClass.CharacteristicListener {
    final BluetoothLeClass client;

    CharacteristicListenerImpl(BluetoothLeClass bluetoothClass){
        client = bluetoothClass;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The status check only decides whether to log; the lines after it run for a failed read
        // too.
        if(status == BluetoothGatt.GATT_SUCCESS){
            client.log("onCharRead "
                    + gatt.getDevice().getName()
                    + " read "
                    + characteristic.getUuid().toString()
                    + " -> "
                    + ByteFormat.format(characteristic.getValue()), Log.DEBUG);

        }
        // A failed read still stores the characteristic's current value and still marks the read
        // complete.
        client.readData = characteristic.getValue();
        client.readComplete = true;
    }
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
        // The written value is logged as text in the platform charset, not in hex like the other
        // callbacks.
        client.log("onCharWrite " + gatt.getDevice().getName()
                + " write "
                + characteristic.getUuid().toString()
                + " -> "
                + new String(characteristic.getValue()), Log.DEBUG);
        client.writeComplete = true;
    }
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                                                characteristic){
        client.log("onCharNotify " + gatt.getDevice().getName()
                + " Notify "
                + characteristic.getUuid().toString()
                + " -> "
                + ByteFormat.format(characteristic.getValue()), Log.DEBUG);
        // The notified value is stored as pendingData, and its hex form as pendingDataHex,
        // replacing any earlier one.
        client.pendingData = characteristic.getValue();
        client.pendingDataHex = BluetoothLeClass.bytesToHex(client.pendingData, 0, client.pendingData.length);
    }
}
