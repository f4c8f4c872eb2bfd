/*
 * Holds one error code string, the same value as DeviceErrorCode's.
 */
package com.tuya.sdk.hardware;

public class NetworkErrorCode {

    public static final String ERROR_CODE = "11005";
}
