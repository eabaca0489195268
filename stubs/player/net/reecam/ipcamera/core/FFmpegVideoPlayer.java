package net.reecam.ipcamera.core;

import android.graphics.Bitmap;
import android.util.Log;

import com.main.Lib.DebugUtil;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.scale.RgbToYuv420j;
import org.jcodec.scale.Yuv420jToRgb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the camera maker's native (JNI) video player library, of which the app calls only
 * this wrapper: an H.264 decoder that draws each picture into an ARGB_8888 bitmap (live view,
 * H264Decoder/CommandHandler) and an H.264 encoder that writes bitmaps to a raw Annex B .h264 file
 * (video making). The work is done by JCodec in plain Java; pictures are scaled to the bitmap or
 * encoder size by nearest pixel, colours use JCodec's full-range YUV conversion both ways.
 */
public class FFmpegVideoPlayer
{
    static final String TAG = "FFmpegVideoPlayer";

    private H264Decoder decoder = null;

    private byte[][] planes = null;

    private H264Encoder encoder = null;

    private FileChannel encoderOutput = null;

    private Picture encoderPicture = null;

    private ByteBuffer encoderBuffer = null;

    void log(String msg, int level)
    {
        if (level < DebugUtil.LOG_THRESHOLD)
        {
            Log.e(TAG, msg);
        }
    }

    /**
     * Opens a decoder. The pictures go to whatever bitmap DecoderNal is given, so the size only
     * sets the first picture buffer; pixelFmt 0 (ARGB_8888) is the only format the app uses.
     */
    public void Init(int width, int height, int pixelFmt)
    {
        decoder = new H264Decoder();
        planes = newPlanes(((width + 15) & ~15) * ((height + 15) & ~15));
    }

    /**
     * Decodes the NAL units in data[0, length) and draws the last picture they complete into out.
     * Returns 1 when a picture was written, -2 when the units completed none (parameter sets
     * only, or slices before any key frame), 0 when a picture failed to decode, and -1 only when
     * the decoder is not open.
     */
    public int DecoderNal(byte[] data, int length, Bitmap out)
    {
        if (decoder == null)
        {
            return -1;
        }
        Picture last = null;
        boolean failed = false;
        try
        {
            // JCodec unescapes NAL units in place, so it works on a copy of the caller's buffer.
            List<ByteBuffer> nals = H264Utils.splitFrame(ByteBuffer.wrap(Arrays.copyOf(data, length)));
            List<List<ByteBuffer>> units = new ArrayList<List<ByteBuffer>>();
            List<ByteBuffer> unit = new ArrayList<ByteBuffer>();
            boolean unitHasSlice = false;
            units.add(unit);
            for (ByteBuffer nal : nals)
            {
                int type = nal.get(nal.position()) & 0x1f;
                if (type == 7)
                {
                    // a larger stream than the last one needs larger planes before its slices come
                    SeqParameterSet sps = H264Utils.readSPS(nal.duplicate().position(nal.position() + 1));
                    int size = (sps.picWidthInMbsMinus1 + 1) * SeqParameterSet.getPicHeightInMbs(sps) * 256;
                    if (size > planes[0].length)
                    {
                        planes = newPlanes(size);
                    }
                }
                if (type == 1 || type == 5)
                {
                    // a slice with first_mb_in_slice 0 (first bit set) starts the next picture
                    if (unitHasSlice && (nal.get(nal.position() + 1) & 0x80) != 0)
                    {
                        unit = new ArrayList<ByteBuffer>();
                        units.add(unit);
                    }
                    unitHasSlice = true;
                }
                unit.add(nal);
            }

            for (List<ByteBuffer> one : units)
            {
                Picture picture = decoder.decodeFrameFromNals(one, planes);
                last = picture != null ? picture : last;
            }
        } catch (RuntimeException e)
        {
            log("DecoderNal: " + e, 3);
            failed = true;
        }

        if (last != null)
        {
            drawPicture(last, out);
            return 1;
        }
        return failed ? 0 : -2;
    }

    public void Destroy()
    {
        decoder = null;
        planes = null;
    }

    private static byte[][] newPlanes(int size)
    {
        return new byte[][] {new byte[size], new byte[size / 4], new byte[size / 4]};
    }

    private static void drawPicture(Picture picture, Bitmap out)
    {
        int bw = out.getWidth();
        int bh = out.getHeight();
        Rect crop = picture.getCrop();
        int left = crop == null ? 0 : crop.getX();
        int top = crop == null ? 0 : crop.getY();
        int pw = picture.getCroppedWidth();
        int ph = picture.getCroppedHeight();
        int stride = picture.getPlaneWidth(0);
        int chromaStride = picture.getPlaneWidth(1);
        byte[] y = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        byte[] rgb = new byte[3];
        int[] argb = new int[bw * bh];
        for (int row = 0; row < bh; row++)
        {
            int sy = top + row * ph / bh;
            for (int col = 0; col < bw; col++)
            {
                int sx = left + col * pw / bw;
                int c = (sy >> 1) * chromaStride + (sx >> 1);
                Yuv420jToRgb.YUVJtoRGB(y[sy * stride + sx], u[c], v[c], rgb, 0);
                argb[row * bw + col] = 0xff000000 | ((rgb[0] + 128) << 16) | ((rgb[1] + 128) << 8) | (rgb[2] + 128);
            }
        }
        out.setPixels(argb, 0, bw, 0, 0, bw, bh);
    }

    /**
     * Opens an encoder for pictures of width x height and the raw stream file it writes.
     */
    public void InitEncoder(int width, int height, String path)
    {
        try
        {
            encoderOutput = new FileOutputStream(path).getChannel();
        } catch (IOException e)
        {
            log("open " + path + " failed: " + e, 3);
            return;
        }
        encoder = H264Encoder.createH264Encoder();
        encoderPicture = Picture.create(width, height, ColorSpace.YUV420J);
        encoderBuffer = ByteBuffer.allocate(encoder.estimateBufferSize(encoderPicture));
    }

    /**
     * Scales the bitmap to the encoder size, encodes it and appends the frame (with SPS and PPS
     * before each key frame) to the stream file.
     */
    public void EncodeFrame(Bitmap frame)
    {
        if (encoder == null)
        {
            return;
        }
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        int[] argb = new int[fw * fh];
        frame.getPixels(argb, 0, fw, 0, 0, fw, fh);

        int width = encoderPicture.getWidth();
        int height = encoderPicture.getHeight();
        int chromaStride = encoderPicture.getPlaneWidth(1);
        byte[] y = encoderPicture.getPlaneData(0);
        byte[] u = encoderPicture.getPlaneData(1);
        byte[] v = encoderPicture.getPlaneData(2);
        int[] uSum = new int[u.length];
        int[] vSum = new int[v.length];
        int[] count = new int[u.length];
        int[] yuv = new int[3];
        for (int row = 0; row < height; row++)
        {
            int sy = row * fh / height;
            for (int col = 0; col < width; col++)
            {
                int p = argb[sy * fw + col * fw / width];
                RgbToYuv420j.rgb2yuv((byte) (((p >> 16) & 0xff) - 128), (byte) (((p >> 8) & 0xff) - 128),
                        (byte) ((p & 0xff) - 128), yuv);
                y[row * encoderPicture.getPlaneWidth(0) + col] = (byte) yuv[0];
                int c = (row >> 1) * chromaStride + (col >> 1);
                uSum[c] += yuv[1];
                vSum[c] += yuv[2];
                count[c]++;
            }
        }
        for (int c = 0; c < u.length; c++)
        {
            if (count[c] > 0)
            {
                u[c] = (byte) (uSum[c] / count[c]);
                v[c] = (byte) (vSum[c] / count[c]);
            }
        }

        encoderBuffer.clear();
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(encoderPicture, encoderBuffer);
        try
        {
            encoderOutput.write(encoded.getData());
        } catch (IOException e)
        {
            log("write failed: " + e, 3);
        }
    }

    /**
     * Closes the stream file; the frames written so far stay in it.
     */
    public void DestroyEncoder()
    {
        if (encoderOutput != null)
        {
            try
            {
                encoderOutput.close();
            } catch (IOException e)
            {
                log("close failed: " + e, 3);
            }
        }
        encoderOutput = null;
        encoder = null;
        encoderPicture = null;
        encoderBuffer = null;
    }
}
