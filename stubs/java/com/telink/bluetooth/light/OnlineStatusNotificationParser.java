// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.OnlineStatusNotificationParser (not served by any registry).
package com.telink.bluetooth.light;

import java.util.ArrayList;
import java.util.List;

/** Online status params: four bytes a device, [mesh address, online 1/0, brightness, 0]; address 0 ends the list. */
public final class OnlineStatusNotificationParser {

    public static class DeviceNotificationInfo {
        public int meshAddress;
        public ConnectionStatus connectStatus;
    }

    public static List<DeviceNotificationInfo> parse(NotificationInfo info) {
        List<DeviceNotificationInfo> list = new ArrayList<>();
        byte[] params = info.params;
        for (int i = 0; i + 3 < params.length && params[i] != 0; i += 4) {
            DeviceNotificationInfo device = new DeviceNotificationInfo();
            device.meshAddress = params[i] & 0xFF;
            if (params[i + 1] == 0) {
                device.connectStatus = ConnectionStatus.OFFLINE;
            } else {
                device.connectStatus = params[i + 2] != 0 ? ConnectionStatus.ON : ConnectionStatus.OFF;
            }
            list.add(device);
        }
        return list;
    }
}
