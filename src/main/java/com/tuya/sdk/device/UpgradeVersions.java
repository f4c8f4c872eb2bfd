/*
 * Holds two dotted version strings, "1.0.1" and "1.0.2", as constants.
 */
package com.tuya.sdk.device;

public class UpgradeVersions{
    public static final String upgradeVersion101 = "1.0.1";
    public static final String upgradeVersion102 = "1.0.2";
}
