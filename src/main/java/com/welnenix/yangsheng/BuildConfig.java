package com.welnenix.yangsheng;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnenix.yangsheng";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 442;
  public static final String VERSION_NAME = "4.4.2";
}
