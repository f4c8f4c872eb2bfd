package cn.galvilio.icdevicemanager.manager.err;

/**
 * Error codes of the BLE layer, in the range below the system's GATT status codes.
 */
public class ICErrorCode {
    public static final int BLE_ERROR_CONNECT_IDENTIFIER_NIL = -15663200;
    public static final int BLE_ERROR_CONNECT_TIMEOUT = -15663201;
    public static final int BLE_ERROR_DISCONNECT_TIMEOUT = -15663202;
    public static final int BLE_ERROR_NO_CONNECT = -15663203;
    public static final int BLE_ERROR_DISCOVER_SERVICE_TIMEOUT = -15663204;
    public static final int BLE_ERROR_DISCOVER_CHARACTERISTIC_TIMEOUT = -15663205;
    public static final int BLE_ERROR_NOT_FOUND_SERVICE = -15663206;
    public static final int BLE_ERROR_NOT_FOUND_CHARACTERISTIC = -15663207;
    public static final int BLE_ERROR_READDATA_CHARACTERISTIC_NOT_READ = -15663208;
    public static final int BLE_ERROR_READDATA_MODEL_NIL = -15663209;
    public static final int BLE_ERROR_WRITEDATA_DATA_NIL = -15663210;
    public static final int BLE_ERROR_WRITEDATA_CHARACTERISTIC_NOT_WRITE = -15663211;
    public static final int BLE_ERROR_WRITEDATA_MODEL_NIL = -15663212;
    public static final int BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NIL = -15663213;
    public static final int BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NOT_SUPPORT = -15663214;
    public static final int BLE_ERROR_SETNOTIFY_TIMEOUT = -15663215;
}
