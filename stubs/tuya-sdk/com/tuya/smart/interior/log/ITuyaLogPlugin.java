package com.tuya.smart.interior.log;

import com.tuya.smart.sdk.api.ITemporaryCallBack;
import java.util.Map;

/** Stand-in for the Tuya SDK's analytics plugin. */
public interface ITuyaLogPlugin {
    void event(String eventId, Map<String, Object> params);

    void trackEvent(String eventId, Map<String, Object> enterParams, Map<String, Object> exitParams);

    void beginEvent(String eventId, String uniqueId, Map<String, Object> enterParams, Map<String, Object> exitParams);

    void endEvent(String uniqueId, Map<String, Object> enterParams, Map<String, Object> exitParams);

    void temporaryEvent(String eventId, String nameSpace, Map<String, Object> params, int limit, ITemporaryCallBack callBack);
}
