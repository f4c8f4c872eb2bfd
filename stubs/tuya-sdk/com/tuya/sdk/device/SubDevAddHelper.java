package com.tuya.sdk.device;

/** The Tuya SDK's helper that SubDevAddCallback reports for (missing from the SDK); its callers use it as a type only. */
public class SubDevAddHelper {
}
