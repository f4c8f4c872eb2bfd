/*
 * Static MQTT settings shared across the package: topic prefixes, ports, quality of service, retry
 * and timeout values, session flags and protocol version numbers.
 */
package com.tuya.sdk.mqtt;

public class MqttConfig {
    /**
     * Mirrors the build flag, so it is a compile-time false in this build.
     */
    public static final boolean DEBUG = ProtocolBuildConfig.DEBUG;
    public static final String DEFAULT_HOST = "";
    public static final int QOS = 1;
    /**
     * Fifteen retries spaced 1500 ms apart span 22,500 ms, which stays under the 30,000 ms
     * TIMEOUT_MS.
     */
    public static final int RETRY_DELAY_MS = 1500;
    public static final int MAX_RETRY = 15;
    public static final int TIMEOUT_MS = 30 * 1000;
    public static final String OUT_TOPIC_PREFIX = "smart/mb/out/";
    public static final String IN_TOPIC_PREFIX = "smart/mb/in/";
    public static final String DEFAULT_USER = "";
    public static final String WIRELESS_TOPIC_PREFIX = "m/w/";
    public static final String UPGRADE_TOPIC_PREFIX = "m/ug/";
    public static final int KEEP_ALIVE_INTERVAL = 60;
    public static final boolean CLEAN_SESSION = false;
    public static final boolean RETAIN = true;
    public static final String WILL_TOPIC = "tuya/smart/will";

    /**
     * The cast gives the same float as the literal 2.2f, so VERSION_2_2 and VERSION_2_2_COMPAT
     * hold equal values.
     */
    public static final float VERSION_2_2 = (float) 2.2;
    public static final float VERSION_2_2_COMPAT = (float) 2.2;
    public static final float VERSION_2_1 = (float) 2.1;
    public static final float VERSION_2_0 = 2.0f;
    public static final float VERSION_1_1 = 1.1f;

    public static final String PROTOCOL_VERSION = "1.1";

    public static final int PORT = 1883;
    public static int SSL_PORT = 8883;

    public static final int KEY_LENGTH = 16;
    public static final int SEQUENCE_SIZE = 4;



}
