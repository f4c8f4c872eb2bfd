/*
 * Build-time constants for a release build of a library module: debugging off, no product flavor,
 * version name 1.0 with version code 1.
 */
package com.tuya.sdk.personallib;

public final class PersonalBuildConfig {
    public static final boolean DEBUG = false;
    /**
     * The deprecated APPLICATION_ID below repeats this same value and exists only as an alias.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.tuya.sdk.personal";
    /**
     * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
     */
    @Deprecated
    public static final String APPLICATION_ID = "com.tuya.sdk.personal";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
