// Stand-in for the Telink BLE mesh SDK's com.telink.util.Event (not served by any registry).
package com.telink.util;

public class Event<T> {

    /** The thread on which TelinkApplication.dispatchEvent hands the event to its listeners. */
    public enum ThreadMode {
        Default, Background, Main
    }

    protected final Object sender;
    protected final T type;
    protected ThreadMode threadMode = ThreadMode.Default;

    public Event(Object sender, T type) {
        this.sender = sender;
        this.type = type;
    }

    public Object getSender() {
        return sender;
    }

    public T getType() {
        return type;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public void setThreadMode(ThreadMode threadMode) {
        this.threadMode = threadMode;
    }
}
