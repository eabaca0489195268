/*
 * Drives the live data stream on its own looper. Code 4096 opens the transport input and queues
 * the first 4097. Each 4097 reads one chunk into a pooled buffer and queues the next 4097, so
 * reading runs as a self-posting loop. The loop stops on a read error, on a stopped flag, or on a
 * zero-length chunk. A zero-length chunk means live view has ended: the handler waits for
 * receiving to drop and reports code 36864. Chunk replies go straight to service.listener, while
 * the other outcomes go through sendResult.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.main.Lib.ByteArrayHolder;

class CgiDataHandler extends Handler {

	final CameraClient service;

	CgiDataHandler(CameraClient service, Looper loop) {
		super(loop);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (service.dataStopped) {
			return;
		}

		CgiReplyData replyInfo = new CgiReplyData();
		boolean notify_caller = true;
		// 4097 arrives once per chunk, so it is left out of the log.
		if (msg.what != 4097) {
			CameraClient.logError("CgiDataHandler msg:" + msg.what);
		}
		switch (msg.what) {
		case 4096: // open data input
			if (this.service.transport.openInput() == null) {
				replyInfo.result = -1;
			} else {
				replyInfo.result = 0;
			}

			this.service.sendData(
					4097, new Bundle());

			break;

		case 4097: // receive stream

			// When every pooled buffer is taken, the handler waits 3 ms and posts another 4097
			// instead of failing, so the stream resumes once a buffer is freed.
			ByteArrayHolder buffer = this.service.bufferPool.obtain();
			if (buffer == null) {
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.service.sendData(
						4097, new Bundle());

				return;
			}

			DataChunk chunk = new DataChunk(buffer.getData(), buffer.getData().length);
			
			buffer.startTime = System.currentTimeMillis();
			
			int result = this.service.transport.readChunk(chunk);
			buffer.endTime = System.currentTimeMillis();

			// On a read error the buffer is released and no further 4097 is posted, so the stream
			// stops here.
			if (result != 0) {
				buffer.clearFlag();

				replyInfo.result = -1;
			} else {

				// A zero-length chunk marks the end of the stream. ready is cleared, then the
				// handler waits up to transport.timeout ms, polling every 5 ms, for other code to
				// clear receiving.
				if (chunk.length <= 0) {
					buffer.clearFlag();
					replyInfo.result = 0;

					this.service.ready = false;
					long deinitTime = System.currentTimeMillis();
					boolean timeout = false;
					while (true) {
						if (this.service.receiving == false) {
							break;
						}
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (System.currentTimeMillis() - deinitTime > this.service.transport.timeout) {
							CameraClient.logError("CGI_NOTIFY_LIVEVIEW_ALREADY_END wait deinit timeout!");
							timeout = true;
							break;
						}
					}

					if (timeout) {
						replyInfo.result = -1;
					}

					// live view already ended
					this.service.sendResult(
							36864, replyInfo);
					return;
				} else {

					buffer.length = chunk.length;
					// Only the failure and end paths call clearFlag. Here the filled buffer leaves
					// inside the slice, with its length set to the bytes read.
					replyInfo.slice = new DataSlice(buffer, chunk.length);

					replyInfo.result = 0;

					this.service.sendData(
							4097, new Bundle());
				}
			}

			if (this.service.listener != null) {
				if (replyInfo.result == -1) {
					this.service.onConnectFailed();
				}
				this.service.listener.onResult(msg.what, replyInfo);
			}
			// Chunk replies have already gone to the listener, so the sendResult below is skipped
			// for 4097.
			notify_caller = false;
			break;
		}

		if (!this.service.transport.isConnected()) {
			this.service.onConnectFailed();
		}

		if (notify_caller) {
			if (replyInfo.result == -1) {
				this.service.onConnectFailed();
			}
			this.service.sendResult(msg.what, replyInfo);
		}
	}
}
