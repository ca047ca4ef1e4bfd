/*
 * Mixed helpers: starting activities, screen width in pixels, a private SharedPreferences store of
 * strings, unix seconds turned into display time, MD5 disk cache keys, cache and picture folders,
 * and the app version code. timet and formatDataForDisplay share DATE_PATTERN, which lets
 * parseDate chain them.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnenix.yangsheng.adapter.MyExperMsgAdapter;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用小工具
 */
public class Utils {
    /**
     * Written by timet and read back by formatDataForDisplay; both depend on this one pattern.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SP_NAME = "utils_values";

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // A missing key gives an empty string.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 解析体验内容
     *
     * @param type 1 体验内容，2 回复昵称，3 回复内容
     */
    public static String parseStr(String str, int type) {
        return MyExperMsgAdapter.parseStr(str, type);
    }

    /** 秒数（unix 时间）转为 yyyy-MM-dd HH:mm:ss，不是数字时原样返回 */
    public static String timet(String seconds) {
        // Null, empty, or any string with a non-digit, a minus sign included, is returned as
        // given, so a date already in text form passes through.
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return seconds;
        }
        // Example: "60" becomes 60000 ms after the epoch, formatted in the device's default time
        // zone.
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** yyyy-MM-dd HH:mm:ss 转为显示用的时间：今天只显示时分，昨天显示“昨天”，今年省去年份 */
    public static String formatDataForDisplay(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date time;
        try {
            time = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Text that doesn't match the pattern is shown unchanged.
            return date;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            // A different calendar year, including Dec 31 seen on Jan 1, shows the full date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        }
        // Same year only, so the day-of-year difference holds; example: now day 64, then day 63
        // gives 1 and "昨天 09:30". Future times give a negative value and fall through to MM-dd
        // HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
    }

    /** 时间（unix 秒数或 yyyy-MM-dd HH:mm:ss）转为显示用的时间 */
    public static String parseDate(String date, Context context) {
        // Unix seconds first become DATE_PATTERN text, text dates pass as they are, and then the
        // display rules apply.
        return formatDataForDisplay(timet(date));
    }

    /** 用 MD5 把路径转为磁盘缓存的键 */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes())) {
                // Masking turns each signed byte into 0 to 255, so -1 prints as "ff"; 16 bytes
                // make a 32-character hex key.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable the key is the decimal String.hashCode, which may be
            // negative.
            return String.valueOf(key.hashCode());
        }
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cache = null;
        // External cache only when storage is mounted; getExternalCacheDir can still be null, so
        // internal cache is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cache = context.getExternalCacheDir();
        }
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, uniqueName);
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found reports version 1.
            return 1;
        }
    }

    /** 拍照用的临时图片文件 */
    public static File createFile(Context context) {
        // App-specific pictures folder on external storage, or internal files when it is
        // unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The name has one-second precision, so two calls in the same second give the same file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            // createNewFile returns false when the file exists; the File is returned either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
