package com.tuya.sdk.bluetooth;

import java.util.TimeZone;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The phone's time zone as the time replies append it: the offset in hundredths of an hour, 2 bytes big-endian, as
// hex (UTC+8 gives "0320").
public class KeyProvider {

    public static String getKey() {
        int zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 36000;
        return String.format("%04x", zone & 0xFFFF);
    }
}
