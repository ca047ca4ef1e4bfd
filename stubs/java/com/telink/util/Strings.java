// Stand-in for the Telink BLE mesh SDK's com.telink.util.Strings (not served by any registry).
package com.telink.util;

import java.nio.charset.StandardCharsets;

public final class Strings {

    /** The string's bytes in a zero-padded array of the given length. */
    public static byte[] stringToBytes(String str, int length) {
        byte[] result = new byte[length];
        byte[] src = str.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, result, 0, Math.min(src.length, length));
        return result;
    }

    /** The string held in a zero-padded byte array. */
    public static String bytesToString(byte[] array) {
        if (array == null) {
            return null;
        }
        int end = 0;
        while (end < array.length && array[end] != 0) {
            end++;
        }
        return new String(array, 0, end, StandardCharsets.UTF_8);
    }
}
