/*
 * Holds a single error code string, the same value as NetworkErrorCode's.
 */
package com.tuya.sdk.hardware;

public class DeviceErrorCode {

    public static final String ERROR_CODE = "11005";
}
