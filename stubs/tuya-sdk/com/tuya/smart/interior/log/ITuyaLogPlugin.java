package com.tuya.smart.interior.log;

import java.util.Map;

/** Stand-in for the Tuya SDK's analytics plugin. */
public interface ITuyaLogPlugin {
    void event(String eventId, Map<String, Object> params);
}
