/*
 * Accepts a Bluetooth device only when its address string begins with the fixed prefix held in
 * PATTERN.
 */
package com.welnenix.ble.sdk.filter;

import android.bluetooth.BluetoothDevice;

public class AJ68Filter implements Filter {

    private static final String PATTERN = "44:A6:E6";

    @Override
    public boolean accept(BluetoothDevice device) {
        return device.getAddress().startsWith(PATTERN);
    }
}
