package com.welnenix.ble.model;

/**
 * 艾灸仪型号: 编号(保存在prefs_last_model中), 图标, 显示名称
 */
public class DeviceModel {

    private final String id;
    private final int icon;
    private final String name;

    public DeviceModel(String id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    /**
     * 由蓝牙设备名称得出型号: i9开头的是mesh灸疗仪CAJ-I9, AJ66/AJ68/BLE#开头的是传统蓝牙CAJ-68/66
     */
    public static DeviceModel from(String deviceName) {
        if (deviceName == null) {
            return null;
        }
        String n = deviceName.toUpperCase();
        if (n.startsWith("I9")) {
            return new DeviceModel("CAJ-I9", 0, "CAJ-i9");
        }
        if (n.startsWith("AJ66") || n.startsWith("AJ68") || n.startsWith("BLE#")) {
            return new DeviceModel("CAJ-68/66", 0, "CAJ-68/66/98");
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
