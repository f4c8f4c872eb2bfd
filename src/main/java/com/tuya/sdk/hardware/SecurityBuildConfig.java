/*
 * Build-time constants for the security module, a release build with debugging off and version
 * code 1.
 */
package com.tuya.sdk.hardware;

public final class SecurityBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "tuya.com.security";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
