/*
 * Builds fixed three-byte headers and two-byte prefixes. Each call allocates a new array, so the
 * caller owns the result and may change it.
 */
package com.tuya.sdk.bluetooth;

public class CommandBytes {

    public static byte[] buildHeaderA() {
        // 00,54,59
        return new byte[]{(byte) 0x00, (byte) 0x54, (byte) 0x59};
    }

    public static byte[] buildHeaderB() {
        // 09,54,59
        return new byte[]{(byte) 0x09, (byte) 0x54, (byte) 0x59};
    }


    /**
     * len is cast to byte, which keeps only its low 8 bits: 300 becomes 44, and 200 is stored as
     * -56.
     */
    public static byte[] buildPacketA(int len) {
        // 08, len
        return new byte[]{(byte) 0x08, (byte) len};
    }

    public static byte[] buildPacketB(int len) {
        // 06, len
        return new byte[]{(byte) 0x06, (byte) len};
    }

}
