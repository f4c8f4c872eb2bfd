/*
 * Groups shared constants by purpose in nested interfaces. They cover device type flags, string
 * keys for configuration, Zigbee and SDK info data, activation mode names, and integer status and
 * error codes. Fields declared in an interface are implicitly public static final, so each one is
 * a compile-time constant that is inlined where it is used.
 */
package com.tuya.sdk.hardware;

public interface SdkConstants {

    interface DeviceTypeFlag {
        /**
         * Each name gives the decimal value of its hex literal; for example, TYPE_33 is 0x21.
         */
        int TYPE_1 = 0x01;
        int TYPE_33 = 0x21;
        int TYPE_64 = 0x40;
        int TYPE_65 = 0x41;
    }

    /**
     * Keys are case-sensitive strings. ZIG_BEE_MAC is the only one whose value is upper case.
     */
    interface ConfigKeys {
        String CAPABILITY = "capability";
        String SSID = "ssid";
        String PWD = "pwd";
        String TOKEN = "token";
        String MAC = "mac";
        String ENV = "env";
        String REGION = "region";
        String SCHEMA = "schema";
        String DEV_ID = "devId";
        String RESET_FACTORY = "resetFactory";
        String SEC_KEY = "secKey";
        String STD_TIME_ZONE = "stdTimeZone";
        String TIME_ZONE = "timeZone";
        String SCHEMA_ID = "schemaId";
        String DST_INTERVALS = "dstIntervals";
        String LOCAL_KEY = "localKey";
        String NEED_SCHEMA = "needSchema";
        String PACKET_MAX_SIZE = "packetMaxSize";
        String ZIG_BEE_MAC = "ZIG_BEE_MAC";
    }

    interface ZigbeeKeys {
        String EXPAN = "expan";
        String REQ_TYPE = "reqType";
        String ZIGBEE_JOIN_WHITELIST = "zigbee_join_whitelist";
        String ZIGBEE_NETWORK_INFO = "zigbee_network_info";
        String ERR_CODE = "errCode";
        String INFO = "info";
        String CIDS = "cids";
        String ZIG_CHANNEL = "zigChannel";
        String PAN = "pan";
        String NWK_KEY = "nwkkey";
        String TIMEOUT = "timeout";
        String DATA = "data";
    }

    interface ZigbeeRequestType {
        /**
         * The values cover 0 to 9 without gaps but are declared out of numeric order.
         */
        int TYPE_8 = 8;
        int TYPE_0 = 0;
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_5 = 5;
        int TYPE_4 = 4;
        int TYPE_6 = 6;
        int TYPE_7 = 7;
        int TYPE_9 = 9;
    }

    interface SdkInfoKeys {
        String SDK_VER = "sdkVer";
        String UUID = "uuid";
        String ENCRYPTED_AUTH_KEY = "encryptedAuthKey";
        String PRODUCT_KEY = "productKey";
        /**
         * Same value as ConfigKeys.DEV_ID, so both groups read and write the same key.
         */
        String DEV_ID = "devId";
        String SOFT_VER = "softVer";
        String MODULES = "modules";
        String PROTOCOL_VER = "protocolVer";
        String BASELINE_VER = "baselineVer";
        String CAD_VER = "cadVer";
        String CD_VER = "cdVer";
        String OPTIONS = "options";
        String FIRMWARE_KEY = "firmwareKey";
        /**
         * Same value as ConfigKeys.TOKEN.
         */
        String TOKEN = "token";
        String DEV_ATTRIBUTE = "devAttribute";
        String GENERATE_BEACON_KEY = "generateBeaconKey";
    }

    /** 激活模式 */
    interface ActivateMode {
        /**
         * The value strings differ from the constant names: WIFI_ACTIVE rather than WIFI_ACTIVATE,
         * and BLE_ACTIVE likewise.
         */
        String WIFI_ACTIVATE = "WIFI_ACTIVE";
        String BLE_ACTIVATE = "BLE_ACTIVE";
    }

    interface ZigbeeWhitelistCode {
        int CODE_2001 = 2001;
    }

    interface ResultStatusCode {

        int CODE_101 = 101;
        int CODE_404 = 404;
        int CODE_403 = 403;
        int CODE_301 = 301;
        int CODE_304 = 304;
    }

    interface ActivatorStatusCode {
        /**
         * These values overlap ActivatorErrorCode's 1001 to 1005, so a status and an error cannot
         * be told apart by number alone.
         */
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1005 = 1005;
    }

    interface ActivatorErrorCode {
        /**
         * Values run from 1001 to 1013 without gaps but are declared out of order.
         */
        int CODE_1009 = 1009;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1006 = 1006;
        int CODE_1005 = 1005;
        int CODE_1007 = 1007;
        int CODE_1008 = 1008;
        int CODE_1010 = 1010;
        int CODE_1011 = 1011;
        int CODE_1012 = 1012;
        int CODE_1013 = 1013;
    }

}
