/*
 * Maps channel numbers 1 to 6 to their drawable icons through a static table filled once at class
 * load. getIcon returns 0 for any other number.
 */
package com.welnenix.ble.utils;

import com.welnenix.moxa.R;

import java.util.HashMap;
import java.util.Map;

public class NumberIconUtils {
    private static Map<Integer, Integer> sNum2Icons;

    static{
        sNum2Icons = new HashMap<>();
        sNum2Icons.put(1, R.drawable.channel_num1);
        sNum2Icons.put(2, R.drawable.channel_num2);
        sNum2Icons.put(3, R.drawable.channel_num3);
        sNum2Icons.put(4, R.drawable.channel_num4);
        sNum2Icons.put(5, R.drawable.channel_num5);
        sNum2Icons.put(6, R.drawable.channel_num6);
    }

    public static int getIcon(int num){
        // The key is checked first because get returns null for an unknown key, and unboxing that
        // null to int would throw.
        if(!sNum2Icons.containsKey(num)){
            //return 0 means not found
            return 0;
        }
        return sNum2Icons.get(num);
    }
}
