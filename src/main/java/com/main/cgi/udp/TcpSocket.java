/*
 * Wraps one blocking java.net.Socket for request and reply traffic. open must succeed before send
 * or receive will work, since both refuse a CLOSED state. A transfer marks the socket BUSY while
 * it runs and IDLE after it. Any IOException closes the socket, so the next call gets ERROR until
 * open is called again.
 */
package com.main.cgi.udp;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Blocking TCP socket for HttpClient. Calls return OK (0) or ERROR (-1); a read that only timed
 * out returns TIMEOUT and leaves the socket open, any other failure closes it.
 */
public class TcpSocket {
    public static final int OK = 0;
    public static final int ERROR = -1;
    public static final int TIMEOUT = -2;

    public static final int STATE_CLOSED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUSY = 2;

    private static final String TAG = "TcpSocket";

    private Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    /**
     * This is volatile, so isConnected and getState called from another thread see the latest
     * value.
     */
    private volatile int state = STATE_CLOSED;

    public TcpSocket() {
    }

    static void log(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Connects within timeout ms, which also becomes the read timeout.
     */
    public int open(String ip, int port, int timeout) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeout);
            // With this set, a blocked read throws SocketTimeoutException after timeout ms instead
            // of waiting forever.
            socket.setSoTimeout(timeout);
            // Disables Nagle, so a short request goes out at once and is not held back to be
            // merged with later writes.
            socket.setTcpNoDelay(true);
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException e) {
            log("open " + ip + ":" + port + " fail: " + e);
            // Closes the half-made socket and sets the state to CLOSED.
            close();
            return ERROR;
        }
        state = STATE_IDLE;
        return OK;
    }

    public int close() {
        // State is set before the null check, so even the ERROR path leaves the object closed.
        state = STATE_CLOSED;
        if (socket == null) {
            return ERROR;
        }
        try {
            socket.close();
        } catch (IOException e) {
            return ERROR;
        }
        return OK;
    }

    public int send(byte[] buffer, int offset, int length) {
        if (state == STATE_CLOSED) {
            return ERROR;
        }
        state = STATE_BUSY;
        try {
            output.write(buffer, offset, length);
            output.flush();
        } catch (IOException e) {
            log("send fail: " + e);
            close();
            return ERROR;
        }
        state = STATE_IDLE;
        return OK;
    }

    /**
     * Reads exactly length bytes into buffer at offset; the peer closing first is an error.
     */
    public int receive(byte[] buffer, int offset, int length) {
        if (state == STATE_CLOSED) {
            return ERROR;
        }
        state = STATE_BUSY;
        try {
            int done = 0;
            while (done < length) {
                // read may return fewer bytes than asked. For example, length 100 may arrive as 60
                // then 40, and done reaches 100 after two passes.
                int n = input.read(buffer, offset + done, length - done);
                if (n < 0) {
                    log("transfer: closed by peer");
                    close();
                    return ERROR;
                }
                done += n;
            }
        } catch (SocketTimeoutException e) {
            // A timeout is not a broken link, so the socket stays usable for a retry.
            state = STATE_IDLE;
            return TIMEOUT;
        } catch (IOException e) {
            log("transfer fail: " + e);
            close();
            return ERROR;
        }
        state = STATE_IDLE;
        return OK;
    }

    public boolean isConnected() {
        return state != STATE_CLOSED;
    }

    public int setTimeout(int ms) {
        try {
            socket.setSoTimeout(ms);
        } catch (IOException e) {
            return ERROR;
        }
        return OK;
    }

    public int getState() {
        return state;
    }
}
