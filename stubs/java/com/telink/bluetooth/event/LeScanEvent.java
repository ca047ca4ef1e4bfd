// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.LeScanEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;

public class LeScanEvent extends DataEvent<DeviceInfo> {

    public static final String LE_SCAN = "com.telink.bluetooth.light.EVENT_LE_SCAN";
    public static final String LE_SCAN_TIMEOUT = "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT";
    public static final String LE_SCAN_COMPLETED = "com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED";

    public LeScanEvent(Object sender, String type, DeviceInfo args) {
        super(sender, type, args);
    }
}
