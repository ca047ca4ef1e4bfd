/*
 * Shared compile-time settings: a debug flag, a connected-device limit and a scan timeout.
 */
package com.welnenix.ble.sdk;

public class Constants {

    public static final boolean DBG = true;

    //连接设备上限
    public static final int MAX_DEVICES = 6;

    //扫描超时时间
    public static final int SCAN_TIMEOUT_MS = 3500;
}
