package com.main.cgi;

import java.util.ArrayList;

/**
 * Result of a file listing; fileCount is kept separately from the files list.
 */
public class ListResult {
    public int errorCode = 0;
    public int fileCount = 0;
    public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
}
