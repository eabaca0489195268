/*
 * Runs on a worker thread for SppSocket.read. It blocks until exactly length bytes are stored into
 * data at offset, then clears the socket's pending flag.
 */
package com.main.bluetooth.socket;

import java.io.IOException;

class ReadTask implements Runnable {
    final SppSocket socket;
    final byte[] data;
    final int offset;
    final int length;

    ReadTask(SppSocket socket, byte[] buffer, int offset, int length) {
        this.socket = socket;
        this.data = buffer;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        try {
            socket.input.readFully(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // pending is also cleared after an IOException, such as end of stream before length bytes
        // arrive. In that case read returns 0 and the buffer may be only partly filled.
        socket.pending = false;
    }
}
