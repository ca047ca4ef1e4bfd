// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.NotificationEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.NotificationInfo;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;

public class NotificationEvent extends DataEvent<NotificationInfo> {

    public static final String ONLINE_STATUS = "com.telink.bluetooth.light.EVENT_ONLINE_STATUS";
    /** A device's answer to a vendor command: params hold the answer and, at 8 and 9, the sender's address. */
    public static final String CUSTOM = "com.telink.bluetooth.light.EVENT_CUSTOM";
    public static final String GET_DEVICE_STATE = "com.telink.bluetooth.light.GET_DEVICE_STATE";

    public NotificationEvent(Object sender, String type, NotificationInfo args) {
        super(sender, type, args);
    }

    /** The notification's parsed content: the device list of an online status notification. */
    public Object parse() {
        if (ONLINE_STATUS.equals(type)) {
            return OnlineStatusNotificationParser.parse(args);
        }
        return null;
    }
}
