package com.welnenix.ble.model;

import java.io.Serializable;

/**
 * 灸头编号与其随机码(mac)的对应
 */
public class ChannelRandomCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private int channelNo;

    private String randomCode;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }
}
