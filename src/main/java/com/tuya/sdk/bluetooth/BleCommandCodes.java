/*
 * Byte constants grouped as command codes, sub-codes, acknowledgements and statuses, each equal to
 * the digit in its name.
 */
package com.tuya.sdk.bluetooth;

public class BleCommandCodes {
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;

    public static final byte SUB_1 = 1;
    public static final byte SUB_2 = 2;
    public static final byte SUB_3 = 3;

    public static final byte ACK_0 = 0;
    public static final byte ACK_1 = 1;
    public static final byte ACK_2 = 2;
    public static final byte ACK_3 = 3;
    public static final byte ACK_4 = 4;
    public static final byte ACK_5 = 5;

    public static final byte STATUS_0 = 0;
    public static final byte STATUS_1 = 1;
    public static final byte STATUS_2 = 2;

    /**
     * STATUS_2_1 has the same value as STATUS_2, so a received byte 2 matches both.
     */
    public static final byte STATUS_2_1 = 2;

}
