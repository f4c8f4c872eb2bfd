/*
 * Callback for activation results. Implementers supply onResult and onResultMap, and the default
 * onError and onSuccess feed into those two.
 */
package com.tuya.sdk.bluetooth;

import java.util.Map;

public interface ActivatorListener {
    /**
     * Receives errors as well: onError passes its code in as the first argument.
     */
    void onResult(int success, String code, Object data);

    default void onError(int code, String msg, Object data) { onResult(code, msg, data); }

    default void onSuccess(Map<String, Object> result) { onResultMap(result); }

    void onResultMap(Map<String, Object> result);
}
