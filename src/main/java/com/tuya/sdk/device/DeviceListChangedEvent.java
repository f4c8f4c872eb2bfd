/*
 * Empty marker event; sendDeviceListChanged posts it to signal a device-list change.
 */
package com.tuya.sdk.device;

public class DeviceListChangedEvent {

}
