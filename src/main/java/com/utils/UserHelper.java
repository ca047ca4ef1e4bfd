package com.utils;

/**
 * 用户信息基类：上传头像后服务器返回新的头像校验码，由子类（当前用户）更新头像地址
 */
public class UserHelper {

    /** 头像校验码变化；基类不保存头像信息 */
    public void ChechSumChange(String checksum) {
    }
}
