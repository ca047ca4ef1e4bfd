// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.DeviceInfo (not served by any registry).
package com.telink.bluetooth.light;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String macAddress;
    public String deviceName;
    public String meshName;
    public int meshAddress;
    public int meshUUID;
    public int productUUID;
    public int status;
    /** The board type from the advertisement: 1 a device checked by its random code, 2 the set with its own command codes. */
    public int devicesTypeStatus;
    public String firmwareRevision;
}
