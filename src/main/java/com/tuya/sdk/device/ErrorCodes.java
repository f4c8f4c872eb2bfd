/*
 * Groups client error codes as String constants, so callers compare them with equals rather than
 * ==. Each field name mirrors its value, but the fields are declared out of numeric order.
 */
package com.tuya.sdk.device;

// 客户端错误码
public class ErrorCodes {

    public static final String errorCode101 = "101";

    public static final String errorCode102 = "102";

    public static final String errorCode103 = "103";

    public static final String errorCode104 = "104";

    public static final String errorCode106 = "106";

    public static final String errorCode105 = "105";
    /**
     * The four-digit codes start here; declaration order differs from numeric order, for example
     * 1003 comes before 1001.
     */
    public static final String errorCode1003 = "1003";
    public static final String errorCode1001 = "1001";
    public static final String errorCode1002 = "1002";
    public static final String errorCode1004 = "1004";
    public static final String errorCode1005 = "1005";
    public static final String errorCode1006 = "1006";
    public static final String errorCode1100 = "1100";
    public static final String errorCode1007 = "1007";
    public static final String errorCode1101 = "1101";
    public static final String errorCode1102 = "1102";
    /**
     * The five-digit codes fall in the 10200, 11000, 12000 and 14000 bands.
     */
    public static final String errorCode10202 = "10202";
    public static final String errorCode10201 = "10201";
    public static final String errorCode10203 = "10203";
    public static final String errorCode11005 = "11005";
    public static final String errorCode11002 = "11002";
    public static final String errorCode11001 = "11001";
    public static final String errorCode11003 = "11003";
    public static final String errorCode11004 = "11004";
    public static final String errorCode12001 = "12001";
    public static final String errorCode11009 = "11009";
    public static final String errorCode12002 = "12002";
    public static final String errorCode12004 = "12004";
    public static final String errorCode12003 = "12003";

    public static final String errorCode14000 = "14000";
    public static final String errorCode14001 = "14001";

    public static final String errorCode107 = "107";
}
