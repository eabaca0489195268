/*
 * Wraps one Android BLE GATT connection to a device and turns its asynchronous callbacks into
 * blocking byte-stream reads and writes. Calls must come in order: initialize, then connect. Once
 * service discovery succeeds and a ServicesListener is set, discoverCharacteristics picks the
 * characteristic that all later reads and writes use. writeData splits a buffer into writes of at
 * most 21 bytes, and readData assembles a requested length from characteristic reads, keeping
 * surplus bytes for the next call. Scanning fills scannedDevices from advertisement records parsed
 * by parseScanRecord, and connectionState is shared with the callback and handler classes, which
 * move it to connected or idle.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.browse.MessageWrapper;
import com.main.Lib.SemaphoreLock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BluetoothLeClass {
    private final static String TAG = "BluetoothLeClass";
    /**
     * Severity levels passed to log; a lower number means a more severe message.
     */
    public final static int LOG_LEVEL_ERROR = 0;
    public final static int LOG_LEVEL_WARN = 1;
    public final static int LOG_LEVEL_INFO = 2;
    public final static int LOG_LEVEL_DEBUG = 3;

    private static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Largest chunk writeData hands to one characteristic write; a 50-byte buffer goes out as 21,
     * 21 and 8 bytes.
     */
    private static final int MAX_WRITE_LENGTH = 21;

    /**
     * Values kept in connectionState; GattCallbackImpl and GattHandler hold their own copies of
     * idle (0) and connected (2), so these numbers cannot change without updating those classes
     * too.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING = 3;

    private static final int MAX_PACKET_LENGTH = 21;

    /**
     * Count of bytes left over from the last characteristic read that readData has not yet handed
     * out, and the index in bufferedData where they start; both are zero when nothing is buffered.
     */
    private int bufferRemainSize = 0;
    private int bufferRemainOffset = 0;

    /**
     * Taken around each scan-result update of scannedDevices in LeScanCallbackImpl and
     * GattHandler.
     */
    final SemaphoreLock lock = new SemaphoreLock();

    /**
     * Written from the GATT callback and the handler as well as from this class; writeChunk and
     * readChunk poll it and abort once it returns to idle.
     */
    int connectionState = STATE_IDLE;

    // Bluetooth manager, adapter and GATT connection
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    BluetoothGatt gatt;
    private String deviceAddress;
    /**
     * Characteristic used by writeChunk and readChunk; initialize sets a placeholder with no UUID,
     * and discoverCharacteristics replaces it with one that passes its property test.
     */
    private BluetoothGattCharacteristic characteristic = null;

    /**
     * When true, connect, disconnect and close post messages 0, 1 and 2 to handler instead of
     * calling the GATT object directly.
     */
    private boolean useMessageHandler = false;

    Context context;

    // In milliseconds, 0 waits forever
    public int readWriteTimeout = 0;

    /**
     * Polled by writeChunk and readChunk; each is reset to false before an operation starts and
     * must be set true by another thread, and volatile makes that write visible to the polling
     * loop.
     */
    public volatile boolean writeComplete = false;
    public volatile boolean readComplete = false;

    public boolean scanning = false;

    /**
     * Holds surplus bytes from a read at their original indices, starting at bufferRemainOffset
     * rather than at index 0.
     */
    private byte[] bufferedData = null;
    /**
     * Value readChunk returns once readComplete is true; it must be filled before readComplete is
     * set, and a null here makes readChunk throw.
     */
    public byte[] readData = null;
    public byte[] pendingData = null;

    public String pendingDataHex = "";

    private int defaultPermission = 0;

    /**
     * Devices found by scanning, at most one entry per name; it is created by initialize, so
     * scanning and the list helpers need initialize to have succeeded first.
     */
    ArrayList<DeviceInfo> scannedDevices = null;

    /**
     * Equals 5, so log prints levels 0 to 4, while calls made with level 5 or 7 print nothing.
     */
    private int logLevel = LOG_LEVEL_DEBUG + 2;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    /**
     * Every printed message goes to the error log stream; level only decides whether it is printed
     * at all.
     */
    void log(String message, int level) {
        if (level < logLevel) {
            Log.e(TAG, message);
        }
    }

    /**
     * The listener fields stay null until these setters run, and the callbacks skip a null
     * listener; the default instances below are not installed by anything in this class.
     */
    public void setConnectListener(ConnectListener l) {
        this.connectListener = l;
    }
    public void setDisconnectListener(DisconnectListener l) {
        this.disconnectListener = l;
    }
    public void setServicesListener(ServicesListener l) {
        this.servicesListener = l;
    }
    public void setCharacteristicListener(CharacteristicListener l) {
        this.characteristicListener = l;
    }

    /**
     * Bound to the main looper, so every message, including the connect, disconnect and close
     * requests, runs on the main thread.
     */
    public Handler handler = new GattHandler(this, Looper.getMainLooper());

    /**
     * Posts a message that carries only a what code, e.g. 1 for disconnect or 2 for close in
     * GattHandler.
     */
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendDelayedMessage(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * One callback object serves every connection this instance makes, whether connectGatt runs
     * here or in GattHandler.
     */
    final BluetoothGattCallback gattCallback = new GattCallbackImpl(this);
    private BluetoothAdapter.LeScanCallback leScanCallback = new LeScanCallbackImpl(this);

    ConnectListener connectListener;
    public ConnectListener defaultConnectListener = new ConnectListenerImpl(this);

    DisconnectListener disconnectListener;
    public DisconnectListener defaultDisconnectListener = new DisconnectListenerImpl(this);

    ServicesListener servicesListener;
    public ServicesListener defaultServicesListener = new ServicesListenerImpl(this);

    CharacteristicListener characteristicListener;
    public CharacteristicListener defaultCharacteristicListener = new CharacteristicListenerImpl(this);

    /**
     * Must succeed before connect, scanning or the device list are used: it looks up the system
     * service, takes its adapter and creates scannedDevices. A second call reuses the manager but
     * replaces the device list and the characteristic with fresh ones.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                log("Unable to initialize BluetoothManager.", LOG_LEVEL_DEBUG);
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter == null) {
            log("Unable to obtain a BluetoothAdapter.", LOG_LEVEL_DEBUG);
            return false;
        }

        scannedDevices = new ArrayList<DeviceInfo>();

        // Placeholder with a null UUID and permission 0, so the field is non-null before service
        // discovery finds the real characteristic.
        characteristic = new BluetoothGattCharacteristic(null, defaultPermission, defaultPermission);

        return true;
    }

    /**
     * Returns true once a connection attempt has been issued, not when the link is up; the outcome
     * arrives in GattCallbackImpl.onConnectionStateChange.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            log("BluetoothAdapter not initialized or unspecified address.", LOG_LEVEL_DEBUG);
            return false;
        }

        boolean connectResult = false;

        // Previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && gatt != null) {
            // Same address with a live GATT object means reconnecting through it rather than
            // creating a new one; close clears gatt, so after close this path is skipped.
            log("Trying to use an existing mBluetoothGatt for connection.", LOG_LEVEL_DEBUG);

            // The state moves to connecting only when the reconnect request is accepted; on
            // refusal it stays unchanged and false is returned.
            if (gatt.connect()) {
                log("BLE is connected.", LOG_LEVEL_DEBUG);
                connectResult = true;
                connectionState = STATE_CONNECTING;
            } else {
                log("BLE is disconnected.", LOG_LEVEL_DEBUG);
                connectResult = false;
            }
            return connectResult;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            log("Device not found.  Unable to connect.", LOG_LEVEL_DEBUG);
            return false;
        } else {
            // In the handler path gatt is assigned later on the main thread, so it may still be
            // null or the previous object when this method returns.
            if (useMessageHandler) {
                // message 0: connect on the handler thread
                MessageWrapper mw = new MessageWrapper(0);
                mw.putHolder("device", new MessageWrapper.ValueHolder(device));

                sendDelayedMessage(mw.toMessage(), 0);
            } else {
                log("Trying to create a new connection. OS time: " + System.currentTimeMillis(), LOG_LEVEL_DEBUG);
                // autoConnect is false, so Android makes a direct connection attempt rather than
                // waiting for the device to appear.
                gatt = device.connectGatt(this.context, false, gattCallback);
            }

            // Both paths record the address so that a later connect with the same address can
            // reuse gatt.
            connectionState = STATE_CONNECTING;

            deviceAddress = address;
            return true;

        }
    }

    /**
     * Only requests the disconnect: the change to idle and the closing of gatt happen when the
     * callback reports the disconnected state. Nothing is sent unless the state is connected, yet
     * the log line is written in every case that passes the null check.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || gatt == null) {
            log("BluetoothAdapter not initialized", LOG_LEVEL_DEBUG);
            return;
        }

        if (connectionState == STATE_CONNECTED) {
            if (useMessageHandler) {
                // message 1: disconnect
                sendEmptyMessageDelayed(1, 0);
            } else {
                gatt.disconnect();
            }
        }
        log("BLE is disconnected.", LOG_LEVEL_DEBUG);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    /**
     * Blocks the calling thread for about five seconds, so it must not run on the main thread. It
     * uses the default adapter, not the one from initialize, and the sleeps leave time for the
     * asynchronous disable (3 s) and enable (2 s) to take effect.
     */
    public void reopenBluetooth(){
        final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        log("REOPEN BT S", LOG_LEVEL_ERROR);
        if (bt.isEnabled()) {
            bt.disable();
        } else {
            log("BT NOT ENABLE", LOG_LEVEL_ERROR);
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!bt.isEnabled()) {
            bt.enable();
        } else {
            log("BT NOT DISABLE", LOG_LEVEL_ERROR);
        }
        log("REOPEN BT E", LOG_LEVEL_ERROR);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the direct path gatt is released, cleared and the state set to idle at once; on the
     * handler path these steps happen later in GattHandler. Does nothing when gatt is null.
     */
    public void close() {
        if (gatt != null) {
            if (connectionState == STATE_CONNECTED) {

            }

            if (useMessageHandler) {
                // message 2: close
                sendEmptyMessageDelayed(2, 0);
            } else {
                gatt.close();

                gatt = null;
                connectionState = STATE_IDLE;
            }
            log("BLE is closed.", LOG_LEVEL_DEBUG);
        }
    }

    /**
     * Returns false when the read could not start, so no read callback will come.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null) {
            log("BluetoothAdapter not initialized", LOG_LEVEL_DEBUG);
            readComplete = false;
            return false;
        }

        return gatt.readCharacteristic(characteristic);
    }

    /**
     * Turns local delivery of this characteristic's changes on or off; changes then arrive through
     * onCharacteristicChanged. Returns silently when there is no adapter or GATT object.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
            log("BluetoothAdapter not initialized", LOG_LEVEL_DEBUG);
            return;
        }
        gatt.setCharacteristicNotification(characteristic, enabled);
    }


    /**
     * Has no null check: calling before connect throws a NullPointerException. Returns false when
     * the write could not start, so no write callback will come.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic){
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Returns null before connect or after close; otherwise returns the services known from the
     * last discovery.
     */
    public List<BluetoothGattService> getServices()
    {
        if (gatt == null) return null;

        return gatt.getServices();
    }

    /**
     * Logs every service, characteristic and descriptor and picks the characteristic that
     * readChunk and writeChunk use: one whose properties include notify, write and read. With
     * several matches, each match is read and subscribed, and the last one stays in the field.
     */
    public void discoverCharacteristics(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;

        for (BluetoothGattService gattService : gattServices) {

            log("-->service type:" + ByteFormat.getServiceType(gattService.getType()), LOG_LEVEL_DEBUG);
            log("-->includedServices size:" + gattService.getIncludedServices().size(), LOG_LEVEL_DEBUG);
            log("-->service uuid:" + gattService.getUuid(), LOG_LEVEL_DEBUG);

            final List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                log("---->char uuid:" + uuid, LOG_LEVEL_DEBUG);
                log("---->char permission:" + ByteFormat.getCharPermission(gattCharacteristic.getPermissions()), LOG_LEVEL_DEBUG);
                int property = gattCharacteristic.getProperties();
                log("---->char property:" + ByteFormat.getCharProperty(property), LOG_LEVEL_DEBUG);

                // All three property bits must be present; a characteristic with only read and
                // notify is logged but not chosen.
                if((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 && (property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 && (property & BluetoothGattCharacteristic.PROPERTY_READ) > 0)
                {
                    log("mCharacteristic " + this.characteristic, LOG_LEVEL_DEBUG);
                    this.characteristic = gattCharacteristic;
                    // The read is issued and notification enabled right away; the read's result
                    // goes to onCharacteristicRead like any other.
                    readCharacteristic(this.characteristic);

                    // Enable remote notifications
                    setCharacteristicNotification(this.characteristic, true);
                }

                // Only values already cached on the object are shown, decoded as text with the
                // platform default charset.
                byte[] data = gattCharacteristic.getValue();
                if (data != null && data.length > 0) {
                    log("---->char value:" + new String(data), LOG_LEVEL_DEBUG);
                }

                log("---->getUuid:" + gattCharacteristic.getUuid().toString(), LOG_LEVEL_DEBUG);

                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    log("-------->desc uuid:" + gattDescriptor.getUuid(), LOG_LEVEL_DEBUG);
                    log("-------->desc permission:" + ByteFormat.getDescPermission(gattDescriptor.getPermissions()), LOG_LEVEL_DEBUG);
                    data = gattDescriptor.getValue();
                    if(data != null && data.length > 0){
                        log("-------->desc value:" + new String(data), LOG_LEVEL_DEBUG);

                    }
                }

            }

        }
    }

    /**
     * end is an index, not a count: bytes are formatted from start up to end-1. A line break
     * follows every 16th byte by index, e.g. after index 15 and 31.
     */
    public static String bytesToHex(byte[] bytes, int start, int end) {
        String val = "";
        int i;
        for (i = start; i < end; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
            // keeping a zero pad: 0x0A becomes 10a, then 0a.
            val += Integer.toString((bytes[i] & 0xff) + 0x100, 16)
                    .substring(1);
            val = val + " ";

            if (i % 16 == 15) {
                val = val + "\r\n";
            }
        }
        return val;
    }

    /**
     * Writes one chunk and blocks until writeComplete is set, the state drops to idle, or
     * readWriteTimeout passes; throws at once if the write could not be queued.
     */
    public void writeChunk(byte[] sendBuf) throws IOException {
        long startTime, runtime;

        // Cleared before the write so a true left by an earlier write cannot end this wait early.
        writeComplete = false;
        characteristic.setValue(sendBuf);
        if (!writeCharacteristic(characteristic)) {
            throw new IOException("write data not started");
        }
        startTime = System.currentTimeMillis();

        // Checked about every 5 ms; with readWriteTimeout 1000 the IOException comes on the first
        // check after more than 1000 ms have passed.
        while(!writeComplete) {
            try {
                runtime = System.currentTimeMillis() - startTime;
                if (connectionState == STATE_IDLE) {
                    throw new IOException("write data disconnect");
                }
                if (readWriteTimeout == 0) {
                    log("wait write data forever", LOG_LEVEL_DEBUG);
                } else if (runtime > readWriteTimeout) {
                    throw new IOException("write data time out");
                }
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same wait as writeChunk but for a read; the result is whatever readData holds when
     * readComplete becomes true.
     */
    private byte[] readChunk() throws IOException {
        long startTime, runtime;

        readComplete = false;
        // Empties the locally cached value before the read is requested.
        characteristic.setValue("");
        if (!readCharacteristic(characteristic)) {
            throw new IOException("read data not started");
        }
        startTime = System.currentTimeMillis();

        while(!readComplete) {
            try {
                runtime = System.currentTimeMillis() - startTime;
                if (connectionState == STATE_IDLE) {
                    throw new IOException("read data disconnect");
                }
                if (readWriteTimeout == 0) {
                    log("wait read data forever", LOG_LEVEL_DEBUG);
                } else if (runtime > readWriteTimeout) {
                    throw new IOException("read data time out");
                }
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        byte[] data = readData;

        if(data == null) {
            log("ReadCharacteristic_data " + data, LOG_LEVEL_DEBUG);
            throw new IOException("ReadCharacteristic_data get null!!");
        }
        return data;
    }

    /**
     * Stores len bytes of i, least significant first, starting at b[offset]; i 0x1234 with len 2
     * gives b[offset] 0x34 and b[offset+1] 0x12.
     */
    public void packLong(byte[] b, int offset, int len, long i)
    {
        for (int n = 0, k = 0; n < len; n++, k += 8)
        {
            b[n + offset] = (byte) ((i >> k) & 0xFF);
        }
    }

    /**
     * Sends totalDataLength bytes of sendBuf from offset as pieces of at most 21 bytes, in order,
     * waiting for each writeChunk to finish before the next. A failed piece throws, and the pieces
     * before it stay sent.
     */
    public void writeData(byte[] sendBuf, int offset, int totalDataLength)
            throws IOException {
        int sendbuffernum = 0;
        int i = 0;
        int specialLength = 0;

        // The chunk count rounds up: 42 bytes give 2 full chunks and specialLength 0, 50 bytes
        // give 2 full chunks plus a final 8, and 0 bytes send nothing.
        sendbuffernum = totalDataLength / MAX_WRITE_LENGTH;

        if ((totalDataLength % MAX_WRITE_LENGTH) != 0) {
            sendbuffernum++;
            specialLength = totalDataLength % MAX_WRITE_LENGTH;
        }

        log("totalDataLength " + totalDataLength, 7);
        log("sendbuffernum " + sendbuffernum, 7);
        log("Data " + sendBuf, 7);

        // Write with response, so the device acknowledges each chunk before its write callback
        // fires.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        for (i = 0; i < sendbuffernum; i++) {
            // Only the final piece can be short, and only when the length is not a multiple of 21.
            if (i == (sendbuffernum - 1) && specialLength != 0) {
                byte[] tmpSendBuff = new byte[specialLength];
                System.arraycopy(sendBuf, i * MAX_WRITE_LENGTH + offset,
                        tmpSendBuff, 0, specialLength);
                try {
                    writeChunk(tmpSendBuff);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("Write special case error");
                }
            } else {
                byte[] tmpSendBuff = new byte[MAX_WRITE_LENGTH];
                System.arraycopy(sendBuf, i * MAX_WRITE_LENGTH + offset,
                        tmpSendBuff, 0, MAX_WRITE_LENGTH);
                try {
                    writeChunk(tmpSendBuff);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("Write normal case error");
                }
            }

        }
        log("WriteCmdToServer_E", LOG_LEVEL_DEBUG);

    }

    /**
     * Fills responseData from offset with exactly totalDataLength bytes, first from bytes left
     * over by the previous call, then from as many characteristic reads as needed. Bytes beyond
     * the request from the last read are kept for the next call, so successive calls on one
     * instance share that buffer.
     */
    public void readData(byte[] responseData, int offset, int totalDataLength)
            throws IOException {
        byte[] drop;
        int accurateTotalDataLength;
        int leftData = offset;
        int rightData = 0;

        log("111___ble_buffer_remain_size " + bufferRemainSize, 7);
        log("111___ble_buffer_remain_offset " + bufferRemainOffset, 7);
        log("111___totalDataLength " + totalDataLength, 7);

        // If the buffered bytes fall short, they are drained and the rest is read; otherwise the
        // request is served from the buffer alone.
        if (bufferRemainSize < totalDataLength) {
            if (bufferRemainSize > 0) {
                System.arraycopy(bufferedData, bufferRemainOffset, responseData, offset,
                        bufferRemainSize);
                leftData = bufferRemainSize + offset;
                bufferedData = null;

                log("Offset " + offset, 7);
                log("currentOffset " + leftData, 7);
            }

            // Only the shortfall is read: 5 bytes buffered with 12 requested leaves 7 to read.
            accurateTotalDataLength = totalDataLength - bufferRemainSize;
            bufferRemainSize = 0;
            bufferRemainOffset = 0;

            while (accurateTotalDataLength > 0) {
                log("accurateNeedDataLength " + accurateTotalDataLength, LOG_LEVEL_DEBUG);
                try {
                    drop = readChunk();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("ReadCmdFromServer_responseData get null!!");
                }

                bufferRemainSize = drop.length;
                bufferedData = new byte[bufferRemainSize];
                // This read brought more than needed: 20 bytes with 8 needed copies drop[0..7]
                // out, leaves size 12 at offset 8, keeps drop[8..19] at the same indices in
                // bufferedData, and stops.
                if (bufferRemainSize > accurateTotalDataLength) {
                    System.arraycopy(drop, bufferRemainOffset, responseData, leftData,
                            accurateTotalDataLength);
                    bufferRemainSize -= accurateTotalDataLength;
                    bufferRemainOffset += accurateTotalDataLength;

                    System.arraycopy(drop, bufferRemainOffset, bufferedData,
                            bufferRemainOffset, bufferRemainSize);

                    log("333___ble_buffer_remain_size " + bufferRemainSize, 7);
                    log("333___ble_buffer_remain_offset " + bufferRemainOffset, 7);
                    break;
                }

                // A read no larger than the remaining need, including one that fits exactly, is
                // used whole and nothing is kept.
                System.arraycopy(drop, bufferRemainOffset, responseData, leftData,
                        bufferRemainSize);
                leftData += bufferRemainSize;
                accurateTotalDataLength -= bufferRemainSize;

                bufferRemainSize = 0;
                bufferRemainOffset = 0;

                log("444___ble_buffer_remain_size " + bufferRemainSize, 7);
                log("444___ble_buffer_remain_offset " + bufferRemainOffset, 7);
            }
            log("ResdCmdFromServer_E", LOG_LEVEL_DEBUG);
        } else {
            // Served from the buffer: 12 bytes at offset 8 with 5 requested copies
            // bufferedData[8..12] and leaves 7 at offset 13; the offset resets to 0 once the
            // buffer is empty.
            System.arraycopy(bufferedData, bufferRemainOffset, responseData, offset,
                    totalDataLength);

            bufferRemainSize -= totalDataLength;
            bufferRemainOffset += totalDataLength;
            if (bufferRemainSize == 0) {
                bufferRemainOffset = 0;
            }

            log("222___ble_buffer_remain_size " + bufferRemainSize, 7);
            log("222___ble_buffer_remain_offset " + bufferRemainOffset, 7);
        }
    }
    /**
     * Starts or stops scanning for Bluetooth LE devices
     */
    public void scanLeDevice(boolean isEnable) {
        if (isEnable) {
            log("scanLeDevice_Start", LOG_LEVEL_DEBUG);

            // Each new scan starts from an empty device list.
            clearDevices();

            // the caller stops the scan
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            log("scanLeDevice_Stop", LOG_LEVEL_DEBUG);
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Returns a new list holding the same DeviceInfo objects, so later scan updates to the
     * internal list do not change it, though the entries themselves are shared.
     */
    public ArrayList<DeviceInfo> getScannedDevices(){
        ArrayList<DeviceInfo> temp = new ArrayList<DeviceInfo>();
        temp.addAll(scannedDevices);
        return temp;
    }

    /**
     * Linear search for the first entry whose name equals deviceName; returns -1 when the list is
     * empty or has no match. Only devices with non-null names are added, so name.equals is never
     * called on null.
     */
    int indexOfDevice(String deviceName){
        int size = 0;
        if(scannedDevices.size() != 0){
            size = scannedDevices.size();
            for(int i = 0; i < size; i ++){
                if(scannedDevices.get(i).name.equals(deviceName))
                    return i;
            }
            return -1;
        }else{
            return -1;
        }
    }

    public void clearDevices() {
        log("ClearBLEDevice", LOG_LEVEL_DEBUG);
        scannedDevices.clear();
    }

    /**
     * Whether Bluetooth is enabled
     */
    public boolean isBluetoothEnabled() {
        log("IsBleOpen", LOG_LEVEL_DEBUG);
        // Returns false until initialize has obtained the manager.
        if (bluetoothManager != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * Walks the advertisement as a series of length-type-data records and fills adInfo from three
     * types: 0x07 (complete list of 128-bit service UUIDs), 0x09 (complete local name) and 0xFF
     * (manufacturer-specific data). A null record, a zero length byte, or a record running past
     * the array end stops the walk, and fields without a matching record stay as they were.
     */
    void parseScanRecord(byte[] baScanRecord, AdInfo adInfo) {
        log("ParserScanRecordBuffer_S", 4);

        TransferState transferState;
        int lOffset = 0, lPullLength = 0;
        boolean bIsEnd = false;
        int i;

        while (!bIsEnd) {
            transferState = new TransferState();

            if (baScanRecord == null || lOffset >= baScanRecord.length) {
                bIsEnd = true;
                continue;
            }

            // The length byte counts the type byte plus the data, so the data takes length-1
            // bytes.
            transferState.length = readAdLength(baScanRecord, lOffset);

            // A record needs 1 + length bytes after its length byte: at offset 28 of a 31-byte
            // array, length 2 fits (28+1+2=31) but length 3 does not.
            if(transferState.length == 0
                    || lOffset + 1 + transferState.length > baScanRecord.length){
                bIsEnd = true;
                continue;
            }else{
                transferState.type = readAdType(baScanRecord, lOffset + 1);
                transferState.data = readAdData(baScanRecord,
                        lOffset + 1 + 1, transferState.length
                                - 1);
                if (transferState.type == 0x07
                        && transferState.data.length >= 16) {
                    // UUIDs arrive least significant byte first, so the bytes are reversed before
                    // being grouped into 8-4-4-4-12 hex digits; when two UUIDs are listed, the
                    // reversal puts the last one first, and that is the one kept.
                    String uuidStr = bytesToHexReversed(transferState.data, 0,
                            transferState.data.length);
                    String uuidStrFinal = uuidStr.substring(0, 8) + "-"
                            + uuidStr.substring(8, 12) + "-"
                            + uuidStr.substring(12, 16) + "-"
                            + uuidStr.substring(16, 20) + "-"
                            + uuidStr.substring(20, 32);
                    adInfo.serviceUuid = uuidStrFinal;
                } else if (transferState.type == 0x09) {
                    // Name bytes are decoded with the platform default charset.
                    adInfo.localName = new String(
                            transferState.data);
                } else if (transferState.type == 0xFF) {
                    // Byte 4 of the manufacturer data packs three fields: 0x35 (0b00110101) gives
                    // operationStatus 5 from bits 0-2, wifiOn true from bit 4 and cardStatus 1
                    // from bits 5-7. Records shorter than 6 bytes leave these fields unset.
                    if (transferState.data.length >= 6) {
                        adInfo.operationStatus = (extractBits(transferState.data[4], 0,
                                3));

                        adInfo.wifiOn = (extractBits(transferState.data[4], 4,
                                1) > 0) ? true : false;

                        adInfo.cardStatus = (extractBits(transferState.data[4], 5,
                                3));
                    }
                }

                // Move past the length byte and the bytes it covers to the next record.
                lOffset = lOffset + transferState.length + 1;
            }
        }
        log("ParserScanRecordBuffer_E", 4);
    }

    /**
     * Reads one byte as an unsigned value from 0 to 255 through bytesToInt, so a byte 0xFF counts
     * as 255 rather than -1.
     */
    private int readAdLength(byte[] baResponseByte, int lOffset) {
        byte[] baDropData = new byte[1];
        int lReturnValue = 0;

        System.arraycopy(baResponseByte, lOffset, baDropData, 0, 1);
        lReturnValue = bytesToInt(baDropData);

        log("ADLength: " + lReturnValue, 5);

        return lReturnValue;
    }

    /**
     * Same unsigned single-byte read as readAdLength, so a type byte 0xFF compares equal to the
     * int 0xFF in parseScanRecord.
     */
    private int readAdType(byte[] baResponseByte, int lOffset) {
        byte[] baDropData = new byte[1];
        int lReturnValue = 0;

        System.arraycopy(baResponseByte, lOffset, baDropData, 0, 1);
        lReturnValue = bytesToInt(baDropData);

        log("ADType: " + lReturnValue, 5);

        return lReturnValue;
    }

    /**
     * Copies length bytes starting at lOffset; parseScanRecord checks the record bound before
     * calling.
     */
    private byte[] readAdData(byte[] baResponseByte, int lOffset, int length) {
        byte[] baResponseData = new byte[length];

        System.arraycopy(baResponseByte, lOffset, baResponseData, 0, length);

        log("ADData: " + bytesToHex(baResponseData, 0, baResponseData.length),
                5);

        return baResponseData;
    }

    /**
     * Little-endian, with bytes[0] as the lowest byte: {0x34, 0x12} gives 0x1234. Accepts at most
     * 4 bytes, and a 4-byte value with its top bit set comes out negative.
     */
    private int bytesToInt(byte[] bytes){
        int addr = 0;
        if (bytes == null || bytes.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        for (int i = 0; i <  bytes.length; i ++) {
            addr += (0x00ff & bytes[i]) << (8 * i) ;
        }
        return addr;
    }

    /**
     * Returns bitCount bits starting at bit startPoint. Example: bt=0b00110101, start 5, count 3
     * gives 0b001 = 1.
     */
    public static int extractBits(byte bt, int startPoint, int bitCount) {
        int iReturnValue = 0;
        int iTempValue = 1;
        int iTempCounter;

        for (iTempCounter = 0; iTempCounter < bitCount; iTempCounter++) {
            // Each pass masks one bit at startPoint + iTempCounter and shifts it down by
            // startPoint, so it lands at position iTempCounter in the result.
            iReturnValue += ((iTempValue << startPoint + iTempCounter) & bt) >> startPoint;
        }

        return iReturnValue;
    }

    /**
     * Here start and end are indices: bytes go from end-1 down to start, two hex digits each, with
     * no spaces.
     */
    public static String bytesToHexReversed(byte[] bytes, int start,
                                            int end) {
        String val = "";

        for (int i = end - 1; i >= start; i--) {
            // For example, {0x01, 0xAB} gives ab01.
            val += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return val;
    }

    /**
     * Called from GattCallbackImpl once the link reaches the connected state, before
     * connectionState is set to connected.
     */
    public interface ConnectListener {
        void onConnected(BluetoothGatt gatt);
    }

    /**
     * Called on disconnect, before connectionState becomes idle and before close runs.
     */
    public interface DisconnectListener {
        void onDisconnected(BluetoothGatt gatt);
    }

    /**
     * Called after discovery whether it succeeded or not; on success with this listener set,
     * discoverCharacteristics has already chosen the characteristic.
     */
    public interface ServicesListener {
        void onServicesDiscovered(BluetoothGatt gatt);
    }

    /**
     * onCharacteristicWrite receives no status, so a failed write and a successful one reach the
     * listener the same way.
     */
    public interface CharacteristicListener {
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }
}
