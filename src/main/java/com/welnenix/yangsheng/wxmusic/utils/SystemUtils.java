/*
 * Static helpers for the music code: a device-ID lookup and IMEI check, network state queries, MD5
 * hex hashing, minute and second time formatting, building the playback notification, and checking
 * whether a service is running. The only shared state is the fixed IMEI rejection list filled in
 * the static block.
 */
package com.welnenix.yangsheng.wxmusic.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.hyphenate.easeui.utils.MobileInfoUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.welnenix.yangsheng.wxmusic.model.Music;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {
    /**
     * IMEI strings that isValidImei rejects even though they pass the length check.
     */
    private static List<String> INVALID_IMEIs = new ArrayList<String>();
    private static String sDeviceID = null;
    private static final String INVALID_ANDROIDID = "9774d56d682e549c";
    static {
        INVALID_IMEIs.add("358673013795895");
        INVALID_IMEIs.add("004999010640000");
        INVALID_IMEIs.add("00000000000000");
        INVALID_IMEIs.add("000000000000000");
    }

    public static String getAndroidDeviceID() {
        return MobileInfoUtil.getAndroidDeviceID();
    }

    /**
     * An IMEI is valid when it is non-empty, has at least 10 characters, and is not in
     * INVALID_IMEIs; a 9-character string fails on length before the list is checked.
     */
    public static boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        if (imei.length() < 10) {
            return false;
        }
        if (!INVALID_IMEIs.contains(imei)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns null when the Wi-Fi service is unavailable.
        if (wifi != null) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            return wifiInfo.getMacAddress();
        }
        return null;
    }


    /**
     * Only the active network is checked; with no active network the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        }
        return false;
    }

    /**
     * Only the active network's type is checked, so isWifi and isMobileNet can both be false, for
     * example with no network, but never both true.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobileNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and renders them as lowercase hex. MD5 yields 16 bytes, so a
     * result is 32 characters. Empty or null input and both failure paths return an empty string.
     */
    public static String toMd5(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        byte[] bytes = null;
        try {
            bytes = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.reset();
            digest.update(bytes);
            byte[] messageDigest = digest.digest();
            return toHexString(messageDigest, "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHexString(byte[] b, String sep) {
        StringBuilder sb = new StringBuilder();
        String s;
        for (int i = 0; i < b.length; i++) {
            // 将整数 0~255 转换为 16 进制表示的字符串形式
            s = Integer.toHexString(b[i] & 0xFF);
            // 如果是一位的话，补0
            if (s.length() == 1)
                sb.append("0");
            sb.append(s);
            // The separator follows every byte, including the last one; toMd5 passes an empty
            // separator, so nothing is added.
            sb.append(sep);
        }
        return sb.toString();
    }

    /**
     * Minutes are not capped at 59: 3,725,000 ms gives m = 62 and s = 5, so "mm:ss" becomes
     * "62:05".
     */
    public static String formatTime(String pattern, long milli) {
        int m = (int) (milli / (60 * 1000));
        int s = (int) ((milli / 1000) % 60);
        String mm = String.format("%02d", m);
        String ss = String.format("%02d", s);
        return pattern.replace("mm", mm).replace("ss", ss);
    }

    // 录音专用的timeformat
    public static String formatRecordTime(String pattern, long milli) {
        int m = (int) (milli / (60 * 1000));
        int s = (int) ((milli / 1000) % 60);
        String mm = String.format("%01d", m);
        String ss = String.format("%01d", s);
        String result = pattern.replace("mm", mm).replace("ss", ss);
        if (m <= 0 ) {
            int quoteIndex = result.indexOf("'");
            result = result.substring(2, result.length());
        }
        return result;
    }


    /**
     * Registers the notification channel on Android O and later on every call; creating a channel
     * that already exists with the same values changes nothing. The builder must use the same
     * channel id string. A tap opens MusicActivity with FROM_NOTIFICATION set, and a null artist
     * is replaced by a placeholder string.
     */
    public static Notification createNotification(Context context, Music mCurMusic) {
        String title = mCurMusic.getTitle();
        String artst = mCurMusic.getArtist();
        if (artst == null) {
            artst = context.getString(R.string.art_unkown);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.welnenix.yangsheng";
            String channerName = "Channel One";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, channerName, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra(Extras.FROM_NOTIFICATION, true);
        // Request code 0 with an identical intent means repeated calls get the same PendingIntent.
        PendingIntent mainIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.welnenix.yangsheng");
        mBuilder.setContentIntent(mainIntent)
                .setContentTitle(title)
                .setContentText(artst)
                .setSmallIcon(R.drawable.wx_launcher);
        return mBuilder.build();
    }


    /**
     * Matches by fully qualified class name against running services; on newer Android versions
     * getRunningServices reports only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
