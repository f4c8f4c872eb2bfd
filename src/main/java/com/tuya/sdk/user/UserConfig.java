/*
 * Build constants for this library: a release build with debug off, an empty flavor, version code
 * 9 and version name 1.0.
 */
package com.tuya.sdk.user;

public final class UserConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.tuya.sdk.user";
    @Deprecated
    public static final String PACKAGE_NAME = "com.tuya.sdk.user";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0";
}
