package com.main.bluetooth.ble;

import android.content.Context;
import android.util.Log;

import com.main.Lib.DebugUtil;

import java.util.ArrayList;

/**
 * The screens' one way to Bluetooth LE: opens the adapter, scans for advertising devices and makes
 * or drops one GATT connection, all through BluetoothLeClass. connect and disconnect block the
 * calling thread while they wait, so they belong on the aid thread, not the main thread.
 */
public class BleManager {
    private static final String TAG = "BleManager";
    public static final int OK = 0;
    public static final int ERROR = -1;

    // How often connect and disconnect look at the connection state while they wait.
    private static final int POLL_INTERVAL_MS = 10;

    final BluetoothLeClass le;

    public BleManager(Context context) {
        le = new BluetoothLeClass(context);
    }

    private void log(String msg, int level) {
        // A smaller level is more urgent; a message is logged only when its level is below
        // DebugUtil.LOG_THRESHOLD.
        if (level < DebugUtil.LOG_THRESHOLD) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Opens the adapter and registers BluetoothLeClass's default listeners; without them the
     * device's characteristic is never looked up and reads and writes never complete. Returns 0,
     * or -1 when the phone has no Bluetooth service or adapter.
     */
    public int initialize() {
        if (!le.initialize()) {
            log("Unable to initialize BluetoothLeClass", 1);
            return ERROR;
        }
        le.setConnectListener(le.defaultConnectListener);
        le.setDisconnectListener(le.defaultDisconnectListener);
        le.setServicesListener(le.defaultServicesListener);
        le.setCharacteristicListener(le.defaultCharacteristicListener);
        return OK;
    }

    public boolean isEnabled() {
        return le.isBluetoothEnabled();
    }

    /**
     * Starts or stops the LE scan. Starting empties the device list, so it then holds only the
     * devices this scan has seen.
     */
    public void scanLeDevice(boolean enable) {
        log("scanLeDevice " + enable, 3);
        le.scanLeDevice(enable);
    }

    /**
     * A copy of the devices seen by the current scan, one entry per advertised name.
     */
    public ArrayList<DeviceInfo> getScannedDevices() {
        return le.getScannedDevices();
    }

    /**
     * Starts a GATT connection to address. With timeoutMs 0 it returns 0 as soon as the attempt
     * has started; otherwise it waits up to timeoutMs and returns 0 once connected. -1 means no
     * attempt could start or the time ran out; the attempt then goes on until disconnect.
     */
    public int connect(String address, int timeoutMs) {
        log("connect " + address + " timeout " + timeoutMs, 3);
        if (!le.connect(address)) {
            return ERROR;
        }
        if (timeoutMs == 0) {
            return OK;
        }
        return waitForConnection(true, timeoutMs) ? OK : ERROR;
    }

    /**
     * Asks the device to drop the link, waits up to timeoutMs for that, then closes the GATT
     * client, which also ends an attempt that is still connecting.
     */
    public void disconnect(int timeoutMs) {
        log("disconnect", 3);
        le.disconnect();
        // The wait's result is ignored; close runs whether or not the link dropped in time.
        waitForConnection(false, timeoutMs);
        le.close();
    }

    /**
     * True while the GATT connection is up.
     */
    public boolean isReady() {
        return le.isConnected();
    }

    private boolean waitForConnection(boolean connected, int timeoutMs) {
        long startTime = System.currentTimeMillis();
        // A state already at the target returns true at once, even with timeoutMs 0.
        while (le.isConnected() != connected) {
            // Measured on the wall clock, so a change of system time during the wait lengthens or
            // shortens it.
            if (System.currentTimeMillis() - startTime >= timeoutMs) {
                log("wait for connected=" + connected + " timed out", 2);
                return false;
            }
            try {
                // With 10 ms polls, a state change is noticed up to about 10 ms late.
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the wait continues until the state or the timeout
                // ends it.
                e.printStackTrace();
            }
        }
        return true;
    }
}
