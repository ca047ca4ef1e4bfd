/*
 * Mutable record of one device's firmware update: its peripheral, MAC address, firmware version,
 * progress, failure count, and completed and checked flags. It has no logic of its own; callers
 * set and read every field through the accessors.
 */
package com.welnenix.ble.model;

import com.telink.bluetooth.light.LightPeripheral;

public class FirmwareUpdateDevice {

    private LightPeripheral peripheral;

    private String macAddress;

    private int failureCount;

    private String firmwareVersion;

    private int progress;

    private boolean completed;

    private boolean checked;

    /**
     * Sets only the peripheral and MAC address; counters start at zero and both flags at false.
     */
    public FirmwareUpdateDevice(LightPeripheral peripheral,String macAddress) {
        this.peripheral = peripheral;
        this.macAddress = macAddress;
    }

    /**
     * Leaves the peripheral, MAC address and firmware version null until setters fill them.
     */
    public FirmwareUpdateDevice() {

    }

    public LightPeripheral getPeripheral() {
        return peripheral;
    }

    public void setPeripheral(LightPeripheral peripheral) {
        this.peripheral = peripheral;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
