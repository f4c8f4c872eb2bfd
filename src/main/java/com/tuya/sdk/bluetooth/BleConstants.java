/*
 * Shared constants for the Bluetooth code. They hold integers named by their number, event ids
 * handed to the log plugin, and string labels grouped by area in nested classes for OTA,
 * connection and Wi-Fi configuration, including OTA failure code strings.
 */
package com.tuya.sdk.bluetooth;

public class BleConstants {
    public static final int OTA_FILE_REQUEST_TYPE = 0;
    // The firmware's type in a P4 device's OTA frames, as in P2's (OtaProtocol).
    public static final byte BLE_OTA_V4 = OtaProtocol.PROTOCOL_TYPE;
    /**
     * Each of these equals the number in its name; BeaconDpsCache uses SIX as the source value of
     * its dps update events.
     */
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int FOUR = 4;
    public static final int THREE = 3;
    public static final int TWO = 2;
    public static final int ONE = 1;

    /**
     * MeshLogReporter.uploadLog passes this id as both the event id and the event value of its
     * temporaryEvent call.
     */
    public static final String PLUGIN_EVENT_ID = "c0430632c2629824f8f6f5ed7db11287";
    public static final String SECONDARY_EVENT_ID = "a5edb7fb59a6b10ff6959150ddf73388";
    public static final String BLE_CONFIG_BLE = "ble_config_ble";
    public static final String BLE_CONFIG_BLE_SECURITY = "ble_config_ble_security";
    public static final String BLE_CONFIG_BEACON = "ble_config_beacon";

    /**
     * Lowercase protocol labels come first, then the failure codes, which all start with
     * "BLE_OTA_".
     */
    public static class OtaConstants{
        public static final String BLE_OTA_V1 = "ble_ota_v1";
        public static final String BLE_OTA_V1_PRO = "ble_ota_v1_pro";
        public static final String BLE_OTA_V1_PLUS = "ble_ota_v1_plus";
        public static final String BLE_OTA_MCU_V2 = "ble_ota_mcu_v2";
        public static final String BLE_OTA_V2 = "ble_ota_v2";
        /**
         * This string label is a separate constant from the byte BLE_OTA_V4 in the outer class, so
         * references must qualify which one they mean.
         */
        public static final String BLE_OTA_V4 = "ble_ota_v4";
        public static final String OTA_CHECK_ID = "09ab59808da00453664333dcf339af58";
        public static final String BLE_OTA_MCU_V4 = "ble_ota_mcu_v4";
        public static final String OTA_FILE_LOAD_FAIL = "BLE_OTA_FILE_LOAD_FAIL";
        public static final String OTA_SEND_FAIL = "BLE_OTA_SEND_FAIL";
        public static final String OTA_RESULT_FAIL = "BLE_OTA_RESULT_FAIL";
        public static final String OTA_ACK_FAIL = "BLE_OTA_ACK_FAIL";
        public static final String OTA_DEVICE_FILE_CHECK_FAIL= "BLE_OTA_DEVICE_FILE_CHECK_FAIL";
        public static final String OTA_DEVICE_STATE_FAIL = "BLE_OTA_DEVICE_STATE_FAIL";
        public static final String OTA_OFFSET_INDEX_FAIL = "BLE_OTA_OFFSET_INDEX_FAIL";
        public static final String OTA_TIME_OUT = "BLE_OTA_TIME_OUT";
        public static final String OTA_DISCONNECT = "BLE_OTA_DISCONNECT";
        public static final String OTA_UNKNOWN = "BLE_OTA_UNKNOWN";
    }
    /**
     * Labels for normal and direct BLE connections, each with a security variant, plus a check id.
     */
    public static class ConnectConstants{
        public static final String BLE_CONNECT_SECURITY = "ble_connect_ble_security";
        public static final String BLE_DIRECT_CONNECT_SECURITY = "ble_direct_connect_ble_security";
        public static final String CONNECT_CHECK_ID = "c29bb3a9fe300fcc9dee70068309a5c5";
        public static final String BLE_CONNECT = "ble_connect_ble";
        public static final String BLE_DIRECT_CONNECT = "ble_direct_connect_ble";
    }
    /**
     * Wi-Fi configuration labels plus step names for token, online and device-update outcomes,
     * including their failure variants.
     */
    public static class WifiConfigConstants{
        public static final String WIFI_CHECK_ID = "9bdc5e88ec8589fbe7fd49847ef5bc61";
        public static final String WIFI_CONFIG_BLE_WIFI = "wifi_config_ble_wifi";
        public static final String WIFI_CONFIG_BLE_WIFI_2 = "wifi_config_ble_wifi_2";
        public static final String TOKEN = "token";
        public static final String ONLINE = "online";
        //token失败
        public static final String TOKEN_FAILURE = "token_failure";
        //添加设备
        public static final String UPDATE_DEVICE = "update_device";
        //添加设备接口失败
        public static final String UPDATE_DEVICE_FAILURE = "update_device_failure";
        public static final String WIFI_ID_A = "bc78b0af622a504d8d1d7dc12bf84f0c";
        public static final String WIFI_ID_B = "3c99d3ab3debaf41d896296b490d2a85";
        public static final String WIFI_ID_C = "f22f53893cedc95aa34844b792f341ba";
        public static final String ERROR = "error";
    }
}
