/*
 * Appends the name and address of each device found during discovery to the controller's lists,
 * then logs every entry found so far.
 */
package com.main.bluetooth.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceFoundReceiver extends BroadcastReceiver {
    final BluetoothController controller;

    DeviceFoundReceiver(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Record the name and address of the found device
            controller.deviceNames.add(device.getName());
            // Both appends happen in the same call, which keeps the two lists aligned by index. A
            // device with no known name adds null.
            controller.deviceAddresses.add(device.getAddress());

            BluetoothController.log("===================");
            // The whole list is logged on each find, so after n finds the log holds 1+2+…+n device
            // lines.
            for(int i = 0; i < controller.deviceAddresses.size(); i++) {
                BluetoothController.log(controller.deviceNames.get(i) + " " + controller.deviceAddresses.get(i));
            }
        }
    }
}
