package com.tuya.sdk.device.stat;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.log.ITuyaLogPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The Tuya SDK's device statistics (missing from the SDK): events handed to the log plugin when one is registered. */
public class StatUtils {

    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public static Map<String, Object> baseParams(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return map;
    }

    public static void report(int type, String eventId, Map<String, Object> params) {
        params.put("type", type);
        trackEvent(eventId, params);
    }

    public static void trackEvent(String eventId, Map params) {
        ITuyaLogPlugin plugin = PluginManager.service(ITuyaLogPlugin.class);
        if (plugin != null) {
            plugin.event(eventId, params);
        }
    }

    /** The parameters of one report, set in either of the two forms its callers use. */
    public static class StatBuilder {
        private final Map<String, Object> map = new HashMap<>();

        public StatBuilder type(int type) {
            map.put("type", type);
            return this;
        }

        public StatBuilder setType(int type) {
            return type(type);
        }

        public StatBuilder errorCode(String code) {
            map.put("errorCode", code);
            return this;
        }

        public StatBuilder setErrorCode(String code) {
            return errorCode(code);
        }

        public StatBuilder errorMessage(String message) {
            map.put("errorMessage", message);
            return this;
        }

        public StatBuilder setErrorMessage(String message) {
            return errorMessage(message);
        }

        public StatBuilder pv(String pv) {
            map.put("pv", pv);
            return this;
        }

        public StatBuilder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
