package com.main.cgi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvato.contour4k.stub.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** CameraClient as the app uses it, against the camera stand-in on its loopback address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn camera;
    private CameraClient client;
    /**
     * Guarded by its own monitor: the listener adds and notifies from the client's threads, while
     * await scans and removes on the test thread.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Copies of live-view slices, kept under their own lock and read through frameCount.
     */
    private final List<byte[]> frames = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        camera = CameraStandIn.start(0);
        client = new CameraClient();
        client.setListener((code, data) -> {
            // Slices bypass the reply list, so a stream of frames never lengthens await's scan; a
            // 4097 reply without a slice still goes to replies.
            if (code == 4097 && data.slice != null) {
                synchronized (frames) {
                    // Only the first slice.length bytes count, and the copy must be taken before
                    // clearFlag hands the buffer back.
                    frames.add(Arrays.copyOf(data.slice.buffer.getData(), data.slice.length));
                }
                data.slice.buffer.clearFlag();
                return;
            }
            synchronized (replies) {
                replies.add(new Object[] {code, data});
                // Wakes await, which otherwise rechecks only every 100 ms.
                replies.notifyAll();
            }
        });
        connectTo(camera.port());
        // Code 1 answers the connect, and result 0 means it succeeded; cameraGoingAwayIsReported
        // expects -1 here when nothing is listening.
        assertEquals(0, await(1).result);
        assertTrue(client.isConnected());
        // the event channel's first probe is answered before a test begins
        await(12288);
    }

    @After
    public void disconnect() throws Exception {
        client.disconnect();
        // The disconnect's code 2 reply is awaited, so destroy runs only after the client has
        // reported it.
        await(2);
        client.destroy();
        camera.stop();
    }

    private void connectTo(int port) {
        client.connect(CameraStandIn.HOST, port, port, port, port, 2000);
    }

    // the first reply with this code, in the order they came, whatever came between
    private CgiReplyData await(int code) throws InterruptedException {
        // One 10-second deadline covers the whole wait, not each wakeup.
        long end = System.currentTimeMillis() + 10000;
        synchronized (replies) {
            while (System.currentTimeMillis() < end) {
                // Scans from the front, so among several replies with one code the oldest is taken
                // and the rest stay for later awaits.
                for (Object[] reply : replies) {
                    if ((int) reply[0] == code) {
                        // Removing inside the for-each is allowed only because the method returns
                        // before the iterator advances again.
                        replies.remove(reply);
                        return (CgiReplyData) reply[1];
                    }
                }
                // wait releases the lock so the listener can add; after a notifyAll or 100 ms the
                // list is scanned again.
                replies.wait(100);
            }
        }
        throw new AssertionError("no reply " + code);
    }

    private String dir() {
        return folder.getRoot().getPath() + "/";
    }

    private static boolean isJpeg(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        // Checks only the two-byte JPEG start marker FF D8; the length guard keeps an empty or
        // one-byte file from throwing.
        return data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
    }

    @Test
    public void settingsStatusAndCaptureWithItsNotice() throws Exception {
        client.setEvb("9");
        CgiReplyData set = await(4);
        assertEquals("cf_evb", set.type);
        client.getEvb();
        assertEquals("9", await(3).value);
        client.getRemainNumber();
        // The remaining-count reply carries its number in extra, not in value.
        assertTrue(Integer.parseInt(await(3).extra) > 0);

        client.requestCardStatus();
        CgiReplyData card = await(6);
        assertEquals(0, card.result);
        assertFalse(card.value.isEmpty());

        client.capture();
        assertEquals(0, await(9).result);
        await(CameraClient.NOTIFY_EVENT_CAPTURE_DONE);
        // getPhotoImage returns 0 at once, but the file is checked only after its 8200 reply.
        assertEquals(0, client.getPhotoImage(dir(), "quickview.jpg"));
        assertEquals(0, await(8200).result);
        assertTrue(isJpeg(new File(dir() + "quickview.jpg")));
    }

    @Test
    public void listFetchAndDelete() throws Exception {
        client.getObjectList(0, 8);
        CgiReplyData list = await(10);
        assertEquals(5, list.listResult.fileCount);
        FileInfo photo = list.listResult.files.get(0);
        FileInfo video = list.listResult.files.get(4);
        assertTrue(video.fileName.endsWith(".MOV"));

        client.requestThumbnail(video, dir(), "v.thm");
        await(8200);
        assertTrue(isJpeg(new File(dir() + "v.thm")));
        client.requestFullImage(video, dir(), "v.mov");
        // Both the reported total and the written file length must equal the listed size.
        assertEquals(video.size, await(8200).total);
        assertEquals(video.size, new File(dir() + "v.mov").length());

        client.deleteFile(photo);
        assertEquals(0, await(11).result);
        // The delete-done notice is awaited before the count is read again, so the count reflects
        // the removal: five becomes four.
        await(CameraClient.NOTIFY_EVENT_DELETE_FILE_DONE);
        client.getTotalNumber();
        assertEquals("4", await(3).value);
        // a deleted object is answered "not there": the transfer ends at once
        client.requestFullImage(photo, dir(), "gone.jpg");
        assertTrue(await(8200).done);
    }

    @Test
    public void cancelRunningDownload() throws Exception {
        client.getObjectList(0, 8);
        FileInfo video = await(10).listResult.files.get(4);
        camera.setLinkDelay(300);
        client.requestFullImage(video, dir(), "v.mov");
        // Waits for the first progress reply, so the cancel reaches a transfer already under way.
        await(8198);
        client.cancelSendingObject();
        assertEquals(0, await(12).result);
        await(8203);
        // After the 8203 reply no partial file is left.
        assertFalse(new File(dir() + "v.mov").exists());
    }

    @Test
    public void downloadThatCannotBeWrittenFails() throws Exception {
        client.getObjectList(0, 8);
        FileInfo video = await(10).listResult.files.get(4);
        camera.setLinkDelay(300);
        client.requestFullImage(video, dir(), "v.mov");
        await(8198);
        // the phone's storage fails while the next chunk is on its way
        client.outputStream.close();
        // The failed write is reported under the same progress code with result -1, and the
        // partial file is removed.
        assertEquals(-1, await(8198).result);
        assertFalse(new File(dir() + "v.mov").exists());
    }

    @Test
    public void quickViewThatCannotBeFetchedLeavesTheLastOne() throws Exception {
        client.capture();
        await(CameraClient.NOTIFY_EVENT_CAPTURE_DONE);
        client.getPhotoImage(dir(), "quickview.jpg");
        // Consumes this fetch's 8196 reply, so the later awaits of 8196 see only the replies to
        // the new requests.
        await(8196);
        assertEquals(0, await(8200).result);
        camera.stop();
        client.requestPhotoImage(dir(), "quickview.jpg");
        assertEquals(-1, await(8196).result);
        // a second request runs after whatever the first one left queued
        client.requestPhotoImage(dir(), "quickview.jpg");
        // Whatever this request reports, the quick view fetched earlier is still a JPEG on disk.
        await(8196);
        assertTrue(isJpeg(new File(dir() + "quickview.jpg")));
    }

    @Test
    public void firmwareUpload() throws Exception {
        byte[] firmware = new byte[300000];
        new Random(1).nextBytes(firmware);
        Files.write(new File(dir() + "FW1.BIN").toPath(), firmware);
        client.firmwareUpdateDone();
        // Before any upload, firmwareUpdateDone answers code 9 with a non-zero result; after the
        // upload the same call gives 0.
        assertNotEquals("nothing uploaded yet", 0, await(9).result);

        client.updateFirmware(dir(), "FW1.BIN");
        assertEquals(0, await(4098).result);
        CgiReplyData progress = await(8205);
        assertEquals(300000, progress.extras.getInt("fileSize"));
        assertEquals(0, await(8207).result);
        assertArrayEquals(firmware, camera.uploaded("FW1.BIN"));
        client.firmwareUpdateDone();
        assertEquals(0, await(9).result);
    }

    @Test
    public void liveStreamChunksArriveUntilStopped() throws Exception {
        client.startLiveView(4, 100000, 320, 240);
        assertEquals(0, await(7).result);
        // isReady is true after startLiveView is answered and false again once the live view is
        // stopped.
        assertTrue(client.isReady());
        client.openLiveViewStream();
        assertEquals(0, await(4096).result);
        // Polls for up to 10 seconds for three frames; the assert under the lock fails if fewer
        // arrived.
        long end = System.currentTimeMillis() + 10000;
        while (frameCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        byte[] first;
        synchronized (frames) {
            assertTrue(frames.size() >= 3);
            first = frames.get(0);
        }
        // an H.264 stream starts with a sequence parameter set (NAL type 7)
        assertEquals(1, first[3]);
        // Byte 3 is the last byte of a four-byte start code, and the low five bits of byte 4 hold
        // the NAL unit type.
        assertEquals(7, first[4] & 0x1F);

        client.stopLiveView();
        assertEquals(0, await(8).result);
        // Stopping brings the stop reply and a second reply under 36864, both with result 0.
        assertEquals(0, await(36864).result);
        assertFalse(client.isReady());
    }

    private int frameCount() {
        synchronized (frames) {
            return frames.size();
        }
    }

    @Test
    public void cameraGoingAwayIsReported() throws Exception {
        // The port is read before stopping, so the reconnect targets the same, now closed, port.
        int port = camera.port();
        camera.stop();
        assertEquals(-1, await(12289).result);
        client.getEvb();
        // After the loss, a command fails at once with -1.
        assertEquals(-1, await(3).result);
        assertFalse(client.isConnected());

        connectTo(port);
        // Connecting to the closed port answers the connect code with -1.
        assertEquals(-1, await(1).result);
    }
}
