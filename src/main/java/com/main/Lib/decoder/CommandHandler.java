/*
 * Runs on the decoder's own looper thread and carries out every command that H264Decoder posts,
 * changing the decoder's queues, pool and flags directly. A decode command appends its buffer and
 * orientation to the decoder's two queues and takes the head entry. It drops that entry while a
 * reinit or stop is pending or a key frame is awaited; otherwise it decodes it into a pooled
 * bitmap and reports through the listener. A reinit is a chain of posted commands: send result,
 * wait until every pooled bitmap is free, rebuild player and pool, then announce completion.
 * Destroy waits for the pool, releases queued buffers and quits the thread.
 */
package com.main.Lib.decoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browse.MessageWrapper;

import com.main.Lib.BitmapHolder;
import com.main.Lib.BitmapPool;
import com.main.Lib.ByteArrayHolder;

import java.util.ArrayList;

import net.reecam.ipcamera.core.FFmpegVideoPlayer;

class CommandHandler extends Handler
{
    /**
     * The decoder's package-private fields are the state every command works on; flags such as
     * reinitPending and stopRequested are set by H264Decoder's public methods on the caller's
     * thread and read here.
     */
    final H264Decoder decoder;

    CommandHandler(H264Decoder decoder, Looper looper)
    {
        super(looper);
        this.decoder = decoder;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Once MSG_DESTROY has set destroyed, every later message, including ones already queued,
        // is ignored without reaching the listener.
        if (!this.decoder.destroyed)
        {
            super.handleMessage(msg);
            // A fresh result per message. Its defaults are status 0, which equals RESULT_OK, and
            // no frame; the listener gets exactly that for commands that never decode, such as
            // MSG_REINIT_DECODER, MSG_DESTROY or MSG_REINIT_DONE.
            DecodeResult result = new DecodeResult();
            Bundle data = msg.getData();
            BitmapHolder bmp = null;
            switch (msg.what)
            {
                case H264Decoder.MSG_REINIT_DECODER:

                    this.decoder.log("H264_CMD_REINIT_DECODER", 4);
                    Bundle reinitResult = new Bundle();
                    this.decoder.player.Destroy();
                    this.decoder.player = new FFmpegVideoPlayer();
                    // The pixel format is the one given to the constructor; width, height and pool
                    // size come from the latest scheduleReinit call.
                    this.decoder.player.Init(this.decoder.videoWidth, this.decoder.videoHeight, this.decoder.pixelFormat);
                    // This command is posted by MSG_WAIT_DECODE only after its poll found every
                    // bitmap in the old pool free.
                    this.decoder.frameBufferPool.destroy();
                    this.decoder.frameBufferPool = new BitmapPool(this.decoder.poolSize, this.decoder.videoWidth, this.decoder.videoHeight);
                    this.decoder.inputQueue = new ArrayList<ByteArrayHolder>();
                    this.decoder.orientationQueue = new ArrayList<Integer>();
                    // MSG_REINIT_DONE has no case of its own, so when it arrives it goes straight
                    // to the listener call after the switch; clearing reinitPending lets the next
                    // decode command decode again instead of discarding.
                    this.decoder.sendCommand(H264Decoder.MSG_REINIT_DONE, reinitResult);
                    this.decoder.reinitPending = false;
                    break;
                case H264Decoder.MSG_DECODE_FRAME:

                    MessageWrapper bufferMessage = new MessageWrapper(msg);
                    // The keys "buffer" and "oritentation" must match the ones queueFrame writes;
                    // each decode command appends one entry to each queue before its head is
                    // taken.
                    this.decoder.inputQueue.add((ByteArrayHolder) bufferMessage.getHolder("buffer").getValue());
                    this.decoder.orientationQueue.add(bufferMessage.getInt("oritentation"));

                    // too many frames backed up: skip ahead to the next key frame
                    if (this.decoder.queueLength >= 30)
                    {
                        // The threshold is checked before this command's own decrement, so it
                        // counts this frame; once set, frames are dropped below until a key frame
                        // arrives.
                        this.decoder.waitingForKeyFrame = true;
                    }

                    this.decoder.lockQueue();
                    // Balances the increment in queueFrame; both sides take queueMutex because
                    // queueFrame runs on the caller's thread.
                    this.decoder.queueLength--;
                    this.decoder.unlockQueue();
                    if (this.decoder.reinitPending)
                    {
                        // While a reinit is pending the head frame is released with clearFlag and
                        // the listener is not called, so nothing reaches the player between
                        // scheduleReinit and MSG_REINIT_DECODER.
                        this.decoder.lockBuffers();
                        ByteArrayHolder trashBuf = this.decoder.inputQueue.get(0);
                        this.decoder.inputQueue.remove(0);
                        this.decoder.orientationQueue.remove(0);
                        trashBuf.clearFlag();
                        this.decoder.unlockBuffers();
                        return;
                    } else if (this.decoder.stopRequested)
                    {
                        // After stop, the entry just appended stays in both queues; MSG_DESTROY,
                        // which stop puts at the front of the queue, empties them next with
                        // releaseData.
                        return;
                    } else
                    {
                        this.decoder.lockBuffers();
                        ByteArrayHolder imageData = this.decoder.inputQueue.get(0);
                        this.decoder.inputQueue.remove(0);
                        if (this.decoder.orientationQueue == null)
                        {
                            this.decoder.log("orientation list error", 4);
                            result.status = H264Decoder.RESULT_PENDING;
                            result.frame = null;
                        } else
                        {
                            int orientation = this.decoder.orientationQueue.get(0);
                            // Only IDR and SPS units, or an access unit delimiter followed by one,
                            // count as key frames (see H264Decoder.isKeyFrame).
                            boolean isKeyFrame = H264Decoder.isKeyFrame(imageData.getData());
                            if (this.decoder.waitingForKeyFrame)
                            {

                                // While waiting, non-key frames are released and dropped with no
                                // listener call; the first key frame clears the wait and is
                                // decoded.
                                if (!isKeyFrame)
                                {
                                    imageData.clearFlag();
                                    this.decoder.orientationQueue.remove(0);
                                    this.decoder.unlockBuffers();
                                    return;
                                }
                                this.decoder.waitingForKeyFrame = false;
                            }

                            if (decoder.saveIFrames)
                            {
                                // When saveIFrames is set this runs for every frame past the
                                // key-frame check, key frame or not.
                                this.decoder.dumpIFrame(imageData);
                            }

                            // Polls the pool every 5 ms until a bitmap is free; this blocks the
                            // handler thread, so while the listener holds every pooled bitmap no
                            // other command, destroy included, can run.
                            for (bmp = this.decoder.frameBufferPool.obtain(); null == bmp; bmp = this.decoder.frameBufferPool.obtain())
                            {
                                try
                                {
                                    Thread.sleep(5);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            int rval;

                            try
                            {
                                // decodeStartTime and decodeEndTime hold the wall-clock ms at
                                // which decoding started and ended.
                                imageData.decodeStartTime = System.currentTimeMillis();
                                // A positive return means a picture was written into the bitmap;
                                // -1, -2 and any other value give nothing to show, and any
                                // Throwable from the native call is treated as -1.
                                rval = this.decoder.player.DecoderNal(imageData.getData(), imageData.length, bmp.getBitmap());
                                imageData.decodeEndTime = System.currentTimeMillis();
                            } catch (Throwable error)
                            {
                                error.printStackTrace();
                                this.decoder.log("DecoderNal error!", 3);
                                rval = -1;
                            }

                            // The input buffer is released whatever the result. Its timing is
                            // copied to the bitmap, and the orientation travels in bmp.orientation.
                            imageData.clearFlag();
                            bmp.startTime = imageData.startTime;
                            bmp.endTime = imageData.endTime;
                            bmp.decodeStartTime = imageData.decodeStartTime;
                            bmp.decodeEndTime = imageData.decodeEndTime;
                            bmp.orientation = orientation;

                            // Success leaves the switch with break, so the shared listener call
                            // after it delivers RESULT_OK with this bitmap.
                            if (rval > 0)
                            {
                                this.decoder.orientationQueue.remove(0);
                                this.decoder.unlockBuffers();
                                long cur = System.currentTimeMillis();
                                long dt = cur - this.decoder.lastDecodeTime;
                                // keep at least 30 ms between decoded frames
                                if (dt < 30L)
                                {
                                    try
                                    {
                                        // Example: the last frame finished at 1000 ms and now is
                                        // 1012 ms, so dt is 12 and the thread sleeps 18 ms;
                                        // lastDecodeTime is read after the sleep.
                                        Thread.sleep(30L - dt);
                                    } catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                this.decoder.lastDecodeTime = System.currentTimeMillis();
                                result.status = H264Decoder.RESULT_OK;
                                result.frame = bmp;
                                break;
                            } else if (rval == -1)
                            {
                                // Each failure branch removes one orientation entry, releases the
                                // bitmap with clearFlag and reports RESULT_PENDING with no frame
                                // through the listener call after the switch.
                                this.decoder.orientationQueue.remove(this.decoder.orientationQueue.size() - 1);
                                this.decoder.unlockBuffers();
                                result.status = H264Decoder.RESULT_PENDING;
                                result.frame = null;
                                this.decoder.log("DecoderNal error rval:" + rval, 3);
                                bmp.clearFlag();
                            } else if (rval == -2)
                            {

                                this.decoder.orientationQueue.remove(0);
                                this.decoder.unlockBuffers();
                                result.status = H264Decoder.RESULT_PENDING;
                                result.frame = null;
                                this.decoder.log("DecoderNal error rval:" + rval, 3);
                                bmp.clearFlag();
                            } else
                            {
                                this.decoder.orientationQueue.remove(0);
                                this.decoder.unlockBuffers();
                                result.status = H264Decoder.RESULT_PENDING;
                                result.frame = null;
                                this.decoder.log("DecoderNal error rval:" + rval, 3);
                                bmp.clearFlag();
                            }
                        }
                    }
                    break;
                case H264Decoder.MSG_SEND_RESULT:

                    // First step of the chain started by scheduleReinit: the listener gets an
                    // empty result, then MSG_WAIT_DECODE is posted; the return skips the shared
                    // listener call.
                    Bundle responseData = new Bundle();
                    if (this.decoder.listener != null)
                    {
                        this.decoder.listener.onResult(H264Decoder.MSG_SEND_RESULT, result);
                    }
                    this.decoder.sendCommand(H264Decoder.MSG_WAIT_DECODE, responseData);
                    return;
                case H264Decoder.MSG_DESTROY:

                    // Tells the listener, under the MSG_WAIT_DECODE id, that bitmaps are still
                    // out, then polls every 5 ms, logging the attempt count, until all are back;
                    // there is no timeout.
                    if (!this.decoder.frameBufferPool.isAllFree() && this.decoder.listener != null)
                    {
                        this.decoder.listener.onResult(H264Decoder.MSG_WAIT_DECODE, result);
                    }

                    int count = 0;
                    while (!this.decoder.frameBufferPool.isAllFree())
                    {
                        try
                        {
                            this.decoder.log("wait..........." + count, 3);
                            ++count;
                            Thread.sleep(5L);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    this.decoder.frameBufferPool.destroy();
                    this.decoder.lockBuffers();

                    // Buffers still queued are freed with releaseData rather than clearFlag, and
                    // the orientation queue is emptied in step.
                    while (!this.decoder.inputQueue.isEmpty())
                    {
                        ByteArrayHolder byteBufferHolder = this.decoder.inputQueue.get(0);
                        byteBufferHolder.releaseData();
                        this.decoder.inputQueue.remove(0);
                        this.decoder.orientationQueue.remove(0);
                    }

                    this.decoder.unlockBuffers();
                    this.decoder.player.Destroy();
                    // destroyed is set only after the player is gone, so waitDestroyComplete
                    // returns once teardown is done; the break still reaches the listener call
                    // with the MSG_DESTROY id.
                    this.decoder.destroyed = true;
                    this.decoder.stopThread();
                    break;
                case H264Decoder.MSG_WAIT_DECODE:

                    Bundle waitData = new Bundle();
                    // Same notify-and-poll as MSG_DESTROY, but afterwards MSG_REINIT_DECODER is
                    // posted instead of tearing down.
                    if (!this.decoder.frameBufferPool.isAllFree() && this.decoder.listener != null)
                    {
                        this.decoder.listener.onResult(H264Decoder.MSG_WAIT_DECODE, result);
                    }

                    while (!this.decoder.frameBufferPool.isAllFree())
                    {
                        try
                        {
                            this.decoder.log("wait...........", 3);
                            Thread.sleep(5L);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    this.decoder.sendCommand(H264Decoder.MSG_REINIT_DECODER, waitData);
                    return;
            }

            // Shared report for every command that breaks out of the switch rather than returning:
            // decoded or failed frames, reinit, destroy and ids with no case such as
            // MSG_REINIT_DONE.
            if (this.decoder.listener != null)
            {
                this.decoder.listener.onResult(msg.what, result);
            }

        }
    }
}
