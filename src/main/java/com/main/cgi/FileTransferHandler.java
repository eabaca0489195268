/*
 * Runs file transfers as chains of messages on one looper, keeping all their state in the owner:
 * buffer, availableBytes, readPosition, the two cancel flags and the open streams. A download
 * starts with 8192 to 8195 (an object by path) or with 8196 (the camera's JPEG). 8198 then reads
 * one chunk per message and posts itself until an empty chunk posts 8199, which closes the file
 * and reports done, cancelled or aborted. A firmware upload starts at 8204, and 8205 sends one
 * chunk per message until a zero-size chunk posts 8206. Steps that end by break report under their
 * own message code.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;

class FileTransferHandler extends Handler {

    final CameraClient owner;

    FileTransferHandler(CameraClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Checked before any case, so a queued 8198 or 8205 is dropped as well and the transfer
        // ends with no result.
        if (owner.fileReceiveStopped) {
            return;
        }

        Bundle bundle = msg.getData();
        CgiReplyData replyData = new CgiReplyData();
        switch (msg.what) {
            // download an object into a local file
            case 8192:
            case 8193:
            case 8194:
            case 8195: {
                // Two bytes larger than the 32768 chunk size passed to openObject; 8198 hands
                // readChunk the whole array.
                owner.buffer = new byte[32770];

                owner.availableBytes = 0;
                owner.readPosition = 0;
                owner.cancelFlag = false;
                owner.cancelRequested = false;
                owner.pivBusy = true;

                // prepare file transfer
                owner.remotePath = bundle.getString("file_fullpath");
                // localPath is the local file path (storage path plus name); the chunk-failure and
                // cancel paths remove the file by this value.
                owner.localPath = bundle.getString("storage_path") +
                        bundle.getString("storage_name");
                // Created before openObject, so the missing-object branch has a stream to close
                // and a file to delete.
                owner.createOutputFile(
                        bundle.getString("storage_path"),
                        bundle.getString("storage_name"));

                // start get
                CgiResponse resp = owner.transport.openObject(bundle.getString("file_fullpath"), 32768);
                // Breaking out reports -1 under the start code, and no read is posted.
                if (resp == null) {
                    replyData.result = -1;
                } else {
                    // A missing object ends the transfer here with done set and result 0, and only
                    // this case clears pivBusy before returning; the empty local file is removed.
                    if (!resp.exists) {
                        CameraClient.logError("CGI object get no file");
                        try {
                            owner.outputStream.close();
                            owner.deleteLocalFile(owner.localPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        replyData.result = 0;
                        replyData.type = "cgi_getObject";
                        replyData.done = true;
                        owner.pivBusy = false;
                        // 8200 is also the normal completion code sent from 8199, which leaves
                        // done unset.
                        owner.sendResult(8200, replyData);

                        return;
                    }

                    replyData.result = 0;
                    replyData.type = "cgi_getObject";

                }

                // Starts the read loop; the start result is also sent below under the start
                // message code.
                owner.sendFileReceive(8198, new Bundle());
                break;
            }

            // download image.jpg into a local file
            case 8196: {
                // openJpeg takes no size; the whole 262144-byte array is the room readChunk gets
                // in 8198.
                owner.buffer = new byte[262144];

                owner.availableBytes = 0;
                owner.readPosition = 0;
                owner.cancelFlag = false;
                owner.cancelRequested = false;

                owner.pivBusy = true;
                owner.localPath = bundle.getString("storage_path") +
                        bundle.getString("storage_name");

                CgiResponse resp = owner.transport.openJpeg();

                if (resp == null) {
                    CameraClient.logError("CGI jpg get header fail");
                    replyData = new CgiReplyData();
                    replyData.result = -1;
                    replyData.type = "cgi_image.jpg";
                    // No local file was made, so there is nothing to read into.
                    break;
                } else {
                    // No local file has been created yet on this path, so nothing is closed or
                    // deleted.
                    if (!resp.exists) {
                        CameraClient.logError("CGI jpg get no file");
                        replyData.result = 0;
                        replyData.type = "cgi_image.jpg";
                        replyData.done = true;
                        owner.sendResult(8200, replyData);
                        owner.pivBusy = false;

                        return;
                    }

                    CameraClient.logError("CGI jpg get header success");
                    replyData.result = 0;
                    replyData.type = "cgi_image.jpg";
                    replyData.done = false;

                    // The local file is created only after the header request succeeded.
                    owner.createOutputFile(
                            bundle.getString("storage_path"),
                            bundle.getString("storage_name"));
                }
                owner.sendFileReceive(8198, new Bundle());
                break;
            }

            // read the next chunk and append it to the local file
            case 8198: {
                // dataChunk.length goes in as the array's full length and is read back below as
                // the number of bytes received.
                DataChunk dataChunk = new DataChunk(owner.buffer, owner.buffer.length);
                int rval = owner.transport.readChunk(dataChunk);
                // Any nonzero return ends the download: the partial file is closed and removed,
                // and -1 is reported under 8198.
                if (rval != 0) {
                    replyData.result = -1;
                    try {
                        owner.outputStream.close();//if read socket fail, close outfile
                        owner.deleteLocalFile(owner.localPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                replyData.result = 0;
                replyData.type = "cgi_getObject";
                replyData.length = dataChunk.length;

                // availableBytes adds up every chunk and becomes the total reported by 8199, e.g.
                // 32768 + 32768 + 1200 = 66736.
                owner.availableBytes += dataChunk.length;
                // An empty chunk marks the end; the return means no per-chunk result is sent for
                // it.
                if (dataChunk.length == 0) {
                    CameraClient.logError("get file done(0)");
                    owner.sendFileReceive(8199, new Bundle());

                    return;
                }

                try {
                    // A write error ends the download as failed and removes the partial local
                    // file, as a failed read does.
                    owner.outputStream.write(dataChunk.data, 0, dataChunk.length);
                    // readPosition counts only bytes that were written to the file.
                    owner.readPosition += dataChunk.length;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    replyData.result = -1;
                    try {
                        owner.outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    owner.deleteLocalFile(owner.localPath);
                    break;
                }
                // Posts the next read; this chunk's result, with its length, is sent below under
                // 8198.
                owner.sendFileReceive(8198, new Bundle());

                break;
            }

            // download finished
            case 8199: {
                CameraClient.logError("CGI_FILE_GET_OBJECT_END");

                replyData.result = 0;
                replyData.type = "cgi_getObject";
                replyData.length = 0;
                replyData.total = owner.availableBytes;

                owner.pivBusy = false;

                try {
                    owner.outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // cancelFlag wins over cancelRequested: with both set, 8201 is sent and the file
                // is kept; cancelRequested alone deletes the file and sends 8203.
                if (owner.cancelFlag) {
                    owner.sendResult(8201, replyData);
                } else if (owner.cancelRequested) {
                    owner.deleteLocalFile(owner.localPath);
                    owner.sendResult(8203, replyData);
                } else {
                    owner.sendResult(8200, replyData);
                }

                // Returns so the result is not sent a second time under 8199.
                return;
            }

            // start a firmware upload
            case 8204: {
                // Two bytes larger than the 262144-byte maximum read in 8205.
                owner.buffer = new byte[262146];

                // 8205 reads only while availableBytes exceeds readPosition; while it stays 0, the
                // first chunk sent is empty and, if the send succeeds, ends the upload.
                owner.availableBytes = 0;
                owner.readPosition = 0;
                owner.cancelFlag = false;
                owner.cancelRequested = false;
                // fileWriting stays true for the whole upload and is cleared in the end step.
                owner.fileWriting = true;

                // Path and name are joined without a separator, so filePath must end with its own;
                // the same holds for storage_path and storage_name in the download steps.
                owner.openInputFile(bundle.getString("filePath")
                        + bundle.getString("fileName"));

                // A null reply reports -1 under 8204, and no chunk is posted.
                if (owner.transport.openFirmware() == null) {
                    replyData.result = -1;
                    break;
                }

                replyData.result = 0;
                replyData.type = "s_fw";
                owner.sendFileReceive(8205, new Bundle());
                break;
            }

            // send the next firmware chunk
            case 8205: {
                Bundle replyBundle;
                int numRead = 0;
                // Reads at most 262144 bytes per chunk, and none once the file is used up or
                // cancelRequested is set; e.g. for availableBytes 600000 the chunks are 262144,
                // 262144 and 75712, then 0, which ends the upload.
                if (owner.availableBytes > owner.readPosition && !owner.cancelRequested) {
                    if ((owner.availableBytes - owner.readPosition) >= 262144) {
                        numRead = 262144;
                    } else {
                        numRead = owner.availableBytes - owner.readPosition;
                    }
                    try {
                        // A short read sends only the bytes read; the rest goes in the next chunk.
                        numRead = owner.inputStream.read(owner.buffer, 0, numRead);
                    } catch (IOException e) {
                        e.printStackTrace();
                        numRead = -1;
                    }
                    // A file that cannot be read ends the upload as failed.
                    if (numRead < 0) {
                        replyData.result = -1;
                        owner.closeInputFile();
                        break;
                    }
                }
                CameraClient.logError("fileSize " + owner.availableBytes + " CurrentFilePartialOffset " + owner.readPosition);
                DataChunk dataChunk = new DataChunk(owner.buffer, numRead);
                int rval = owner.transport.writeChunk(dataChunk);
                if (rval != 0) {
                    CameraClient.logError("send chunk fail");
                    replyData.result = -1;
                    owner.closeInputFile();
                    break;
                }

                replyData.result = 0;
                replyData.type = "s_fw";
                // Progress goes out in extras, e.g. fileSize 600000 and CurrentFilePartialOffset
                // 524288 after the second chunk.
                owner.readPosition += numRead;
                replyBundle = new Bundle();
                replyBundle.putInt("fileSize", owner.availableBytes);
                replyBundle.putInt("CurrentFilePartialOffset", owner.readPosition);
                replyData.extras = replyBundle;
                // A zero-size chunk is the last one: 8206 is posted and this chunk's result is not
                // sent.
                if (numRead == 0) {
                    CameraClient.logError("send file done(0)");
                    owner.sendFileReceive(8206, new Bundle());
                    return;
                }
                CameraClient.logError("send chunk success");

                // Posts the next send; this chunk's result, with its progress, goes out below
                // under 8205.
                owner.sendFileReceive(8205, new Bundle());
                break;
            }

            // firmware upload finished
            case 8206: {
                CameraClient.logError("CGI_FILE_SEND_FWUPDATE_DATA_END");

                replyData.result = 0;
                replyData.type = "s_fw";

                owner.fileWriting = false;
                owner.closeInputFile();

                // cancelFlag only logs and sends no result; a cancel request ends with 8208 and a
                // normal end with 8207.
                if (owner.cancelFlag) {
                    CameraClient.logError("impossible!!");
                } else if (owner.cancelRequested) {
                    owner.sendResult(8208, replyData);
                } else {
                    owner.sendResult(8207, replyData);
                }

                return;
            }

            default:
                break;
        }

        // After a step that breaks out, a connected owner whose transport is not idle gets
        // onConnectFailed before the result is sent.
        if (owner.connected && (replyData == null || !owner.transport.isIdle())) {
            owner.onConnectFailed();
        }

        owner.sendResult(msg.what, replyData);
    }

}
