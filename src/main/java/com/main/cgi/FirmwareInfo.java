package com.main.cgi;

import java.util.ArrayList;

/**
 * Device firmware details; the defaults remain when no values are filled in.
 */
public class FirmwareInfo {
    public String version = "VS00000";
    public String fwVersion = "0.0000";
    public String serialNumber = "AB00000000000000";

    public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
}
