/*
 * Accepts a Bluetooth device only when its address string begins with the fixed prefix held in
 * PATTERN.
 */
package com.welnenix.ble.sdk.filter;

import android.bluetooth.BluetoothDevice;

public class AJI9Filter implements Filter {

    private static final String PATTERN = "FF:FF";

    @Override
    public boolean accept(BluetoothDevice device) {
        return device.getAddress().startsWith(PATTERN);
    }
}
