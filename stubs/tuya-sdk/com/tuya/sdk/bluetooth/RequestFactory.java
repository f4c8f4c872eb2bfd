package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// P1SecurityDelegate's name for the command frame builder.
public class RequestFactory {
    public static class Builder extends DeviceCommandRequest.Builder {
    }
}
