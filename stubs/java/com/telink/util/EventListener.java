// Stand-in for the Telink BLE mesh SDK's com.telink.util.EventListener (not served by any registry).
package com.telink.util;

public interface EventListener<T> {
    void performed(Event<T> event);
}
