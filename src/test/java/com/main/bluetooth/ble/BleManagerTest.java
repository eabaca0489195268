/*
 * Exercises the Bluetooth layer against Robolectric's shadows, with no real radio. Each test
 * starts from a manager initialised over an enabled shadow adapter. The tests cover the LE scan
 * turning advertisements into a device list, the GATT connect that waits for a link the shadow
 * device reports from another thread, and the failure paths of connect, write and read. The last
 * three tests use classic Bluetooth: discovery through broadcasts on the main looper, and SPP
 * reads and the SPP test client against shadow sockets.
 */
package com.main.bluetooth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.main.bluetooth.discovery.BluetoothController;
import com.main.bluetooth.socket.SppSocket;
import com.main.bluetooth.test.SppTestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** BleManager over BluetoothLeClass against Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {
    private static final String MAC = "00:11:22:33:44:55";

    private BluetoothAdapter adapter;
    private BleManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter must report enabled before construction, or the manager's initialize below
        // would not return OK.
        shadowOf(adapter).setEnabled(true);
        manager = new BleManager(context);
        assertEquals(BleManager.OK, manager.initialize());
    }

    /** An advertisement: AD 0x09 name, AD 0xFF manufacturer data with status byte 4, then a cut record. */
    private static byte[] advertisement(String name, int status) {
        byte[] n = name.getBytes();
        // For "CAM-1", with 5 name bytes, this gives 2 + 5 + 8 + 3 = 18 bytes. The name record is
        // at 0..6, the manufacturer record at 7..14 and the cut record at 15..17.
        byte[] r = new byte[2 + n.length + 8 + 3];
        r[0] = (byte) (n.length + 1);
        r[1] = 0x09;
        System.arraycopy(n, 0, r, 2, n.length);
        int i = 2 + n.length;
        // A length of 7 counts the type byte plus six data bytes, so the record covers indexes i+1
        // through i+7. The status at i+6 is data byte 4, and the other data bytes stay zero.
        r[i] = 7;
        r[i + 1] = (byte) 0xFF;
        r[i + 6] = (byte) status;
        // length 9 runs past the end, which must end the parse quietly
        r[i + 8] = 9;
        // A length of 9 would need bytes up to index 24 of an 18-byte array. Only its type and one
        // character are present.
        r[i + 9] = 0x09;
        r[i + 10] = 'x';
        return r;
    }

    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void scanListsDevicesByNameWithStatusFromAdvertisement() {
        assertTrue(manager.isEnabled());
        manager.scanLeDevice(true);
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();

        // card 7, Wi-Fi on, operation status 2 (a negative byte)
        callback.onLeScan(device("AA:00:00:00:00:01", "CAM-1"), -40, advertisement("CAM-1", 0xF2));
        // A device with no name is left out of the list even though its advertisement parses, so
        // the list still holds one entry.
        callback.onLeScan(device("AA:00:00:00:00:02", null), -40, advertisement("X", 0x01));
        ArrayList<DeviceInfo> list = manager.getScannedDevices();
        assertEquals(1, list.size());
        DeviceInfo info = list.get(0);
        assertEquals("AA:00:00:00:00:01", info.address);
        assertEquals("CAM-1", info.adInfo.localName);
        assertEquals(2, info.adInfo.operationStatus);
        assertTrue(info.adInfo.wifiOn);
        assertEquals(7, info.adInfo.cardStatus);

        // the same name again replaces its entry: idle, Wi-Fi off, card ready
        callback.onLeScan(device("AA:00:00:00:00:03", "CAM-1"), -40, advertisement("CAM-1", 0x01));
        list = manager.getScannedDevices();
        assertEquals(1, list.size());
        assertEquals("AA:00:00:00:00:03", list.get(0).address);
        assertEquals(1, list.get(0).adInfo.operationStatus);
        assertFalse(list.get(0).adInfo.wifiOn);
        assertEquals(0, list.get(0).adInfo.cardStatus);

        manager.scanLeDevice(false);
        // Stopping the scan must unregister the callback from the adapter.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        manager.scanLeDevice(true);
        // Starting a new scan begins with an empty list, so results from the earlier scan do not
        // carry over.
        assertTrue(manager.getScannedDevices().isEmpty());
    }

    @Test
    public void connectWaitsForTheLinkAndReadsTheDeviceCharacteristic() throws InterruptedException {
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_READ, 0);
        characteristic.setValue("ready");
        service.addCharacteristic(characteristic);
        // the device answers 100 ms after the connect request
        Thread answer = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
        // The interceptor runs when the manager opens its GATT connection. It gives the shadow
        // GATT the service to discover and only then starts the delayed answer, so connect has to
        // block until the thread reports STATE_CONNECTED.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            answer.start();
        });

        assertEquals(BleManager.OK, manager.connect(MAC, 5000));
        assertTrue(manager.isReady());
        // Joining makes sure the answer thread has finished before the read value is checked.
        answer.join();
        // services found and the characteristic read through the registered default listeners
        assertEquals("ready", new String(manager.le.readData));

        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        manager.disconnect(0);
        assertFalse(manager.isReady());
        // Disconnecting must close the GATT object the connect created, not just mark the manager
        // not ready.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void connectFailsWhenTheDeviceNeverAnswersAndDisconnectEndsTheAttempt() {
        // With no interceptor the shadow device never reports a connection change, so the 100 ms
        // wait runs out and returns ERROR. A GATT object has still been created, and disconnect
        // must close it.
        assertEquals(BleManager.ERROR, manager.connect(MAC, 100));
        assertFalse(manager.isReady());
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        manager.disconnect(0);
        assertTrue(shadowOf(gatt).isClosed());

        // no adapter: initialize reports it
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With Bluetooth marked unsupported, a fresh manager's initialize must report ERROR.
        assertEquals(BleManager.ERROR, new BleManager(RuntimeEnvironment.getApplication()).initialize());
    }

    @Test
    public void writeAndReadThatCannotStartFailAtOnce() throws InterruptedException {
        // the link is still being made and no characteristic was found: neither can start
        assertEquals(BleManager.OK, manager.connect(MAC, 0));
        List<IOException> failures = new CopyOnWriteArrayList<>();
        Thread transfer = new Thread(() -> {
            try {
                manager.le.writeData(new byte[3], 0, 3);
            } catch (IOException e) {
                failures.add(e);
            }
            try {
                manager.le.readData(new byte[3], 0, 3);
            } catch (IOException e) {
                failures.add(e);
            }
        });
        // As a daemon with a bounded join, a transfer that blocked could not hold the test run
        // open. The count of 2 then shows that both calls threw instead of waiting.
        transfer.setDaemon(true);
        transfer.start();
        transfer.join(5000);
        assertEquals(2, failures.size());
    }

    @Test
    public void discoveryListensOnlyUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothController controller = new BluetoothController(context);
        controller.startDiscovery();
        // Discovery is started twice, and the single broadcast below must still add just one name.
        controller.startDiscovery();
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("AA:00:00:00:00:04", "CAM-4"));
        context.sendBroadcast(found);
        // Idling the main looper delivers the pending broadcast to the controller's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.getDeviceNames().size());
        controller.cancelDiscovery();
        // After cancelDiscovery the same broadcast must no longer reach the controller, so the
        // count stays 1.
        context.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.getDeviceNames().size());
    }

    @Test
    public void sppReadThatTimesOutFailsAndEndsTheLink() {
        SppSocket spp = new SppSocket();
        assertEquals(SppSocket.OK, spp.open(MAC));
        spp.setTimeout(100);
        // the peer sends nothing
        assertEquals(SppSocket.ERROR, spp.read(new byte[4], 0, 4));
        assertFalse(spp.isConnected());
    }

    @Test
    public void sppClientOutOfRangeSendsNothing() throws Exception {
        BluetoothSocket link = adapter.getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // the shadow's connect throws this once the socket is closed
        shadowOf(link).setConnectException(new IOException("out of range"));
        link.close();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the client's background threads would otherwise go unnoticed.
        // Collecting them here, and sleeping 200 ms, gives those threads time to fail visibly.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            assertEquals(-1, new SppTestClient(MAC).checkThroughput(16, 2));
            Thread.sleep(200);
        } finally {
            // The earlier handler is restored even when an assertion fails, so later tests keep
            // normal crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
