// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.MeshEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;

public class MeshEvent extends DataEvent<DeviceInfo> {

    public static final String UPDATE_COMPLETED = "com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED";
    public static final String UPDATE_FAILURE = "com.telink.bluetooth.light.EVENT_UPDATE_FAILURE";
    public static final String UPDATE_ALL_COMPLETED = "com.telink.bluetooth.light.EVENT_UPDATE_ALL_COMPLETED";
    public static final String OFFLINE = "com.telink.bluetooth.light.EVENT_OFFLINE";
    public static final String ERROR = "com.telink.bluetooth.light.EVENT_ERROR";

    public MeshEvent(Object sender, String type, DeviceInfo args) {
        super(sender, type, args);
    }

    public DeviceInfo getDeviceInfo() {
        return args;
    }
}
