package com.tuya.sdk.bluetooth;

import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Packing for P1SecurityDelegate's requests: an id list as a byte array.
public class PackageUtil {
    public static byte[] listToBytes(List<Integer> values) {
        byte[] out = new byte[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (int) values.get(i);
        }
        return out;
    }
}
