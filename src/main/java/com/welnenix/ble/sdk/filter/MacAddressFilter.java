/*
 * Accepts a device only when its full address exactly matches one of eight fixed entries in a
 * static set that is filled once when the class loads.
 */
package com.welnenix.ble.sdk.filter;

import android.bluetooth.BluetoothDevice;

import java.util.HashSet;
import java.util.Set;

public class MacAddressFilter implements Filter {

    private static Set<String> allowDevices;

    static {
        allowDevices = new HashSet<String>();
        allowDevices.add("44:A6:E5:1B:19:F6");
        allowDevices.add("44:A6:E5:1B:1B:AC");
        allowDevices.add("44:A6:E5:1E:F8:E7");
        allowDevices.add("44:A6:E5:1B:1B:4F");
        allowDevices.add("44:A6:E5:1E:F8:DF");
        allowDevices.add("44:A6:E5:1E:F8:E0");
        allowDevices.add("44:A6:E5:1B:1B:69");
        allowDevices.add("44:A6:E5:1B:1B:60");
    }

    @Override
    public boolean accept(BluetoothDevice device) {
        // The match is an exact, case-sensitive string lookup, so an address that differs only in
        // letter case is rejected.
        return allowDevices.contains(device.getAddress());
    }
}
