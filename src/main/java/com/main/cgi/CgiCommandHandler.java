/*
 * Runs camera command requests on a looper thread. Each message's what code picks one operation
 * and its Bundle supplies the arguments. The operation is run against service.transport, and its
 * outcome is written into a CgiReplyData that goes back through service.sendResult under the same
 * what code. The transport is created only by the connect case, so every other case relies on a
 * connect having run first. Live-view start also coordinates with the data side through the shared
 * receiving, ready and bufferPool fields of CameraClient.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.main.Lib.BufferPool;

/**
 * Runs on the looper passed in, so each blocking transport call and wait loop below holds up every
 * later command queued on that looper.
 */
class CgiCommandHandler extends Handler {

	final CameraClient service;

	CgiCommandHandler(CameraClient service, Looper loop) {
		super(loop);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		// Once commands are stopped, the message is dropped without any reply, not even a failure
		// result.
		if (service.commandStopped) {
			return;
		}
		Bundle bundleInfo = msg.getData();
		// A what code with no case below leaves this object untouched, and it is still sent back
		// as the result.
		CgiReplyData replyInfo = new CgiReplyData();
		CgiResponse response;
		CameraClient.logError("CgiCommandHandler:" + msg.what);
		switch (msg.what) {
		case 1: // connect
			// Each connect request builds a new transport. Every later case uses whichever
			// instance the most recent connect stored here.
			this.service.transport = new CgiClient();
			// connect returns 0 on success. Any other value is reported as result -1 and skips
			// onConnected.
			if (service.transport.connect(
					bundleInfo.getString("ip"),
					bundleInfo.getInt("command_port"),
					bundleInfo.getInt("data_port"),
					bundleInfo.getInt("event_port"),
					bundleInfo.getInt("file_receive_port"),
					bundleInfo.getInt("timeout")) != 0) {
				replyInfo.result = -1;
			} else {
				replyInfo.result = 0;
				this.service.onConnected();

				 this.service.sendEvent(12288, new Bundle());
			}
			break;
		case 2: // disconnect
			this.service.transport.disconnect();
			this.service.onConnectFailed();
			replyInfo.result = 0;
			// The stop flag for event polling is set after the disconnect. A later connect does
			// not clear it in this handler.
			this.service.eventPollStopped = true;
			break;
		case 3: // get config value

			response = this.service.transport.getConfig(bundleInfo
					.getString("type"));
			// A nonzero result means the request failed.
			if (response == null || response.result != 0) {
				// no result get
				CameraClient.logError("CGI config get null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			CameraClient.logError("CGI config get success");
			CameraClient.logError("Config get result:" + response.result);
			CameraClient.logError("Config get config value:" + response.value);
			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			replyInfo.value = response.value;
			// Only the remaining-capacity types return a second value, carried in extra.
			if (replyInfo.type.equals("cf_remain_number")
					|| replyInfo.type.equals("cf_remain_time")) {
				replyInfo.extra = response.extra;
			}
			break;
		case 4: // set config value
			CameraClient.logError("Config set type:"
					+ bundleInfo.getString("type"));
			CameraClient.logError("Config set value:"
					+ bundleInfo.getString("value"));

			response = this.service.transport.setConfig(
					bundleInfo.getString("type"),
					bundleInfo.getString("value"));

			if (response == null || response.result != 0) {
				// no result get
				CameraClient.logError("CGI config set null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			CameraClient.logError("Config set result:" + response.result);
			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			replyInfo.value = response.value;

			break;

		case 6: // get state
			response = this.service.transport.getState(bundleInfo
					.getString("type"));
			// Unlike the config cases, a null value also counts as failure here. The value is then
			// set to an empty string, so receivers never see null for a state reply.
			if (response == null || response.result != 0 || response.value == null) {
				// no result get
				CameraClient.logError("CGI state get null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				replyInfo.value = "";
			} else {
				CameraClient.logError("CGI state get success");
				replyInfo.result = 0;
				replyInfo.type = bundleInfo.getString("type");
				replyInfo.value = response.value;
			}
			break;
		case 7: // start live view
			// receiving is cleared before live view starts, so the wait loop below only ends on a
			// true value set after this request. The buffer pool is rebuilt with the requested
			// count and size each time.
			this.service.receiving = false;
			if (this.service.bufferPool != null) {
				this.service.bufferPool.destroy();
				this.service.bufferPool = null;
			}
			this.service.bufferPool = new BufferPool(
					bundleInfo.getInt("buffer_number"),
					bundleInfo.getInt("buffer_size"));
			response = this.service.transport.startLiveView();
			// Polls every 5 ms until other code sets receiving to true, or until transport.timeout
			// milliseconds have passed. For example, a timeout of 3000 gives about 600 polls,
			// during which this looper handles nothing else.
			long initStartTime = System.currentTimeMillis();
			boolean timeout = false;
			while (true) {
				if(this.service. receiving ==true	)
				{
					break;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if ((System.currentTimeMillis() - initStartTime) > service.transport.timeout   ) {
					CameraClient.logError("CGI_CMD_START_LIVEVIEW wait init timeout!");
					timeout = true;
					break;
				}
			}

			// Success needs both a zero device result and no timeout. Only then is ready set, so
			// the data side is only marked ready once frames are arriving.
			if (!(response == null || response.result != 0 || timeout)) {
				this.service.ready = true;
				replyInfo.result = 0;
			} else {
				replyInfo.result = -1;
			}
			break;
		case 8: // stop live view

			response = this.service.transport.stopLiveView();
			if (response == null || response.result != 0) {
				replyInfo.result = -1;
			} else {
				replyInfo.result = 0;
			}
			break;
		case 9: // execute command
			response = this.service.transport.execute(bundleInfo
					.getString("type"),
					bundleInfo.getString("value"));

			if (response == null || response.result != 0) {
				// no result get
				CameraClient.logError("CGI execute get null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			CameraClient.logError("CGI execute get success");

			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			replyInfo.value = response.value;
			break;
		case 10: // browse objects
			// Only the start index and the request count come from the bundle. The other three
			// browse arguments are fixed.
			ListResult listResult = this.service
					.transport
					.browse(0, "*", bundleInfo.getInt("start_index"),
							bundleInfo.getInt("request_count"),
							"none");

			if (listResult == null) {
				// no result get
				CameraClient.logError("CGI browse null");
				replyInfo.result = -1;
				replyInfo.type = "cgi_browse";
				break;
			}
			CameraClient.logError("CGI browse success");

			replyInfo.result = 0;
			replyInfo.type = "cgi_browse";
			replyInfo.listResult = listResult;
			break;
		case 11: // delete object
			CameraClient.logError("CGI_FILE_DELETE_OBJECT");

			response = this.service.transport.deleteObject(bundleInfo
					.getString("file_fullpath"));

			if (response == null || response.result != 0) {
				// no result get
				CameraClient.logError("CGI delete object null");
				replyInfo.result = -1;
				replyInfo.type = "cgi_destroyObject";
				break;
			}
			CameraClient.logError("CGI delete object success");

			replyInfo.result = 0;
			replyInfo.type = "cgi_destroyObject";
			break;
		case 12: // cancel get object
			CameraClient.logError("CGI_CMD_GET_OBJECT_CANCEL");

			// The path to cancel is taken from service.remotePath, not from the bundle, so it is
			// whatever the service last stored there.
			response = this.service.transport.cancelGetObject(this.service.remotePath);
			if (response == null || response.result != 0) {
				// no result get
				CameraClient.logError("CGI delete object null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			CameraClient.logError("CGI delete object success");

			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			break;
		case 13: // firmware version check
			FirmwareInfo firmwareInfo = this.service.transport
					.checkVersion(
							bundleInfo.getString("development"),
							bundleInfo.getString("os_version"),
							bundleInfo
									.getString("app_version"),
							bundleInfo
									.getString("guid"));

			if (firmwareInfo == null) {
				CameraClient.logError("CGI browse null");
				replyInfo.result = -1;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			CameraClient.logError("CGI browse success");

			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			replyInfo.firmwareInfo = firmwareInfo;
			break;
		case 4098: // upload file
			// The file path is built by plain concatenation, so filePath must already end with its
			// separator. The input file is opened and closed before the upload, and
			// service.availableBytes is then passed as the upload's size argument.
			this.service.openInputFile(bundleInfo.getString("filePath")
					+ bundleInfo.getString("fileName"));

			this.service.closeInputFile();

			response = this.service.transport.uploadFile(
					bundleInfo.getString("type"),
					this.service.availableBytes,
					bundleInfo.getString("fileName"), 0, 0);

			if (response == null || response.result != 0) {
				// Passes the device's nonzero result back as the result code instead of -1.
				replyInfo.result = response == null ? -1 : response.result;
				replyInfo.type = bundleInfo.getString("type");
				break;
			}
			replyInfo.result = 0;
			replyInfo.type = bundleInfo.getString("type");
			replyInfo.value = response.value;
			// Only after a successful upload is the original bundle forwarded to the file-receive
			// side under code 8204.
			this.service.sendFileReceive(8204, bundleInfo);

			break;
		}

		// After any command, a live connection whose transport now reports disconnected is turned
		// into an onConnectFailed call before the reply goes out.
		if (this.service.connected) {
			if (replyInfo == null || !this.service.transport.isConnected()) {
				this.service.onConnectFailed();
			}
		}
		this.service.sendResult(msg.what, replyInfo);

	}
}
