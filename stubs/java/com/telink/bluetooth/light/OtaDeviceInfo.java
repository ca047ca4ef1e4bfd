// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.OtaDeviceInfo (not served by any registry).
package com.telink.bluetooth.light;

public class OtaDeviceInfo extends DeviceInfo {
    /** Percent of the firmware written. */
    public int progress;
}
