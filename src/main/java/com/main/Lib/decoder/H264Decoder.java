/*
 * Wraps a native FFmpegVideoPlayer behind a dedicated HandlerThread so H.264 frames are decoded
 * off the caller's thread into bitmaps from a fixed-size BitmapPool. Public methods record flags
 * and post messages; CommandHandler does the work on the looper thread and reports outcomes
 * through DecodeListener. queueFrame feeds the decode path, and scheduleReinit starts a chain that
 * rebuilds player and pool at a new size once every bitmap is back. stop posts a destroy ahead of
 * pending frames, after which waitDestroyComplete can block until teardown finishes. A static
 * helper classifies NAL units to find key frames.
 */
package com.main.Lib.decoder;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.browse.MessageWrapper;

import com.main.Lib.BitmapPool;
import com.main.Lib.ByteArrayHolder;
import com.main.Lib.DebugUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import net.reecam.ipcamera.core.FFmpegVideoPlayer;

public class H264Decoder
{
    static final String TAG = "H264_Decoder";

    public static final int MAX_NAL_TYPE = 12;

    public static final int RESULT_OK = 0;

    public static final int RESULT_PENDING = 1;

    public static final int RESULT_ERROR = -1;

    public interface DecodeListener
    {
        public void onResult(int messageId, DecodeResult result);
    }

    ;

    /**
     * Called on the handler thread; when null, results are dropped.
     */
    DecodeListener listener = null;

    public static final int MSG_RESULT_OK = 0;

    public static final int MSG_RESULT_FAIL = 1;

    public static final int MSG_DECODE_FRAME = 1;

    public static final int MSG_SEND_RESULT = 2;

    public static final int MSG_WAIT_DECODE = 3;

    public static final int MSG_REINIT_DECODER = 4;

    public static final int MSG_REINIT_DONE = 5;

    public static final int MSG_DESTROY = 15;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DECODING = 1;
    public static final int STATE_REINIT = 2;
    public static final int STATE_WAITING = 3;

    public static final int STATE_STOPPING = 4;

    public static final int STATE_STOPPED = 5;

    public static final int CODEC_H264 = 6;
    public static final int CODEC_H265 = 7;

    public static final int NAL_SLICE_IDR = 8;
    public static final int NAL_SLICE = 9;
    public static final int NAL_SPS = 10;
    public static final int NAL_PPS = 11;

    /**
     * Shared across instances to give each command thread a distinct name: H264CommandThread_0, _1
     * and so on.
     */
    public static int threadCount = 0;

    private static final int TARGET_FPS = 30;
    /**
     * 1000 / 30 is 33 by integer division.
     */
    private static final int MAX_FRAME_DELAY = 1000 / TARGET_FPS;
    private static final int DEFAULT_FPS = 30;

    private Handler commandHandler = null;
    private HandlerThread commandThread = null;
    BitmapPool frameBufferPool = null;
    ArrayList<ByteArrayHolder> inputQueue = null;
    ArrayList<Integer> orientationQueue = null;

    /**
     * Held by CommandHandler while it takes and releases the head of inputQueue and
     * orientationQueue.
     */
    final Semaphore bufferMutex = new Semaphore(1);

    /**
     * Guards queueLength, which queueFrame changes on the caller's thread and CommandHandler on
     * the handler thread.
     */
    final Semaphore queueMutex = new Semaphore(1);

    /**
     * Set by scheduleReinit and cleared by MSG_REINIT_DECODER; while true, decode commands discard
     * their frame.
     */
    boolean reinitPending = false;

    boolean stopRequested = false;

    /**
     * volatile because waitDestroyComplete polls it on another thread while the handler thread
     * sets it.
     */
    volatile boolean destroyed = false;

    /**
     * poolSize, videoWidth and videoHeight are set only by scheduleReinit and read by
     * MSG_REINIT_DECODER.
     */
    int poolSize = 0;

    int videoWidth = 0;

    int videoHeight = 0;

    int pixelFormat = 0;

    /**
     * Time of the last delivered frame, used to keep decoded frames at least 30 ms apart.
     */
    long lastDecodeTime = 0;

    private int pendingCount = 0;

    /**
     * Set when 30 or more frames are pending; cleared by the next key frame.
     */
    boolean waitingForKeyFrame = false;

    private int maxQueueLength = 0;

    /**
     * Frames posted but not yet taken by a decode command.
     */
    int queueLength = 0;

    boolean saveIFrames = false;

    int frameCounter = 0;

    boolean shuttingDown = false;

    int iFrameIndex = 0;

    FFmpegVideoPlayer player;

    public H264Decoder(int frameBufferPoolSize, int width, int height, int pixelFmt)
    {
        log(TAG + " " + frameBufferPoolSize, 3);
        player = new FFmpegVideoPlayer();
        player.Init(width, height, pixelFmt);
        this.frameBufferPool = new BitmapPool(frameBufferPoolSize, width, height);
        inputQueue = new ArrayList<ByteArrayHolder>();
        this.orientationQueue = new ArrayList<Integer>();
        // Only the pixel format is kept for later reinits; the command thread starts last, after
        // every field the handler reads is set up.
        this.pixelFormat = pixelFmt;
        this.startThread();
    }

    public void setListener(DecodeListener listener)
    {
        this.listener = listener;
    }

    void log(String msg, int level)
    {
        // Only levels below DebugUtil.LOG_THRESHOLD are written, all at error priority.
        if (level < DebugUtil.LOG_THRESHOLD)
        {
            Log.e(getClass().getSimpleName(), msg);
        }
    }

    public void scheduleReinit(int poolSize, int width, int height)
    {
        Bundle bl = new Bundle();
        this.reinitPending = true;
        this.poolSize = poolSize;
        this.videoWidth = width;
        this.videoHeight = height;
        // The listener then sees MSG_SEND_RESULT, MSG_WAIT_DECODE if bitmaps are still out, then
        // MSG_REINIT_DECODER and MSG_REINIT_DONE.
        this.sendCommand(MSG_SEND_RESULT, bl);
    }

    ;

    public void queueFrame(ByteArrayHolder buf, int orientation)
    {
        // After stop, frames are released at once and never posted.
        if (this.stopRequested)
        {
            buf.clearFlag();
            return;
        }
        Bundle data = new Bundle();
        MessageWrapper msg = new MessageWrapper(MSG_DECODE_FRAME);
        msg.putHolder("buffer", new MessageWrapper.ValueHolder(buf));
        msg.putInt("oritentation", orientation);
        this.frameCounter++;

        this.lockQueue();
        this.queueLength++;
        this.unlockQueue();

        if (this.queueLength > this.maxQueueLength)
        {
            this.maxQueueLength = this.queueLength;
        }

        // Logs current and peak depth on every 30th frame, e.g. frames 30, 60 and 90.
        if (this.frameCounter % DEFAULT_FPS == 0)
        {
            log("[DEBUG1]MsgInQueueCount " + this.queueLength + " " + this.maxQueueLength, 0);
        }
        this.postMessage(msg.toMessage());
    }

    /**
     * A key frame is one for which getNalType returns 0; both -1 and 1 count as non-key.
     */
    public static boolean isKeyFrame(byte[] bytes)
    {
        boolean isKeyFrame = false;
        int type = getNalType(bytes);
        switch (type)
        {
            // IDR slices and SPS units are classified as 0
            case 0:
                isKeyFrame = true;
                break;
        }
        return isKeyFrame;
    }

    /**
     * Returns 0 for IDR (5) or SPS (7), 1 for the other listed types, and -1 for null, fewer than
     * five bytes or any other type; e.g. header 0x65 masks to 5 and gives 0, 0x41 masks to 1 and
     * gives 1.
     */
    public static int getNalType(byte[] nal)
    {
        int type = -1;
        if (nal == null)
            return type;

        if (nal.length < 5)
            return type;

        // the NAL unit type follows the four-byte start code
        switch (nal[4] & 0x1f)
        {
            case 0x1:
            case 0x2:
            case 0x3:
            case 0x4:
            case 0x6:
            case 0x8:
            case 0xa:
            case 0xb:
            case 0xc:
                type = 1;
                break;
            case 0x5:
            case 0x7:
                type = 0;
                break;
            case 0x9:
                // access unit delimiter: classify the NAL unit behind the next start code
                byte[] payload = null;
                int offset = 5;
                int nal_tag_match = 0;
                int nal_payload_offset = 0;
                // Only an exact 00 00 00 01 after offset 5 matches; a three-byte 00 00 01, or a
                // fourth zero before the 01, resets the match. The five copied bytes are start
                // code plus header, read at index 4 by the recursive call; with no match payload
                // stays null, giving -1.
                while (offset < nal.length)
                {
                    if ((nal_tag_match == 0) && (nal[offset] == 0x00))
                    {
                        nal_payload_offset = offset;
                        nal_tag_match++;
                    } else if ((nal_tag_match < 3 && nal[offset] == 0x00))
                    {
                        nal_tag_match++;
                    } else if ((nal_tag_match == 3) && (nal[offset] == 0x01))
                    {
                        if (nal_payload_offset + 4 + 1 <= nal.length)
                        {
                            payload = new byte[4 + 1];
                            System.arraycopy(nal, nal_payload_offset, payload, 0, payload.length);
                        }
                        break;
                    } else
                    {
                        nal_tag_match = 0;
                        nal_payload_offset = 0;
                    }
                    offset++;
                }

                type = getNalType(payload);
                break;
        }

        return type;
    }

    public void stop()
    {
        this.stopRequested = true;
        // Sent to the front of the handler's queue, so destroy runs before any frames still
        // waiting.
        this.sendCommandAtFront(MSG_DESTROY, new Bundle());
    }

    /**
     * Polls every 5 ms, returning 0 once destroyed is seen and 1 on timeout; 0 waits indefinitely,
     * and with 100 it returns 1 at the first poll more than 100 ms after start.
     */
    public int waitDestroyComplete(int timeoutMillis)
    {
        long start = System.currentTimeMillis();
        this.log("UI_WaitDestroyComplete S", 3);

        while (true)
        {
            try
            {
                Thread.sleep(5L);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (this.destroyed)
            {
                this.log("UI_WaitDestroyComplete E", 3);
                timeoutMillis = 0;
                break;
            }

            if (timeoutMillis != 0 && System.currentTimeMillis() - start > timeoutMillis)
            {
                this.log("UI_WaitDestroyComplete timeout!", 3);
                timeoutMillis = 1;
                break;
            }
        }

        return timeoutMillis;
    }

    final void lockBuffers()
    {
        try
        {
            this.bufferMutex.acquire();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
            this.log("get mutex error!", 3);
        }

    }

    final void unlockBuffers()
    {
        this.bufferMutex.release();
    }

    final void lockQueue()
    {
        try
        {
            this.queueMutex.acquire();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
            this.log("get mutex error!", 3);
        }

    }

    final void unlockQueue()
    {
        this.queueMutex.release();
    }

    private void sendCommandAtFront(int cmdId, Bundle data)
    {
        Handler handler = this.commandHandler;
        if (handler != null)
        {
            Message msg = new Message();
            msg.what = cmdId;
            msg.setData(data);
            // Used by stop; after stopThread the handler is null and the command is only logged.
            handler.sendMessageAtFrontOfQueue(msg);
        } else
        {
            this.log("H264CommandHandler is null", 3);
        }

    }

    final void sendCommand(int cmdId, Bundle data)
    {
        Message msg = new Message();
        msg.what = cmdId;
        msg.setData(data);
        this.postMessage(msg);
    }

    private void postMessage(Message msg)
    {
        Handler handler = this.commandHandler;
        if (handler != null)
        {
            // Once stopThread has cleared commandHandler, posts are logged and dropped.
            handler.sendMessage(msg);
        } else
        {
            this.log("H264CommandHandler is null", 3);
        }

    }

    private void startThread()
    {
        this.commandThread = new HandlerThread("H264CommandThread_" + threadCount);
        ++threadCount;
        this.commandThread.start();
        // getLooper blocks until the new thread's looper exists, so the handler can be built right
        // after start.
        this.commandHandler = new CommandHandler(this, this.commandThread.getLooper());
    }

    final void stopThread()
    {
        // Runs inside MSG_DESTROY on the handler thread itself; quit ends the looper and discards
        // messages still queued.
        this.commandHandler = null;
        this.commandThread.quit();
        this.commandThread = null;
    }

    void dumpIFrame(ByteArrayHolder dataHolder)
    {
        // Writes the raw frame bytes to tempIFrames on external storage, numbered from 1; if the
        // file cannot be opened nothing is written.
        ++this.iFrameIndex;
        FileOutputStream out = null;

        try
        {
            log("[DEBUG] lDecodeTimeGap "
                    + Environment.getExternalStorageDirectory().getPath() + "/tempIFrames/liveview_I_frame_"
                    + this.iFrameIndex + ".h264", 3);
            out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()
                    + "/tempIFrames/liveview_I_frame_" + this.iFrameIndex + ".h264");
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if (out == null)
        {
            return;
        }

        try
        {
            out.write(dataHolder.getData(), 0, dataHolder.length);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            out.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

}
