/*
 * Event carrying a Command, tagged with one of two type strings that mark whether sending it
 * succeeded or failed.
 */
package com.welnenix.ble.sdk;

import com.welnenix.ble.model.Command;
import com.telink.bluetooth.event.DataEvent;

/**
 * 发送指令事件
 */
public class CommandEvent extends DataEvent<Command> {

    public static final String TYPE_SEND_SUCCESS= "com.welnenix.bluetooth.event.cmd.SEND_SUCCESS";
    public static final String TYPE_SEND_FAILURE= "com.welnenix.bluetooth.event.cmd.SEND_FAILURE";

    public CommandEvent(Object sender, String type, Command data) {
        super(sender, type, data);
    }
}
