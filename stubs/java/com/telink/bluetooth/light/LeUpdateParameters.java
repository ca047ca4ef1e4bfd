// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LeUpdateParameters (not served by any registry).
package com.telink.bluetooth.light;

public final class LeUpdateParameters extends Parameters {

    public void setOldMeshName(String meshName) {
        set(PARAM_MESH_NAME, meshName);
    }

    public void setOldPassword(String password) {
        set(PARAM_MESH_PASSWORD, password);
    }

    public void setNewMeshName(String meshName) {
        set(PARAM_NEW_MESH_NAME, meshName);
    }

    public void setNewPassword(String password) {
        set(PARAM_NEW_PASSWORD, password);
    }
}
