package com.welnenix.ble.model;

/**
 * /user/getDeviceFirmWare 返回的固件: 下载地址和文件名
 */
public class OtaModel {

    private String url;

    private String fileName;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
