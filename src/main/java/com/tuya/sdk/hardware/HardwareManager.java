/*
 * Acts as the single process-wide front for local-network device work: it forwards service start
 * and stop, gateway registration, queries and control requests to HardwareServiceManager and
 * HgwBeanCache, and it also receives that service's callbacks as its listener. Incoming device
 * frames arrive in onDevResponse. Each frame is logged unless it is a heartbeat, then routed by
 * frame type: status frames are decoded through DpResponseBuilder, dp query frames are decoded by
 * protocol version (plain JSON, or AES with the device local key), and any other type goes raw or
 * decrypted to a separate listener. Find and config events fan out to listener lists guarded by
 * fair read-write locks. startService must run before callbacks can arrive, because it is what
 * registers this object with the service; stopService undoes part of that registration and drops
 * the app's listeners.
 */
package com.tuya.sdk.hardware;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.sdk.hardware.enums.FrameTypeEnum;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaNetworkApi;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.interior.hardware.IDevResponseWithoutDpDataListener;
import com.tuya.smart.interior.hardware.IDeviceHardwareConfigListener;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;
import com.tuya.smart.interior.hardware.ILocalDpMessageRespListener;
import com.tuya.smart.interior.hardware.ILocalOnlineStatusListener;
import com.tuya.smart.interior.hardware.ITuyaHardware;
import com.tuya.smart.interior.hardware.TuyaLocalControlBean;
import com.tuya.smart.interior.hardware.TuyaLocalNormalControlBean;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITemporaryCallBack;
import com.tuya.smart.sdk.constant.ServiceNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements the public hardware interface plus five internal listener interfaces, so one instance
 * is both the API that callers use and the sink that the service manager calls back into.
 */
public class HardwareManager implements ITuyaHardware, DevConfigResultListener,
        DevUpdateListener, DevFindListener, LanStatusListener, DevResponseListener {
    public static final String TAG = "TuyaHardwareManager";
    /**
     * Shared event key for response, write and LAN logs. sendLogEvent sends events with exactly
     * this key as temporary events and sends all other keys as plain events.
     */
    public static final String HARDWARE_LOG_EVENT_KEY = "567a5a39550a619d0014fbc862d93f74";

    /**
     * Set by registerListeners and cleared by stopServiceInternal. It is volatile so a start on
     * one thread is seen on another, and it stops a repeated startService from adding this object
     * to the service manager's listeners twice.
     */
    public volatile boolean started = false;
    /**
     * Fair lock, so waiting threads acquire it in arrival order. The read lock is held while
     * onFind dispatches; the write lock is held while adding, removing or clearing findListeners.
     */
    public ReentrantReadWriteLock findListenersLock = new ReentrantReadWriteLock(true);
    public List<IDeviceHardwareFindListener> findListeners = new ArrayList<>();
    /**
     * Guarded by configListenersLock in the same way findListeners is guarded by its lock.
     */
    public List<IDeviceHardwareConfigListener> configListeners = new ArrayList<>();
    public ReentrantReadWriteLock configListenersLock = new ReentrantReadWriteLock(true);
    /**
     * A single listener, not a list. It receives decoded dp data and errors, and it also supplies
     * each device's protocol version, local key and data-update checks used during decoding.
     * Cleared on stop.
     */
    public ILocalDpMessageRespListener dpMessageListener;
    /**
     * Receives frames whose type is not status, dp query or heartbeat. Cleared on stop.
     */
    public IDevResponseWithoutDpDataListener devResponseWithoutDpListener;
    /**
     * Receives device online updates from onDevUpdate. Unlike the two listeners above, stopService
     * does not clear it.
     */
    public ILocalOnlineStatusListener localOnlineStatusListener;


    public HardwareManager() {

    }

    /**
     * Returns the instance held by InstanceHolder. JVM class initialisation creates it once, when
     * the holder is first used, without explicit locking.
     */
    public static ITuyaHardware getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final HardwareManager INSTANCE = new HardwareManager();

        public static HardwareManager getInstance() {
            return INSTANCE;
        }
    }

    // Entry points for the control response callback.
    public static void recordConsumeTime(HardwareManager manager, String devId, int protocol, int length, long consumeTime) {
        // reportConsumeTime is private, so this static method is the way in from outside the
        // class; reports for protocol 32 are dropped there.
        manager.reportConsumeTime(devId, protocol, length, consumeTime);
    }

    public static void recordWrite(HardwareManager manager, String devId, int code, String lpv) {
        // Static route to the private logWrite on the given manager.
        manager.logWrite(devId, code, lpv);
    }

    @Override
    public void registerDevConfigListener(IDeviceHardwareConfigListener devConfigListener) {
        // A null listener or one already in the list is ignored, so each listener is notified once
        // per event.
        if (devConfigListener != null && !configListeners.contains(devConfigListener)) {
            try {
                configListenersLock.writeLock().lock();
                configListeners.add(devConfigListener);
            } finally {
                configListenersLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void registerDevFindListener(IDeviceHardwareFindListener devFindListener) {
        // Same rule as for config listeners: null and duplicate registrations are skipped.
        if (devFindListener != null && !findListeners.contains(devFindListener)) {
            try {
                findListenersLock.writeLock().lock();
                findListeners.add(devFindListener);
            } finally {
                findListenersLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void unRegisterDevConfigListener(IDeviceHardwareConfigListener devConfigListener) {
        // Removing a null listener or one that was never registered does nothing.
        if (devConfigListener != null && configListeners.contains(devConfigListener)) {
            try {
                configListenersLock.writeLock().lock();
                configListeners.remove(devConfigListener);
            } finally {
                configListenersLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void unRegisterDevFindListener(IDeviceHardwareFindListener devFindListener) {
        // Mirror of registerDevFindListener; unknown listeners are left alone.
        if (devFindListener != null && findListeners.contains(devFindListener)) {
            try {
                findListenersLock.writeLock().lock();
                findListeners.remove(devFindListener);
            } finally {
                findListenersLock.writeLock().unlock();
            }
        }
    }

    /**
     * Intentionally empty; the actual service lifecycle is driven by startService and stopService.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Subscribes this object to the service manager for device, gateway, update, find and LAN
     * status callbacks. The started flag makes every call after the first return early.
     */
    private void registerListeners() {
        if (started) {
            return;
        }
        HardwareServiceManager.getInstance().addDeviceListener(this);
        HardwareServiceManager.getInstance().addHgwListener(this);
        HardwareServiceManager.getInstance().addDevUpdateListener(this);
        HardwareServiceManager.getInstance().addDevFindListener(this);
        HardwareServiceManager.getInstance().addLanStatusListener(this);
        started = true;
    }

    @Override
    public void addHgw(HgwBean hgwBean) {
        // Pure pass-through to the service manager.
        HardwareServiceManager.getInstance().addHgw(hgwBean);
    }

    @Override
    public void addHgw(HgwBean bean, String devId) {
        HardwareServiceManager.getInstance().addHgw(bean, devId);
    }

    @Override
    public void control(String devId, int frameTypeEnum, byte[] data, IResultCallback resultCallback) {
        // Sends already-built frame bytes without any building or encryption here. The inner
        // callback logs the outcome and forwards it; with a null resultCallback the outcome is
        // only logged.
        HardwareServiceManager.getInstance().sendData(devId, frameTypeEnum, data, new ControlCallback() {
            @Override
            public void onError(String code, String error) {
                L.w(TAG, "local control error " + code + ":" + error);
                if (resultCallback != null) {
                    resultCallback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "local control success");
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void control(TuyaLocalControlBean localControlBean,
                        IResultCallback resultCallback) {
        // Start time comes from the monotonic elapsed clock, so the value does not shift with
        // wall-clock changes. It is handed to ControlResponseCallback together with this manager,
        // the bean and the frame type.
        long consumeTime = SystemClock.elapsedRealtime();
        String devId = localControlBean.getDevId();
        int frameTypeEnum = localControlBean.getFrameTypeEnum();
        // The builder takes the payload along with the protocol, local key, lpv and the T, O and S
        // values from the bean. The built request is sent, and its result arrives through
        // ControlResponseCallback.
        new ControlRequestBuilder()
                .setData(localControlBean.getData())
                .setDevId(devId)
                .setFrameType(frameTypeEnum)
                .setProtocol(localControlBean.getProtocol())
                .setLocalKey(localControlBean.getLocalKey())
                .setLpv(localControlBean.getLpv())
                .setT(localControlBean.getT())
                .setO(localControlBean.getO())
                .setS(localControlBean.getS())
                .build()
                .send(new ControlResponseCallback(
                        this,
                        resultCallback,
                        devId, frameTypeEnum,
                        consumeTime,
                        localControlBean)
                );
    }




    @Deprecated
    @Override
    public void normalControl(TuyaLocalNormalControlBean normalControlBean,
                              IResultCallback resultCallback) {

        // WriteMapNullValue keeps entries whose value is null in the JSON instead of dropping
        // them, so the device sees every key the caller put in the map.
        String data = JSONObject.toJSONString(normalControlBean.getData(), SerializerFeature.WriteMapNullValue);
        L.d(TAG, data);
        byte[] dataBytes;
        // The 3.4 check runs first, so a version passing both checks takes the plain-bytes path.
        // Only versions that pass the 3.3 check but not the 3.4 check are AES-encrypted with the
        // local key. Every other version is sent as plain bytes.
        if (TuyaUtil.checkHgwVersion(normalControlBean.getLpv(), 3.4f)) {
            dataBytes = data.getBytes();
        } else if (TuyaUtil.checkHgwVersion(normalControlBean.getLpv(), 3.3f)) {
            dataBytes = TuyaNetworkApi.encryptAesData(data, normalControlBean.getLocalKey());
        } else {
            dataBytes = data.getBytes();
        }
        // NormalControlRequestBuilder only wraps the bytes into an HRequest. The actual send
        // happens in onSuccess, which passes hRequest's data to the raw control method, so build
        // failures and send results both reach resultCallback.
        new NormalControlRequestBuilder().setData(dataBytes).setDevId(normalControlBean.getDevId())
                .setFrameType(normalControlBean.getFrameTypeEnum()).build().request(new RequestCallback<HRequest>() {

            @Override
            public void onError(String errorCode, String error) {
                L.w(TAG, "local normal control error " + errorCode + ":" + error);
                if (resultCallback != null) {
                    resultCallback.onError(errorCode, error);
                }
            }


            @Override
            public void onSuccess(HRequest hRequest) {
                L.i(TAG, "local control normal send");
                control(normalControlBean.getDevId(),
                        normalControlBean.getFrameTypeEnum(),
                        hRequest.getData(),
                        resultCallback);
                // The write log is recorded as soon as the send is issued, not when it completes,
                // so it is logged even if the send later fails.
                logWrite(normalControlBean.getDevId(), normalControlBean.getFrameTypeEnum(), normalControlBean.getLpv());

            }
        });

    }

    @Override
    public void justStartService(Context context) {
        // Starts the service only. Unlike startService, it skips the foreground notification setup
        // and does not register this object as a listener, so no frames or finds are dispatched
        // through it.
        HardwareServiceManager.getInstance().startService(context);
    }

    @Override
    public void startService(Context context) {
        // Full start: notification, service, then listener registration.
        startServiceInternal(context);
    }

    @Override
    public void justStopService(Context context) {
        // Stops only the service. Listeners, the started flag and the app's callbacks are left as
        // they are.
        HardwareServiceManager.getInstance().justStopService(context);
    }

    @Override
    public void stopService(Context context) {
        // Full stop, which also resets registration state.
        stopServiceInternal(context);
    }


    @Override
    public void notifyConfigResult(String successDeviceId) {
        // The isEmpty check is a cheap skip before locking. The loop runs under the read lock, so
        // a concurrent register or clear waits until dispatch finishes.
        if (!configListeners.isEmpty()) {
            try {
                configListenersLock.readLock().lock();
                for (IDeviceHardwareConfigListener listener : configListeners) {
                    listener.onDevConfigResult(successDeviceId);
                }
            } finally {
                configListenersLock.readLock().unlock();
            }
        }
    }

    @Override
    public void onFind(List<HgwBean> list) {
        // Same read-locked fan-out as notifyConfigResult; every registered find listener gets the
        // same list object.
        if (!findListeners.isEmpty()) {
            try {
                findListenersLock.readLock().lock();
                for (IDeviceHardwareFindListener listener : findListeners) {
                    listener.onFind(list);
                }
            } finally {
                findListenersLock.readLock().unlock();
            }
        }
    }

    @Override
    public void setDevDpMessageListener(ILocalDpMessageRespListener localDpMessageRespListener) {
        // Replaces any previous listener; passing null stops dp delivery, and query and status
        // frames are then dropped.
        this.dpMessageListener = localDpMessageRespListener;
    }

    @Override
    public void setDevResponseWithoutDpDataListener(IDevResponseWithoutDpDataListener listener) {
        // Replaces the previous listener; with null, other frame types are dropped.
        this.devResponseWithoutDpListener = listener;
    }

    @Override
    public void putHgwBean(String devId, HgwBean hgwBean) {
        // Writes into the shared HgwBeanCache, which getDevId and hardwareLog read back.
        HgwBeanCache.getInstance().putHgwBean(devId, hgwBean);
    }

    @Override
    public void removeHgwBean(String devId) {
        HgwBeanCache.getInstance().removeHgwBean(devId);
    }

    @Override
    public List<HgwBean> queryDev() {
        // Delegates the query to the service manager and returns its list.
        return HardwareServiceManager.getInstance().queryDev();
    }

    @Override
    public HgwBean getDevId(String devId) {
        // Returns the cached HgwBean for devId, not an id.
        return HgwBeanCache.getInstance().getHgwBean(devId);
    }

    @Override
    public void deleteDev(String devId) {
        // Null or empty ids are logged and ignored before they reach the service manager.
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "devId: ==null");
            return;
        }
        HardwareServiceManager.getInstance().deleteDev(devId);
    }

    @Override
    public void removeHgwFromMonitorService(String devId) {
        // Delegates to the service manager for this devId.
        HardwareServiceManager.getInstance().removeHgwFromMonitorService(devId);
    }

    /**
     * Synchronized on this manager, so concurrent reports are built and sent one at a time.
     * Protocol 32 is never reported.
     */
    private synchronized void reportConsumeTime(final String devId, final int protocol, final int length, final long consumeTime) {
        if (32 == protocol) {
            return;
        }
        try {

            // The plugin is looked up on every call; if none is installed, nothing is reported.
            ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
            if (tuyaLogPlugin != null) {
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("devId", devId);
                dataMap.put("protocol", protocol);
                dataMap.put("length", length);
                dataMap.put("consumeTime", consumeTime);

                // The debug line is written before the switch check, so it appears even when
                // performance logging is off.
                L.d("sdk_consume_time", "lan: " + dataMap);
                if (!TuyaSmartNetWork.getPerformanceLogSwitch()) {
                    L.d("sdk_consume_time", "lan: log switch disable");
                    return;
                }
                // Sent as a temporary event, with the same key used as both name and namespace and
                // 10 as the fourth argument. The handler wraps the collected list as the value of
                // one data entry. For example, three buffered maps become a one-element list whose
                // map holds data set to those three maps.
                tuyaLogPlugin.temporaryEvent(
                        "3cc7d5d6d399c4a43997a427b287f84c",
                        "3cc7d5d6d399c4a43997a427b287f84c",
                        dataMap,
                        10,
                        new ITemporaryCallBack() {
                            @Override
                            public List<Map<String, Object>> onHandler(String name, String nameSpace, List<Map<String, Object>> data) {
                                List<Map<String, Object>> result = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("data", data);
                                result.add(map);
                                return result;
                            }
                        });
            }
        } catch (Exception e) {
            //ignore
        }
    }


    private void startServiceInternal(Context context) {
        // The notification is handed to the foreground service manager before the service starts,
        // so it is already set when the start runs. registerListeners comes last.
        ForegroundServiceManager.getInstance().setNotification(ServiceNotification.getInstance().getNotificationId(), ServiceNotification.getInstance().getNotification());
        HardwareServiceManager.getInstance().startService(context);
        registerListeners();
    }

    private void stopServiceInternal(Context context) {
        // Removes the device, update and find registrations and resets started, so a later
        // startService registers again. It then empties both app listener lists under their write
        // locks.
        HardwareServiceManager.getInstance().stopService(context);
        HardwareServiceManager.getInstance().removeDeviceListener(this);
        HardwareServiceManager.getInstance().removeDevUpdateListener(this);
        HardwareServiceManager.getInstance().removeDevFindListener(this);
        started = false;
        if (!findListeners.isEmpty()) {
            try {
                findListenersLock.writeLock().lock();
                findListeners.clear();
            } finally {
                findListenersLock.writeLock().unlock();
            }
        }

        if (!configListeners.isEmpty()) {
            try {
                configListenersLock.writeLock().lock();
                configListeners.clear();
            } finally {
                configListenersLock.writeLock().unlock();
            }
        }

        // Dropping these means frames arriving after stop are decoded for nobody; a new set call
        // is needed after the next start.
        dpMessageListener = null;
        devResponseWithoutDpListener = null;
    }

    @Override
    public void hardwareLog(int type, String devId, int intValue, int msg) {

        // Types 11 and 9 each send an extra event with their own key. Type 11 puts intValue under
        // error and type 9 puts it under t, and either adds the cached device version under v when
        // a bean is cached. Every type, these two included, then goes to logLanEvent.
        if (type == 11) {
            ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
            if (tuyaLogPlugin != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("devId", devId);
                hashMap.put("error", intValue);
                // getInstance() returns this same singleton, so this reads the bean from
                // HgwBeanCache.
                HgwBean bean = getInstance().getDevId(devId);
                if (bean != null) {
                    hashMap.put("v", bean.getVersion());
                }
                sendLogEvent(tuyaLogPlugin, hashMap, "8dc9d76ba329fcf8f474487fa4e3286c");
            }
        } else if (type == 9) {
            ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
            if (tuyaLogPlugin != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("devId", devId);
                hashMap.put("t", intValue);
                HgwBean bean = getInstance().getDevId(devId);
                if (bean != null) {
                    hashMap.put("v", bean.getVersion());
                }
                sendLogEvent(tuyaLogPlugin, hashMap, "71cc4def3e0d6cb2acb1a4d8358c2e38");
            }
        }

        // msg is passed as the msgType, so -1 leaves out the nested msg entry.
        logLanEvent(type, devId, intValue, msg);
    }

    @Override
    public void onDevResponse(HResponse hResponse) {
        try {
            // FrameTypeEnum.to maps the raw frame type. Any exception during handling is caught at
            // the end and logged, so a malformed frame never escapes to the caller.
            FrameTypeEnum typeEnum = FrameTypeEnum.to(hResponse.getType());
            // Heartbeats are neither logged nor handled; every other type gets a read log entry
            // first.
            if (typeEnum != FrameTypeEnum.HEART_BEAT) {
                logResponse(hResponse);
            }
            switch (typeEnum) {
                case STATUS:
                    handleStatusResponse(hResponse);
                    break;
                case DP_QUERY:
                case DP_QUERY_NEW:
                    // A non-zero code is reported as error 11005 and decoding stops. Without a dp
                    // listener the frame is dropped silently.
                    if (hResponse.getCode() != 0) {
                        if (dpMessageListener != null) {
                            dpMessageListener.onLocalDpReceivedError(hResponse.getDevId(), "11005",
                                    "hResponse return code != 0");
                        }
                        return;
                    }
                    if (dpMessageListener != null) {
                        // The version comes from the dp listener, not from the frame, so the
                        // listener decides how the payload is decoded.
                        String lpv = dpMessageListener.getLpv(hResponse.getDevId());
                        if (TuyaUtil.checkHgwVersion(lpv, 3.4f)) {
                            // In the 3.4 branch the payload is parsed as JSON directly. For
                            // DP_QUERY_NEW, a cid that is non-empty and differs from the frame's
                            // devId goes to the sub-device callback; otherwise the data goes to
                            // the device callback.
                            if (typeEnum == FrameTypeEnum.DP_QUERY_NEW) {
                                HDpResponse dpResponse = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                                if (dpResponse != null
                                        && !TextUtils.equals(dpResponse.getCid(), hResponse.getDevId())
                                        && !TextUtils.isEmpty(dpResponse.getCid())) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpSubDeviceReceivedSuccess(hResponse.getDevId(), dpResponse.getCid(),
                                            dpResponse.getCtype(),
                                            dpResponse.getDps(), dpResponse.getT());
                                } else if (dpResponse != null) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(),
                                            dpResponse.getT());
                                }
                            } else {
                                // A plain DP_QUERY in the 3.4 branch ignores cid and always
                                // reports to the device itself.
                                HDpResponse dpResponse = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                                if (dpResponse != null) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(),
                                            dpResponse.getT());
                                }
                            }

                        } else if (TuyaUtil.checkHgwVersion(lpv, 3.3f)) {
                            // In the 3.3 branch the payload is first AES-decrypted with the
                            // device's local key, then parsed and routed exactly as in the 3.4
                            // branch.
                            String localKey = dpMessageListener.getLocalKey(hResponse.getDevId());
                            byte[] msg = TuyaNetworkApi.parseAesData(hResponse.getDataBinary(),
                                    localKey);
                            if (typeEnum == FrameTypeEnum.DP_QUERY_NEW) {
                                HDpResponse dpResponse = JSONObject.parseObject(msg, HDpResponse.class);
                                if (dpResponse != null
                                        && !TextUtils.equals(dpResponse.getCid(), hResponse.getDevId())
                                        && !TextUtils.isEmpty(dpResponse.getCid())) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpSubDeviceReceivedSuccess(hResponse.getDevId(), dpResponse.getCid(),
                                            dpResponse.getCtype(),
                                            dpResponse.getDps(), dpResponse.getT());
                                } else if (dpResponse != null) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(),
                                            dpResponse.getT());
                                }
                            } else {
                                HDpResponse dpResponse = JSONObject.parseObject(msg, HDpResponse.class);
                                if (dpResponse != null) {
                                    L.d(TAG, "code: 0: " + dpResponse.getDps());
                                    dpMessageListener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(),
                                            dpResponse.getT());
                                }
                            }

                        } else {
                            // For any other version the payload is parsed as plain JSON, and the
                            // cid check applies to both query types. For example, devId A with cid
                            // B reaches sub-device B of A.
                            HDpResponse dpResponse = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                            if (dpResponse != null) {
                                L.d(TAG, "code: 0: " + dpResponse.getDps());
                                if (!TextUtils.equals(dpResponse.getCid(), hResponse.getDevId())
                                        && !TextUtils.isEmpty(dpResponse.getCid())) {
                                    dpMessageListener.onLocalDpSubDeviceReceivedSuccess(hResponse.getDevId(), dpResponse.getCid(), dpResponse.getCtype(),
                                            dpResponse.getDps(), dpResponse.getT());

                                } else {
                                    dpMessageListener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(),
                                            dpResponse.getT());
                                }
                            }
                        }

                    }
                    break;
                // Already excluded from logging above; no further handling.
                case HEART_BEAT:
                    break;
                default:
                    // Other frame types go to the no-dp listener, with success meaning code 0.
                    // Here the version is read from the frame itself. When it passes the 3.3
                    // check, the payload is decrypted with a key from the dp listener, or with a
                    // null key when no dp listener is set.
                    if (devResponseWithoutDpListener != null) {
                        if (TuyaUtil.checkHgwVersion(hResponse.getVersion(), 3.3f)) {
                            // The field is read once into a local, so a concurrent stop that nulls
                            // it cannot change it between the null check and the call.
                            ILocalDpMessageRespListener keyListener = dpMessageListener;
                            String localKey = keyListener != null ? keyListener.getLocalKey(hResponse.getDevId()) : null;
                            byte[] msg = TuyaNetworkApi.parseAesData(hResponse.getDataBinary(),
                                    localKey);
                            devResponseWithoutDpListener.onResponse(hResponse.getDevId(),
                                    hResponse.getType(),
                                    hResponse.getCode() == 0, msg);
                        } else {
                            devResponseWithoutDpListener.onResponse(hResponse.getDevId(),
                                    hResponse.getType(),
                                    hResponse.getCode() == 0, hResponse.getDataBinary());
                        }
                    }
            }
        } catch (Exception e) {
            L.e(TAG, "hardware response error", e);
        }

    }

    private void handleStatusResponse(final HResponse hResponse) {
        // Same single read of the field as above; every callback below uses this captured
        // listener, even if the field is replaced later.
        final ILocalDpMessageRespListener listener = dpMessageListener;
        if (listener == null) {
            return;
        }
        // A non-zero code is reported as error 11005 and nothing is parsed.
        if (hResponse.getCode() != 0) {
            listener.onLocalDpReceivedError(hResponse.getDevId(), "11005",
                    "hResponse return code != 0");
            return;
        }
        // DpResponseBuilder receives the raw bytes, the frame version and the local key, and
        // decodes them itself. The checker lets it ask the dp listener whether a dp index,
        // optionally for a given type, has been updated.
        DpResponseBuilder builder = new DpResponseBuilder();
        builder.setData(hResponse.getDataBinary())
                .setDevId(hResponse.getDevId())
                .setVersion(hResponse.getVersion())
                .setLocalKey(listener.getLocalKey(hResponse.getDevId()))
                .setDataUpdateChecker(new DataUpdateChecker() {
                    @Override
                    public boolean isSupportedForType(String devId, int index, int type) {
                        return listener.isDataUpdated(devId, index, type);
                    }

                    @Override
                    public boolean isSupported(String devId, int index) {
                        return listener.isDataUpdated(devId, index);
                    }
                })
                .build()
                .parseResponse(new DpResponseCallback() {
                    @Override
                    public void onResponse(HDpResponse dpResponse) {
                        // Frames with ctype 2 go to the group callback keyed by mbid and are
                        // dropped when mbid is empty. Otherwise, a non-empty cid that differs from
                        // devId selects the sub-device callback, and anything else goes to the
                        // device callback. For example, devId A with cid B reports sub-device B,
                        // while cid A or an empty cid reports A itself.
                        if (dpResponse.getCtype() == 2) {
                            String mbId = dpResponse.getMbid();
                            if (!TextUtils.isEmpty(mbId)) {
                                listener.onLocalDpZigbeeGroupReceivedSuccess(hResponse.getDevId(),
                                        mbId, dpResponse.getDps());
                            }
                        } else if (!TextUtils.equals(dpResponse.getCid(), hResponse.getDevId())
                                && !TextUtils.isEmpty(dpResponse.getCid())) {
                            listener.onLocalDpSubDeviceReceivedSuccess(hResponse.getDevId(), dpResponse.getCid(), dpResponse.getCtype(),
                                    dpResponse.getDps(), dpResponse.getT());

                        } else {
                            listener.onLocalDpReceivedSuccess(hResponse.getDevId(), dpResponse.getDps(), dpResponse.getT());
                        }
                    }

                    @Override
                    public void onError(String error, String tips) {
                        listener.onLocalDpReceivedError(hResponse.getDevId(), error, tips);
                    }

                    @Override
                    public void onRawResponse(String devId, int type, JSONObject jsonObject) {
                        // Raw responses are forwarded with the devId the builder supplies, not the
                        // frame's own.
                        listener.onLocalDataReceived(devId, type, jsonObject);
                    }
                });

    }


    @Override
    public void onDevUpdate(HgwBean hgwBean, boolean exists) {
        // Forwards only when a status listener is set; otherwise updates are dropped.
        if (localOnlineStatusListener != null) {
            localOnlineStatusListener.onDevUpdate(hgwBean, exists);
        }
    }

    /**
     * Builds a read log entry: type 4 with a timestamp, plus a one-element readModels list holding
     * the frame type, code, sequence (as index) and version (as lpv).
     */
    private void logResponse(HResponse hResponse) {
        ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
        if (tuyaLogPlugin != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("devId", hResponse.getDevId());
            hashMap.put("type", 4);
            hashMap.put("time", System.currentTimeMillis());


            HashMap<String, Object> readModelMap = new HashMap<>();
            ArrayList<HashMap<String, Object>> readModelList = new ArrayList<>();
            readModelMap.put("type", hResponse.getType());
            readModelMap.put("code", hResponse.getCode());
            readModelMap.put("index", hResponse.getSeq());
            readModelMap.put("lpv", hResponse.getVersion());

            readModelList.add(readModelMap);
            hashMap.put("readModels", readModelList);
            sendLogEvent(tuyaLogPlugin, hashMap, HARDWARE_LOG_EVENT_KEY);
        }

        // The logcat line is written even when no plugin is installed.
        L.i(TAG, "lan control message received. devId: " + hResponse.getDevId() + " type:" + hResponse.type + " code:" + hResponse.code+ " lpv:" + hResponse.getVersion());
    }

    private void sendLogEvent(ITuyaLogPlugin tuyaLogPlugin, HashMap<String, Object> hashMap, String eventKey) {
        // Nothing is sent while the hardware log switch is off. Events with the shared key go as
        // temporary events in the hardware_log namespace, with 20 as the fourth argument, and are
        // wrapped the same way as in reportConsumeTime. All other keys go straight through event.
        if (TuyaSmartNetWork.getHardwareLogSwitch()) {
            if (HARDWARE_LOG_EVENT_KEY.equals(eventKey)) {
                tuyaLogPlugin.temporaryEvent(
                        eventKey,
                        "hardware_log",
                        hashMap,
                        20,
                        new ITemporaryCallBack() {
                            @Override
                            public List<Map<String, Object>> onHandler(String name, String nameSpace, List<Map<String, Object>> data) {
                                List<Map<String, Object>> result = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("data", data);
                                result.add(map);
                                return result;
                            }
                        });
            } else {
                tuyaLogPlugin.event(eventKey, hashMap);
            }

        }


    }

    /**
     * Write log entry: type 3 with writeModel as a single map, not a list as for readModels,
     * holding the code as type plus the lpv.
     */
    private void logWrite(String devId, int code, String lpv) {
        ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
        if (tuyaLogPlugin != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("devId", devId);
            hashMap.put("type", 3);
            hashMap.put("time", System.currentTimeMillis());


            HashMap<String, Object> writeModelMap = new HashMap<>();
            hashMap.put("writeModel", writeModelMap);
            writeModelMap.put("type", code);
            writeModelMap.put("lpv", lpv);
            sendLogEvent(tuyaLogPlugin, hashMap, HARDWARE_LOG_EVENT_KEY);
        }
    }


    /**
     * LAN event log entry: the type, time and errorCode (as code). A msgType of -1 means no msg
     * entry; any other value is nested as msg.type, so for example 5 becomes msg holding type 5.
     */
    private void logLanEvent(int type, String devId, int errorCode, int msgType) {
        ITuyaLogPlugin tuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
        if (tuyaLogPlugin != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("devId", devId);
            hashMap.put("type", type);
            hashMap.put("time", System.currentTimeMillis());
            hashMap.put("code", errorCode);
            if (msgType != -1) {
                HashMap<String, Object> errorCodeMap = new HashMap<>();
                errorCodeMap.put("type", msgType);
                hashMap.put("msg", errorCodeMap);
            }
            sendLogEvent(tuyaLogPlugin, hashMap, HARDWARE_LOG_EVENT_KEY);
        }

        // Types 8 and 12 are also written to logcat, whether or not a plugin exists.
        if (type == 8) {
            L.w(TAG, "lan control failed: devId = " + devId + " errorCode = " + errorCode);
        } else if (type == 12) {
            L.i(TAG, "lan control real send success: devId = " + devId);
        }
    }

    @Override
    public void setDevLocalOnlineStatusListener(ILocalOnlineStatusListener localOnlineStatusListener) {
        // Replaces the previous listener; null stops onDevUpdate forwarding.
        this.localOnlineStatusListener = localOnlineStatusListener;
    }
}
