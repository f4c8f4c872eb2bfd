package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A mesh name field is the name's UTF-8 bytes padded with zeros.
public class MeshNameDecoder {
    public static String decode(byte[] field) {
        int length = 0;
        while (length < field.length && field[length] != 0) {
            length++;
        }
        return new String(field, 0, length, StandardCharsets.UTF_8);
    }
}
