/*
 * Empty marker event posted by sendDeviceRefresh.
 */
package com.tuya.sdk.device;

public class DeviceRefreshEvent {
}
