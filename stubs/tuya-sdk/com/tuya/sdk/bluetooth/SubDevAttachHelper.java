package com.tuya.sdk.bluetooth;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.DeviceEventSender;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: announces the sub-devices of a mesh now behind a gateway; written from its callers. */
public class SubDevAttachHelper {
    /** nodeIds is comma-separated, e.g. "a1,b2"; each known sub-device gets a relation update to gwId. */
    public static void attach(String gwId, String nodeIds, String meshId) {
        ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (plugin == null || nodeIds == null) {
            return;
        }
        for (String nodeId : nodeIds.split(",")) {
            DeviceBean sub = plugin.getDataInstance().getSubDeviceBeanByNodeId(meshId, nodeId);
            if (sub != null) {
                DeviceEventSender.sendSubDeviceRelationUpdate(gwId, sub.getDevId(), null);
            }
        }
    }
}
