/*
 * Holds the log tag for the music code and a mutable test-version switch that starts as true.
 */
package com.welnenix.yangsheng.wxmusic.utils;

public class VersionUtil {
    public static final String DEBUG_TAG = "wxMusic";
    public static boolean IS_TEST_VERSION = true;
}
