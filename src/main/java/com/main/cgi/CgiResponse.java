/*
 * Holds the reply to one camera request; FileTransferHandler treats exists false as a missing
 * object.
 */
package com.main.cgi;

import java.util.ArrayList;

public class CgiResponse {

    public ArrayList<ArrayList<Element>> dirs = new ArrayList<ArrayList<Element>>();

    public int result = 0;
    public boolean exists = false;
    public String value = null;
    public String extra = null;

    public DataChunk chunk = null;
}
