/*
 * Receives Android GATT events for the owning BluetoothLeClass and keeps its connection state in
 * step. A connection stores the GATT object, marks the state connected and starts service
 * discovery, while a disconnection marks the state idle and closes the object. Read, write and
 * change events are only forwarded to the owner's CharacteristicListener, if one is set.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

class GattCallbackImpl extends BluetoothGattCallback {
    final BluetoothLeClass owner;

    GattCallbackImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Assigning gatt here covers both connect paths, and discoverServices below is called
            // through it.
            owner.gatt = gatt;
            if (owner.connectListener != null) {
                owner.connectListener.onConnected(gatt);
            }
            owner.log("Connected to GATT server.", BluetoothLeClass.LOG_LEVEL_DEBUG);

            owner.connectionState = STATE_CONNECTED;
            // Attempts to discover services after successful connection.
            owner.log("Attempting to start service discovery:" +
                    owner.gatt.discoverServices(), BluetoothLeClass.LOG_LEVEL_DEBUG);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (owner.disconnectListener != null) {
                owner.disconnectListener.onDisconnected(gatt);
            }

            // Setting idle first ends any writeChunk or readChunk wait with an IOException before
            // close releases the object.
            owner.connectionState = STATE_IDLE;
            owner.close();
            owner.log("Disconnected from GATT server.", BluetoothLeClass.LOG_LEVEL_DEBUG);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        owner.log("onServicesDiscovered status " + status, BluetoothLeClass.LOG_LEVEL_DEBUG);

        // Characteristics are chosen only when discovery succeeded and a ServicesListener is set;
        // without a listener, a successful discovery falls to the other branch and is only logged.
        if (status == BluetoothGatt.GATT_SUCCESS &&
                owner.servicesListener != null) {
            owner.discoverCharacteristics(owner.getServices());
            owner.servicesListener.onServicesDiscovered(gatt);
        } else {
            if (owner.servicesListener != null) {
                owner.servicesListener.onServicesDiscovered(gatt);
            }
            owner.log("onServicesDiscovered received: " + status, BluetoothLeClass.LOG_LEVEL_DEBUG);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        if (owner.characteristicListener != null) {
            owner.characteristicListener.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        if (owner.characteristicListener != null) {
            owner.characteristicListener.onCharacteristicWrite(gatt, characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        if (owner.characteristicListener != null) {
            owner.characteristicListener.onCharacteristicChanged(gatt, characteristic);
        }
    }

    /**
     * Must equal BluetoothLeClass's idle (0) and connected (2) state values, which that class
     * keeps private.
     */
    public static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTED = 2;
}
