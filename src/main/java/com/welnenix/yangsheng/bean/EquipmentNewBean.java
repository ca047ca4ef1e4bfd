/*
 * Describes one device found on the moxibustion page: its icon resource, name, index, type code
 * and, for Bluetooth finds, the BluetoothDevice. The index is the only value that can change after
 * construction.
 */
package com.welnenix.yangsheng.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 灸疗页搜索到的一台设备: 图标, 名称, 序号, 类型(0 随心灸mesh设备, 1 JDF_YD, 2 JDF_BX, 3 其他蓝牙设备)
 */
public class EquipmentNewBean {

    private Integer img;
    private String name;
    private int id;
    private int type;
    private BluetoothDevice bluetoothDevice;

    public EquipmentNewBean(Integer img, String name, int id, int type) {
        // Delegates with a null device, so getBluetoothDevice returns null for entries built with
        // this constructor.
        this(img, name, id, type, null);
    }

    public EquipmentNewBean(Integer img, String name, int id, int type, BluetoothDevice bluetoothDevice) {
        this.img = img;
        this.name = name;
        this.id = id;
        this.type = type;
        this.bluetoothDevice = bluetoothDevice;
    }

    public Integer getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
