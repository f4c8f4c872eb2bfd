/*
 * Error codes kept as String constants, so they fit wherever a String code is expected, such as
 * the first parameter of ResponseCallback.onError.
 */
package com.tuya.sdk.mqtt;

public class ErrorCodes {
    public static final String ERROR_CODE_11001 = "11001";
    public static final String ERROR_CODE_11002 = "11002";
    public static final String ERROR_CODE_11003 = "11003";
    public static final String ERROR_CODE_11004 = "11004";
    public static final String ERROR_CODE_11005 = "11005";
    public static final String ERROR_CODE_10201 = "10201";
    public static final String ERROR_CODE_10202 = "10202";
    public static final String ERROR_CODE_10203 = "10203";
    public static final String ERROR_CODE_11009 = "11009";

    public static final String ERROR_CODE_12001 = "12001";
    public static final String ERROR_CODE_12002 = "12002";
    public static final String ERROR_CODE_12003 = "12003";
    public static final String ERROR_CODE_12004 = "12004";

    /**
     * Unlike the digit-only codes above, these two contain letters, so callers must not parse
     * codes as integers.
     */
    public static final String ERROR_CODE_F1 = "F1";
    public static final String ERROR_CODE_F101 = "F101";
}
