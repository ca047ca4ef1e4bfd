/*
 * Rate-limits actions with one shared timestamp: isFrequently is true within two seconds of the
 * previous call, and initLastActionTime resets it so the next call passes.
 */
package com.welnenix.ble.utils;

/**
 * 非频繁操作
 *
 */
public class NoFrequentlyUtils {
    private static long lastActionTime = 0;

    private static final int SPACE_TIME = 2 * 1000;

    public static void initLastActionTime() {
        lastActionTime = 0;
    }

    public static synchronized boolean isFrequently() {
        long time = System.currentTimeMillis();
        boolean returnResult = false;
        if ((time - lastActionTime) <= SPACE_TIME) {
            returnResult = true;
        }
        // The timestamp is updated even when the call is reported as frequent, so calling once
        // every second keeps returning true.
        lastActionTime = time;

        return returnResult;
    }
}
