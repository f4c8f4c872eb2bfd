package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.smart.interior.device.bean.BlueMeshBatchReportBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.List;

/**
 * Part of the Tuya SDK's mesh layer that the first commit lacks; written from its callers. Turns the mesh MQTT messages
 * (MeshManager) into the events that each mesh's MeshDevEventDispatcher receives.
 */
public class MeshEventHandler {
    public static void onDpUpdate(String meshId, String cid, String devId, int type, String dps) {
        post(new DpReportEvent(TextUtils.isEmpty(devId) ? meshId : devId, cid, dps, type));
    }

    public static void onOnlineStatusUpdate(String meshId, String devId, List<String> online, List<String> offline) {
        post(new MeshStatusEvent(meshId, online, offline));
    }

    public static void onRawReport(String meshId, byte[] raw) {
        MeshRawDataStore.store(meshId, raw);
    }

    public static void onBatchReport(String meshId, List<BlueMeshBatchReportBean> reports) {
        post(new BatchReportEvent(meshId, reports));
    }

    /** A mesh added to the home is held like the others. */
    public static void onMeshAdded(long homeId, String meshId) {
        MeshManager.getInstance().addMesh(meshId);
    }

    /** The nodes whose relations changed are rebound to the mesh itself. */
    public static void onRelationUpdate(String meshId, List<String> cids, int type) {
        if (cids != null && !cids.isEmpty()) {
            post(new SubDevListEvent(meshId, TextUtils.join(",", cids), meshId));
        }
    }

    public static void onMqttConnectionChanged(boolean connected) {
        post(new BoolFlag(connected));
    }

    private static void post(Object event) {
        TuyaBaseSdk.getEventBus().post(event);
    }
}
