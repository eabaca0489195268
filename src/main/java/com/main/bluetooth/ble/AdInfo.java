package com.main.bluetooth.ble;

/**
 * What parseScanRecord reads from one advertisement; a field stays null, 0 or false when the
 * advertisement has no record for it.
 */
public class AdInfo {
    /** AD type 0x07, in the 8-4-4-4-12 form */
    public String  serviceUuid = null;
    /** AD type 0x09 */
    public String  localName = null;
    /** Manufacturer data (AD type 0xFF) byte 4: bits 0-2, 1 = idle */
    public int     operationStatus = 0;
    /** Byte 4 bit 4: the device's Wi-Fi is on */
    public boolean wifiOn = false;
    /** Byte 4 bits 5-7, 0 = card ready */
    public int     cardStatus = 0;
}
