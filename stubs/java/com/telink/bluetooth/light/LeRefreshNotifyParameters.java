// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LeRefreshNotifyParameters (not served by any registry).
package com.telink.bluetooth.light;

public final class LeRefreshNotifyParameters extends Parameters {

    public void setRefreshRepeatCount(int count) {
        set(PARAM_REFRESH_REPEAT_COUNT, count);
    }

    public void setRefreshInterval(int milliseconds) {
        set(PARAM_REFRESH_INTERVAL, milliseconds);
    }
}
