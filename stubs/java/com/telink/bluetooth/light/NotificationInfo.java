// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.NotificationInfo (not served by any registry).
package com.telink.bluetooth.light;

public class NotificationInfo {
    public int opcode;
    public int src;
    public byte[] params;

    public NotificationInfo(int opcode, int src, byte[] params) {
        this.opcode = opcode;
        this.src = src;
        this.params = params;
    }
}
