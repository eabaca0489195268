package com.main.Lib.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.main.Lib.ByteArrayHolder;
import com.obvato.contour4k.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.reecam.ipcamera.core.FFmpegVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live view's decoder: H.264 in, pictures of the stream's size and colours out to the
 * listener, through the player stand-in; and the video maker's encoder writing such a stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H264DecoderTest
{
    /* per decode result: status, picture width, height, centre colour, orientation (0 when no picture) */
    final LinkedBlockingQueue<int[]> results = new LinkedBlockingQueue<int[]>();
    /**
     * This field is kept so that stop() can shut down whichever decoder the test started.
     */
    H264Decoder decoder;

    H264Decoder start(int width, int height)
    {
        decoder = new H264Decoder(4, width, height, 0);
        decoder.setListener((messageId, result) -> {
            // Only decode-frame messages are recorded; any other message id is ignored.
            if (messageId != H264Decoder.MSG_DECODE_FRAME)
                return;
            if (result.frame == null)
            {
                // A result with no frame carries just its status, with zeros for size, colour and
                // orientation.
                results.add(new int[] {result.status, 0, 0, 0, 0});
                return;
            }
            Bitmap bitmap = result.frame.getBitmap();
            results.add(new int[] {result.status, bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), result.frame.orientation});
            // clearFlag comes only after the size and pixel have been read from the bitmap.
            result.frame.clearFlag();
        });
        return decoder;
    }

    @After
    public void stop()
    {
        decoder.stop();
        // Every test must see the decoder finish destroying within 5000 ms, with return value 0.
        assertEquals(0, decoder.waitDestroyComplete(5000));
    }

    int[] next() throws InterruptedException
    {
        // Waits up to 20 s for each result; a null result fails the test instead of hanging it.
        int[] result = results.poll(20, TimeUnit.SECONDS);
        assertTrue("no decode result", result != null);
        return result;
    }

    static void assertPicture(int[] result, int width, int height, int colour)
    {
        assertEquals(H264Decoder.RESULT_OK, result[0]);
        assertEquals(width, result[1]);
        assertEquals(height, result[2]);
        // Checks red, green and blue only. Alpha at shift 24 is ignored. A tolerance of 24 per
        // channel allows for compression and colour conversion; for example, 0xff2866a0 against
        // 0xff2060a0 differs by 8 and 6 and passes.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts)
        {
            int diff = ((result[3] >> shift) & 0xff) - ((colour >> shift) & 0xff);
            assertTrue("colour " + Integer.toHexString(result[3]) + " vs " + Integer.toHexString(colour),
                    Math.abs(diff) <= 24);
        }
    }

    static byte[] testClip() throws Exception
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.h264_test_vga_0046))
        {
            return in.readAllBytes();
        }
    }

    @Test
    public void decodeTestClipGivesAPicture() throws Exception
    {
        start(640, 360).queueFrame(new ByteArrayHolder(testClip()), 0);
        assertPicture(next(), 640, 360, Color.rgb(32, 96, 160));
    }

    /**
     * The clip's parameter sets alone complete no picture (-2); a player that was never opened
     * refuses the clip (-1). Both are skipped with the app running, and the picture that follows
     * keeps its own orientation.
     */
    @Test
    public void framesWithoutAPictureAreSkippedAndTheNextKeepsItsOrientation() throws Exception
    {
        byte[] clip = testClip();
        // Only the first 22 bytes are sent, queued with orientation 90.
        start(640, 360).queueFrame(new ByteArrayHolder(Arrays.copyOf(clip, 22)), 90);
        assertEquals(H264Decoder.RESULT_PENDING, next()[0]);
        FFmpegVideoPlayer player = decoder.player;
        decoder.player = new FFmpegVideoPlayer();
        decoder.queueFrame(new ByteArrayHolder(clip), 180);
        assertEquals(H264Decoder.RESULT_PENDING, next()[0]);
        decoder.player = player;
        decoder.queueFrame(new ByteArrayHolder(clip), 270);
        int[] picture = next();
        assertPicture(picture, 640, 360, Color.rgb(32, 96, 160));
        // The picture carries 270, the orientation queued with it, not 90 or 180 from the skipped
        // frames.
        assertEquals(270, picture[4]);
    }

    /**
     * Frames of known colours go through the encoder (bitmaps half the encoder size, as photos
     * differ from the video size), then one by one through the decoder. A slice before any key
     * frame and a broken NAL unit give no picture and leave the app running; the frames that
     * follow decode in order.
     */
    @Test
    public void encodedFramesDecodeBackInOrder() throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames.h264");
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        long[] ends = new long[colours.length + 1];
        FFmpegVideoPlayer player = new FFmpegVideoPlayer();
        // The encoder is 64x48, while the bitmaps fed to it are 32x24.
        player.InitEncoder(64, 48, file.getPath());
        for (int i = 0; i < colours.length; i++)
        {
            Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            player.EncodeFrame(frame);
            // ends[i + 1] is the file length after frame i, so bytes ends[i] to ends[i + 1] are
            // frame i's output, with ends[0] = 0.
            ends[i + 1] = file.length();
        }
        player.DestroyEncoder();
        byte[] stream = Files.readAllBytes(file.toPath());
        // No bytes follow the last frame's output once the encoder is destroyed.
        assertEquals(ends[colours.length], stream.length);

        start(64, 48);
        // Frame 1 (green) is sent first, on its own, ahead of frame 0.
        decoder.queueFrame(new ByteArrayHolder(Arrays.copyOfRange(stream, (int) ends[1], (int) ends[2])), 0);
        // A start code followed by a lone 0x65 header byte (NAL type 5, an IDR slice) with no
        // slice data.
        decoder.queueFrame(new ByteArrayHolder(new byte[] {0, 0, 0, 1, 0x65}), 0);
        for (int i = 0; i < colours.length; i++)
        {
            decoder.queueFrame(new ByteArrayHolder(Arrays.copyOfRange(stream, (int) ends[i], (int) ends[i + 1])), 0);
        }
        // These two results belong to the two frames above. The three pictures then follow in
        // queue order.
        assertEquals(H264Decoder.RESULT_PENDING, next()[0]);
        assertEquals(H264Decoder.RESULT_PENDING, next()[0]);
        for (int colour : colours)
        {
            assertPicture(next(), 64, 48, colour);
        }
    }
}
