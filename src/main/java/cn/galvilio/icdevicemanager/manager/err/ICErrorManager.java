package cn.galvilio.icdevicemanager.manager.err;

/**
 * Builds the exceptions the BLE layer reports. The code is kept in the message, "code:message".
 */
public class ICErrorManager {

    public static Exception createError(int code) {
        return new Exception(code + ":" + "BLE error");
    }

    public static Exception createCustomError(int code, String message) {
        return new Exception(code + ":" + message);
    }

    public static Exception createSystemError(int status, String message) {
        return new Exception(status + ":" + message);
    }
}
