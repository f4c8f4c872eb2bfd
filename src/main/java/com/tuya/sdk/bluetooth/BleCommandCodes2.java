/*
 * Defines ten consecutive int constants from 0x0100 to 0x0109, each named after its decimal value;
 * for example, CODE_260 is 0x0104.
 */
package com.tuya.sdk.bluetooth;

public class BleCommandCodes2 {

    public static final int CODE_256 = 0x0100;
    public static final int CODE_257 = 0x0101;
    public static final int CODE_258 = 0x0102;
    public static final int CODE_259 = 0x0103;
    public static final int CODE_260 = 0x0104;
    public static final int CODE_261 = 0x0105;
    public static final int CODE_262 = 0x0106;
    public static final int CODE_263 = 0x0107;
    public static final int CODE_264 = 0x0108;
    public static final int CODE_265 = 0x0109;
}
