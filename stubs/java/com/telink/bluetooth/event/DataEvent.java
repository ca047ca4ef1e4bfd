// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.event.DataEvent (not served by any registry).
package com.telink.bluetooth.event;

import com.telink.util.Event;

public class DataEvent<A> extends Event<String> {

    protected final A args;

    public DataEvent(Object sender, String type, A args) {
        super(sender, type);
        this.args = args;
    }

    public A getArgs() {
        return args;
    }
}
