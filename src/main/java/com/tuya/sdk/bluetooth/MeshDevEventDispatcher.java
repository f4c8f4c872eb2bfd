/*
 * Listens on the SDK event bus for mesh, device and data-point events, keeps only those that
 * concern one mesh id, and passes them on to the registered IMeshDevListener objects. Each mesh id
 * gets one shared dispatcher through getInstance, which registers it with the bus when it is
 * built. Each event handler works out whether an event belongs to this mesh. It checks the mesh id
 * directly, or looks up the device through ITuyaDevicePlugin and compares its parent or mesh id.
 * It then calls one of the private notify methods, and those loop over the listener list. Status
 * changes that carry a device id are also written to MeshDevStatusStore, and sub-device event
 * handlers rewrite topology fields on the plugin's cached DeviceRespBean objects.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.DeviceCache;
import com.tuya.sdk.device.DeviceEventSender;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.BlueMeshBatchReportBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.event.DevUpdateEvent;
import com.tuya.smart.interior.event.DevUpdateEventModel;
import com.tuya.smart.interior.event.DeviceUpdateEvent;
import com.tuya.smart.interior.event.DeviceUpdateEventModel;
import com.tuya.smart.interior.event.DpUpdateEvent;
import com.tuya.smart.interior.event.DpUpdateEventModel;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEvent;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEventModel;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.bluemesh.IMeshDevListener;
import com.tuya.smart.sdk.api.bluemesh.IMeshDevListenerV2;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MeshDevEventDispatcher implements MeshStatusEventSubscriber,
        StatusChangedSubscriber, BoolFlagSubscriber, MeshDpEventSubscriber, DpReportSubscriber,
        MeshNetworkSubscriber, BatchReportSubscriber, NetWorkStatusEvent, DevUpdateEvent, DeviceUpdateEvent,
        DpUpdateEvent,ZigbeeSubDevDpUpdateEvent {

    /**
     * Cache of dispatchers keyed by the mesh id passed to getInstance, so every caller asking for
     * the same mesh shares one listener list.
     */
    public static Map<String, MeshDevEventDispatcher> instances = new HashMap<>();

    /**
     * Every notify method loops over this list while holding its monitor and skips null entries.
     */
    public List<IMeshDevListener> listeners = new ArrayList<IMeshDevListener>();

    public String meshId;

    /**
     * Registering here means the new instance starts getting bus events at once and keeps getting
     * them until unregister is called.
     */
    public MeshDevEventDispatcher(String meshId) {
        this.meshId = meshId;
        TuyaBaseSdk.getEventBus().register(this);
    }

    /**
     * Returns the cached dispatcher for meshId, or builds, registers and caches a new one, so
     * repeated calls with the same id return the same object.
     */
    public static MeshDevEventDispatcher getInstance(String meshId) {
        MeshDevEventDispatcher dispatcher = null;
        if (instances.containsKey(meshId)) {
            dispatcher = instances.get(meshId);
        } else {
            dispatcher = new MeshDevEventDispatcher(meshId);
            instances.put(meshId, dispatcher);
        }
        return dispatcher;
    }

    private void notifyDevInfoUpdate(String devId) {
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onDevInfoUpdate(devId);
                }
            }
        }
    }

    /**
     * Null is ignored, but duplicates are not checked, so a listener added twice is called twice
     * for each event.
     */
    public void addListener(IMeshDevListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void onEvent(final MeshStatusEvent event) {

        // Status events from every mesh reach this method, so events for other meshes are dropped.
        // The empty devId passed on means MeshDevStatusStore is not updated.
        if (!TextUtils.equals(meshId, event.getMeshId())) {
            return;
        }
        notifyStatusChanged(event.getOnlineNodeIds(), event.getOfflineNodeIds(), "");
    }

    @Override
    public void onEventMainThread(StatusChangedEvent event) {
        // No mesh filter is applied here. A non-empty devId from the event makes
        // notifyStatusChanged record each node in MeshDevStatusStore before listeners are called.
        notifyStatusChanged(event.getOnlineNodeIds(), event.getOfflineNodeIds(), event.getDevId());
    }

    public void unregister() {
        // The instance stops getting events but stays in the instances map, so getInstance can
        // still return it.
        TuyaBaseSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEventMainThread(BoolFlag flag) {
        // The flag's enabled value is used as the server-connected state and is combined with the
        // current network availability.
        updateOnlineStatus(NetworkUtil.isNetworkAvailable(TuyaBaseSdk.getApplication()), flag.getEnabled());
    }

    /**
     * Reports the mesh online only when a BlueMeshBean is cached for meshId and both the network
     * and the server are up. Otherwise it reports offline.
     */
    private void updateOnlineStatus(boolean isAvailable, boolean serverConnceted) {
        // Example: network available and server connected, but no mesh cached for meshId, means
        // offline is reported.
        if (DeviceCache.getInstance().getMesh(meshId) != null && (isAvailable && serverConnceted)) {
            notifyNetworkStatusChanged(true);
        } else {
            notifyNetworkStatusChanged(false);
        }
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel model) {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        // Without the device plugin there is no way to look up the device, so the event is
        // ignored.
        if (devicePlugin == null) return;
        DeviceBean deviceBean = devicePlugin.getDataInstance().getDeviceBean(model.getDevId());
        // For mesh Wi-Fi devices of this mesh (matched by communication id or mesh id), the cloud
        // online state becomes a one-node status change. For example, a cloud-online node "0a"
        // gives online ["0a"] and offline [], and since devId is set, the store is updated too.
        if (deviceBean != null && deviceBean.isBleMeshWifi() && (TextUtils.equals(deviceBean.getCommunicationId(), meshId) || TextUtils.equals(deviceBean.getMeshId(), meshId))) {
            List<String> onlineList = new ArrayList<>();
            List<String> offlineList = new ArrayList<>();
            if (deviceBean.isCloudOnline()) {
                onlineList.add(deviceBean.getNodeId());
            } else {
                offlineList.add(deviceBean.getNodeId());
            }
            notifyStatusChanged(onlineList, offlineList, model.getDevId());
        } else if (deviceBean != null && deviceBean.isBleMesh() && (TextUtils.equals(deviceBean.getCommunicationId(), meshId) || TextUtils.equals(deviceBean.getMeshId(), meshId))) {
            if (!deviceBean.getIsLocalOnline()) {
                notifyDpUpdate(deviceBean.getNodeId(), JSONObject.toJSONString(deviceBean.getDps()), false);
            }

        }

    }

    /**
     * Removes only the first matching entry, so a listener added twice needs two calls.
     */
    public void removeListener(IMeshDevListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private boolean isServerConnected() {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);

        if (devicePlugin != null) {
            return devicePlugin.getServerInstance().isServerConnect();
        }
        // A missing plugin counts as the server not being connected, which makes
        // updateOnlineStatus report offline.
        return false;
    }

    @Override
    public void onEvent(NetWorkStatusEventModel eventModel) {
        // The event supplies network availability, while the server state is read from the plugin
        // at the time of the event.
        updateOnlineStatus(eventModel.isAvailable(), isServerConnected());
    }

    private void notifyNetworkStatusChanged(boolean isOnline) {
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onNetworkStatusChanged(meshId, isOnline);
                }
            }
        }
    }

    @Override
    public void onEvent(MeshNetworkStatusEvent event) {
        if (TextUtils.equals(meshId, event.getMeshId())) {
            notifyNetworkStatusChanged(event.isOnline());
        }
    }

    private void notifyDpUpdate(String nodeId, String data, boolean fromCloud) {
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onDpUpdate(nodeId, data, fromCloud);
                }
            }
        }
    }

    /**
     * Only listeners that implement IMeshDevListenerV2 receive pass-through data. Each one gets
     * its own map with the keys meshId, opCode (taken from channel) and data, where meshId is the
     * parameter, not the field.
     */
    private void notifyPassThroughData(String meshId, int channel, byte[] data) {
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    if (listener instanceof IMeshDevListenerV2) {
                        Map<String, Object> map = new HashMap<>(10);
                        map.put("meshId", meshId);
                        map.put("opCode", channel);
                        map.put("data", data);
                        ((IMeshDevListenerV2) listener).onPassThroughDataReceive(map);
                    }
                }
            }
        }
    }

    @Override
    public void onEventMainThread(MeshDpEvent event) {
        DeviceBean deviceBean = null;
        // A known device is accepted when its parent is this mesh. An unknown devId is accepted
        // only when it equals this mesh id, which means the event is addressed to the mesh itself.
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(event.getDevId());
        }
        if (deviceBean != null) {
            if (TextUtils.equals(meshId, deviceBean.getParentId())) {
                notifyDpUpdate(event.getNodeId(), event.getDps(), event.isFromCloud());
            }
        } else if (TextUtils.equals(meshId, event.getDevId())) {
            notifyDpUpdate(event.getNodeId(), event.getDps(), event.isFromCloud());
        }
    }

    private void notifyStatusChanged(List<String> onlineNodeIds, List<String> offlineNodeIds, String devId) {
        // With a non-empty devId, each node's state is written to the store before listeners run,
        // so a listener reading the store sees the new state. With an empty devId, only listeners
        // are told. Null lists reach listeners unchanged.
        if (!TextUtils.isEmpty(devId)) {
            if (onlineNodeIds != null) {
                for (String nodeId : onlineNodeIds) {
                    MeshDevStatusStore.getInstance().updateStatus(meshId, devId, nodeId, true);
                }
            }
            if (offlineNodeIds != null) {
                for (String nodeId : offlineNodeIds) {
                    MeshDevStatusStore.getInstance().updateStatus(meshId, devId, nodeId, false);
                }
            }
        }
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(onlineNodeIds, offlineNodeIds, devId);
                }
            }
        }
    }

    @Override
    public void onEventMainThread(DeviceUpdateEventModel model) {
        // The model's mesh id is used as a device id, to find a device that may be this mesh's
        // gateway, whose parent is then compared with meshId.
        String devId = model.getMeshId();
        DeviceBean deviceBean = null;
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(devId);
        }
        if (deviceBean != null) {
            if (TextUtils.equals(meshId, deviceBean.getParentId())) {
                // Mode 1 sends a removal notice and mode 2 an info update. Any other mode notifies
                // no one.
                if (model.getMode() == 1) {
                    notifyRemoved(model.getDevId());
                } else if (model.getMode() == 2) {
                    notifyDevInfoUpdate(model.getDevId());
                }
            }
        } else if (TextUtils.equals(meshId, model.getMeshId())) {
            if (model.getMode() == 1) {
                notifyRemoved(model.getDevId());
            } else if (model.getMode() == 2) {
                notifyDevInfoUpdate(model.getDevId());
            }
        } else if (TextUtils.isEmpty(model.getMeshId()) && !TextUtils.isEmpty(model.getDevId())) {
            DeviceBean bean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(model.getDevId());
            if (bean != null && TextUtils.equals(bean.getMeshId(), meshId)) {
                if (model.getMode() == 1) {
                    notifyRemoved(model.getDevId());
                } else if (model.getMode() == 2) {
                    notifyDevInfoUpdate(model.getDevId());
                }
            }
        }
        // For a mode 1 event on this mesh, each cached DeviceRespBean whose mesh id equals the
        // event's devId is moved straight under this mesh. Its parent is cleared, its
        // communication node emptied, and its node reported online with an empty devId. The empty
        // devId means MeshDevStatusStore is left untouched. Mode 2 does nothing here.
        if (TextUtils.equals(model.getMeshId(), meshId)) {
            if (model.getMode() == 1) {
                List<String> onlineIds = new ArrayList<>();
                for (DeviceRespBean m : PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDevRespBeanList()) {
                    if (TextUtils.equals(m.getMeshId(), model.getDevId())) {
                        m.getDeviceTopo().setMeshId(meshId);
                        m.getDeviceTopo().setParentDevId(null);
                        m.getCommunication().setCommunicationNode("");
                        onlineIds.add(m.getNodeId());
                    }
                }
                if (onlineIds.size() > 0) {
                    notifyStatusChanged(onlineIds, null, "");
                }

            } else if (model.getMode() == 2) {
            }
        }
    }

    private void notifyRawDataUpdate(byte[] data) {
        // The raw bytes are stored under meshId before listeners see them.
        MeshRawDataStore.store(meshId, data);
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onRawDataUpdate(data);
                }
            }
        }
    }

    public void notifyRemoved(String devId) {
        synchronized (listeners) {
            for (IMeshDevListener listener : listeners) {
                if (listener != null) {
                    listener.onRemoved(devId);
                }
            }
        }
    }

    /**
     * Gateway case (deviceBean set): devices of this mesh whose node id is in nodeIds get that
     * gateway as parent and communication node. Mesh case (null): their parent and communication
     * node are cleared. Either way their node ids go into one status change. Devices of other
     * meshes with no parent whose uuid is in nodeIds get that uuid as node id and devId as parent,
     * but are not reported online. Example: nodeIds ["01","02"] with a device of this mesh on node
     * "02" gives one status change with online ["02"].
     */
    private void updateSubDevices(DeviceBean deviceBean, String devId, String[] nodeIds) {
        List<DeviceRespBean> list = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDevRespBeanList();
        List<String> onlineIds = new ArrayList<>();
        for (DeviceRespBean m : list) {
            DeviceBean bean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(m.getDevId());
            // Response beans with no matching DeviceBean are skipped entirely.
            if (bean != null) {
                if (TextUtils.equals(bean.getMeshId(), meshId)) {
                    for (String nodeId : nodeIds) {
                        if (TextUtils.equals(m.getNodeId(), nodeId)) {
                            if (deviceBean != null) {
                                m.getDeviceTopo().setParentDevId(deviceBean.getDevId());
                                m.getCommunication().setCommunicationNode(deviceBean.getDevId());
                                m.getDeviceTopo().setMeshId(meshId);
                            } else {
                                m.getDeviceTopo().setParentDevId(null);
                                m.getCommunication().setCommunicationNode("");
                                m.getDeviceTopo().setMeshId(meshId);
                            }
                            onlineIds.add(nodeId);
                            // Stops at the first matching id, so each device is added to onlineIds
                            // at most once.
                            break;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(m.getDeviceTopo().getParentDevId())) {
                        for (String nodeId : nodeIds) {
                            if (TextUtils.equals(m.getUuid(), nodeId)) {
                                m.getDeviceTopo().setNodeId(nodeId);
                                m.getDeviceTopo().setParentDevId(devId);
                                m.getCommunication().setCommunicationNode(devId);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (onlineIds.size() > 0) {
            notifyStatusChanged(onlineIds, null, "");
        }
    }

    @Override
    public void onEventMainThread(DpReportEvent event) {
        DeviceBean deviceBean = null;
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(event.getDevId());
        }
        if (deviceBean != null) {
            if (TextUtils.equals(meshId, deviceBean.getParentId())) {
                // The fromCloud flag passed to listeners is true exactly when the event type is
                // -2.
                notifyDpUpdate(event.getNodeId(), event.getDps(), event.getType() == -2);
            }
        } else if (TextUtils.equals(meshId, event.getDevId())) {
            // For a type -2 report addressed to the mesh itself, the sub-device found by node id
            // also gets a device-level dp update, sent before listeners are notified.
            if (event.getType() == -2) {
                DeviceBean bean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getSubDeviceBeanByNodeId(meshId, event.getNodeId());

                if (bean != null) {
                    DeviceEventSender.sendDpUpdate(bean.getDevId(), event.getDps(), false);
                }
            }

            notifyDpUpdate(event.getNodeId(), event.getDps(), event.getType() == -2);
        }
    }

    @Override
    public void onEventMainThread(BatchReportEvent event) {
        // Each batch report becomes its own dp update keyed by its cid, with dps serialized to
        // JSON and fromCloud false. A null report list sends nothing.
        if (TextUtils.equals(event.getMeshId(), meshId)) {
            List<BlueMeshBatchReportBean> beans = event.getReports();
            if (beans != null) {
                for (BlueMeshBatchReportBean bean : beans) {
                    notifyDpUpdate(bean.getCid(), JSONObject.toJSONString(bean.getDps()), false);
                }
            }
        }
    }


    @Override
    public void onEventMainThread(ZigbeeSubDevDpUpdateEventModel event) {
        DeviceBean deviceBean = null;
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            // The event's mesh id is looked up as a device id and matched either by that device's
            // parent or by being this mesh id itself, as in the MeshDpEvent handler.
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(event.getMeshId());
        }
        if (deviceBean != null) {
            if (TextUtils.equals(meshId, deviceBean.getParentId())) {
                notifyDpUpdate(event.getCid(), event.getDps(), event.getType() == -2);
            }
        } else if (TextUtils.equals(meshId, event.getMeshId())) {
            notifyDpUpdate(event.getCid(), event.getDps(), event.getType() == -2);
        }
    }

    @Override
    public void onEventMainThread(SubDevListEvent event) {
        DeviceBean deviceBean = null;
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(event.getDevId());
        }
        String nodeIds = event.getNodeIds();
        // The node id string is comma-separated, so "01,02" becomes ["01","02"].
        String[] nodeIdArray = nodeIds.split(",");
        // A gateway whose parent is this mesh passes its DeviceBean, so sub-devices are attached
        // to it. An event for the mesh itself passes null, which clears parents. In both cases
        // SubDevAttachHelper runs after the cached beans are updated.
        if (deviceBean != null && TextUtils.equals(meshId, deviceBean.getParentId())) {
            updateSubDevices(deviceBean, event.getDevId(), nodeIdArray);
            SubDevAttachHelper.attach(event.getDevId(), event.getNodeIds(), event.getMeshId());
        } else if (TextUtils.equals(meshId, event.getDevId())) {
            updateSubDevices(null, event.getDevId(), nodeIdArray);
            SubDevAttachHelper.attach(event.getDevId(), event.getNodeIds(), event.getMeshId());
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel model) {
        String devId = model.getDevId();
        DeviceBean deviceBean = null;
        if (PluginManager.service(ITuyaDevicePlugin.class) != null) {
            deviceBean = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getDeviceBean(devId);
        }
        if (deviceBean != null) {
            // This handler matches by the device's mesh id rather than its parent id and takes the
            // node id from the DeviceBean. The flag it passes is the inverse of the model's
            // isFromCloud value.
            if (TextUtils.equals(deviceBean.getMeshId(), meshId)) {
                notifyDpUpdate(deviceBean.getNodeId(), model.getDp(), !model.isFromCloud());
            }
        }

    }

}
