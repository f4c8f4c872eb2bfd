/*
 * Sends group, data-point, reset and ping commands to BLE beacon devices and tracks whether each
 * beacon answers locally. Most calls look up a DeviceBean or GroupBean, build a BeaconRequest with
 * a device or group mac and key, and hand it to mConnector; replies return through each request's
 * BeaconCallback. Adding to a group reads the device's group list from the reply. If the localId
 * is absent, it runs a server check, a delete and a delayed re-add through DeleteMatchListener,
 * AddRetryCallback and RetryRunnable. Status pings go through a separate pingConnector, staggered
 * on the main-looper handler, and update mDeviceLocalOnlineStatus.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.event.DevUpdateEventModel;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuyaBeaconManager implements
        ITuyaBeaconManager,
        Handler.Callback,
        BeaconConnector.DpUploadListener,
        BeaconConnector.PongListener {

    public static final String TAG = "tyble_BeaconManager";

    /**
     * Ten hex characters; getGroupMac appends the group localId, so localId "0a" yields
     * "FFFFFFFFFF0a" as the address for group-wide commands.
     */
    public static final String GROUP_MAC_PREFIX = "FFFFFFFFFF";

    /**
     * Runs on the main looper. handleMessage consumes nothing, so the handler serves only posted
     * Runnables: the staggered pings and the add retry.
     */
    public final SafeHandler mHandler = new SafeHandler(Looper.getMainLooper(), this);

    public final DeviceCommandBusiness mBeaconBusiness;

    public final BeaconDpsCache mDpsCache;

    /**
     * Carries group, dp and reset commands and reports dp uploads and pongs. pingBeaconDevice
     * checks it for a pending request before each ping.
     */
    public final BeaconConnector mConnector = new BeaconConnector();
    /**
     * Used only for status pings, so clearing it in queryDevicesStatus leaves commands on
     * mConnector untouched.
     */
    public final BeaconConnector pingConnector;

    /**
     * Maps devId to its last known local reachability. A missing entry counts as online, a failed
     * ping stores false and a pong stores true.
     */
    public final HashMap<String, Boolean> mDeviceLocalOnlineStatus;

    /**
     * Both connectors report pongs here; only mConnector reports dp uploads, which feed mDpsCache.
     */
    public TuyaBeaconManager() {
        mConnector.setDpUploadListener(this);
        mConnector.setPongListener(this);
        pingConnector = new BeaconConnector();
        pingConnector.setPongListener(this);

        mBeaconBusiness = new DeviceCommandBusiness();
        mDpsCache = new BeaconDpsCache(mBeaconBusiness);

        mDeviceLocalOnlineStatus = new HashMap<>(16);
    }

    public static TuyaBeaconManager getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Reads meta.beaconData as JSON and parses its "flag" as hex. The device counts as both-way
     * when bit 7 is clear: "7f" gives true, while "80" or "ff" give false. A missing meta,
     * beaconData or flag gives false; a non-hex flag makes parseInt throw.
     */
    private boolean isBothWay(DeviceBean deviceBean) {
        Map<String, Object> mata = deviceBean.getMeta();
        if (mata == null) {
            return false;
        }
        String beaconData = (String) mata.get("beaconData");
        if (beaconData != null) {
            Map map = (Map) JSON.parse(beaconData);
            if (map == null) {
                return false;
            }
            String flag = (String) map.get("flag");
            if (flag == null) {
                return false;
            }
            byte b = (byte) Integer.parseInt(flag, 16);
            return (b & 0x80) == 0;
        }
        return false;
    }

    // 广播数据中 pv 为 "00" 时支持发送指令
    private boolean isSupportSend(DeviceBean deviceBean) {
        // Uses the same beaconData lookup as isBothWay, and any missing level returns false. pv
        // must equal the string "00", so a numeric 0 in the JSON does not match.
        Map<String, Object> mata = deviceBean.getMeta();
        if (mata == null) {
            return false;
        }
        String beaconData = (String) mata.get("beaconData");
        if (beaconData != null) {
            Map map = (Map) JSON.parse(beaconData);
            if (map == null) {
                return false;
            }
            Object pv = map.get("pv");
            return "00".equals(pv);
        }
        return false;
    }

    private GroupBean getGroupBean(long groupId) {
        // Resolves the group from the device plugin's home data. A missing plugin, data manager or
        // group each yield null, which callers report through their callback.
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        ITuyaHomeDataManager dataInstance = null;
        if (devicePlugin != null) {
            dataInstance = devicePlugin.getDataInstance();
        }
        GroupBean groupBean = null;
        if (dataInstance != null) {
            groupBean = dataInstance.getGroupBean(groupId);
        }
        return groupBean;
    }

    /**
     * 向某设备发送加入组命令
     *
     * @param devId    设备id
     * @param groupId  组id
     * @param callback 结果回调
     */
    @Override
    public void addDevice(final String devId, long groupId, final IResultCallback callback) {
        GroupBean groupBean = getGroupBean(groupId);
        if (groupBean == null) {
            if (callback != null) {
                callback.onError("error", "groupBean not found, groupId = " + groupId);
            }
            return;
        }
        // Only the group's localId is sent; the rest of the add, including the retry, runs in
        // sendAddRequest and checkGroup.
        sendAddRequest(devId, groupBean.getLocalId(), callback);
    }

    /**
     * 向某设备发送退出组命令
     *
     * @param devId    设备id
     * @param groupId  组id
     * @param callback 结果回调
     */
    @Override
    public void deleteDevice(String devId, long groupId, IResultCallback callback) {
        GroupBean groupBean = getGroupBean(groupId);
        if (groupBean == null) {
            if (callback != null) {
                callback.onError("error", "groupBean not found, groupId = " + groupId);
            }
            return;
        }
        // Removal sends one command with no group-list check afterwards.
        sendDeleteRequest(devId, groupBean.getLocalId(), callback);
    }


    /**
     * 将同一组内所有的设备都退出该组
     *
     * @param groupId 组id
     */
    @Override
    public void dismissGroup(final long groupId) {
        // 发送退出分组命令时，用 groupMac 代替设备 mac
        GroupBean groupBean = getGroupBean(groupId);
        if (groupBean != null) {
            // No callback is attached, so the caller learns nothing about delivery. Param byte 1
            // with the localId is the same payload sendDeleteRequest uses for one device.
            String groupMac = getGroupMac(groupBean.getLocalId());
            BeaconRequest request = new BeaconRequest.Builder()
                    .cmd((byte) 8)
                    .params(generateParams((byte) 1, groupBean.getLocalId()))
                    .mac(groupMac)
                    .secretKey(groupBean.getGroupKey())
                    .build();
            mConnector.sendBeacon(request);
        }
    }

    private String getGroupMac(String localId) {
        return GROUP_MAC_PREFIX + localId;
    }

    public BeaconConnector getTuyaBeaconConnector() {
        return mConnector;
    }

    /**
     * 向Beacon发送指令
     *
     * @param devId           Beacon devId
     * @param dps             指令数据点
     * @param iResultCallback 结果回调
     */
    @Override
    public void publishDps(String devId, String dps, IResultCallback iResultCallback) {
        L.i(TAG, "sendDps() called with: dps = [" + dps + "], iControlCallback = [" + iResultCallback + "]");

        // If the lookup returns null, the call ends with an error before any cache change.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);;
        if (deviceBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "DeviceBean not found");
            }
            return;
        }
        // The send is skipped when pv is not "00", but the cache update below runs either way. The
        // callback is reached only by sendDpBeacon's validation errors and never with success.
        if (isSupportSend(deviceBean)) {
            sendDpBeacon(devId, deviceBean.getMac(), deviceBean.getLocalKey(), dps, iResultCallback);
        }
        mDpsCache.dispatchDpsUpdate(devId, dps);
    }

    @Override
    public void publishGroupDps(final long groupId, String dps, IResultCallback iResultCallback) {

        GroupBean groupBean = getGroupBean(groupId);
        if (groupBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "GroupBean not found");
            }
            return;
        }
        DeviceBean deviceBean = null;
        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
        // The first device stands in for the whole group: its pv decides whether to send and its
        // devId tags the request, while the mac and key come from the group.
        if (deviceBeans != null && deviceBeans.size() > 0) {
            deviceBean = deviceBeans.get(0);
        }
        if (deviceBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "GroupBean has not device");
            }
            return;
        }
        String groupMac = getGroupMac(groupBean.getLocalId());
        if (isSupportSend(deviceBean)) {
            sendDpBeacon(deviceBean.devId, groupMac, groupBean.getGroupKey(), dps, iResultCallback);
        }
        // Posted whether or not the beacon was sent.
        DeviceMessageStore.postGroupDpsUpdate(groupId, dps);
    }

    /**
     * beacon是否本地在线，没有记录时视为在线
     *
     * @param devId 设备id
     * @return 是否本地在线
     */
    @Override
    public boolean isBeaconLocalOnline(String devId) {
        // An unknown device is recorded as online on first query, so a later pong raises no change
        // event for it.
        Boolean status = mDeviceLocalOnlineStatus.get(devId);
        if (status == null) {
            mDeviceLocalOnlineStatus.put(devId, true);
            return true;
        } else {
            return status;
        }
    }

    /**
     * 依次 ping 多个 Beacon，查询本地在线状态
     *
     * @param devIds devId 列表
     */
    @Override
    public void queryDevicesStatus(List<String> devIds, IResultCallback iResultCallback) {
        if (devIds == null || devIds.isEmpty()) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "devIdList is empty");
            }
            return;
        }

        // Returns without calling the callback while mConnector has a request in flight; the
        // callback is used only for the empty-list error.
        if (mConnector.hasPendingRequest()) {
            return;
        }
        List<DeviceBean> deviceBeans = new ArrayList<>();
        // Keeps only beacons that are both-way and have pv "00"; unknown devIds are logged and
        // skipped.
        for (String devId : devIds) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
            if (deviceBean == null) {
                L.d(TAG, "getDeviceBean fail, deviceBean not found, devId = " + devId);
                continue;
            }
            if (!deviceBean.isBeacon()) {
                continue;
            }
            if (!isBothWay(deviceBean)){
                continue;
            }
            if (isSupportSend(deviceBean)) {
                deviceBeans.add(deviceBean);
            }
        }
        if (deviceBeans.size() > 0) {
            // A new round cancels the previous one. Pending pings on pingConnector and every
            // callback on mHandler are removed, including any add retry waiting from
            // AddRetryCallback.
            pingConnector.clearAll();
            mHandler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < deviceBeans.size(); i++) {
            final DeviceBean deviceBean = deviceBeans.get(i);
            // Pings are spaced 2500 ms apart: the first runs at once, the second at 2500 ms and
            // the third at 5000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pingBeaconDevice(deviceBean);
                }
            }, i * 2500);
        }
    }

    @Override
    public void resetFactoryLocal(DeviceBean deviceBean, IResultCallback iResultCallback) {
        if (deviceBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "deviceBean not found");
            }
            return;
        }
        BeaconRequest beaconRequest = new BeaconRequest.Builder()
                .cmd((byte) 3)
                .paramByte((byte) 3)
                .devId(deviceBean.getDevId())
                .mac(deviceBean.getMac())
                .duration(2000L)
                .timeoutRetryCount(1)
                .secretKey(deviceBean.getLocalKey())
                .config(new BeaconConnector.BeaconCallback() {
                    @Override
                    public boolean handleReply(int cmdType, BeaconReply beaconReply) {
                        // Success is reported only for a type 4 reply with status 5; any other
                        // reply returns false.
                        if (cmdType == 4 && beaconReply.getStatus() == 5) {
                            if (iResultCallback != null) {
                                iResultCallback.onSuccess();
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (iResultCallback != null) {
                            iResultCallback.onError(errorCode, errorMsg);
                        }
                    }
                })
                .build();
        mConnector.sendBeacon(beaconRequest);
    }

    private void pingBeaconDevice(final DeviceBean deviceBean) {
        // Each delayed ping rechecks mConnector, so a command in flight causes that ping to be
        // skipped, not postponed.
        if (mConnector.hasPendingRequest()) {
            return;
        }
        BeaconRequest beaconRequest = new BeaconRequest.Builder()
                .cmd((byte) 3)
                .paramByte((byte) 2)
                .mac(deviceBean.getMac())
                .secretKey(deviceBean.getLocalKey())
                .devId(deviceBean.getDevId())
                .timeoutRetryCount(1)
                .duration(1500L)
                .config(new BeaconConnector.BeaconCallback() {
                    @Override
                    public boolean handleReply(int cmdType, BeaconReply beaconReply) {
                        // A type 4 reply with status 2 is accepted here; the online flag itself is
                        // set in onPongReceived.
                        if (cmdType == 4
                                && beaconReply.getStatus() == 2) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed ping marks the device offline and posts a change event, even if
                        // the device was already offline.
                        mDeviceLocalOnlineStatus.put(deviceBean.getDevId(), false);
                        notifyDevChanged(deviceBean.getDevId());
                    }
                })
                .build();
        pingConnector.sendBeacon(beaconRequest);
    }

    final void sendAddRequest(final String devId, final String localId, final IResultCallback iResultCallback) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "deviceBean not found");
            }
            return;
        }
        // A device whose flag has bit 7 set is refused before any command is sent.
        if(!isBothWay(deviceBean)){
            if (iResultCallback != null) {
                iResultCallback.onError("error", "device not support");
            }
            return;
        }
        BeaconRequest beaconRequest = new BeaconRequest.Builder()
                .cmd((byte) 8)
                .params(generateParams((byte) 0, localId))
                .mac(deviceBean.getMac())
                .secretKey(deviceBean.getLocalKey())
                .devId(deviceBean.getDevId())
                .config(new BeaconConnector.BeaconCallback() {
                    @Override
                    public boolean handleReply(int cmdType, BeaconReply beaconReply) {
                        // A type 9 reply with status 2 carries the device's group list, which
                        // checkGroup inspects before success is reported.
                        if (cmdType == 9 && beaconReply.getStatus() == 2) {

                            checkGroup(devId, beaconReply, localId, iResultCallback);
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (iResultCallback != null) {
                            iResultCallback.onError(errorCode, errorMsg);
                        }
                    }
                })
                .build();
        mConnector.sendBeacon(beaconRequest);
    }

    private void checkGroup(final String devId, BeaconReply beaconReply, final String localId, final IResultCallback iResultCallback) {
        final byte[] data = beaconReply.getData();
        List<String> localIds = new ArrayList<>();
        // Byte 0 is skipped. Bytes 1 to 8, or fewer if the reply is shorter, are read as group ids
        // of two lowercase hex digits each, so 0x0a becomes "0a". Matching against localId is an
        // exact string comparison.
        for (int i = 1; i < Math.min(data.length, 9); i++) {
            String id = Integer.toHexString((data[i]) & 0xff);
            if (id.length() < 2) {
                id = "0" + id;
            }
            localIds.add(id);
            // Returns at the first match, so ids after it are not collected.
            if (id.equals(localId)) {
                L.e(TAG, "beacon add device success， localId = " + localId);
                if (iResultCallback != null) {
                    iResultCallback.onSuccess();
                }
                return;
            }
        }
        // 未匹配到 localId：校验设备上的分组，删除匹配项后重新添加
        L.e(TAG, "no match localId = " + localId + ",     params = " + CipherUtils.toArrayString(data));
        // Reached only when nothing matched, so localIds holds every id read. The server check
        // leads DeleteMatchListener to delete the matching ids and schedule a re-add.
        mBeaconBusiness.validateLocalGroup(devId, localIds, new DeleteMatchListener(TuyaBeaconManager.this,iResultCallback,localIds,devId,localId));
    }


    final void sendDeleteRequest(String devId, String localId, IResultCallback iResultCallback) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "deviceBean not found, devId = " + devId);
            }
            return;
        }
        // Uses the same command byte as adding, with param byte 1. Success needs a type 9 reply
        // with status 2 and involves no group-list check.
        BeaconRequest beaconRequest = new BeaconRequest.Builder()
                .cmd((byte) 8)
                .params(generateParams((byte) 1, localId))
                .devId(deviceBean.getDevId())
                .mac(deviceBean.getMac())
                .secretKey(deviceBean.getLocalKey())
                .config(new BeaconConnector.BeaconCallback() {
                    @Override
                    public boolean handleReply(int cmdType, BeaconReply beaconReply) {
                        if (cmdType == 9 && beaconReply.getStatus() == 2) {
                            if (iResultCallback != null) {
                                iResultCallback.onSuccess();
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (iResultCallback != null) {
                            iResultCallback.onError(errorCode, errorMsg);
                        }
                    }
                })
                .build();
        mConnector.sendBeacon(beaconRequest);
    }

    private byte[] generateParams(byte paramByte, String localId) {
        // Prefixes the decoded localId bytes with paramByte: paramByte 1 and "0a" give {1, 0x0a}.
        // A null or empty decode gives null params.
        byte[] idBytes = CipherUtils.hexToBytes(localId);
        if (idBytes != null && idBytes.length > 0) {
            byte[] data = new byte[idBytes.length + 1];
            data[0] = paramByte;
            System.arraycopy(idBytes, 0, data, 1, idBytes.length);
            return data;
        }
        return null;
    }

    private void sendDpBeacon(final String devId, final String mac, String localKey, String dps, final IResultCallback iResultCallback) {
        DpsData.DpsCommandData dpData = DpsData.buildCommand(devId, dps);
        // Rejects a command with no dps or any null list before anything is built.
        if (dpData.dpIds == null || dpData.dpTypes == null || dpData.dpValues == null || dpData.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            if (iResultCallback != null) {
                iResultCallback.onError("error", "no dps or dps is invalid");
            }
            return;
        }
        for (DpsData.DpsCommandDataItem requestPackage : dpData.dpValues) {
            // Each value must be at most 6 bytes; one longer value rejects the whole command.
            if (requestPackage.getLen() > 6) {
                L.e(TAG, "sendDps dpIdList is illegal");
                if (iResultCallback != null) {
                    iResultCallback.onError("error", "dps is illegal");
                }
                return;
            }
        }
        // 仅在只有一个 dp 时发送
        if (dpData.dpIds.size() == 1) {
            // With two or more dps nothing is sent and the callback is not called. The request
            // carries no BeaconCallback, so success is never reported.
            byte[] dpBytes = BeaconParser.buildDpPayload(dpData.dpIds.get(0), dpData.dpTypes.get(0), dpData.dpValues.get(0).getLen(), dpData.dpValues.get(0).getData());
            if (dpBytes != null) {
                BeaconRequest beaconRequest = new BeaconRequest.Builder()
                        .cmd((byte) 7)
                        .params(dpBytes)
                        .secretKey(localKey)
                        .mac(mac)
                        .timeoutRetryCount(1)
                        .duration(2000L)
                        .devId(devId)
                        .build();
                mConnector.sendBeacon(beaconRequest);
            }
        }
    }

    @Override
    public void onDpUpload(String devId, long dpsTime, byte[] data) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        // Uploads for unknown devIds are dropped; bindDevice runs before handleDpStatus on every
        // upload.
        if (deviceBean != null) {
            mDpsCache.bindDevice(deviceBean.getMac(), devId);
            mDpsCache.handleDpStatus(dpsTime, data);
        }
    }

    private void notifyDevChanged(String devId) {
        // 通知设备在线状态有变化
        DevUpdateEventModel event = new DevUpdateEventModel(devId, devId);
        TuyaSmartSdk.getEventBus().post(event);
    }

    @Override
    public void onPongReceived(String mac, String devId) {
        // Only an offline-to-online change posts an event; the pending ping for this mac on
        // pingConnector is cancelled either way.
        if (!isBeaconLocalOnline(devId)) {
            mDeviceLocalOnlineStatus.put(devId, true);
            notifyDevChanged(devId);
        }
        pingConnector.cancelRequest(mac);
    }

    /**
     * Holds the shared instance, created when the holder class is first used; the public
     * constructor still allows other instances.
     */
    public static class SingletonHolder {
        public static final TuyaBeaconManager INSTANCE = new TuyaBeaconManager();

        public static TuyaBeaconManager getInstance() {
            return INSTANCE;
        }
    }
}
