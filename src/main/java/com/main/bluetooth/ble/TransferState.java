/*
 * Plain holder for one transfer's length, type code and byte data.
 */
package com.main.bluetooth.ble;

public class TransferState {
    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 1;

    public int length = 0;
    public int type = 0;
    public byte[] data = null;
}
