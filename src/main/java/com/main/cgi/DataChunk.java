/*
 * A byte array plus the count of its valid bytes, with offset, capacity and step fields.
 */
package com.main.cgi;

public class DataChunk {
    public byte[] data;
    public int length;

    public int offset;
    public int capacity;
    public int step;

    public DataChunk() {
        data = null;
        length = 0;
        offset = 0;
        capacity = 0;
        step = 1;
    }

    /**
     * Leaves step at 0, unlike the no-argument constructor.
     */
    public DataChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

}
