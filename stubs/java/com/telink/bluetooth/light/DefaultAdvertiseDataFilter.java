// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.DefaultAdvertiseDataFilter (not served by any registry);
// the advertisement layout is the one the app's own DefaultAdvertiseDataNewFilter reads, so it reads it.
package com.telink.bluetooth.light;

import android.bluetooth.BluetoothDevice;

public final class DefaultAdvertiseDataFilter implements AdvertiseDataFilter<LightPeripheral> {

    public static DefaultAdvertiseDataFilter create() {
        return new DefaultAdvertiseDataFilter();
    }

    @Override
    public LightPeripheral filter(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return DefaultAdvertiseDataNewFilter.create().filter(device, rssi, scanRecord);
    }
}
