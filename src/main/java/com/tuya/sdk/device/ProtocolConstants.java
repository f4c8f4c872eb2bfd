/*
 * Collects topic prefixes, float protocol versions and path prefixes as shared constants.
 */
package com.tuya.sdk.device;

public class ProtocolConstants {
    //topic前缀
    public static final String topicPrefix = "smart/mb/";
    /**
     * The in and out prefixes extend topicPrefix with a direction segment.
     */
    public static final String inTopicPrefix = "smart/mb/in/";
    public static final String outTopicPrefix = "smart/mb/out/";

    //版本号
    public static final float version20 = 2.0f;
    public static final float version21 = 2.1f;
    public static final float version11 = 1.1f;
    public static final float version22b = 2.2f;


    //路径前缀
    public static final String dgPathPrefix = "m/dg/";
    public static final String wPathPrefix = "m/w/";
    public static final String ugPathPrefix = "m/ug/";
    /**
     * version22a and version22b both hold 2.2f, so they compare equal.
     */
    public static final float version22a = 2.2f;

}
