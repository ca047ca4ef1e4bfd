/*
 * Joins two filters so that a device passes when either one accepts it. Because || short-circuits,
 * the right filter is asked only when the left one rejects.
 */
package com.welnenix.ble.sdk.filter;

import android.bluetooth.BluetoothDevice;

public class ORFilter implements Filter {
    private Filter lOperand;
    private Filter rOperand;

    public ORFilter(Filter lOperand, Filter rOperand) {
        this.lOperand = lOperand;
        this.rOperand = rOperand;
    }
    @Override
    public boolean accept(BluetoothDevice device) {
        return lOperand.accept(device) || rOperand.accept(device);
    }
}
