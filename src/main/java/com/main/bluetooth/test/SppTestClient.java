/*
 * Opens an SPP socket to one address with a 10-second timeout. It then measures throughput by
 * sending a text request followed by count zero-filled packets, and reads a CRLF-ended response
 * line after the request and after each packet.
 */
package com.main.bluetooth.test;

import android.util.Log;

import com.main.bluetooth.socket.SppSocket;

public class SppTestClient {
    private static final String TAG = "SppTestClient";
    private static final int FLAGS = 0x0001;

    private SppSocket socket = null;

    public SppTestClient(String address) {
        socket = new SppSocket();
        if(socket.open(address) != 0) {
            log("SppTestClient SppSocket Open error!");
        } else {
            // A timeout of 10000 ms gives the write and read loops 10000/5 = 2000 polls of 5 ms
            // each.
            socket.setTimeout(10000);
        }
    }

    static void log(String msg) {
        Log.e(TAG, msg);
    }

    public int checkThroughput(int packetLen, int count) {
        // For example, packetLen 512 and count 10 build the request "debug id: 1 param: 512
        // 10\r\n".
        String reqString = buildRequest(1, 2, new int[] {packetLen, count});
        byte[] reqData = reqString.getBytes();

        int result = -1;

        // Without an open socket nothing is sent; the streams would be null.
        if(!socket.isConnected()) {
            return result;
        }

        socket.write(reqData, 0, reqData.length);
        result = readResponse();

        byte[] data = new byte[packetLen];

        log("CheckThoughput check TX S");
        for (int i = 0; i < count; i++) {
            log("CheckThoughput check:" + i);
            socket.write(data, 0, data.length);
            // result keeps only the status of the last response, so an earlier -1 is overwritten
            // by a later 0.
            result = readResponse();
        }
        log("CheckThoughput check TX E");

        return result;
    }

    private String buildRequest(int id, int params, int[] args) {
        String req = "debug id: " + id + " param:";

        for(int i = 0; i < params; i++) {
            req += " " + args[i];
        }

        req += "\r\n";

        return req;
    }

    /**
     * Reads one byte at a time, up to 1024 bytes, until it sees a CR followed at once by an LF. It
     * returns -1 if a read times out and 0 otherwise.
     */
    private int readResponse() {
        int result = 0;
        byte[] buff = new byte[1024];
        int pos = 0;
        int state = 0;

        for(pos = 0; pos < buff.length; pos++) {
            if(socket.read(buff, pos, 1) != 0) {
                return -1;
            }

            // state is 1 only straight after a CR. Any other byte, including a second CR, resets
            // it to 0, so "\r\r\n" does not end the line.
            if(state == 0 && buff[pos] == 0x0d) {
                state = 1;
            } else if(state == 1 && buff[pos] == 0x0a) {
                // At the break, pos points at the LF, so the logged text below includes the CR but
                // not the LF. If 1024 bytes arrive with no CRLF, the loop ends with pos at 1024
                // and all of them are logged.
                break;
            } else {
                state = 0;
            }
        }
        log("ReceiveResponseStr:" + new String(buff, 0, pos));

        return result;
    }
}
