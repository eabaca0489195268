package com.main.cgi;

import java.util.ArrayList;

/**
 * Parsed reply from the transport; exists reports whether the requested object was found.
 */
public class CgiResponse {

    public ArrayList<ArrayList<Element>> dirs = new ArrayList<ArrayList<Element>>();

    public int count = 0;
    public boolean exists = false;
    public String name = null;
    public String path = null;

    public DataChunk chunk = null;
}
