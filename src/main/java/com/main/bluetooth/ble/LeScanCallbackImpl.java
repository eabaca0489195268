/*
 * Turns each advertisement seen during a scan into a DeviceInfo, parses its record into AdInfo,
 * and merges it into the owner's device list by name, holding the owner's lock while it does so.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final BluetoothLeClass owner;

    LeScanCallbackImpl(BluetoothLeClass owner) {
        this.owner = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord) {
        owner.lock.acquire();
        DeviceInfo tempDeviceInfo = new DeviceInfo();

        tempDeviceInfo.name = device.getName();
        tempDeviceInfo.address = device.getAddress();
        tempDeviceInfo.device = device;
        tempDeviceInfo.adInfo = new AdInfo();

        owner.parseScanRecord(scanRecord, tempDeviceInfo.adInfo);
        owner.log("tempDeviceInfo.name: " + tempDeviceInfo.name +
                " AdInfo.lOperationStatus: " + tempDeviceInfo.adInfo.operationStatus +
                " tempDeviceInfo.service.bWifiOn: " + tempDeviceInfo.adInfo.wifiOn +
                " tempDeviceInfo.service.bCardStatus: " + tempDeviceInfo.adInfo.cardStatus
                , BluetoothLeClass.LOG_LEVEL_DEBUG);

        // Nameless devices are skipped, and a known name has its entry replaced by the newest
        // result, so the list keeps only the latest advertisement per name.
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
    }
}
