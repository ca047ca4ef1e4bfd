/*
 * Stores a set of device addresses as one comma-joined string in private preferences. The set last
 * read or written is cached in a static field, which isEmpty and contains then query. Until
 * readLastDevices or writeLastDevices has run, isEmpty returns true and contains returns false.
 */
package com.welnenix.ble.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtils {

    private static final String PREFS_LAST_DEVICES = "prefs_devices";

    /**
     * This field is null until the first read or write, and it becomes null again if null is
     * written.
     */
    private static Set<String> lastUsedDevices;

    public static Set<String> readLastDevices(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LAST_DEVICES, Context.MODE_PRIVATE);
        String serialized = prefs.getString("lastDevices", null);

        // It starts empty, so a missing or empty stored string yields an empty set.
        lastUsedDevices = new HashSet<String>();

        if (!TextUtils.isEmpty(serialized)) {
            // Splitting on commas rebuilds the set; for example, "A,B" becomes {A, B}. Duplicate
            // entries collapse into one.
            String[] array = serialized.split(",");
            lastUsedDevices = new HashSet<String>();
            for (String anArray : array) {
                lastUsedDevices.add(anArray);
            }
        }

        Log.d("DeviceNameUtils", "lastDevices=" + lastUsedDevices);
        return lastUsedDevices;
    }

    public static void writeLastDevices(Context context, Set<String> userDevices) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LAST_DEVICES, Context.MODE_PRIVATE);

        String serialized = "";

        if (!(userDevices == null || userDevices.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            for (String userDevice : userDevices) {
                sb.append(userDevice);
                sb.append(",");
            }

            // The trailing comma is dropped; for example, "A,B," becomes "A,B". A null or empty
            // set stores "".
            serialized = sb.substring(0, sb.length() - 1);
        }

        // commit writes the value synchronously before the method returns.
        prefs.edit().putString("lastDevices", serialized).commit();
        // The cache holds the caller's own set, so later changes to that set show up in contains
        // and isEmpty.
        lastUsedDevices = userDevices;
    }

    public static boolean isEmpty() {
        return lastUsedDevices == null || lastUsedDevices.isEmpty();
    }

    public static boolean contains(BluetoothDevice device) {
        // The device's address must exactly equal a stored string.
        return lastUsedDevices != null && lastUsedDevices.contains(device.getAddress());
    }

}
