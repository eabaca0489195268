package app.browse;

/**
 * The camera link and the remembered camera: state 1 is connected, 2 is reset.
 */
public class MediaState {
    public int state;
    public boolean paused;
    public String ssid, password;
    public String bleName, bleAddress;

    /**
     * Clears only the Bluetooth pair; the Wi-Fi name and password stay.
     */
    public void clearBleInfo() {
        bleName = null;
        bleAddress = null;
    }

    public void clearWifiInfo() {
        ssid = null;
        password = null;
    }
}
