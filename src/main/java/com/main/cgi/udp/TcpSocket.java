package com.main.cgi.udp;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One blocking TCP connection with the result codes of SppSocket: every call returns OK (0) or
 * ERROR (-1) instead of throwing.
 */
public class TcpSocket {
    public static final int OK = 0;
    public static final int ERROR = -1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private static final String TAG = "TcpSocket";

    private Socket socket = null;
    private DataInputStream input = null;
    private OutputStream output = null;
    /**
     * Back to STATE_IDLE on close, on a failed open and when the peer ends the connection; a read
     * that only times out leaves it connected.
     */
    private volatile int state = STATE_IDLE;

    static void log(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * timeoutMs limits the connect and then each read (setTimeout changes it later); 0 waits
     * without limit.
     */
    public int open(String ip, int port, int timeoutMs) {
        log("Open " + ip + ":" + port);
        state = STATE_CONNECTING;
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            socket.setTcpNoDelay(true);
            input = new DataInputStream(socket.getInputStream());
            output = socket.getOutputStream();
        } catch (IOException e) {
            log("Open fail: " + e);
            close();
            return ERROR;
        }
        state = STATE_CONNECTED;
        return OK;
    }

    public int close() {
        int result = ERROR;
        state = STATE_IDLE;
        if (socket != null) {
            try {
                socket.close();
                result = OK;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            log("socket is null");
        }
        return result;
    }

    public int send(byte[] buffer, int offset, int length) {
        try {
            output.write(buffer, offset, length);
            output.flush();
        } catch (IOException e) {
            log("Send fail: " + e);
            state = STATE_IDLE;
            return ERROR;
        }
        return OK;
    }

    /**
     * Reads exactly length bytes into buffer[offset..]; ERROR on timeout or when the connection
     * ends first (the bytes read until then stay in buffer).
     */
    public int transfer(byte[] buffer, int offset, int length) {
        try {
            input.readFully(buffer, offset, length);
        } catch (SocketTimeoutException e) {
            log("Transfer timeout");
            return ERROR;
        } catch (IOException e) {
            log("Transfer fail: " + e);
            state = STATE_IDLE;
            return ERROR;
        }
        return OK;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public int setTimeout(int ms) {
        try {
            socket.setSoTimeout(ms);
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR;
        }
        return OK;
    }

    public int getState() {
        return state;
    }
}
