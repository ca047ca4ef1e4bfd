/*
 * Translates a channel id into its drawable resource. Ids 10 to 18 and 31 to 36 each have an
 * image, and any other id yields RES_NOT_FOUND.
 */
package com.welnenix.ble.utils;

import com.welnenix.moxa.R;

public class ResUtils {
    /**
     * Returned for any id without a case. NumberIconUtils signals not found with 0 instead, so
     * callers must compare against the right sentinel.
     */
    public static final int RES_NOT_FOUND = -1;

    //使用channelId获取与之对应的资源
    public static int getResWithChannelId(int channelId) {
        int resId = RES_NOT_FOUND;
        // The ids 19 to 30 have no case, so for example channel 20 falls to default and returns
        // -1.
        switch (channelId) {
            //五行路线
            case 10:
                resId = R.drawable.gold;
                // Each case needs its break, or control would fall through and the later
                // assignment would overwrite resId.
                break;
            case 11:
                resId = R.drawable.wood;
                break;
            case 12:
                resId = R.drawable.water;
                break;
            case 13:
                resId = R.drawable.fire;
                break;
            case 14:
                resId = R.drawable.soil;
                break;
            //阴阳路线
            case 15:
                resId = R.drawable.yin_yang_1;
                break;
            case 16:
                resId = R.drawable.yin_yang_2;
                break;
            case 17:
                resId = R.drawable.yin_yang_3;
                break;
            case 18:
                resId = R.drawable.yin_yang_4;
                break;
            // Ids 31 to 36 come in pairs that share an icon family, with a _1/_2 or _a/_b variant
            // for each.
            case 31:
                resId = R.drawable.icon_roman_1;
                break;
            case 32:
                resId = R.drawable.icon_roman_2;
                break;
            case 33:
                resId = R.drawable.icon_suixin_1;
                break;
            case 34:
                resId = R.drawable.icon_suixin_2;
                break;
            case 35:
                resId = R.drawable.icon_tu_a;
                break;
            case 36:
                resId = R.drawable.icon_tu_b;
                break;
            default:
                break;
        }
        return resId;
    }
}
