package com.welnemex.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated
   * Please use {@link #LIBRARY_PACKAGE_NAME} instead.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.welnemex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "UnlockGameSDK";
  public static final int VERSION_CODE = 8600;
  public static final String VERSION_NAME = "8.6.0-UnlockGameSDK";

  public static final String BUNDLE_DATE = "2019-12-05 11:04:59";
  public static final String LIBRARY_PACKAGE_NAME = "com.welnemex.sdk";
  public static final String VERSION_DATE = "2019-12-03 10:30:00";
}
