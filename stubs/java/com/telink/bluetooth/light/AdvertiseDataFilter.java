// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.AdvertiseDataFilter (not served by any registry).
package com.telink.bluetooth.light;

import android.bluetooth.BluetoothDevice;

public interface AdvertiseDataFilter<E extends LightPeripheral> {
    E filter(BluetoothDevice device, int rssi, byte[] scanRecord);
}
