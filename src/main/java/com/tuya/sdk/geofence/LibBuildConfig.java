/*
 * Fixed build metadata for the release build of com.tuya.sdk.geofencelib: debug off, version code
 * 1, version name 1.0, empty flavor.
 */
package com.tuya.sdk.geofence;

public final class LibBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tuya.sdk.geofencelib";

  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.tuya.sdk.geofencelib";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  public static final String FLAVOR = "";
}
