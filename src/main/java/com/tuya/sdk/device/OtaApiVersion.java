/*
 * Holds the OTA API version as a float that concatenates to "3.0".
 */
package com.tuya.sdk.device;

public class OtaApiVersion {
    public static final float version30 = 3.0f;
}
