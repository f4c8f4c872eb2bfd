package com.tuya.sdk.bluetooth;

import java.util.Map;

/**
 * Receives an activation outcome either as separate fields or as one map.
 */
public interface ActivatorListener {
    void onResult(int success, String code, Object data);

    void onResultMap(Map<String, Object> result);
}
