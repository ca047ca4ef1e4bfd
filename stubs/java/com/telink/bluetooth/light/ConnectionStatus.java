// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.ConnectionStatus (not served by any registry).
package com.telink.bluetooth.light;

public enum ConnectionStatus {
    OFF, ON, OFFLINE
}
