// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.Manufacture (not served by any registry).
package com.telink.bluetooth.light;

public final class Manufacture {

    private static final Manufacture DEFAULT = new Manufacture(0x0211);

    private final int vendorId;

    private Manufacture(int vendorId) {
        this.vendorId = vendorId;
    }

    public static Manufacture getDefault() {
        return DEFAULT;
    }

    public int getVendorId() {
        return vendorId;
    }
}
