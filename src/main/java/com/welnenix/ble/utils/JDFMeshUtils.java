/*
 * Stores and reads a password per username in a private SharedPreferences file, recognises the
 * default device password, and derives a super password from a username by XOR-masking it with a
 * repeating key and summing the masked characters. Name and password checks match the whole input
 * against regular expressions.
 */
package com.welnenix.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class JDFMeshUtils {
    private static final String SEC_KEY = "";
    private static final String SPLIT_STR = "%";

    private static final String PREFS_MESHS = "prefs_mesh";
    private static final String DEFAULT_DEVICE_PWD = "0000";

    /**
     * Calling equals on the constant means a null password returns false instead of throwing.
     */
    public static boolean isDefaultPassword(String password) {
        return DEFAULT_DEVICE_PWD.equals(password);
    }

    public static void savePassword(Context context, String username, String password) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_MESHS, Context.MODE_PRIVATE);
        // Each username is its own key, so saving again overwrites the earlier password; commit
        // writes synchronously and its boolean result is ignored.
        settings.edit().putString(username, password).commit();
    }

    public static String readPassword(Context context, String username) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_MESHS, Context.MODE_PRIVATE);
        // Returns an empty string when no password was ever saved for this username.
        return settings.getString(username, "");
    }

    /**
     * generate super user password from username:
     * the character sum of the encrypted username
     */
    public static String genSuperPassword(String username) {
        if (TextUtils.isEmpty(username))
            throw new IllegalArgumentException("invalid input");
        String str = encrypt(username);
        char[] ch = str.toCharArray();
        int sum = 0;
        // Adds up the UTF-16 char values of the masked string, not of the username itself.
        for (int i = 0; i < ch.length; i++) {
            sum += ch[i];
        }
        return String.format("", sum);
    }

    public static String encrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        byte[] bytes = input.getBytes();
        byte[] byteKeys = SEC_KEY.getBytes();
        // Key bytes are reused cyclically through i % key length, so with a 3-byte key the input
        // byte at index 5 is XORed with key byte 2.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ byteKeys[i % byteKeys.length]);
        }
        return new String(bytes);
    }

    public static String decrypt(String input) {
        // XOR with the same key twice restores the original bytes, so decrypting is the same
        // operation as encrypting.
        return encrypt(input);
    }

    public static boolean isValidName(String name) {
        String pattern = "";
        // matches() requires the entire name to fit the pattern, not just a substring; the pattern
        // is recompiled on every call.
        return Pattern.compile(pattern).matcher(name).matches();
    }

    public static boolean isValidPwd(String pwd) {
        String pattern = "";
        return Pattern.compile(pattern).matcher(pwd).matches();
    }
}
