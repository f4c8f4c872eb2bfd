/*
 * Compile-time build settings for the library module: build type, flavor, version code and name, a
 * debug flag and the package name.
 */
package com.tuya.sdk.device;

public final class DeviceConstants {

    /**
     * Build type: {@code release}
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Flavor name: {@code }
     */
    public static final String FLAVOR = "";
    /**
     * Configuration versionCode.
     */
    public static final int VERSION_CODE = 1;
    /**
     * Configuration versionName.
     */
    public static final String VERSION_NAME = "1.0.1";

    /**
     * False, in line with the release build type.
     */
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE = "com.tuya.sdk.device";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.tuya.sdk.device";
}
