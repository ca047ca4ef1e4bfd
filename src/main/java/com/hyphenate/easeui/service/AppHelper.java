/*
 * Gathers app and device facts for request headers. Channel, version name, device id and token are
 * read from EaseUIApplication statics at each call, and OS release, model and brand come from
 * android.os.Build.
 */
package com.hyphenate.easeui.service;

import android.os.Build;

import com.hyphenate.easeui.EaseUIApplication;

public class AppHelper {
    private boolean isMock = false;

    public void setIsMock(boolean isMock) {
        this.isMock = isMock;
    }
    public boolean getIsMock() {
        return this.isMock;
    }

    /**获取用户渠道*/
    public String getSsAppChannel(){
        return EaseUIApplication.sAppChannel;
    }

    /**获得当前APP的verionName */
    public String getVersionNme(){
        return EaseUIApplication.getVersionName();
    }

    /**获得当前设备id */
    public String getAndroidDeviceID(){
        return EaseUIApplication.getAndroidDeviceID();
    }

    /**获取用户token */
    public String getToken(){
        // Read at each call, so a token stored after this helper was created is still returned.
        return EaseUIApplication.token;
    }

    /**获取系统版本号*/
    public String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    /**获取手机型号*/
    public String getSystemModel() {
        return Build.MODEL;
    }
    /**获取手机品牌*/
    public String getDeviceBrand() {
        return Build.BRAND;
    }
    /**手机品牌名称及型号*/
    public String getBrandAndModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

}
