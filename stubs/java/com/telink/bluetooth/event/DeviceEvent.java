// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.DeviceEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;

/** A change of the connection state; DeviceInfo.status: 0 connecting, 1 connected, 3 logged in, 4 logged out, 50/51/52 OTA done/failed/progress, 60 firmware read. */
public class DeviceEvent extends DataEvent<DeviceInfo> {

    public static final String STATUS_CHANGED = "com.telink.bluetooth.light.EVENT_STATUS_CHANGED";

    public DeviceEvent(Object sender, String type, DeviceInfo args) {
        super(sender, type, args);
    }
}
