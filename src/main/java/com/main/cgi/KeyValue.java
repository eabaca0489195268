package com.main.cgi;

/**
 * A single attribute pair.
 */
public class KeyValue {
    public String key = null;
    public String value = null;
}
