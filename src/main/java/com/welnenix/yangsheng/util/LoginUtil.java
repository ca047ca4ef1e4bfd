/*
 * Static checks on login input: whether an account string is a numeric id in a fixed range, and
 * whether passwords and dynamic codes have acceptable lengths.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import com.utils.LoginType;

public class LoginUtil extends LoginType{
    private static final String EMAIL_PATTERN = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * A letter followed by 2 to 29 letters, digits, '.', '-' or '@', so 3 to 30 characters in all.
     */
    public static final String START_WITH_CHAR = "^[a-zA-Z][a-zA-Z0-9\\.\\-@]{2,29}$";

    private static final int MIN_PASSWD_LENGTH = 6;
    private static final int MAX_PASSWD_LENGTH = 16;
    private static final long MAX_ACCOUNT = 9999999999L;
    private static final long MIN_ACCOUNT = 20150000L;
    public static boolean isAccountId(String account){
        // an empty string counts as digits only but cannot be parsed
        if(TextUtils.isEmpty(account) || !TextUtils.isDigitsOnly(account)){
            return false;
        }
        long accountId;
        try {
            accountId = Long.parseLong(account);
        } catch (NumberFormatException e) {
            return false;
        }
        // For example "20150000" passes, "2015000" is too small and an 11-digit value exceeds
        // MAX_ACCOUNT; digit strings too large for a long already fail parsing above.
        if(accountId >= MIN_ACCOUNT && accountId <= MAX_ACCOUNT){
            return true;
        }
        return false;
    }
    public static boolean isTooShort(String password) {
        return password.length() < MIN_PASSWD_LENGTH;
    }

    public static boolean isTooLong(String password) {
        return password.length() > MAX_PASSWD_LENGTH;
    }



    private static final int MIN_DYNAMIC_LENGTH = 4;

    public static boolean isDynamicTooShort(String dynamic) {
        return dynamic.trim().length() < MIN_DYNAMIC_LENGTH;
    }
}
