/*
 * Runs on a worker thread for SppSocket.write. It sends the whole slice of data to the socket's
 * output stream, then clears the pending flag.
 */
package com.main.bluetooth.socket;

import java.io.IOException;

class WriteTask implements Runnable {
    final SppSocket socket;
    final byte[] data;
    final int offset;
    final int length;

    WriteTask(SppSocket socket, byte[] buffer, int offset, int length) {

        this.socket = socket;
        this.data = buffer;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        try {
            socket.output.write(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // pending is also cleared after an IOException, so SppSocket.write returns 0 for a failed
        // write as well.
        socket.pending = false;
    }
}
