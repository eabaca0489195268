package com.main.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Takes each advertisement, parses it and adds the device to the owner's list by name, or replaces
 * the entry with that name.
 */
class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final BluetoothLeClass owner;

    LeScanCallbackImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord) {
        // Runs on a scanner thread; the lock keeps its list changes apart from readers of
        // scannedDevices.
        owner.lock.acquire();
        DeviceInfo tempDeviceInfo = new DeviceInfo();

        tempDeviceInfo.szDeviceName = device.getName();
        tempDeviceInfo.szDeviceAddress = device.getAddress();
        tempDeviceInfo.mDevice = device;
        tempDeviceInfo.AdInfo = new AdInfo();

        owner.parseScanRecord(scanRecord, tempDeviceInfo.AdInfo);
        owner.log("tempDeviceInfo.szDeviceName: " + tempDeviceInfo.szDeviceName +
                " AdInfo.lOperationStatus: " + tempDeviceInfo.AdInfo.operationStatus +
                " tempDeviceInfo.AdInfo.bWifiOn: " + tempDeviceInfo.AdInfo.wifiOn +
                " tempDeviceInfo.AdInfo.bCardStatus: " + tempDeviceInfo.AdInfo.cardStatus
                , BluetoothLeClass.LOG_LEVEL_DEBUG);

        // Unnamed devices are not listed.
        if (tempDeviceInfo.szDeviceName != null) {
            int positionIndex = owner.indexOfDevice(tempDeviceInfo.szDeviceName);
            if (positionIndex < 0) {
                owner.log("Founddevice name:" + tempDeviceInfo.szDeviceName, 4);
                owner.scannedDevices.add(tempDeviceInfo);
            } else {
                owner.log("Update name:" + tempDeviceInfo.szDeviceName, 4);
                owner.scannedDevices.set(positionIndex, tempDeviceInfo);
            }
        }
        owner.lock.release();
    }
}
