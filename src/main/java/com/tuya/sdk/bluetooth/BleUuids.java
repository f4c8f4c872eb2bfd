/*
 * Holds 128-bit UUIDs for GATT services and characteristics. Most are built on the standard
 * Bluetooth base UUID, so only their 16-bit part differs. The fields are public static but not
 * final, so any code can reassign them.
 */
package com.tuya.sdk.bluetooth;

import java.util.UUID;

public class BleUuids {
    public static UUID SERVICE_1910 = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_2B11 = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");


    public static UUID SERVICE_1910_B = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_2B10 = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");

    public static UUID SERVICE_1912 = UUID.fromString("00001912-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_2B12 = UUID.fromString("00002b12-0000-1000-8000-00805f9b34fb");

    public static UUID SERVICE_1920 = UUID.fromString("00001920-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_2B23 = UUID.fromString("00002b23-0000-1000-8000-00805f9b34fb");

    public static UUID SERVICE_1920_B = UUID.fromString("00001920-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_2B24 = UUID.fromString("00002b24-0000-1000-8000-00805f9b34fb");

    public static UUID SERVICE_FD50 = UUID.fromString("0000fd50-0000-1000-8000-00805f9b34fb");

    /**
     * Unlike the other fields, this UUID and CHAR_0002_CUSTOM do not follow the Bluetooth base
     * UUID pattern, so they have no 16-bit short form.
     */
    public static UUID CHAR_0001_CUSTOM = UUID.fromString("00000001-0000-1001-8001-00805F9B07D0");

    public static UUID SERVICE_FD50_B = UUID.fromString("0000fd50-0000-1000-8000-00805f9b34fb");

    public static UUID CHAR_0002_CUSTOM = UUID.fromString("00000002-0000-1001-8001-00805F9B07D0");
}
