package com.main.bluetooth.socket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public class SppSocket {
    public static final int OK = 0;
    public static final int ERROR = -1;

    private static final String TAG = "SppSocket";
    /**
     * Standard Serial Port Profile UUID used to find the RFCOMM service on the remote device.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static, so every SppSocket instance shares the last address passed to open.
     */
    private static String address;

    private BluetoothAdapter adapter = null;
    private BluetoothSocket socket = null;
    DataOutputStream output = null;
    DataInputStream input = null;

    private int timeout = 0;
    /**
     * Cleared by WriteTask or ReadTask from a worker thread; volatile, so the polling loop sees
     * the change at once.
     */
    volatile boolean pending = false;

    public SppSocket() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    static void log(String msg) {
        Log.e(TAG, msg);
    }

    public int open(String bdAddress) {
        int result = ERROR;
        log("Open S");

        address = bdAddress;
        BluetoothDevice device = adapter.getRemoteDevice(address);

        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        // Discovery is cancelled before connecting because an active scan slows RFCOMM connection.
        adapter.cancelDiscovery();
        try {
            socket.connect();
        } catch (IOException connectException) {
            // Unable to connect; close the socket and get out
            try {
                // If close also fails, the method returns without printing the connect exception.
                socket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
                return result;
            }
            connectException.printStackTrace();
            return result;
        }

        try {
            input = new DataInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            log("getInputStream IOException");
            return result;
        }

        try {
            output = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            log("getOutputStream IOException");
            return result;
        }

        log("Open E");

        result = OK;
        return result;
    }

    public int close() {
        int result = -1;
        log("Close S");

        if(socket != null) {
            if(socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return ERROR;
                }
            }
            log("Close E");
            result = 0;
        } else {
            log("btSocket is null");
        }

        return result;
    }

    /**
     * Returns 0 whether the write finished or failed, and ERROR when it timed out.
     */
    public int write(byte[] buffer, int offset, int length) {
        Thread writeTask = new Thread(new WriteTask(this, buffer, offset, length));
        // Set before the task starts, so a task that finishes at once has cleared it.
        this.pending = true;
        writeTask.start();

        // Polls every 5 ms for timeout/5 rounds; for example 10000 ms gives 2000 polls. A timeout
        // under 5 ms gives no wait at all.
        int timeoutCount = this.timeout/5;
        while(timeoutCount > 0 && this.pending) {
            timeoutCount--;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(this.pending) {
            // Interrupting does not stop a blocked stream call; closing the socket does, so the
            // task ends now instead of running on into a later operation.
            writeTask.interrupt();
            close();
            return ERROR;
        }

        return 0;
    }

    /**
     * Returns 0 even on IOException, and ERROR when the read timed out.
     */
    public int read(byte[] buffer, int offset, int length) {
        Thread readTask = new Thread(new ReadTask(this, buffer, offset, length));
        this.pending = true;
        readTask.start();

        int timeoutCount = this.timeout/5;
        while(timeoutCount > 0 && this.pending) {
            timeoutCount--;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(this.pending) {
            // As in write: closing the socket ends the blocked read.
            readTask.interrupt();
            close();
            return ERROR;
        }

        return 0;
    }

    public boolean isConnected() {
        return (socket != null)? socket.isConnected() : false;
    }

    public int setTimeout(int ms) {
        this.timeout = ms;
        return 0;
    }

    public int getTimeout() {
        return this.timeout;
    }
}
