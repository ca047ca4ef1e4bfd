/*
 * Static helpers that work out how far a recipe plan has progressed from its stored step and last
 * time, and convert clock times to seconds and back. getRealDay feeds getCurrentDayBySickness,
 * which limits the result by RecipeHelper.getFangAnTotalDay. Times use the format "yyyy-MM-dd
 * HH:mm:ss", with an all-zero string treated as "never".
 */
package com.jx.recipels;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecipeTimeUtils {

    /**
     * Ignores the item and returns 1.
     */
    public static int getStep(NameItem item) {
        return 1;
    }

    public static int getRealStep(NameItem item) {
        // A null item counts as step 0.
        if (item == null) return 0;
        return item.getStep();
    }

    public static boolean isToday(String getTime) {
        // Empty and all-zero time strings are treated as not today; a parse failure also gives
        // false.
        if (!TextUtils.isEmpty(getTime) && !TextUtils.equals(getTime, "0000-00-00 00:00:00")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Date date = format.parse(getTime);
                // Compares against today in the device's default time zone.
                return DateUtils.isToday(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Step of the first stored row for the id, plus 1 if the last time is not today: step 2 last
     * done yesterday gives 3, done today gives 2. No row or no last time gives 0.
     */
    public static int getRealDay(Context context, int id) {
        RecipelAdapter adapter = new RecipelAdapter(context);
        ArrayList<NameItem> itemList = adapter.getRecipeListById(id);
        if (itemList.size() > 0) {
            NameItem item = itemList.get(0);
            String lastTime = item.getLastTime();
            int step = item.getStep();
            if (TextUtils.equals(lastTime, "0000-00-00 00:00:00") || TextUtils.isEmpty(lastTime)) {
                return 0;
            }
            if (!isToday(lastTime)) {
                step += 1;
            }
            return step;
        }
        return 0;
    }

    public static String getLastTime(int id) {
        RecipelAdapter adapter = new RecipelAdapter(EaseUIApplication.getContext());
        ArrayList<NameItem> itemList = adapter.getRecipeListById(id);
        if (itemList.size() > 0) {
            NameItem item = itemList.get(0);
            return item.getLastTime();
        }
        return null;
    }

    public static int getCurrentDayBySickness(Context context, String nameVal) {
        RecipelAdapter adapter = new RecipelAdapter(context);
        // Returns -1 when the adapter reports no matching recipe for this name.
        boolean isExist=adapter.existsRecipel(0,nameVal,"自己");
        if(isExist){
            ArrayList<NameItem> getListByColumn = adapter.getRecipeListByColumn(nameVal, "_name");
            int currentDay = 0;
            if (getListByColumn.size() > 0) {//当前页面有方案
                NameItem item = getListByColumn.get(0);
                int realDay = RecipeTimeUtils.getRealDay(context, item.getId());//获取保存的天数
                // Example with a 7-day plan: realDay 8 gives 0, realDay 3 gives 2, realDay 0 stays
                // 0, so the result is a 0-based day index.
                if (realDay > RecipeHelper.getFangAnTotalDay(context, "" + item.getId())) {//天数大于当前方案
                    currentDay = 0;
                } else {
                    currentDay = realDay >= 1 ? realDay - 1 : realDay;
                }
            } else {
                // -1 also marks a matching entry that has no stored row by name.
                currentDay = -1;
            }
            return currentDay;
        }else{
            return -1;
        }


    }

    public static int getTimeToSecond() {
        try {
            String date = getTime();  //调用下面方法
            // getTime gives "hh:mm a", so a result like "03:25 PM" splits into "03:25" and "PM";
            // anything else returns 0.
            String[] split = date.split(" ");
            String a = null;
            String b = split[0];
            if (split.length == 2) {
                a = split[1];
            } else {
                return 0;
            }
            String[] split1 = b.split(":");
            if (split1.length >= 2) {
                int first = Integer.parseInt(split1[0]);
                int second = Integer.parseInt(split1[1]);
                // 12-hour clock: 12 AM is hour 0, 12 PM is hour 12
                first = first % 12;
                if ("PM".equals(a)) {
                    first = first + 12;
                }
                // For "03:25 PM": 3 % 12 = 3, plus 12 is 15, giving 15*3600 + 25*60 = 55500;
                // "12:10 AM" gives 600.
                return first * 60 * 60 + second * 60;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }


    private static String getTime() {
        // The English locale keeps the AM/PM marker as the text getTimeToSecond compares against.
        DateFormat llf_ = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return llf_.format(calendar.getTime());
    }

    public static java.lang.String formatRemindTime(int remindTime) {
        // Reverses getTimeToSecond: 55500 seconds is 925 minutes, hour 15 and minute 25, giving
        // "15:25"; leftover seconds are dropped.
        int m = remindTime / 60;
        int h = m / 60;
        int two_m = m % 60;
        return String.format("%02d:%02d", h, two_m);

    }


}
