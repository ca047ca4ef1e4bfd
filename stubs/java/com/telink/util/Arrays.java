// Stand-in for the Telink BLE mesh SDK's com.telink.util.Arrays (not served by any registry).
package com.telink.util;

public final class Arrays {

    public static String bytesToHexString(byte[] array, String separator) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", array[i]));
        }
        return sb.toString();
    }

    public static String bytesToString(byte[] array) {
        return java.util.Arrays.toString(array);
    }
}
