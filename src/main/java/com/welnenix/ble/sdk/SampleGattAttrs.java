package com.welnenix.ble.sdk;

import com.welnenix.bluetooth.XBluetoothService;

import java.util.UUID;

/**
 * 灸疗仪GATT服务的UUID: 服务, 写入特征, 通知特征, 通知配置描述
 */
public class SampleGattAttrs {

    public static final UUID SERVICE_UUID = XBluetoothService.serviceUUID;

    public static final UUID CHARAC_UUID = XBluetoothService.characteristicUUID;

    public static final UUID NOTIFY_UUID = XBluetoothService.rcharacteristicUUID;

    public static final UUID CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
