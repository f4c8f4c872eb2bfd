package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.RequestPackage;

import java.io.ByteArrayOutputStream;
import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Packing for the P1 requests: frames joined into one request, and id lists as int arrays.
public class PackageUtils {
    public static byte[] toRequestData(List<RequestPackage> packages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestPackage p : packages) {
            out.write(p.getData(), 0, p.getLen());
        }
        return out.toByteArray();
    }

    public static int[] toIntArray(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }
}
