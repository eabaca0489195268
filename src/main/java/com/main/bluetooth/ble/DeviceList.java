/*
 * Thin wrapper over a public ArrayList of DeviceInfo whose methods pass straight through to that
 * list.
 */
package com.main.bluetooth.ble;

import java.util.ArrayList;

public class DeviceList {
    public ArrayList<DeviceInfo> devices = null;

    public DeviceList(){
        devices = new ArrayList<DeviceInfo>();
    }

    public int size(){
        return devices.size();
    };
    public void add(DeviceInfo info){
        devices.add(info);
    };

    /**
     * An index outside 0..size()-1 throws IndexOutOfBoundsException.
     */
    public void remove(int index){
        devices.remove(index);
    };

    public void clear(){
        devices.clear();
    };
}
