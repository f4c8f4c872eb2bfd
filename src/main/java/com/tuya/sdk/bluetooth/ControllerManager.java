/*
 * Keeps one Bluetooth task (BeaconActivator) per device uuid in deviceTaskMap and caps how many of
 * them are connected or in configuration at the same time. Connection requests arrive as
 * BleConnectBuilder lists and become TargetDeviceBean entries. Entries with a known address and
 * type start at once through dispatchTargetTasks and startTask; the rest wait in targetTaskList
 * while ScanManager scans, and each bind-list update matches scan results against them. Every task
 * this class creates reports back through configListener, which notifies the per-uuid listeners
 * and then calls scanForTargetDevice for the remaining targets. A main-looper Handler runs delayed
 * starts and a timeout that drops the pending targets.
 */
package com.tuya.sdk.bluetooth;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.blelib.utils.BluetoothLog;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙多设备连接管理，超出连接上限的设备将自动断开连接
 */
public class ControllerManager {
    /**
     * 同时连接的最大数量,(一些部分机型gatt连接数量为4 )
     */
    public static int maxConnectLimit = 4;
    /**
     * Limit for non-FORCE targets in dispatchTargetTasks; FORCE targets and
     * disconnectOldestDevices use maxConnectLimit. Both fields are static and the constructor may
     * rewrite them, so building another instance changes them for every caller.
     */
    public static int maxConnectHomePageLimit = 4;
    /**
     * 扫描超时时间
     */
    public static final int SCAN_TIMEOUT_MS = 100000;
    public static final String TAG = "tyble_ConnectManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile ControllerManager instance;
    /**
     * Together with lastAddJson, lets addConnectTask2 ignore an identical id list that arrives
     * again within 5000 ms of the last accepted one.
     */
    public long lastAddTime = 0;
    public String lastAddJson = "";
    /**
     * Bound to the main looper, so every delayed start, delayed disconnect and the effective
     * timeout runs on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by scanForTargetDevice SCAN_TIMEOUT_MS (100000 ms) after each scan start. It fires
     * only if nothing removes it first, and then it drops every waiting target and stops the scan.
     */
    public Runnable effectiveTimeoutTask = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "taskEffectiveTimeout: ");
            mainHandler.removeCallbacks(effectiveTimeoutTask);
            targetTaskList.clear();
            ScanManager.getInstance().stopScan();
        }
    };
    /**
     * The one callback given to every task that startTask, getOrCreateTask and startBeaconConfig
     * create. Each result path except an early null-bean return ends in scanForTargetDevice, so
     * the next waiting target is searched once nothing is in configuration.
     */
    public ActivatorCallback configListener = new ActivatorCallback() {
        @Override
        public void onConnectStatusChanged(String uuid, String status) {
            // Events with an empty uuid are dropped. Only one status listener is kept per uuid,
            // because addConnectStatusListener replaces any earlier one.
            if (!TextUtils.isEmpty(uuid)) {
                BleConnectStatusListener listener = connectStatusListenerMap.get(uuid);
                if (listener != null) {
                    listener.onConnectStatusChanged(uuid, status);
                }
            }
        }

        @Override
        public void onConfigSuccess(String targetUUID, DeviceBean deviceBean) {
            L.i(TAG, "onConfigSuccess() called with: devId = [" + (deviceBean != null ? deviceBean.getDevId() :
                    "null") + "], uuid = [" + targetUUID + "], devName = [" + (deviceBean != null ? deviceBean.getName() : "null") + "] " + "isContainConfigListener = " +
                    configListenerMap.containsKey(targetUUID));
            // Returns before removing the listeners, so with a null bean the config listeners for
            // this uuid stay registered and no new scan is started.
            if (deviceBean == null) {
                return;
            }
            ScanManager.getInstance().onDeviceConfigured(targetUUID);
            DeviceMessageStore.recordConfigResult(deviceBean.getDevId(), true);

            // remove, not get, so each listener list is notified once; later callbacks for the
            // same uuid find nothing to notify.
            List<ITuyaBleConfigListener> configListenerList = configListenerMap.remove(targetUUID);
            if (configListenerList != null && configListenerList.size() > 0) {
                for (ITuyaBleConfigListener configListener : configListenerList) {
                    configListener.onSuccess(deviceBean);
                }
            }
            MeshLogReporter.reportConfigResult(deviceBean.getDevId(), true);
            scanForTargetDevice();
        }

        @Override
        public void onError(String devId, String targetUUID, String devName, boolean isContainZigbee, int errorCode, String errorMsg, Object handle) {
            L.e(TAG, "onError() called with: devId = [" + devId + "], uuid = [" + targetUUID + "], devName = [" + devName + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
            // Compares the short codes, so any errorCode whose short code equals that of 206
            // counts. That case requeues the device as a scan target instead of failing the
            // listeners, and the listeners stay registered for the retry's result.
            if (TextUtils.equals(BleStatusCodes.toShortCode(errorCode), BleStatusCodes.toShortCode(206))) {
                //重新加入队列进行重试
                queueTargetDeviceById(devId, isContainZigbee);
            } else {
                // The result is recorded even when devId is empty; only the log report is skipped
                // for an empty id.
                DeviceMessageStore.recordConfigResult(devId, false);
                if (!TextUtils.isEmpty(devId)) {
                    MeshLogReporter.reportConfigResult(devId, false);
                }
                List<ITuyaBleConfigListener> configListenerList = configListenerMap.remove(targetUUID);
                if (configListenerList != null && configListenerList.size() > 0) {
                    for (ITuyaBleConfigListener configListener : configListenerList) {
                        configListener.onFail(BleStatusCodes.toShortCode(errorCode), errorMsg, handle);
                    }
                }
            }
            scanForTargetDevice();
        }

        @Override
        public void onDisConnect(String devId, String targetUUID, String devName, boolean isOtaOver) {
            // Every disconnect during configuration fails the listeners with code 208; isOtaOver
            // is only logged here.
            L.e(TAG, "mConfigListener onDisConnect devId " + devId + " isOtaOver:" + isOtaOver);
            DeviceMessageStore.recordConfigResult(devId, false);
            if (!TextUtils.isEmpty(devId)) {
                MeshLogReporter.reportConfigResult(devId, false);
            }
            List<ITuyaBleConfigListener> configListenerList = configListenerMap.remove(targetUUID);
            if (configListenerList != null && configListenerList.size() > 0) {
                for (ITuyaBleConfigListener configListener : configListenerList) {
                    configListener.onFail(BleStatusCodes.toShortCode(208),
                            BleStatusCodes.getMessage(208), null);
                }
            }
            scanForTargetDevice();
        }
    };
    /**
     * scan and connect tasks
     */
    public List<TargetDeviceBean> targetTaskList = Collections.synchronizedList(new ArrayList<TargetDeviceBean>());
    /**
     * Maps a device uuid to its task, with at most one task per uuid. A task whose device type no
     * longer matches is dropped from the map and replaced. Lookups by devId go through
     * findTaskByDevId, which scans the values.
     */
    public Map<String, BeaconActivator> deviceTaskMap = new ConcurrentHashMap<>();
    /**
     * Maps a uuid to its configuration listeners. addConfigListener fills it; the result callbacks
     * and stopConfig empty it.
     */
    public Map<String, List<ITuyaBleConfigListener>> configListenerMap = new ConcurrentHashMap<>();
    /**
     * 连接变化的事件回调
     */
    public Map<String, BleConnectStatusListener> connectStatusListenerMap = new ConcurrentHashMap<>();

    public ControllerManager() {
        if (TuyaSmartSdk.isDebug()) {
            BluetoothLog.setLogLevel(3);
        }
        // 监听设备扫描结果
        ScanManager.getInstance().setDeviceListUpdateListener(new ScanManager.DeviceListUpdateListener() {
            @Override
            public void onBindDeviceListUpdate() {
                // Each change to the bound-device scan list tries to pair the waiting targets with
                // what was found.
                L.i(TAG, "onBindDeviceListUpdate: ");
                matchScanResultAndTask();
            }
        });

        String model = Build.MODEL;
        String name = Build.BRAND;
        //按品牌和机型设置连接上限

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(model)) {
            // Brand and model are upper-cased so the contains checks ignore case.
            String uppercaseName = name.toUpperCase();
            String uppercaseModel = model.toUpperCase();
            // For the two listed brands both limits drop to 3, unless the model contains any key
            // from DeviceModelTable.CODE_TABLE, which keeps them at 4. Any other brand, or an
            // empty brand or model, leaves the limits unchanged.
            if (uppercaseName.contains("HUAWEI") || uppercaseName.contains("HONOR")) {
                maxConnectLimit = 3;
                maxConnectHomePageLimit = 3;
                for (String key : new ArrayList<>(Arrays.asList(DeviceModelTable.CODE_TABLE))) {
                    if (uppercaseModel.contains(key)) {
                        maxConnectLimit = 4;
                        maxConnectHomePageLimit = 4;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this, which is the same monitor as the synchronized methods it reaches
     * through dispatchTargetTasks. Java monitors are reentrant, so those nested calls do not
     * block.
     */
    private void matchScanResultAndTask() {
        synchronized (this) {
            List<BLEScanDevBean> scanResultCopyList = DeviceScanCache.INSTANCE.mBindDeviceList;
            if (scanResultCopyList.size() == 0) {
                return;
            }

            List<TargetDeviceBean> matchList = new ArrayList<>();

            for (BLEScanDevBean scanResult : scanResultCopyList) {
                L.i(TAG, "mac: " + scanResult.address);
                for (TargetDeviceBean task : targetTaskList) {
                    // Targets are matched by uuid. A match takes its address, type and bind flags
                    // from the scan, so the connection uses the scanned address.
                    if (TextUtils.equals(scanResult.devUuId, task.uuid)) {
                        task.deviceType = scanResult.deviceType;
                        task.address = scanResult.address;
                        task.isBind = scanResult.isBind;
                        task.isShare = scanResult.isShare;
                        task.isDirectly = false;
                        // Only the device types listed in saveDeviceType are persisted; the rest
                        // pass through unchanged.
                        saveDeviceType(task.uuid, task.deviceType, task.address);
                        matchList.add(task);
                    }
                }
            }

            L.i(TAG, "matchScanResultAndTask() called  matchList = " + matchList);
            // Matched targets leave the queue before dispatch. This lets the scanForTargetDevice
            // call at the end of dispatchTargetTasks see an empty queue and cancel the timeout.
            // Any entry dispatch sends back for lacking data is re-added after the removal.
            if (!matchList.isEmpty()) {
                //停止扫描
                ScanManager.getInstance().stopScan();
                //从父数据中删除待连接队列
                targetTaskList.removeAll(matchList);
                //连接
                dispatchTargetTasks(matchList);
            }
        }
    }

    /**
     * With an empty queue it only removes the timeout and does not stop the scan. If any task is
     * in configuration, nothing is started; the next configListener result calls this again.
     */
    private void scanForTargetDevice() {
        L.d(TAG, "scanForTargetDevice  size = " + targetTaskList.size() + ",isInConfig = " + isAnyInConfig());
        if (targetTaskList.isEmpty()) {
            mainHandler.removeCallbacks(effectiveTimeoutTask);
        } else if (!isAnyInConfig()) {
            // The scan uses the longest target timeout, but the effective timeout is always the
            // fixed 100000 ms and is restarted on each call.
            ScanManager.getInstance().startScan(getMaxScanTimeout());
            mainHandler.removeCallbacks(effectiveTimeoutTask);
            //有效超时时间,  扫不到设备时, 在超时时间内,取消连接,清除任务
            mainHandler.postDelayed(effectiveTimeoutTask, SCAN_TIMEOUT_MS);
        }
    }

    /**
     * Used by unbindDevice and removeDevice so that a removed device is not connected again from
     * the scan queue.
     */
    private void removeTargetByUuid(String uuid) {
        Iterator<TargetDeviceBean> iterator = targetTaskList.iterator();
        while (iterator.hasNext()) {
            TargetDeviceBean bean = iterator.next();
            if (TextUtils.equals(bean.uuid, uuid)) {
                // Stops at the first match. addTargetDevice keeps at most one target per uuid.
                iterator.remove();
                break;
            }
        }
    }

    /**
     * When no stored task has this devId, a fresh QuickConfigTask handles the call; it is not
     * stored in deviceTaskMap.
     */
    public void activate(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        BeaconActivator task = findTaskByDevId(deviceId);
        if (task == null) {
            QuickConfigTask quickConfig = new QuickConfigTask();
            quickConfig.activate(deviceId);
        } else {
            task.activate();
        }
    }

    /**
     * Acts only if listeners were registered for the uuid. They are removed without being
     * notified. The task is then stopped with stopActivator for BleDeviceController and stopConfig
     * otherwise.
     */
    public void stopConfig(String uuid) {
        L.d(TAG, "stopConfig: uuid" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        List<ITuyaBleConfigListener> configListenerList = configListenerMap.remove(uuid);
        if (configListenerList != null && configListenerList.size() > 0) {
            BeaconActivator task = getDeviceTask(uuid);
            if (task == null) {
                return;
            }
            if (task instanceof BleDeviceController) {
                task.stopActivator();
            } else {
                task.stopConfig();
            }
        }
    }

    private void queueTargetDeviceById(String devId, boolean isContainZigbee) {
        // A negative target type from the factory means no target can be built, so nothing is
        // queued.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (TargetDeviceFactory.getTargetType(deviceBean) < 0) {
            return;
        }
        TargetDeviceBean taskBean = TargetDeviceFactory.createTarget(deviceBean, isContainZigbee);
        addTargetDevice(taskBean);
    }

    /**
     * Works in three steps: sort the targets, send incomplete ones back to the scan queue, then
     * start the rest within the limits. It ends with scanForTargetDevice so that any requeued
     * target gets scanned.
     */
    private void dispatchTargetTasks(List<TargetDeviceBean> matchList) {
        if (matchList.size() == 0) {
            return;
        }

        //按更新时间排序，最晚的排最前
        Collections.sort(matchList, new Comparator<TargetDeviceBean>() {
            @Override
            public int compare(TargetDeviceBean o1, TargetDeviceBean o2) {
                // Sorts by updateTime, newest first, using comparisons rather than subtraction, so
                // large long values cannot overflow. For example, 5 and 9 sort as 9 then 5.
                return (o2.updateTime > o1.updateTime) ? 1 : ((o2.updateTime == o1.updateTime) ? 0 : -1);
            }
        });

        List<TargetDeviceBean> buildAddTaskList = new ArrayList<>();

        for (final TargetDeviceBean target : matchList) {

            // A target with no address or with type -1 cannot be connected yet, so it returns to
            // the scan queue. addTargetDevice replaces any entry that has the same uuid.
            if (TextUtils.isEmpty(target.address) || target.deviceType == -1) {
                //信息不全，加入待扫描队列
                addTargetDevice(target);
                continue;
            }
            //强制连接的优先加入队列最前
            if (target.level == BleConnectBuilder.Level.FORCE) {
                // add(0) reverses the FORCE targets among themselves. Sorted as [A force t=3, B
                // normal t=2, C force t=1], the list becomes [C, A, B].
                buildAddTaskList.add(0, target);
            } else {
                buildAddTaskList.add(target);
            }
        }

        for (final TargetDeviceBean target : buildAddTaskList) {
            if (target.level == BleConnectBuilder.Level.FORCE) {
                // Under the limit a FORCE target starts at once. At the limit,
                // disconnectOldestDevices frees a slot first and the start waits 1500 ms. Every
                // FORCE target that finds the limit reached triggers its own round of disconnects.
                if (!isReachConnectLimit()) {
                    startTask(target, false);
                } else {
                    //占满先踢出
                    disconnectOldestDevices();
                    //添加到后面执行
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startTask(target, false);
                        }
                    }, 1500);
                }
            } else {
                L.i(TAG, "initTargetTaskList:  model = " + Build.MODEL + "， 2= " + Build.BRAND + ",MAX_CONNECT_LIMIT =  "
                        + maxConnectLimit + ", MAX_CONNECT_HOME_PAGE_LIMIT = " + maxConnectHomePageLimit);
                // A normal target over the home-page limit is only logged. It is neither started
                // nor put back in the queue.
                if (!isReachConnectLimitHomePage()) {
                    startTask(target, false);
                } else {
                    L.w(TAG, "initTargetTaskList: connect task is full, please wait " + target.uuid + ", name = " + target.deviceName);
                }
            }
        }

        scanForTargetDevice();
    }

    /**
     * Starts from a 30000 ms floor and takes the largest target scanTimeout. Targets with 10000
     * and 45000 give 45000; an empty queue gives 30000.
     */
    private int getMaxScanTimeout() {
        int timeout = 30 * 1000;
        for (TargetDeviceBean target : targetTaskList) {
            if (target.scanTimeout > timeout) {
                timeout = target.scanTimeout;
            }
        }
        return timeout;
    }

    public static ControllerManager getInstance() {
        if (instance == null) {
            synchronized (ControllerManager.class) {
                if (instance == null) {
                    instance = new ControllerManager();
                }
            }
        }
        return instance;
    }

    /**
     * True as soon as any stored task reports isInConfig; scanForTargetDevice uses it to hold off
     * scanning.
     */
    private boolean isAnyInConfig() {
        for (BeaconActivator connectTask : deviceTaskMap.values()) {
            if (connectTask.isInConfig()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 断开已有任务的设备，强制级别的在扫描超时后执行
     */

    public void disconnectDevices(final List<BleConnectBuilder> builderList) {
        // A builder is skipped if its devId is empty, the device is not cached, the device has no
        // product bean, or no task exists for its uuid. A FORCE builder's disconnect waits its
        // scanTimeout in ms. The runnable keeps the task object from the moment of posting, even
        // if the map later holds a different task.
        for (final BleConnectBuilder builder : builderList) {
            if (TextUtils.isEmpty(builder.getDevId())) {
                continue;
            }

            final DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(builder.getDevId());
            if (deviceBean == null || deviceBean.getProductBean() == null) {
                continue;
            }

            final BeaconActivator connectTask = deviceTaskMap.get(deviceBean.uuid);
            if (connectTask == null) {
                continue;
            }

            if (builder.getLevel() == BleConnectBuilder.Level.FORCE) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectTask.disconnect();
                    }
                }, builder.getScanTimeout());
            } else {
                connectTask.disconnect();
            }
        }
    }

    /**
     * Despite the name, this only calls disconnect on each cached Bluetooth device's task; nothing
     * here starts a new connection.
     */
    public void reconnectDevices(final List<String> devIdList) {
        for (final String devId : devIdList) {
            final DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
            if (deviceBean == null || deviceBean.getProductBean() == null || !deviceBean.isBluetooth()) {
                continue;
            }
            BeaconActivator connectTask = deviceTaskMap.get(deviceBean.uuid);
            if (connectTask == null) {
                continue;
            }

            connectTask.disconnect();
        }
    }

    public void removeConnectStatusListener(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            connectStatusListenerMap.remove(uuid);
        }
    }

    /**
     * Returns before recording the call when Bluetooth is off. An ignored duplicate does not
     * refresh lastAddTime, so the 5000 ms window counts from the last accepted call. For example,
     * the same JSON at 0 ms is accepted, at 3000 ms is ignored, and at 6000 ms is accepted.
     */
    public void addConnectTask2(String idJson) {
        L.i(TAG, "addConnectTask() called with: idJson = [" + idJson + "]");
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        if (System.currentTimeMillis() - lastAddTime < 5000 && TextUtils.equals(lastAddJson, idJson)) {
            L.e(TAG, "addConnectTask: repeat task, ignore !");
            return;
        }
        lastAddTime = System.currentTimeMillis();
        lastAddJson = idJson;
        // Each id becomes a NORMAL, direct-connect builder, so these requests never take the FORCE
        // path.
        List<String> idList = JSONArray.parseArray(idJson, String.class);
        List<BleConnectBuilder> builders = new ArrayList<>(idList.size());
        for (String s : idList) {
            BleConnectBuilder e = new BleConnectBuilder()
                    .setDevId(s).setLevel(BleConnectBuilder.Level.NORMAL).setDirectConnect(true);
            builders.add(e);
        }

        addConnectBuilders(builders);
    }

    /**
     * 查询dp点列表,并与设备缓存的dp合并
     */
    public String getDeviceDpsJson(String devId) {
        // The cached dps are the base, and values from the live task's dp response replace them
        // key by key.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        List<BLEDpBean> dpList = getDpListForDevice(devId);
        Map<String, Object> deviceState = mergeDpValues(dpList, deviceBean);
        return JSONObject.toJSONString(deviceState);
    }

    /**
     * Returns null when there is no task or no dp response yet; mergeDpValues treats null as an
     * empty list.
     */
    private List<BLEDpBean> getDpListForDevice(String devId) {
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            BLEDpResponseBean dpBean = task.getDpResponse();
            if (dpBean != null) {
                return dpBean.getDpList();
            }
        }
        return null;
    }

    /**
     * 判断蓝牙是否达到最大连接限制
     * 将psdk目前连接的设备和正在配网的设备数量总和进行比较
     */

    private synchronized boolean isReachConnectLimit() {
        int count = 0;
        for (BeaconActivator task : deviceTaskMap.values()) {
            // A task with an empty devId is not counted. For example, with a limit of 4, three
            // connected tasks plus one in configuration give 4, which returns true.
            if (TextUtils.isEmpty(task.getDevId())) {
                continue;
            }
            if (task.isConnected() || task.isInConfig()) {
                count++;
            }
        }
        L.d(TAG, "isReachConnectLimit() called count = " + count);
        return count >= maxConnectLimit;
    }

    /**
     * 查询设备连接状态
     */

    public int getConnectStatus(final String devId) {
        // Connected is checked before in-configuration. A missing task gives the same 10 as an
        // idle task.
        BeaconActivator task = findTaskByDevId(devId);
        if (task == null) {
            return 10;
        }

        if (task.isConnected()) {
            return 12;
        } else if (task.isInConfig()) {
            return 11;
        } else {
            return 10;
        }
    }

    /**
     * 获取配网设备
     */
    public BeaconActivator findController(String uuid) { return getDeviceTask(uuid); }
    /**
     * Creates and stores a task when none fits, whereas findController only looks one up.
     */
    public BeaconActivator getController(String uuid, int deviceType) { return getOrCreateTask(uuid, deviceType); }
    public BeaconActivator getDeviceTask(String deviceUuid) {
        // The blank check also guards the lookup itself, because ConcurrentHashMap.get throws on a
        // null key.
        if (StringUtils.isBlank(deviceUuid)) {
            return null;
        }
        return deviceTaskMap.get(deviceUuid);
    }

    /**
     * Disconnects every task in configuration and returns how many there were. startConfigFromScan
     * uses that count to decide whether to wait 1500 ms before starting.
     */
    private synchronized int deleteAllConnectingDevice() {
        L.d(TAG, "deleteAllConnectingDevice() called");
        List<BeaconActivator> connectingTasks = new ArrayList<>();
        for (BeaconActivator task : deviceTaskMap.values()) {
            if (task.isInConfig()) {
                connectingTasks.add(task);
            }
        }
        for (BeaconActivator task : connectingTasks) {
            task.disconnect();
        }
        return connectingTasks.size();
    }

    /**
     * 判断蓝牙是否达到最大连接限制
     * 将psdk目前连接的设备和正在配网的设备数量总和进行比较
     */

    private synchronized boolean isReachConnectLimitHomePage() {
        // Counts the same way as isReachConnectLimit but compares against
        // maxConnectHomePageLimit.
        int count = 0;
        for (BeaconActivator task : deviceTaskMap.values()) {
            if (TextUtils.isEmpty(task.getDevId())) {
                continue;
            }
            if (task.isConnected() || task.isInConfig()) {
                count++;
            }
        }

        L.d(TAG, "isReachConnectLimit() called count = " + count);
        // When the home-page limit has been lowered to 3, three counted tasks already return true.
        return count >= maxConnectHomePageLimit;
    }

    /**
     * The pending targets and the timeout are cleared before the Bluetooth check, so even a call
     * with Bluetooth off drops the previous round.
     */
    public void addConnectBuilders(List<BleConnectBuilder> builderList) {
        if (builderList == null || builderList.isEmpty())
            return;
        L.d(TAG, "addConnectTask: builderList size = " + builderList.size());
        //清空上一轮没处理的数据
        targetTaskList.clear();
        mainHandler.removeCallbacks(effectiveTimeoutTask);
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        //先停止配网中的连接，再新增
        List<BeaconActivator> inConfigList = new ArrayList<>();
        // Snapshot of the tasks in configuration. They are disconnected later only if some builder
        // is FORCE.
        for (BeaconActivator task : deviceTaskMap.values()) {
            if (task.isInConfig()) {
                inConfigList.add(task);
            }
        }
        L.d(TAG, "addConnectTask() called with: inConfigList = [" + inConfigList.size() + "]");
        int size = 0;
        final List<TargetDeviceBean> list = new ArrayList<>();
        boolean hasForce = false;
        for (final BleConnectBuilder builder : builderList) {
            DeviceBean dev = ModuleBusiness.INSTANCE.getDeviceBean(builder.getDevId());
            final TargetDeviceBean target;
            int deviceType = TargetDeviceFactory.getTargetType(dev);
            if (deviceType < 0 || dev == null) {
                continue;
            }
            BeaconActivator deviceTask = getDeviceTask(dev.getUuid());
            //判断设备是否已在配网或者已经配网成功
            if (deviceTask != null && (deviceTask.isInConfig() || deviceTask.isConnected())) {
                L.d(TAG, "addConnectTask: already in pairing or paired ");
                if (builder.getLevel() == BleConnectBuilder.Level.FORCE) {
                    if (deviceTask.isInConfig()) {
                        inConfigList.remove(deviceTask);
                        L.d(TAG, "addConnectTask() called with: inConfigList2 = [" + inConfigList.size() + "]");
                    }
                }
                continue;
            }
            // Type 1 targets are built only for FORCE builders and always as scan targets with
            // bleRequestConn set; other levels are dropped.
            if (deviceType == 1) {
                //只支持强制级别连接
                if (builder.getLevel() == BleConnectBuilder.Level.FORCE) {
                    target = TargetDeviceFactory.createScanTarget(dev);
                    target.bleRequestConn = true;
                } else {
                    continue;
                }
            } else {
                if (builder.isDirectConnect()) {
                    target = TargetDeviceFactory.createDirectTarget(dev);
                } else {
                    target = TargetDeviceFactory.createScanTarget(dev);
                }
            }
            target.level = builder.getLevel();
            target.scanTimeout = builder.getScanTimeout();
            target.autoConnect = builder.isAutoConnect();
            if (target.level == BleConnectBuilder.Level.FORCE) {
                hasForce = true;
            }
            list.add(target);
        }
        // Example: with two tasks in configuration and one FORCE builder for a new device, both
        // tasks are disconnected, size is 2, and the dispatch waits 1500 ms. Without a FORCE
        // builder nothing is disconnected and the dispatch is still posted, with no delay.
        if (hasForce && inConfigList.size() > 0) {
            size = inConfigList.size();
            for (BeaconActivator connectTask : inConfigList) {
                connectTask.disconnect();
            }
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchTargetTasks(list);
            }
        }, size > 0 ? 1500 : 0);
    }

    /**
     * Returns the first task whose devId equals the argument. TextUtils.equals treats two nulls as
     * equal, so a null argument matches a task whose devId is null.
     */
    private BeaconActivator findTaskByDevId(String devId) {
        for (BeaconActivator task : deviceTaskMap.values()) {
            if (TextUtils.equals(task.getDevId(), devId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 查询未绑定设备是否支持5G
     */

    public int getSupport5GFlag(String uuid) {
        // Looks only in the unbound-device cache; gives 1 only for a found entry with support5G
        // set, and 0 in every other case.
        BLEScanDevBean target = null;
        for (BLEScanDevBean d : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, d.devUuId)) {
                target = d;
                break;
            }
        }
        return target != null ? (target.support5G ? 1 : 0) : 0;
    }

    /**
     * 解绑设备
     */

    public boolean unbindDevice(String uuid, final IResultCallback callback) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // The argument is compared with task devIds, not with the uuid keys of deviceTaskMap.
        BeaconActivator task = findTaskByDevId(uuid);
        if (task == null) {
            return false;
        }

        task.unbind(callback);
        // The map entry and any queued target are removed right after unbind is called, whatever
        // the callback later reports. The method returns true once the call has been passed to the
        // task.
        deviceTaskMap.remove(task.getUuid());
        removeTargetByUuid(task.getUuid());
        return true;
    }

    /**
     * 注册透传数据监听
     */

    public void registerDataTransferListener(String devId, OnBleDataTransferListener listener) {
        // Does nothing when no task has this devId.
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            task.registerDataTransferListener(listener);
        }
    }

    /**
     * 获取蓝牙rssi信号强度
     */

    public int getDeviceSignal(String devId) {
        // Returns -2 both when there is no task and when the task is not connected.
        BeaconActivator task = findTaskByDevId(devId);
        if (task == null || !task.isConnected()) {
            return -2;
        }
        return task.getRssi();
    }

    /**
     * 限制蓝牙最大连接数
     */

    private synchronized void disconnectOldestDevices() {
        // Tasks in configuration go to the end of the list after the connected ones; each group is
        // sorted newest connectTime first. The list is then cut so that only the first
        // maxConnectLimit - 1 tasks are kept.
        List<BeaconActivator> connectingList = new ArrayList<>();
        List<BeaconActivator> connectedList = new ArrayList<>();
        for (BeaconActivator task : deviceTaskMap.values()) {
            if (task.isInConfig()) {
                connectingList.add(task);
            } else if (task.isConnected()) {
                connectedList.add(task);
            }
        }
        //将配对中的设备设置成最后
        Collections.sort(connectedList, new Comparator<BeaconActivator>() {
            @Override
            public int compare(BeaconActivator o1, BeaconActivator o2) {
                return (int) (o2.getConnectTime() - o1.getConnectTime());
            }
        });
        Collections.sort(connectingList, new Comparator<BeaconActivator>() {
            @Override
            public int compare(BeaconActivator o1, BeaconActivator o2) {
                return (int) (o2.getConnectTime() - o1.getConnectTime());
            }
        });
        connectedList.addAll(connectingList);
        List<BeaconActivator> needDeleteList = null;
        // Example with limit 4: connected at 30, 20 and 10 plus two in configuration gives
        // [30,20,10,c,c], and subList(3,5) disconnects both tasks in configuration. Four connected
        // and none in configuration disconnects only the one at the smallest time. Fewer than 4
        // tasks disconnects nothing.
        if (connectedList.size() >= maxConnectLimit) {
            //保留最开始
            needDeleteList = connectedList.subList(maxConnectLimit - 1, connectedList.size());
        }
        if (needDeleteList != null) {
            for (BeaconActivator task : needDeleteList) {
                task.disconnect();
            }
        }
    }

    /**
     * The effective timeout is not removed here; if it is still posted, it later clears the
     * already empty list and stops scanning.
     */
    public void clearTargetTasks() {
        targetTaskList.clear();
        ScanManager.getInstance().cancelScan();
    }

    /**
     * runNow is true only from startConfigFromScan, where it selects startConfig;
     * dispatchTargetTasks passes false, which selects connect2. Other task types always call
     * startConnect, whatever runNow says.
     */
    private synchronized void startTask(TargetDeviceBean task, boolean runNow) {
        L.d(TAG, "startTask() called with: task = [" + task + "]");
        BeaconActivator deviceTask = getDeviceTask(task.uuid);
        // A stored task of a different device type is only dropped from the map; nothing here
        // disconnects it.
        if (deviceTask != null && deviceTask.getDeviceType() != task.deviceType) {
            deviceTaskMap.remove(task.uuid);
            deviceTask = null;
        }
        if (deviceTask == null) {
            deviceTask = DeviceActivatorFactory.create(task.deviceType);
            if (deviceTask instanceof BleDeviceController) {
                deviceTask.setControllerCallback(configListener);
            } else {
                deviceTask.setConfigCallback(configListener);
            }
            deviceTaskMap.put(task.uuid, deviceTask);
        } else {
            // An existing connected task is left as it is and gets no new target data.
            if (deviceTask.isConnected()) {
                return;
            }
        }
        if (deviceTask instanceof BleDeviceController) {
            deviceTask.setControllerBean(new ControllerBean.Builder()
                    .directly(task.isDirectly)
                    .isForce(task.level == BleConnectBuilder.Level.FORCE)
                    .address(task.address)
                    .deviceType(task.deviceType)
                    .loginKey(task.localKey)
                    .devId(task.devId)
                    .uuid(task.uuid)
                    .productId(task.productId)
                    .devName(task.deviceName)
                    .isShare(task.isShare)
                    .params(task.params)
                    .setAutoConnect(task.autoConnect)
                    .build());
            if (runNow) {
                deviceTask.startConfig();
            } else {
                deviceTask.connect2();
            }
        } else {
            deviceTask.setTarget(task.isDirectly, task.level == BleConnectBuilder.Level.FORCE, task.address, task.deviceType,
                    task.localKey, task.devId, task.uuid, task.productId, task.deviceName, task.isBind, task.isShare,
                    task.params);
            deviceTask.startConnect();
        }
    }

    /**
     * Unlike startTask, this returns an existing task even when it is connected, and it never
     * calls connect or config on it.
     */
    public BeaconActivator getOrCreateTask(String uuid, int deviceType) {
        BeaconActivator deviceTask = deviceTaskMap.get(uuid);
        // Same replace-or-create rule as startTask, but the task is never started here.
        if (deviceTask != null && deviceTask.getDeviceType() != deviceType) {
            deviceTaskMap.remove(uuid);
            deviceTask = null;
        }
        if (deviceTask == null) {
            deviceTask = DeviceActivatorFactory.create(deviceType);
            if (deviceTask instanceof BleDeviceController) {
                deviceTask.setControllerCallback(configListener);
            } else {
                deviceTask.setConfigCallback(configListener);
            }
            deviceTaskMap.put(uuid, deviceTask);
        }
        return deviceTask;
    }

    /**
     * 添加待扫描的目标设备
     */

    private void addTargetDevice(final TargetDeviceBean task) {
        //移除重复的
        Iterator<TargetDeviceBean> iterator = targetTaskList.iterator();
        // Removes every earlier entry with the same uuid, so the new bean replaces it at the end
        // of the queue and the previous position is lost.
        while (iterator.hasNext()) {
            TargetDeviceBean target = iterator.next();
            if (TextUtils.equals(target.uuid, task.uuid)) {
                iterator.remove();
            }
        }
        targetTaskList.add(task);
        L.d(TAG, "addTargetDevice() size = [" + targetTaskList.size() + "], target.devId = [" + task.devId + "], target.deviceName = [" + task.deviceName + "], target.address = [" + task.address + "] ");
    }

    /**
     * The device must be in the unbound scan cache. If it is missing, the listener fails at once
     * with code 120 and is never registered. Type 500 goes to startBeaconConfig and every other
     * type to startConfigFromScan.
     */
    public void configTuyaBleDevice2(final String devUUId, Map<String, Object> params,
                                     final ITuyaBleConfigListener configListener) {
        BLEScanDevBean target = null;
        for (BLEScanDevBean d : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(devUUId, d.devUuId)) {
                target = d;
                break;
            }
        }

        L.i(TAG, "configTuyaBleDevice() called with: devUUId = [" + devUUId + "], params = [" + params + "], configListener = [" + configListener + "], BLEScanDevBean = " + target);
        if (target != null) {
            if (configListener != null) {
                addConfigListener(devUUId, configListener);
            }
            if (target.deviceType == 500) {
                startBeaconConfig(target);
            } else {
                startConfigFromScan(target, params);
            }
        } else {
            if (configListener != null) {
                configListener.onFail(BleStatusCodes.toShortCode(120), BleStatusCodes.getMessage(120), null);
            }
        }
    }

    /**
     * The same listener instance is stored only once per uuid; different instances pile up in one
     * list and all of them are notified.
     */
    private void addConfigListener(String configUuid, ITuyaBleConfigListener configListener) {
        List<ITuyaBleConfigListener> configListeners = configListenerMap.get(configUuid);
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        }
        if (!configListeners.contains(configListener)) {
            configListeners.add(configListener);
        }
        configListenerMap.put(configUuid, configListeners);
    }

    private void startBeaconConfig(BLEScanDevBean target) {
        //停止扫描广播
        ScanManager.getInstance().stopScan();
        L.d(TAG, "startBeaconConfig() called with: scanDevBean = [" + target + "]");

        BeaconActivator deviceConfigTask = getDeviceTask(target.devUuId);
        // Same replace-or-create rule as startTask. The config starts only when the task is a
        // BeaconConfigController; a task of another type is stored but not started. No connection
        // limit is checked here.
        if (deviceConfigTask != null && deviceConfigTask.getDeviceType() != target.deviceType) {
            deviceTaskMap.remove(target.devUuId);
            deviceConfigTask = null;
        }

        if (deviceConfigTask == null) {
            deviceConfigTask = DeviceActivatorFactory.create(target.deviceType);
            if (deviceConfigTask instanceof BleDeviceController) {
                deviceConfigTask.setControllerCallback(configListener);
            } else {
                deviceConfigTask.setConfigCallback(configListener);
            }
            deviceTaskMap.put(target.devUuId, deviceConfigTask);
        } else {
            if (deviceConfigTask.isConnected()) {
                return;
            }
        }
        if (deviceConfigTask instanceof BeaconConfigController) {
            BeaconConfigController config = (BeaconConfigController) deviceConfigTask;
            config.prepareConfig(TuyaBleManager.INSTANCE.getHomeId(), target, null);
            config.startConfig();
        }
    }

    /**
     * The target is built straight from the scan result with isDirectly false, so it connects by
     * the scanned address.
     */
    private void startConfigFromScan(BLEScanDevBean scanDevBean, Map<String, Object> params) {
        final TargetDeviceBean task = new TargetDeviceBean();
        task.uuid = (scanDevBean.devUuId);
        task.productId = (scanDevBean.productId);
        task.deviceType = (scanDevBean.deviceType);
        task.address = (scanDevBean.address);
        task.deviceName = (scanDevBean.deviceName);
        task.isBind = (scanDevBean.isBind);
        task.isShare = (scanDevBean.isShare);
        task.isDirectly = (false);
        task.params = (params);
        saveDeviceType(task.uuid, task.deviceType, task.address);
        //停止扫描广播
        ScanManager.getInstance().stopScan();
        //移除正在连接
        int size = deleteAllConnectingDevice();
        //达到上限时移除最旧的连接
        if (isReachConnectLimit()) {
            disconnectOldestDevices();
            size++;
        }
        //再开始连接
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTask(task, true);
            }
        }, size > 0 ? 1500 : 0);
    }

    /**
     * Stores the value as type#address; for example, type 200 at address X is saved as "200#X".
     * Other types are not stored.
     */
    private void saveDeviceType(String uuid, int deviceType, String address) {
        if (deviceType == 100 || deviceType == 200 || deviceType == 300 || deviceType == 400) {
            DataKV.INSTANCE.saveV(uuid, (deviceType + "#" + address));
        }
    }

    /**
     * Returns silently, without calling the callback, when devId is empty or no task has this
     * devId.
     */
    public void queryDpList(final String devId, final List<String> dpList, final IResultCallback callback) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        BeaconActivator task = findTaskByDevId(devId);
        if (task == null) {
            return;
        }

        task.queryDps(dpList, callback);
    }

    /**
     * Looks the task up by uuid rather than devId, and passes devId on to the task. Returns true
     * once the call has been forwarded.
     */
    public boolean publishDps(String devId, String dps, String uuid, final IResultCallback callback) {
        L.d(TAG, "publishDps dps " + dps + " uuid " + uuid + " virtualDevId " + devId);
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        BeaconActivator task = getDeviceTask(uuid);
        if (task == null) {
            return false;
        }

        task.publishDps(devId, dps, callback);
        return true;
    }

    /**
     * Same sequence as unbindDevice, except that the task's remove is called instead of unbind.
     */
    public boolean removeDevice(String devId, final IResultCallback callback) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }
        BeaconActivator task = findTaskByDevId(devId);
        if (task == null) {
            return false;
        }

        task.remove(callback);
        deviceTaskMap.remove(task.getUuid());
        removeTargetByUuid(task.getUuid());
        return true;
    }

    public boolean startUpgrade(String uuid, int type, String version, String firmwareFile,
                                OnBleUpgradeListener upgradeListener) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        BeaconActivator task = getDeviceTask(uuid);
        if (task == null) {
            return false;
        }

        // The task takes the firmware file first, so the argument order differs from this method's
        // own parameters.
        task.startUpgrade(firmwareFile, type, version, upgradeListener);
        return true;
    }

    /**
     * Any failure here calls the listener without a null check, so callers must pass a non-null
     * listener.
     */
    public void controlDataChannel(final String devId, final String command,
                                   final DataChannelListener listener) {
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            if (TextUtils.equals(command, "start")) {
                task.startDataChannel(listener);
            } else if (TextUtils.equals(command, "stop")) {
                task.stopDataChannel();
            } else {
                listener.onFail(257, "ERROR_DC_PARAM");
            }
        } else {
            listener.onFail(256, "ERROR_DC_INIT");
        }
    }

    public void controlDataChannelByMap(final Map<String, Object> data, final DataChannelListener listener) {
        String devId = "";
        if (data.get("devId") instanceof String) {
            devId = (String) data.get("devId");
        }

        String command = "";
        if (data.get("command") instanceof String) {
            command = (String) data.get("command");
        }

        int channelID = -1;
        // The type value must be a boxed Integer. A Long or String value leaves channelID at -1
        // and fails with PARAM_ERROR.
        if (data.get("type") instanceof Integer) {
            channelID = (Integer) data.get("type");
        }

        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(command) || channelID == -1) {
            if (listener != null) {
                listener.onFail(205202, "PARAM_ERROR");
            }
            return;
        }

        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            if (TextUtils.equals(command, "start")) {
                task.startDataChannel(devId, channelID, listener);
            } else if (TextUtils.equals(command, "stop")) {
                task.stopDataChannel();
            } else {
                if (listener != null) {
                    listener.onFail(205202, "PARAM_ERROR");
                }
            }
        } else {
            // Unlike the other failure branches, this one calls the listener without a null check.
            listener.onFail(256, "ERROR_DC_INIT");
        }
    }

    public int readRssi(String devId, BleRssiListener listener) {
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            // Returns -1 when no task has this devId; otherwise the task's own return value.
            return task.readRssi(listener);
        } else {
            return -1;
        }
    }

    private Map<String, Object> mergeDpValues(List<BLEDpBean> dynamicList, DeviceBean mDeviceBean) {
        Map<String, SchemaBean> schemaMap = null;
        Map<String, Object> localDps = null;

        if (mDeviceBean != null) {
            localDps = mDeviceBean.getDps();
            schemaMap = mDeviceBean.getSchemaMap();
        }
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        if (localDps == null) {
            localDps = new HashMap<>();
        }
        if (schemaMap == null) {
            schemaMap = new HashMap<>();
        }

        for (BLEDpBean bleDpBean : dynamicList) {
            Object dpValue = null;
            // Enum dps (type 4) are resolved through the schema entry for their id, which is null
            // when the schema has no such id; every other type reads its value directly.
            if (bleDpBean.getType() == 4) {//枚举类型
                dpValue = bleDpBean.getDpValueEnum(schemaMap.get(String.valueOf(bleDpBean.getId())));
            } else {
                dpValue = bleDpBean.getDpValueExceptEnum();
            }
            // Live values overwrite cached ones by dp id. Cached {"1":true,"2":"low"} plus a live
            // value for id 2 and one for id 3 gives id 1 unchanged, id 2 replaced and id 3 added.
            localDps.put(String.valueOf(bleDpBean.getId()), dpValue);
        }

        return localDps;
    }

    public void setDataTransferListener(String devId, OnBleDataTransferListener dataTransferListener) {
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            task.setDataTransferListener(dataTransferListener);
        }
    }

    /**
     * Does nothing when no task has this devId, and the callback is then never called.
     */
    public void sendData(String devId, byte[] data, IResultCallback callback) {
        BeaconActivator task = findTaskByDevId(devId);
        if (task != null) {
            task.sendData(data, callback);
        }
    }

    /**
     * 增加连接监听
     */

    public void addConnectStatusListener(String uuid, BleConnectStatusListener listener) {
        // Replaces any listener already stored for this uuid. ConcurrentHashMap.put throws if the
        // uuid or the listener is null.
        connectStatusListenerMap.put(uuid, listener);
    }

    /**
     * The body is empty: the singleton, its maps and any pending handler posts are left as they
     * are.
     */
    public void release() {
    }
}
