/*
 * Fixed constants for a release build: debug off, no flavor, version code 1, and a deprecated
 * legacy ID equal to APPLICATION_ID.
 */
package com.tuya.sdk.hardware;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tuya.sdk.config";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.tuya.sdk.config";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
