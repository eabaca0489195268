/*
 * Receives decoder callbacks. A successful command 1 before live view starts only records the
 * frame's decode time and drains decodeBuffers. Once live view is running, the frame is queued
 * under the frame-queue lock and message 8199 is posted. Other commands are logged, and command 15
 * drops the controller's decoder reference.
 */
package com.obvato.contour4k;

import com.main.Lib.decoder.DecodeResult;
import com.main.Lib.decoder.H264Decoder;

class LiveViewDecodeListener
  implements H264Decoder.DecodeListener
{
  final UI_LiveViewController controller;

  LiveViewDecodeListener(UI_LiveViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onResult(int command, DecodeResult result)
  {
    switch (command)
    {
    case 1:
      if (result.status == 0)
      {
        if (!this.controller.modeMain.liveViewStarted && !this.controller.liveviewEnded)
        {
          // before live view starts, frames are only used to measure decode time; a frame still
          // in the decoder when live view ends is let go below
          this.controller.decodeTimes.add((int) (result.frame.decodeEndTime - result.frame.decodeStartTime));
          result.frame.clearFlag();
          this.controller.decodeBuffers.remove(0);
          // 8235 is posted while buffers remain and 8236 once the list is empty.
          if (this.controller.decodeBuffers.size() > 0)
          {
            this.controller.sendDelayed(8235, 0L);
            break;
          }
          this.controller.sendDelayed(8236, 0L);
          break;
        }
        // The lock covers both the state check and the add, so the frame is either queued for
        // display or released, never both.
        this.controller.lockFrameQueue();
        if ((!this.controller.liveviewEnded) && (!this.controller.liveviewPaused) && (!this.controller.sessionBusy))
        {
          this.controller.frameQueue.add(result.frame);
          if (result.frame == null)
            this.controller.log("H264ReplyData.DecodeFrame is null", 5);
          this.controller.send(8199);
        }
        else
        {
          this.controller.log("bEndLiveview or bPauseLiveview is true", 5);
          // Frames that are not queued are released here.
          result.frame.clearFlag();
        }
        this.controller.unlockFrameQueue();
      }
      break;
    case 2:
      this.controller.log("H264_CMD_CHANGE_RESOLUTION_START", 3);
      break;
    case 3:
      this.controller.log("H264_CMD_WAIT_BITMAP_RELEASE", 3);
      break;
    case 5:
      this.controller.log("H264_CMD_CHANGE_RESOLUTION_DONE", 3);
      break;
    case 15:
      this.controller.log("H264_CMD_DESTROY", 3);
      if (this.controller.h264Decoder != null)
        this.controller.h264Decoder = null;
      break;
    default:
      break;
    }
  }
}
