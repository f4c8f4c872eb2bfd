/*
 * Build-time constants for this module, a release build with debugging off.
 */
package com.tuya.sdk.hardware;

public final class HardwareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tuya.smart.hardware";
  /**
   * Holds the same value as PACKAGE_NAME and is marked deprecated in its favour.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.tuya.smart.hardware";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0";
  public static final String VERSION_SUFFIX = "";

}
