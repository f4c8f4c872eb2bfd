/*
 * Build-time constants for the network module, a release build with debugging off.
 */
package com.tuya.sdk.hardware;

public final class NetworkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "tuya.network.sdk.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.0.0.ff76be1";
}
