/*
 * Tracks the mesh ids currently in use and ties shared listeners to that list. The first id added
 * starts the mesh SDK and registers six device MQTT listeners plus an MQTT server-status callback.
 * Removing the last id unregisters all of them. Each listener passes fields of its decoded MQTT
 * bean to a matching MeshEventHandler method. Every added id, and every id again on each
 * successful MQTT connection, triggers a fetch of that mesh's relation lists, which are parsed
 * from JSON into MeshRelationCache; the public mutating methods and the reconnect loop all lock on
 * the instance.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.bluemesh.bean.MeshRelationBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.confusebean.MQ_25_MeshOnlineStatusUpdateBean;
import com.tuya.smart.interior.device.confusebean.MQ_29_MeshRawReportBean;
import com.tuya.smart.interior.device.confusebean.MQ_30_MeshBatchReportBean;
import com.tuya.smart.interior.device.confusebean.MQ_35_MeshUpdateBean;
import com.tuya.smart.interior.device.confusebean.MQ_4_MeshDpUpdateBean;
import com.tuya.smart.interior.device.confusebean.MQ_54_MeshRelationUpdateBean;
import com.tuya.smart.interior.mqtt.IMqttServerStatusCallback;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshManager {

    /**
     * Guarded by the instance lock in addMesh, removeMesh and the reconnect loop. An id added
     * twice is stored twice, and removeMesh deletes only one occurrence, so listeners stay
     * registered until every added copy is removed.
     */
    public List<String> meshIds = new ArrayList<>();

    public static MeshManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM performs
     * once even under concurrent first calls.
     */
    public static class SingletonHolder {
        public static MeshManager INSTANCE = new MeshManager();
        public static MeshManager getInstance() {
            return INSTANCE;
        }
    }

    public static final String TAG = "TuyaMeshInitialize";

    /**
     * A null or empty id returns before any request. On failure nothing is cached or marked and no
     * retry is scheduled here; the next MQTT connect success requests relations for all ids again.
     */
    private void requestMeshRelationList(String meshId) {
        L.d(TAG, "requestMeshRelationList");
        if (TextUtils.isEmpty(meshId)) {
            return;
        }
        new MeshRelationService().getMeshRelationList(meshId, new Business.ResultListener<Map<String, String>>() {

            @Override
            public void onSuccess(BusinessResponse businessResponse, Map<String, String> map, String s) {
                // Each response entry holds a JSON array string under its key; for example, a
                // value with two array objects becomes a two-element MeshRelationBean list stored
                // under the same key.
                Map<String, List<MeshRelationBean>> relations =  new HashMap<>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    List<MeshRelationBean> meshRelationBeans = JSONObject.parseArray(entry.getValue(), MeshRelationBean.class);
                    relations.put(entry.getKey(), meshRelationBeans);
                }
                // Relations are saved before the mesh is marked fetched, so the fetched mark never
                // precedes stored data.
                MeshRelationCache.getInstance().saveRelations(meshId, relations);
                MeshRelationCache.getInstance().markRelationsFetched(meshId);
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Map<String, String> map, String s) {
            }
        });
    }



    /**
     * If the list is empty afterwards, including when it was already empty or the id was absent,
     * release unregisters every listener and the MQTT callback.
     */
    public synchronized void removeMesh(String meshId) {
        meshIds.remove(meshId);
        if (meshIds.isEmpty()) {
            release();
        }
    }

    /**
     * Defaults isCommonBluetooth to false; the flag only takes effect when this is the first id
     * added.
     */
    public void addMesh(String meshId) {
        addMesh(meshId,false);
    }

    /**
     *
     * @param meshId
     * @param isCommonBluetooth  是否小涂鸦
     */
    public synchronized void addMesh(String meshId,boolean isCommonBluetooth) {
        // CAUTION: here needs to ensure the same mesh id not to call the three methods below.
        if (meshIds.isEmpty()) {
            // register mesh callback
            MeshSdkInitializer.init(TuyaBaseSdk.getApplication(), isCommonBluetooth);
            // register listener when mesh is firstly added
            registerDeviceListeners();
            registerMqttCallback2();
        }
        // The id is appended after the emptiness check, so that check sees the count from before
        // this call. The relation fetch runs on every call, even for a repeated id.
        meshIds.add(meshId);
        requestMeshRelationList(meshId);
    }

    /**
     * update device DP with mesh API
     */
    public IDeviceMqttProtocolListener<MQ_4_MeshDpUpdateBean> dpUpdateListener = new IDeviceMqttProtocolListener<MQ_4_MeshDpUpdateBean>() {
        @Override
        public void onResult(final MQ_4_MeshDpUpdateBean portBean) {
            // Forwards mesh id, cid, device id, type and dps unchanged; no filtering happens here.
            MeshEventHandler.onDpUpdate(portBean.getMeshId(), portBean.getCid(), portBean.getDevId(), portBean.getType(), portBean.getDps());
        }
    };

    public IDeviceMqttProtocolListener<MQ_25_MeshOnlineStatusUpdateBean> onlineStatusListener = new IDeviceMqttProtocolListener<MQ_25_MeshOnlineStatusUpdateBean>() {
        @Override
        public void onResult(final MQ_25_MeshOnlineStatusUpdateBean portBean) {
            // Online and offline lists are passed together with the mesh and device ids.
            MeshEventHandler.onOnlineStatusUpdate(portBean.getMeshId(), portBean.getDevId(), portBean.getOnline(), portBean.getOffline());
        }
    };

    public IDeviceMqttProtocolListener<MQ_29_MeshRawReportBean> rawReportListener = new IDeviceMqttProtocolListener<MQ_29_MeshRawReportBean>() {
        @Override
        public void onResult(final MQ_29_MeshRawReportBean portBean) {
            // Only the mesh id and the raw payload are forwarded.
            MeshEventHandler.onRawReport(portBean.getMeshId(), portBean.getRaw());
        }
    };

    public IDeviceMqttProtocolListener<MQ_30_MeshBatchReportBean> batchReportListener = new IDeviceMqttProtocolListener<MQ_30_MeshBatchReportBean>() {
        @Override
        public void onResult(final MQ_30_MeshBatchReportBean portBean) {
            // Keyed by the message's topic id rather than a mesh id.
            MeshEventHandler.onBatchReport(portBean.getTopicId(), portBean.getBlueMeshBatchReportBeen());
        }
    };

    public IDeviceMqttProtocolListener<MQ_35_MeshUpdateBean> meshUpdateListener = new IDeviceMqttProtocolListener<MQ_35_MeshUpdateBean>() {
        @Override
        public void onResult(final MQ_35_MeshUpdateBean portBean) {
            // only support reporting mesh add message
            if (portBean.isMeshAdd()) {
                MeshEventHandler.onMeshAdded(portBean.getHomeId(), portBean.getMeshId());
            }
        }
    };

    public IDeviceMqttProtocolListener<MQ_54_MeshRelationUpdateBean> relationUpdateListener = new IDeviceMqttProtocolListener<MQ_54_MeshRelationUpdateBean>() {
        @Override
        public void onResult(final MQ_54_MeshRelationUpdateBean portBean) {
            // Passes the affected cids and the update type so the handler can refresh relations
            // for that mesh.
            MeshEventHandler.onRelationUpdate(portBean.getMeshId(), portBean.getCids(), portBean.getType());
        }
    };

    /**
     * unregister the device listeners and the mqtt callback
     */
    public synchronized void release() {
        // meshIds is left untouched. If this is called directly while ids remain, a later addMesh
        // sees a non-empty list and does not register again.
        unregisterDeviceListeners();
        unregisterMqttCallback();
    }

    /**
     * register listener when initializing
     */
    private void registerDeviceListeners() {
        // When the device plugin service is null, no listener is registered, yet addMesh still
        // records the id.
        ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (tuyaDevicePlugin != null) {
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_4_MeshDpUpdateBean.class, dpUpdateListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_25_MeshOnlineStatusUpdateBean.class, onlineStatusListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_29_MeshRawReportBean.class, rawReportListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_30_MeshBatchReportBean.class, batchReportListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_35_MeshUpdateBean.class, meshUpdateListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_54_MeshRelationUpdateBean.class, relationUpdateListener);
        }
    }

    /**
     * Unregisters the same listener instances used for registration, keyed by the same bean
     * classes.
     */
    private void unregisterDeviceListeners() {
        ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (tuyaDevicePlugin != null) {
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_4_MeshDpUpdateBean.class, dpUpdateListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_25_MeshOnlineStatusUpdateBean.class, onlineStatusListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_29_MeshRawReportBean.class, rawReportListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_30_MeshBatchReportBean.class, batchReportListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_35_MeshUpdateBean.class, meshUpdateListener);
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_54_MeshRelationUpdateBean.class, relationUpdateListener);
        }
    }

    /**
     * handle mqtt in callback, it just happen when mqtt on or off
     */
    public IMqttServerStatusCallback mqttCallback = new IMqttServerStatusCallback() {
        @Override
        public void onConnectError(String errorCode, String errorMsg) {
            // A connection error only reports the disconnected state; cached relations and meshIds
            // are not changed.
            MeshEventHandler.onMqttConnectionChanged(false);
        }

        @Override
        public void onConnectSuccess() {
            // Locks the same monitor as the synchronized methods, so meshIds cannot change during
            // this loop.
            synchronized (MeshManager.this) {
                for(String meshId:meshIds){
                    requestMeshRelationList(meshId);
                }
            }
            // Runs outside the lock, after a relation request has been started for each current
            // id.
            MeshEventHandler.onMqttConnectionChanged(true);
        }
    };

    private void registerMqttCallback2() {
        // A null MQTT plugin means the callback is never registered and reconnects will not
        // refresh relations.
        ITuyaMqttPlugin tuyaMqttPlugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (tuyaMqttPlugin != null) {
            tuyaMqttPlugin.getMqttServerInstance().registerMqttCallback(mqttCallback);
        }
    }

    private void unregisterMqttCallback() {
        // Uses the same mqttCallback instance that was registered, so removal matches it.
        ITuyaMqttPlugin tuyaMqttPlugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (tuyaMqttPlugin != null) {
            // remove the callback while destroying mesh
            tuyaMqttPlugin.getMqttServerInstance().unRegisterMqttCallback(mqttCallback);
        }
    }

}
