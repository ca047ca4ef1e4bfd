// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.ServiceEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.util.Event;

public class ServiceEvent extends Event<String> {

    public static final String SERVICE_CONNECTED = "com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED";
    public static final String SERVICE_DISCONNECTED = "com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED";

    public ServiceEvent(Object sender, String type) {
        super(sender, type);
    }
}
