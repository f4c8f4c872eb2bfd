/*
 * Holds integer result codes as compile-time constants, each named after its value. Several names
 * share a value, which limits how they can be combined in a switch.
 */
package com.tuya.sdk.device;

// 结果码
public class ResultCodes {
    public static final int resultCode31 = 31;
    public static final int resultCode68 = 68;
    public static final int resultCode63 = 63;
    public static final int resultCode501 = 501;
    public static final int resultCode56 = 56;
    public static final int resultCode308 = 308;
    public static final int resultCode302 = 302;
    public static final int resultCode53 = 53;
    public static final int resultCode51 = 51;
    public static final int resultCode802 = 802;
    public static final int resultCode50 = 50;
    public static final int resultCode52 = 52;
    public static final int resultCode803 = 803;
    public static final int resultCode401 = 401;
    public static final int resultCode67 = 67;
    public static final int resultCode47 = 47;
    public static final int resultCode54 = 54;
    public static final int resultCode37 = 37;
    public static final int resultCode43 = 43;
    public static final int resultCode206 = 206;
    public static final int resultCode205 = 205;
    public static final int resultCode204 = 204;
    public static final int resultCode44 = 44;
    public static final int resultCode403 = 403;
    public static final int resultCode203 = 203;
    public static final int resultCode202 = 202;
    public static final int resultCode200 = 200;
    public static final int resultCode201 = 201;

    public static final int resultCode40 = 40;
    public static final int resultCode35 = 35;
    public static final int resultCode39 = 39;

    /**
     * The b-suffixed names repeat values found below: resultCode0b and resultCode0a are both 0,
     * the 1, 2 and 3 pairs match in the same way, and resultCode5b equals resultCode5.
     */
    public static final int resultCode5b = 5;
    public static final int resultCode2b = 2;
    public static final int resultCode1b = 1;
    public static final int resultCode3b = 3;
    public static final int resultCode66 = 66;
    public static final int resultCode14 = 14;
    public static final int resultCode0b = 0;

    /**
     * Because these are constant ints, one switch cannot use two names with the same value as case
     * labels, since Java rejects duplicate labels.
     */
    public static final int resultCode0a = 0;
    public static final int resultCode2a = 2;
    public static final int resultCode1a = 1;
    public static final int resultCode3a = 3;
    public static final int resultCode9 = 9;
    public static final int resultCode16 = 16;

    public static final int resultCode33 = 33;
    public static final int resultCode34 = 34;
    public static final int resultCode30 = 30;

    public static final int resultCode29 = 29;


    public static final int resultCode25 = 25;
    public static final int resultCode24 = 24;
    public static final int resultCode28 = 28;
    public static final int resultCode23 = 23;

    public static final int resultCode22 = 22;

    public static final int resultCode4 = 4;
    /**
     * Same value as resultCode5b.
     */
    public static final int resultCode5 = 5;
}
