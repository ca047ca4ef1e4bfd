/*
 * A single-method predicate that decides whether a given Bluetooth device is accepted.
 */
package com.welnenix.ble.sdk.filter;

import android.bluetooth.BluetoothDevice;

public interface Filter {

    boolean accept(BluetoothDevice device);

}
