package com.utils;

/**
 * 请求签名：与 LoginType.getSign 相同的签名算法
 */
public class EncryptionUtils {

    public static String getSign(String text) {
        return LoginType.getSign(text);
    }
}
