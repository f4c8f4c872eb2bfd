/*
 * Tags configuration statistics with one id per instance. The constructor fetches the log plugin
 * and generates the id, and the begin, track and end methods forward their parameter maps under
 * that id. When no log plugin is registered, each forwarding method does nothing. The enabled and
 * active flags are only stored and returned here.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.interior.log.ITuyaLogPlugin;

import java.util.Map;

/**
 * 配网统计工具
 */
public class EventTracker {
    public boolean enabled;
    public boolean active;
    public ITuyaLogPlugin logPlugin;
    public String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public EventTracker() {
        // May be null; each of the three event methods checks it before calling.
        logPlugin = PluginManager.service(ITuyaLogPlugin.class);
        uniqueId = generateUniqueId(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


    public boolean isActive() {
        return active;
    }

    public void trackEvent(Map<String, Object> enterParam, Map<String, Object> exitParam) {
        if (logPlugin != null) {
            logPlugin.trackEvent(uniqueId, enterParam, exitParam);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void beginEvent(Map<String, Object> enterParam, Map<String, Object> exitParam) {
        if (logPlugin != null) {
            // Unlike trackEvent and endEvent, this passes a fixed event key ahead of uniqueId.
            logPlugin.beginEvent("9bdc5e88ec8589fbe7fd49847ef5bc61", uniqueId, enterParam, exitParam);
        }
    }

    public void endEvent( Map<String, Object> enterParam, Map<String, Object> exitParam) {
        if (logPlugin != null) {
            logPlugin.endEvent(uniqueId, enterParam, exitParam);
        }
    }

    /**
     * 生成一个唯一id
     */
    public static String generateUniqueId(Object object) {
        // Joins the class name, the hex of hashCode and the current millis, for example the full
        // class name + "@1b6d3586@" + the clock. It then hashes that text with MD5 into Base64, so
        // trackers made at different moments or with different hash codes start from different
        // sources.
        StringBuilder uniqueIdSource = new StringBuilder();
        Class clazz = object.getClass();
        uniqueIdSource.append(clazz.getName());
        uniqueIdSource.append("@");
        uniqueIdSource.append(Integer.toHexString(object.hashCode()));
        uniqueIdSource.append("@");
        uniqueIdSource.append(System.currentTimeMillis());
        return MD5Util.md5AsBase64(uniqueIdSource.toString());
    }

}
