package com.main.cgi;

/**
 * A text value together with start and limit fields.
 */
public class StatusInfo {
    public String text = "";
    public int start = 0;
    public int limit = 0;
}
