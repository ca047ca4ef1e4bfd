package com.welnenix.ble.data;

/**
 * 扫描到的一台Moxa-210灸疗仪: 名称, mac地址, 是否已连接
 */
public class Moxa210 {

    private String name;
    private String address;
    private boolean connect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
