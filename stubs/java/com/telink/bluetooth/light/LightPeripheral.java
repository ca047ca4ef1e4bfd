// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LightPeripheral (not served by any registry).
package com.telink.bluetooth.light;

import android.bluetooth.BluetoothDevice;

import com.telink.util.Strings;

import java.util.HashMap;
import java.util.Map;

/** A device seen in a scan, with the properties its advertisement carried. */
public class LightPeripheral {

    private final BluetoothDevice device;
    private final byte[] meshName;
    private final int meshAddress;
    private final Map<String, Object> advProperties = new HashMap<>();
    private int newMeshAddress = -1;

    public LightPeripheral(BluetoothDevice device, byte[] scanRecord, int rssi, byte[] meshName, int meshAddress) {
        this.device = device;
        this.meshName = meshName;
        this.meshAddress = meshAddress;
    }

    public void putAdvProperty(String key, Object value) {
        advProperties.put(key, value);
    }

    public String getAdvPropertyAsString(String key) {
        Object value = advProperties.get(key);
        return value == null ? null : value.toString();
    }

    private int getAdvPropertyAsInt(String key) {
        Object value = advProperties.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    public byte[] getMeshName() {
        return meshName;
    }

    public String getMeshNameStr() {
        return Strings.bytesToString(meshName);
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public int getMeshUUID() {
        return getAdvPropertyAsInt("com.telink.bluetooth.light.ADV_MESH_UUID");
    }

    public int getProductUUID() {
        return getAdvPropertyAsInt("com.telink.bluetooth.light.ADV_PRODUCT_UUID");
    }

    public int getStatus() {
        return getAdvPropertyAsInt("com.telink.bluetooth.light.ADV_STATUS");
    }

    public int getDevicesType() {
        return getAdvPropertyAsInt("com.telink.bluetooth.light.ADV_MACHINE_TYPE");
    }

    public void setNewMeshAddress(int address) {
        newMeshAddress = address;
    }

    /** The address the device takes when it joins another mesh, -1 to keep its own. */
    int getNewMeshAddress() {
        return newMeshAddress;
    }
}
