/*
 * Pairs a ByteArrayHolder with a length, both stored as given.
 */
package com.main.cgi;

import com.main.Lib.ByteArrayHolder;

public class DataSlice {
    public ByteArrayHolder buffer;
    public int length;

    public DataSlice(ByteArrayHolder buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }
}
