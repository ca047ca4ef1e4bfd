package com.welnenix.moxa.interfaces;

import com.welnenix.ble.model.FirmwareUpdateDevice;

/**
 * desc  : 开始ota的监听器
 */

public interface OnOtaStartListener {

    /**
     * 当开始OTA时调用。
     * @param otaResult OTA结果
     * @param device OTA的设备
     */
    void onStartOta(int otaResult, FirmwareUpdateDevice device);
}
