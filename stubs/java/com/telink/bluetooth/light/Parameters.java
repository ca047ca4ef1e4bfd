// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.Parameters (not served by any registry).
package com.telink.bluetooth.light;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

    static final String PARAM_MESH_NAME = "com.telink.bluetooth.light.PARAM_MESH_NAME";
    static final String PARAM_MESH_PASSWORD = "com.telink.bluetooth.light.PARAM_MESH_PASSWORD";
    static final String PARAM_NEW_MESH_NAME = "com.telink.bluetooth.light.PARAM_NEW_MESH_NAME";
    static final String PARAM_NEW_PASSWORD = "com.telink.bluetooth.light.PARAM_NEW_PASSWORD";
    static final String PARAM_TIMEOUT_SECONDS = "com.telink.bluetooth.light.PARAM_TIMEOUT_SECONDS";
    static final String PARAM_AUTO_ENABLE_NOTIFICATION = "com.telink.bluetooth.light.PARAM_AUTO_ENABLE_NOTIFICATION";
    static final String PARAM_REFRESH_REPEAT_COUNT = "com.telink.bluetooth.light.PARAM_AUTO_REFRESH_NOTIFICATION_REPEAT";
    static final String PARAM_REFRESH_INTERVAL = "com.telink.bluetooth.light.PARAM_AUTO_REFRESH_NOTIFICATION_DELAY";
    static final String PARAM_DEVICE_INFO = "com.telink.bluetooth.light.PARAM_DEVICE_INFO";
    static final String PARAM_INPUT_LIGHTS = "com.telink.bluetooth.light.PARAM_INPUT_LIGHTS";

    private final Map<String, Object> mParams = new HashMap<>();

    public static LeAutoConnectParameters createAutoConnectParameters() {
        return new LeAutoConnectParameters();
    }

    public static LeRefreshNotifyParameters createRefreshNotifyParameters() {
        return new LeRefreshNotifyParameters();
    }

    public static LeUpdateParameters createUpdateParameters() {
        return new LeUpdateParameters();
    }

    public static LeDeleteParameters createDeleteParameters() {
        return new LeDeleteParameters();
    }

    public Parameters set(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    int getInt(String key, int defaultValue) {
        Object value = mParams.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
