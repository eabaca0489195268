package com.main.cgi;

/**
 * File entry in a listing; the TYPE constants give the values for the kind of entry.
 */
public class FileInfo {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIR = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_UNKNOWN = 3;

    public int id;

    /**
     * fullPath addresses the object on the device; storagePath plus storageName give the local
     * file.
     */
    public String fullPath = null;
    public String storagePath = null;
    public String storageName = null;
    /** the name alone, as listed by the camera */
    public String fileName = null;

    public int mode = 0;
    public long size = 0;
    public int offset = 0;
    public int flags = 0;
    public long time = 0;
    public boolean isDir = false;
    public boolean isHidden = false;
    public boolean isReadOnly = false;

    public int width = 0;
    public int height = 0;
    /** degrees: 0, 90, 180 or 270 */
    public int orientation = 0;
    /** 0 or 3: the object can be shown */
    public int status = 0;
}
