package com.main.cgi.network;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi as the screens see it: whether Wi-Fi is on and which network the phone has
 * joined, both read from the WifiManager handed in.
 */
public class NetworkController {

    /**
     * Every call reads the current state from this manager. Nothing is cached.
     */
    private final WifiManager wifiManager;

    /**
     * NoSuchMethodException is part of the signature the callers catch; nothing here throws it.
     */
    public NetworkController(WifiManager wifiManager) throws NoSuchMethodException {
        this.wifiManager = wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * The joined network's SSID as WifiInfo gives it, in double quotes for a UTF-8 name, or null
     * when the phone is on no network.
     */
    public String getConnectedSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        // WifiInfo gives UNKNOWN_SSID when the name cannot be read, so that case also counts as no
        // network.
        if (ssid == null || ssid.length() == 0 || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ssid;
    }
}
