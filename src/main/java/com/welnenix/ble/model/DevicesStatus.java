/*
 * Three fixed device status values; the enum holds no behaviour.
 */
package com.welnenix.ble.model;

public enum DevicesStatus {
    DEVICES_DISABLE,
    DEVICES_ENABLE,
    DEVICES_NEED_AUTH
}
