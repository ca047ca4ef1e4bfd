// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LeAutoConnectParameters (not served by any registry).
package com.telink.bluetooth.light;

public final class LeAutoConnectParameters extends Parameters {

    public void setMeshName(String meshName) {
        set(PARAM_MESH_NAME, meshName);
    }

    public void setPassword(String password) {
        set(PARAM_MESH_PASSWORD, password);
    }

    public void setTimeoutSeconds(int seconds) {
        set(PARAM_TIMEOUT_SECONDS, seconds);
    }

    public void autoEnableNotification(boolean enable) {
        set(PARAM_AUTO_ENABLE_NOTIFICATION, enable);
    }
}
