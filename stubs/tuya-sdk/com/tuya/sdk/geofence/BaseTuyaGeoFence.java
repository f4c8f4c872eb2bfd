package com.tuya.sdk.geofence;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.utils.PreferencesUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the Tuya SDK's geofence layer that the first commit lacks; written from GoogleGeoFenceOperator: the ids
 * of the fences registered from this phone, kept in the SDK's preferences.
 */
public abstract class BaseTuyaGeoFence {
    private static final String GEOFENCE_IDS_KEY = "geofence_ids";

    public synchronized Set<String> getGeoFenceIds() {
        String json = PreferencesUtil.getString(GEOFENCE_IDS_KEY);
        return json == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(JSON.parseArray(json, String.class));
    }

    public boolean isExistGeoFenceByLocal(String fenceId) {
        return getGeoFenceIds().contains(fenceId);
    }

    public synchronized void addGeoFenceByLocal(String fenceId) {
        Set<String> ids = getGeoFenceIds();
        ids.add(fenceId);
        PreferencesUtil.set(GEOFENCE_IDS_KEY, JSON.toJSONString(ids));
    }

    public synchronized void removeGeoFenceByLocal(String fenceId) {
        Set<String> ids = getGeoFenceIds();
        ids.remove(fenceId);
        PreferencesUtil.set(GEOFENCE_IDS_KEY, JSON.toJSONString(ids));
    }

    public synchronized void clearLocalGeoFenceIds() {
        PreferencesUtil.set(GEOFENCE_IDS_KEY, null);
    }
}
