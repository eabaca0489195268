/*
 * Runs queued requests for BluetoothLeClass on the main looper, chosen by the message's what code.
 * Code 0 opens a GATT connection to the device carried in the message, 1 disconnects, 2 closes and
 * forgets the GATT object, and 3 merges a scan result into the owner's device list. Codes 0 to 2
 * are posted by connect, disconnect and close when the owner's handler mode is on, and any other
 * code is ignored.
 */
package com.main.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browse.MessageWrapper;

class GattHandler extends Handler {
    final BluetoothLeClass owner;

    GattHandler(BluetoothLeClass owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    @SuppressLint({"Wakelock", "SimpleDateFormat"})
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: // connect
                owner.log("BLUETOOTHLECLASS_CONNECT_MSG", BluetoothLeClass.LOG_LEVEL_DEBUG);
                MessageWrapper mw = new MessageWrapper(msg);
                // The device travels in a MessageWrapper under the key device, as connect puts it
                // there.
                MessageWrapper.ValueHolder holder = mw.getHolder("device");
                BluetoothDevice device = (BluetoothDevice) holder.getValue();

                owner.gatt = device.connectGatt(owner.context, false, owner.gattCallback);
                owner.log("Trying to create a new connection.", BluetoothLeClass.LOG_LEVEL_DEBUG);
                break;
            case 1: // disconnect
                owner.log("BLUETOOTHLECLASS_DISCONNECT_MSG", BluetoothLeClass.LOG_LEVEL_DEBUG);
                // Relies on gatt still being set; disconnect posts this message only while
                // connected.
                owner.gatt.disconnect();
                break;
            case 2: // close
                owner.log("BLUETOOTHLECLASS_CLOSE_MSG", BluetoothLeClass.LOG_LEVEL_DEBUG);
                owner.gatt.close();
                // Clearing gatt makes the next connect create a new GATT object, even for the same
                // address.
                owner.gatt = null;
                owner.connectionState = STATE_IDLE;
                break;
            case 3: // scan result
                // Same steps as LeScanCallbackImpl.onLeScan under the same lock; the message must
                // carry both device and scanRecord.
                owner.lock.acquire();
                MessageWrapper mwDevice = new MessageWrapper(msg);

                MessageWrapper.ValueHolder deviceHolder = mwDevice.getHolder("device");
                BluetoothDevice bluetoothDevice = (BluetoothDevice) deviceHolder.getValue();

                MessageWrapper.ValueHolder scanRecordHolder = mwDevice.getHolder("scanRecord");
                byte[] scanRecord = (byte[])scanRecordHolder.getValue();

                DeviceInfo tempDeviceInfo = new DeviceInfo();

                tempDeviceInfo.name = bluetoothDevice.getName();
                tempDeviceInfo.address = bluetoothDevice.getAddress();
                tempDeviceInfo.device = bluetoothDevice;
                tempDeviceInfo.adInfo = new AdInfo();

                owner.parseScanRecord(scanRecord, tempDeviceInfo.adInfo);
                owner.log("tempDeviceInfo.name: " + tempDeviceInfo.name +
                        " AdInfo.lOperationStatus: " + tempDeviceInfo.adInfo.operationStatus +
                        " tempDeviceInfo.service.bWifiOn: " + tempDeviceInfo.adInfo.wifiOn +
                        " tempDeviceInfo.service.bCardStatus: " + tempDeviceInfo.adInfo.cardStatus
                        , BluetoothLeClass.LOG_LEVEL_DEBUG);

                // Devices are keyed by name: a nameless device is dropped, and a later device with
                // the same name replaces the earlier entry, whatever its address.
                if (tempDeviceInfo.name != null) {
                    int positionIndex = owner.indexOfDevice(tempDeviceInfo.name);
                    if (positionIndex < 0) {
                        owner.log("Founddevice name:" + tempDeviceInfo.name, 4);
                        owner.scannedDevices.add(tempDeviceInfo);
                    } else {
                        owner.log("Update name:" + tempDeviceInfo.name, 4);
                        owner.scannedDevices.set(positionIndex, tempDeviceInfo);
                    }
                }
                owner.lock.release();

                break;
        }
    }

    /**
     * Must equal BluetoothLeClass's idle state value.
     */
    private static final int STATE_IDLE = 0;
}
