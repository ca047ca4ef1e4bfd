// Stand-in for the Telink BLE mesh SDK's com.telink.util.MeshUtils (not served by any registry).
package com.telink.util;

import java.util.List;

public final class MeshUtils {

    public static final int DEVICE_ADDRESS_MIN = 1;
    public static final int DEVICE_ADDRESS_MAX = 254;

    /** The lowest device address not in use, or -1 when the mesh is full. */
    public static int allocDeviceAddress(List<Integer> used) {
        for (int address = DEVICE_ADDRESS_MIN; address <= DEVICE_ADDRESS_MAX; address++) {
            if (used == null || !used.contains(address)) {
                return address;
            }
        }
        return -1;
    }
}
