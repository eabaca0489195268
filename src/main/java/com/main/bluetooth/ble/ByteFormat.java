/*
 * Turns GATT numbers into log text. Service types map to PRIMARY, SECONDARY or UNKNOWN followed by
 * the number. Bit masks become the names of their set bits, looked up in paired bit and name
 * tables. Byte arrays become spaced hex through BluetoothLeClass.bytesToHex. All the methods are
 * static and hold no state.
 */
package com.main.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Readable forms of GATT service types, permission and property bits and byte values, for the
 * logs.
 */
class ByteFormat {
    // Descriptor permissions use the same bits as characteristic permissions.
    private static final int[] PERMISSION_BITS = {
            BluetoothGattCharacteristic.PERMISSION_READ,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM};
    /**
     * Entry i names PERMISSION_BITS[i]. Both arrays must keep the same order and length, or
     * bitNames labels a bit wrongly or indexes past the end of the names.
     */
    private static final String[] PERMISSION_NAMES = {"READ", "READ_ENCRYPTED",
            "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED", "WRITE_ENCRYPTED_MITM",
            "WRITE_SIGNED", "WRITE_SIGNED_MITM"};

    private static final int[] PROPERTY_BITS = {
            BluetoothGattCharacteristic.PROPERTY_BROADCAST,
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
            BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS};
    /**
     * Pairs with PROPERTY_BITS by index, with the same rule on order and length as the permission
     * tables.
     */
    private static final String[] PROPERTY_NAMES = {"BROADCAST", "READ", "WRITE_NO_RESPONSE",
            "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS"};

    static String getServiceType(int type) {
        if (type == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            return "PRIMARY";
        } else if (type == BluetoothGattService.SERVICE_TYPE_SECONDARY) {
            return "SECONDARY";
        }
        // Any other code, for example 5, gives "UNKNOWN 5", so the raw number still reaches the
        // log.
        return "UNKNOWN " + type;
    }

    static String getCharPermission(int permission) {
        return bitNames(permission, PERMISSION_BITS, PERMISSION_NAMES);
    }

    static String getCharProperty(int property) {
        return bitNames(property, PROPERTY_BITS, PROPERTY_NAMES);
    }

    static String getDescPermission(int permission) {
        return bitNames(permission, PERMISSION_BITS, PERMISSION_NAMES);
    }

    /**
     * Hex bytes separated by spaces; a null value gives "null".
     */
    static String format(byte[] data) {
        if (data == null) {
            return "null";
        }
        // Converts the whole array, from offset 0 to its length.
        return BluetoothLeClass.bytesToHex(data, 0, data.length);
    }

    // Names of the set bits joined by '|', e.g. 0x1A gives "READ|WRITE|NOTIFY"; 0 gives "0".
    private static String bitNames(int value, int[] bits, String[] names) {
        String val = "";
        for (int i = 0; i < bits.length; i++) {
            if ((value & bits[i]) != 0) {
                // The separator is added only once a name is already written, so the text never
                // starts with '|'. Names follow table order.
                val += (val.length() > 0 ? "|" : "") + names[i];
            }
        }
        // Set bits that are not in the table are left out. For example, 0x202 with the property
        // tables gives "READ". When no table bit matches, the decimal number comes back instead,
        // so 0x200 gives "512".
        return val.length() > 0 ? val : String.valueOf(value);
    }
}
