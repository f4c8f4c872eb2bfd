/*
 * Keeps a list of devices that callers want handled, each in a normal or an OTA flow, and creates
 * one worker object per discovered device to drive it. Events from the notification center drive
 * every step. User-layer publish events add or remove entries. BLE upload events report adapter
 * state and scan or search results, which start the flow and create workers. Worker upload events
 * report finished or reconnecting workers, which clears their state and runs the flow again.
 * Worker classes are picked from scan-model fields and built by reflection. The lists _devices and
 * _workers and the user info fields are shared by all handlers, with a lock only around singleton
 * creation.
 */
package cn.galvilio.icdevicemanager.manager.worker;

import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseOTAWorker;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.kitchen.ICKitchenScaleGeneralWorker;
import cn.galvilio.icdevicemanager.manager.worker.kitchen.ICKitchenScaleWorker;
import cn.galvilio.icdevicemanager.manager.worker.ota.ICNrfOTAWorker;
import cn.galvilio.icdevicemanager.manager.worker.ota.ICSkipOTAWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.ICRulerGemWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.ICRulerGeneralWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.ICRulerWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICBalanceScaleWoker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICInbodyH20Worker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICSkipWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScale27Worker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleA4Worker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastBM02Woker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastBM15Woker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastWoker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleMiguWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleNewWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleShoubaWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleV3Worker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleWoker;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSearchModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingFeedbackEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUDeviceOperateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Obtained through shared(). Callers add devices through publish events, not by building their own
 * instance.
 */
public class ICWorkerManager {

    /**
     * Monitor object for shared(). Its numeric value is never read.
     */
    private static final Integer ___lock = 1;
    /**
     * Null until the first shared() call, and null again after deInit().
     */
    private static ICWorkerManager ___gWorkerMgr;

    /**
     * Live workers. One is added when a scan or search result produces a worker class. Workers are
     * removed on worker-over or reconnect events.
     */
    ArrayList<ICBaseWorker> _workers;

    /**
     * Replaced by ICGPublishEventTypeUpdateUserInfoList events and passed unchanged to each
     * worker's initWithIdentifier. It is null until that event arrives.
     */
    public List<ICUserInfo> userInfoList ;

    /**
     * checkDeviceFlow compares ordinals, so declaration order matters: OTA (2) outranks Normal
     * (1), which outranks Unknown (0).
     */
    enum ICDeviceFlowType {
        ICDeviceFlowTypeUnknown,
        ICDeviceFlowTypeNormal,
        ICDeviceFlowTypeOTA,
    }

    /**
     * Tracked entries. One device can have two entries, one per flow type, because lookups match
     * on both device and type.
     */
    ArrayList<ICDeviceFlowCls> _devices;
    ArrayList<ICScanDeviceInfo> _cacheDevices;

    /**
     * Last adapter state reported by the Bluetooth layer. It starts as Unknown. checkDeviceFlow,
     * handleScanOTAWorker and handleNormalWorker return at once unless it equals
     * ICBleStatePoweredOn.
     */
    private ICConstant.ICBleState _bleState;
    /**
     * Toggled by the enter-background and enter-foreground global events.
     */
    private boolean _isInBackground;
    String _cacheName;

    /**
     * Default user info, cloned from the last ICGPublishEventTypeUpdateUserInfo model. OTA workers
     * always get it, and normal workers get it when their MAC has no entry in
     * _devices_userInfoMap.
     */
    private ICUserInfo _userInfo;
    /**
     * Keyed by the macAddr string exactly as the setting event gives it. handleNormalWorker looks
     * it up with the stored device copy's macAddr, so both strings must be identical; no case or
     * separator matching applies here.
     */
    HashMap<String, ICUserInfo> _devices_userInfoMap;

    /**
     * One tracked device in one flow. isStart means a scan or search was requested and the flow
     * has not finished. isDelete means a removal is waiting for the device's worker to end.
     * removeDeviceCB is the callback that reports that deferred removal. filePath is carried to
     * OTA workers.
     */
    class ICDeviceFlowCls {
        private ICDevice device;
        private ICBleUScanDeviceModel scanModel;
        private boolean isStart;
        private boolean isDelete;
        private boolean isFirst;
        private ICConstant.ICRemoveDeviceCallBack removeDeviceCB;
        private ICDeviceFlowType type;
        public String filePath;

        /**
         * addDevice overwrites type, device and filePath right after construction.
         */
        public ICDeviceFlowCls() {
            isStart = false;
            isDelete = false;
            isFirst = true;
            type = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
        }
    }

    /**
     * Builds the manager and runs initMgr inside the lock, so event subscriptions are registered
     * once per instance. After deInit clears the reference, the next call builds a fresh instance,
     * which subscribes again.
     */
    public static ICWorkerManager shared() {
        synchronized (___lock) {
            if (___gWorkerMgr == null) {
                ___gWorkerMgr = new ICWorkerManager();
                ___gWorkerMgr.initMgr();
            }
        }
        return ___gWorkerMgr;
    }

    /**
     * Splits entries by flow type and sends them through the regular removal paths, so stop-search
     * and callback events are posted as for a user request. Entries of Unknown type are dropped
     * without any event. _devices is cleared right after those calls, including entries that were
     * only marked isDelete while their workers stop.
     */
    public void deInit() {
        ICLoggerHandler.logInfo("ICWorkerManager", "deinit!");
        ArrayList<ICDevice> devices = new ArrayList<>();
        ArrayList<ICDevice> otaDevices = new ArrayList<>();
        for (ICDeviceFlowCls infoCls : _devices) {
            if (infoCls.type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                devices.add(infoCls.device);
            } else if (infoCls.type == ICDeviceFlowType.ICDeviceFlowTypeOTA) {
                otaDevices.add(infoCls.device);
            }
        }

        if (devices.size()>0) {
            // Removal results during teardown are only logged.
            removeDevices(devices, new ICConstant.ICRemoveDeviceCallBack() {
                @Override
                public void onCallBack(ICDevice device, ICConstant.ICRemoveDeviceCallBackCode code) {
                    ICLoggerHandler.logInfo("ICWorkerManager", "remove device:" + device + ", code=" + code);
                }
            });
        }
        if (otaDevices.size()>0) {
            removeOTADevices(otaDevices);
        }
        _devices.clear();

        // Lets the next shared() call build a new manager. The subscriptions made by this instance
        // are not removed here.
        ___gWorkerMgr = null;
    }

    /**
     * Registers one handler per event class. Each handler casts the event to that class and
     * dispatches it to the matching method. shared() runs this before returning the instance to
     * any caller.
     */
    private void initMgr() {
        _devices_userInfoMap = new HashMap<>();
        ICNotificationCenter.subscribe(ICBleUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleBLEUploadEvent((ICBleUploadEvent)event);
            }
        });

        ICNotificationCenter.subscribe(ICWUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleWorkerUploadEvent((ICWUploadEvent)event);
            }
        });

        ICNotificationCenter.subscribe(ICWPublishEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleWorkerPublishEvent((ICWPublishEvent)event);
            }
        });

        ICNotificationCenter.subscribe(ICGPublishEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleGlobalPublishEvent((ICGPublishEvent)event);
            }
        });

        ICNotificationCenter.subscribe(ICSettingPublishEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleSettingPublishEvent((ICSettingPublishEvent)event);
            }
        });

        _bleState = ICConstant.ICBleState.ICBleStateUnknown;
        _isInBackground = false;
        _cacheName = "ICBLEINFO";
        _userInfo = new ICUserInfo();
        _workers = new ArrayList<>();
        _devices = new ArrayList<>();
        _cacheDevices = new ArrayList<>();
    }

    /**
     * Wraps a publish model in an ICBlePublishEvent for the Bluetooth layer. Every call site here
     * passes a null identifier.
     */
    private void postBleEvent(ICBlePublishEvent.ICBlePublishEventType type, String identifier, ICBlePBaseModel model) {
        ICNotificationCenter.post(ICBlePublishEvent.create(type, identifier, model));
    }

    /**
     * Runs after each add, remove, power-on, worker-over and reconnect. It first reduces _devices
     * to one entry per device by equals, keeping the higher flow type. Then it drops entries
     * already started or pending deletion. Last, it requests a scan for OTA entries or a targeted
     * search for normal ones. Example: device X has a Normal entry listed before an OTA entry. The
     * OTA entry replaces the Normal one in devices_list, so only the OTA scan is issued while both
     * entries exist.
     */
    private void checkDeviceFlow() {
        if (_bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            // please open ble
            return;
        }

        // keep one entry per device, preferring the higher flow type
        ArrayList<ICDeviceFlowCls> devices_list = new ArrayList<>();
        for (ICDeviceFlowCls info: _devices) {
            boolean isSameList = false;
            for (ICDeviceFlowCls infoTemp : devices_list) {
                if (info.device.equals(infoTemp.device)) {
                    // A later entry with a higher ordinal evicts the kept one. The later entry is
                    // then appended below, because isSameList stays false. An equal or lower
                    // ordinal keeps the earlier entry.
                    if(info.type.ordinal() > infoTemp.type.ordinal() ){
                        devices_list.remove(infoTemp);
                    }else {
                        isSameList = true;
                    }
                    break;
                }
            }
            if (isSameList) {
                continue;
            }
            devices_list.add(info);
        }

        // Entries are collected first and removed after the loop, because removing inside a
        // for-each over the same list throws ConcurrentModificationException.
        ArrayList<ICDeviceFlowCls> list_a = new ArrayList<>();
        for (ICDeviceFlowCls infoCls : devices_list) {
            // skip devices already started or being deleted
            if (infoCls.isStart || infoCls.isDelete) {
                list_a.add(infoCls);
                continue;
            }
        }
        if (list_a.size() > 0){
            devices_list.removeAll(list_a);
        }

        for (ICDeviceFlowCls infoCls: devices_list) {
            if (infoCls.type == ICDeviceFlowType.ICDeviceFlowTypeOTA) {
                boolean isSearchOTA = false;
                // getWorkerByDevice returns null when the device has no OTA entry. Otherwise it
                // returns the first worker with a matching MAC, of any kind. So a running normal
                // worker for this MAC is stopped here instead of a scan being started.
                ICBaseWorker ota_worker = getWorkerByDevice(infoCls.device, ICDeviceFlowType.ICDeviceFlowTypeOTA);
                if (ota_worker == null) {
                    ICBaseWorker retry_worker = getWorkerByDevice(infoCls.device, ICDeviceFlowType.ICDeviceFlowTypeOTA);
                    if (retry_worker == null) {
                        isSearchOTA = true;
                    } else {
                        if (!retry_worker.bStop){
                            retry_worker.stop();
                        }
                    }
                } else {
                    if (!ota_worker.bStop) {
                        ota_worker.stop();
                    }
                }
                // The entry is marked started, and a scan posted, only when no worker was found. A
                // stopped worker later sends worker-over, which runs this flow again.
                if (isSearchOTA){
                    infoCls.isStart = true;
                    searchOTADevice(infoCls.device);
                }
                continue;
            }

            // Marked started before the search is posted, so later checks skip it. isStart is
            // cleared again on worker-over, reconnect or loss of BLE power.
            if (infoCls.type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                infoCls.isStart = true;
                if (infoCls.isFirst) {
                    infoCls.isFirst = false;
                    searchNormalDevice(infoCls.device);
                } else {
                    searchNormalDevice(infoCls.device);
                }
            }
        }
    }

    /**
     * Handles each scan result. If an OTA entry's MAC matches the advertised MAC under
     * isEqualOTAMac, it creates an OTA worker for that advertiser and then stops scanning.
     */
    private void handleScanOTAWorker(ICBleUScanDeviceModel model) {
        if (_bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            // please open ble
            return;
        }

        // The identifier lookup matches workers of any kind for the OTA type. So any worker
        // already registered under this identifier blocks creation, and repeated advertisements
        // from one peripheral yield a single worker.
        ICBaseWorker worker = getWorkerByIdentifier(model.identifier, ICDeviceFlowType.ICDeviceFlowTypeOTA);
        if (worker != null) {
            return;
        }

        boolean isStopScan = false;

        for (ICDeviceFlowCls deviceFlowCls : _devices) {
            ICDevice device = deviceFlowCls.device;
            // The break below means only the first matching OTA entry is used. Its file path,
            // stored by addOTADevices, reaches the worker under the "ota_file_path" key.
            if (deviceFlowCls.type == ICDeviceFlowType.ICDeviceFlowTypeOTA && isEqualOTAMac(device.macAddr, model.macAddr)) {
                isStopScan = true;
                String filePath = deviceFlowCls.filePath;
                String workerName = getOTAWorkerNameByScanModel(model);
                if (workerName != null) {
                    Class baseWorker = null;
                    try {
                        baseWorker = Class.forName(workerName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Attaches the scan model so getDeviceFlowClsListByIdentifier can later find
                    // this entry by identifier.
                    setDeviceFlowClsScanModel(model.macAddr, model, ICDeviceFlowType.ICDeviceFlowTypeOTA);
                    ICDevice cur_device = getDeviceByMacAddr(model.macAddr, ICDeviceFlowType.ICDeviceFlowTypeOTA);
                    try {
                        HashMap userInfo = new HashMap<String,Object>();
                        userInfo.put("ota_file_path", filePath);
                        ICBaseWorker tempWorker = (ICBaseWorker)baseWorker.newInstance();
                        // Unlike normal workers, the last argument here is a map carrying the file
                        // path, and the user info is always the default _userInfo.
                        tempWorker.initWithIdentifier(model.identifier, cur_device, model, _userInfo,userInfoList,userInfo);
                        // Once registered, the worker is found by getWorkerByIdentifier, which
                        // blocks a second worker on the next advertisement.
                        _workers.add(tempWorker);
                    } catch (IllegalAccessException | InstantiationException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        // The scan is stopped after any OTA match, even when no worker was created. The empty
        // service list mirrors the one used to start the scan in searchOTADevice.
        if (isStopScan) {
            ICBlePScanModel stopScanModel = new ICBlePScanModel();
            ArrayList<String> services = new ArrayList<>();
            stopScanModel.addServices(services);
            postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan,null, stopScanModel);
        }

    }

    /**
     * Creates the worker for a search result of a tracked device. onScanDevice calls it once per
     * matching entry. The identifier check turns later calls into no-ops once one worker is
     * registered.
     */
    private void handleNormalWorker(ICBleUScanDeviceModel model) {
        if (_bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            // please open ble
            return;
        }

        ICBaseWorker worker = getWorkerByIdentifier(model.identifier, ICDeviceFlowType.ICDeviceFlowTypeNormal);
        if (worker != null) {
            return;
        }

        String workerName = getNormalWorkerNameByScanModel(model);
        if (workerName != null) {
            ICBaseWorker tempWorker = null;
            Class baseWorker = null;
            try {
                baseWorker = Class.forName(workerName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            setDeviceFlowClsScanModel(model.macAddr, model, ICDeviceFlowType.ICDeviceFlowTypeNormal);
            ICDevice cur_device = getDeviceByMacAddr(model.macAddr, ICDeviceFlowType.ICDeviceFlowTypeNormal);

            try {
                tempWorker = (ICBaseWorker)baseWorker.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Per-device info from a set-user-info setting event wins over the default. The last
            // argument tells the worker which one it got: 1 for per-device, 0 for default.
            ICUserInfo userInfo = _devices_userInfoMap.get(cur_device.macAddr);
            boolean has = true ;
            if (userInfo == null) {
                userInfo = _userInfo;
                has = false;
            }
            if (tempWorker != null) {
                tempWorker.initWithIdentifier(model.identifier,cur_device,model,userInfo,userInfoList,has ? 1 : 0);
                _workers.add(tempWorker);
            }
        }
    }

    /**
     * otaType 2 selects ICSkipOTAWorker, and every other value, 0 included, gives ICNrfOTAWorker.
     * Names are returned as strings because the caller builds the worker through Class.forName.
     */
    public String getOTAWorkerNameByScanModel(ICBleUScanDeviceModel scanModel) {
        if (scanModel.otaType == 2) {
            return ICSkipOTAWorker.class.getName();
        } else {
            return ICNrfOTAWorker.class.getName();
        }
    }

    /**
     * Maps device type, communication type, subType and deviceSubType to a worker class name. Null
     * is returned for unlisted device types, and for scale types whose communication type is
     * neither broadcast nor connect; handleNormalWorker then creates nothing. Example: a connect
     * fat scale with subType 0 and deviceSubType 8 yields ICWeightScaleV3Worker. The same scale
     * with deviceSubType 2 yields ICWeightScaleWoker.
     */
    private String getNormalWorkerNameByScanModel(ICBleUScanDeviceModel scanModel) {
        String workerName = null;
        if (scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeSkip) {
            workerName = ICSkipWorker.class.getName();
        } else if (scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeWeightScale
                || scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeFatScale
                || scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeFatScaleWithTemperature) {
            if (scanModel.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
                // deviceSubType 3 to 6 is checked before subType. So a broadcast scale with
                // deviceSubType 4 and subType 1 gets the A4 worker, not BM15.
                if (scanModel.deviceSubType == 3|| scanModel.deviceSubType == 4|| scanModel.deviceSubType == 5|| scanModel.deviceSubType == 6){
                    // a4
                    workerName = ICWeightScaleA4Worker.class.getName();
                }else if (scanModel.subType == 1) {
                    workerName = ICWeightScaleBroadcastBM15Woker.class.getName();
                } else if (scanModel.subType == 2) {
                    workerName = ICWeightScaleBroadcastBM02Woker.class.getName();
                } else {
                    workerName = ICWeightScaleBroadcastWoker.class.getName();
                }
            } else if (scanModel.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                // Connect scales branch on subType first. deviceSubType is consulted only when
                // subType is 0, and unlisted subTypes fall back to ICWeightScaleWoker.
                if (scanModel.subType == 0) {
                    if(scanModel.deviceSubType == 3|| scanModel.deviceSubType == 4|| scanModel.deviceSubType == 5|| scanModel.deviceSubType == 6){
                        // a4
                        workerName = ICWeightScaleA4Worker.class.getName();
                    }else if(scanModel.deviceSubType == 7|| scanModel.deviceSubType == 9 || scanModel.deviceSubType == 10){
                        workerName = ICWeightScale27Worker.class.getName();
                    }else if (scanModel.deviceSubType == 8) {
                        // v3
                        workerName = ICWeightScaleV3Worker.class.getName();
                    } else{
                        workerName = ICWeightScaleWoker.class.getName();
                    }
                } else if (scanModel.subType == 6) {
                    //手把手称
                    workerName = ICWeightScaleShoubaWorker.class.getName();
                } else if (scanModel.subType == 3) {
                    workerName = ICWeightScaleMiguWorker.class.getName();
                } else if (scanModel.subType == 4) {
                    workerName = ICWeightScaleNewWorker.class.getName();
                } else if (scanModel.subType == 100) {
                    workerName = ICInbodyH20Worker.class.getName();
                }else {
                    workerName = ICWeightScaleWoker.class.getName();
                }
            }
        } else if (scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeRuler) {
            // deviceSubType 1 selects the Gem worker, 2 or 3 the general worker, and any other
            // value the basic ruler worker.
            if (scanModel.deviceSubType == 1) {
                workerName = ICRulerGemWorker.class.getName();
            } else if (scanModel.deviceSubType == 2 || scanModel.deviceSubType == 3) {
                workerName = ICRulerGeneralWorker.class.getName();
            } else {
                workerName = ICRulerWorker.class.getName();
            }
        } else if (scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeBalance) {
            // Broadcast balances reuse the broadcast weight-scale worker.
            if (scanModel.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
                workerName = ICWeightScaleBroadcastWoker.class.getName();
            } else {
                workerName = ICBalanceScaleWoker.class.getName();
            }
        } else if (scanModel.type == ICConstant.ICDeviceType.ICDeviceTypeKitchenScale) {
            // subType 2 selects the general kitchen worker, and every other subType the basic one.
            if (scanModel.subType == 2) {
                workerName = ICKitchenScaleGeneralWorker.class.getName();
            } else {
                workerName = ICKitchenScaleWorker.class.getName();
            }
        }

        return workerName;
    }

    /**
     * The scan carries no device filter or service list. Matching against OTA entries happens in
     * handleScanOTAWorker as results arrive.
     */
    public void searchOTADevice(ICDevice device) {
        ICBlePScanModel model = new ICBlePScanModel();
        ArrayList<String> services = new ArrayList<>();
        model.addServices(services);
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan,null, model);

    }

    /**
     * Asks the Bluetooth layer to look for one MAC. Results come back as
     * ICBleUploadEventTypeSearch and reach onScanDevice.
     */
    private void searchNormalDevice(ICDevice device) {
        ICBlePSearchModel model = new ICBlePSearchModel();
        model.macAddr = device.getMacAddr();
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSearch, null, model);
    }

    /**
     * After colons are removed, four forms match: equal ignoring case, byte-reversed, equal except
     * for a last byte one apart, and reversed with the final compared pair one apart. Strings
     * shorter than 12 characters never match. The loops read only the first 12 characters, parsing
     * each pair as hex. Example: AA:BB:CC:DD:EE:01 matches 01:EE:DD:CC:BB:AA (reversed) and
     * AA:BB:CC:DD:EE:02 (last byte plus one).
     */
    private boolean isEqualOTAMac(String mac, String mac2) {

        mac = mac.replace(":", "");
        mac2 = mac2.replace(":", "");
        if (mac != null && mac2 != null && mac.length() >= 12 && mac2.length() >= 12) {
            if (mac.toLowerCase().equalsIgnoreCase(mac2)) {
                return true;
            }
            // reversed byte order
            boolean isFind = true;
            // Byte i of mac is compared with byte 5 - i of mac2. For example, 112233445566 matches
            // 665544332211.
            for (int i = 0; i < 6; i++) {

                String hex = mac.substring(i * 2, i * 2 + 2);
                int a = Integer.parseInt(hex, 16);

                hex = mac2.substring((6 - i - 1) * 2, (6 - i - 1) * 2 + 2);
                int b = Integer.parseInt(hex, 16);

                if (a != b) {
                    isFind = false;
                }

            }
            if (isFind) {
                return true;
            }

            // 最后一字节 + 1
            isFind = true;
            for (int i = 0; i < 6; i++) {

                String hex = mac.substring(i * 2, i * 2 + 2);
                int a = Integer.parseInt(hex, 16);

                hex = mac2.substring(i * 2, i * 2 + 2);
                int b = Integer.parseInt(hex, 16);
                // Only at i 5 is a difference of one allowed, in either direction. A mac byte 0x10
                // accepts 0x0F or 0x11, and ++a changes only the local value. Bytes are compared
                // as ints, so 0xFF and 0x00 are not one apart.
                if (i == 5) {
                    if (isFind) {
                        if (a-1 == b) {
                        } else if (++a == b) {

                        } else {
                            isFind = false;
                        }
                    }
                } else {
                    if (a != b) {
                        isFind = false;
                    }
                }
            }
            if (isFind) {
                return true;
            }
            // 第一个字节 + 1
            isFind = true;
            // Repeats the reversed comparison, but the last pair (mac's last byte against mac2's
            // first) may differ by one. For example, 112233445566 matches 675544332211.
            for (int i = 0; i < 6; i++) {
                String hex = mac.substring(i * 2, i * 2 + 2);
                int a = Integer.parseInt(hex, 16);

                hex = mac2.substring((6 - i - 1) * 2, (6 - i - 1) * 2 + 2);
                int b = Integer.parseInt(hex, 16);
                if (i == 5) {
                    if (isFind) {
                        if (a - 1 == b) {
                        } else if (++a == b) {

                        } else {
                            isFind = false;
                        }
                    }
                } else if (a != b) {
                    isFind = false;
                }
            }

            if (isFind) {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Returns the first worker whose identifier equals the argument, ignoring case, whatever the
     * worker's kind, when type is Normal or OTA. For Unknown it returns null.
     */
    private ICBaseWorker getWorkerByIdentifier(String identifier, ICDeviceFlowType type) {
        ICBaseWorker result = null;
        for (ICBaseWorker worker : _workers) {
            if (worker.identifier.equalsIgnoreCase(identifier)) {
                if (type == ICDeviceFlowType.ICDeviceFlowTypeOTA) {
                    result = worker;
                } else if (type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                    result = worker;
                }
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    // 根据mac地址删除worker
    private void removeWorkerByMacAddr(String macAddr, ICDeviceFlowType type) {
        ICBaseWorker result = null;
        for (ICBaseWorker worker : _workers) {
            if (isEqualOTAMac(worker.device.getMacAddr(), macAddr)) {
                if (type == ICDeviceFlowType.ICDeviceFlowTypeOTA) {
                    if (worker instanceof ICBaseOTAWorker) {
                        result = worker;
                    }
                } else if (type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                    result = worker;
                }
                if (result != null) {
                    break;
                }
            }
        }
        if (result != null) {
            _workers.remove(result);
        }
    }

    /**
     * Used by worker-over and reconnect handling to drop the finished worker by its device's MAC.
     */
    public void removeWorkerByDevice(ICDevice device, ICDeviceFlowType type) {
        removeWorkerByMacAddr(device.getMacAddr(), type);
    }

    /**
     * Only the Normal type removes anything, and only the first identifier match, ignoring case.
     */
    public void removeWorkerByIdentifier(String identifier, ICDeviceFlowType type) {
        ICBaseWorker result = null;
        for (ICBaseWorker worker : _workers) {
            if (worker.identifier.equalsIgnoreCase(identifier)) {
                if (type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                    result = worker;
                }
                if (result != null) {
                    break;
                }
            }
        }
        if (result != null) {
            _workers.remove(result);
        }
    }

    /**
     * Needs an entry of the given type for the device, matched by equals. It then returns the
     * first worker whose MAC matches under ICCommon.isEqualMac, without checking the worker's kind
     * against type.
     */
    public ICBaseWorker getWorkerByDevice(ICDevice device, ICDeviceFlowType type) {

        ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, type);
        if (deviceFlowCls == null) {
            return null;
        }
        for (ICBaseWorker worker : _workers) {
            if ( ICCommon.isEqualMac(worker.device.getMacAddr(),device.getMacAddr())) {
                return worker;
            }
        }
        return null;
    }

    /**
     * Uses the looser isEqualOTAMac rules, so a reversed or one-off advertised MAC still finds the
     * entry. It returns the stored copy, not the caller's object.
     */
    public ICDevice getDeviceByMacAddr(String macAddr, ICDeviceFlowType type) {
        for (ICDeviceFlowCls deviceFlowCls : _devices) {
            if (isEqualOTAMac(macAddr, deviceFlowCls.device.getMacAddr())) {
                if (type == deviceFlowCls.type) {
                    return deviceFlowCls.device;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when no entry of that type matches the MAC under ICCommon.isEqualMac.
     */
    public void setDeviceFlowClsScanModel(String macAddr, ICBleUScanDeviceModel scanModel, ICDeviceFlowType type) {
        ICDeviceFlowCls deviceFlowCls = getDeviceFlowCICyMacAddr(macAddr, type);
        if (deviceFlowCls == null) {
            return;
        }
        deviceFlowCls.scanModel = scanModel;
    }

    /**
     * Entries hold copies made in addDevice. So whether a caller's object is found depends on how
     * ICDevice.equals treats two distinct objects with the same macAddr.
     */
    public ICDeviceFlowCls getDeviceFlowCls(ICDevice device, ICDeviceFlowType type) {
        for (ICDeviceFlowCls deviceFlowCls : _devices) {
            if (deviceFlowCls.device.equals(device)) {
                if (type == deviceFlowCls.type) {
                    return deviceFlowCls;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getDeviceFlowCls, but by MAC through ICCommon.isEqualMac, filtered by type.
     */
    public ICDeviceFlowCls getDeviceFlowCICyMacAddr(String macAddr, ICDeviceFlowType type) {
        for (ICDeviceFlowCls deviceFlowCls : _devices) {
            if (ICCommon.isEqualMac(macAddr , deviceFlowCls.device.getMacAddr())) {
                if (type == deviceFlowCls.type) {
                    return deviceFlowCls;
                }
            }
        }
        return null;
    }

    public boolean isExistDevice(ICDevice device, ICDeviceFlowType type) {
        ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, type);
        return (deviceFlowCls != null) ? true : false;
    }

    public boolean isExistDeviceByMacAddr(String macAddr, ICDeviceFlowType type) {
        ICDevice device = getDeviceByMacAddr(macAddr, type);
        return (device != null) ? true : false;
    }

    /**
     * Returns every entry whose attached scan model has this identifier, ignoring case. Entries
     * never matched in a scan have no model and are skipped. The result is empty, never null, when
     * nothing matches.
     */
    public List<ICDeviceFlowCls> getDeviceFlowClsListByIdentifier(String identifier) {
        ArrayList<ICDeviceFlowCls> list = new ArrayList<>();
        for (ICDeviceFlowCls deviceFlowCls : _devices) {
            if (deviceFlowCls.scanModel != null && deviceFlowCls.scanModel.identifier != null) {
                if (deviceFlowCls.scanModel.identifier.equalsIgnoreCase(identifier)) {
                    list.add(deviceFlowCls);
                }
            }
        }
        return list;
    }

    /**
     * Stores a new ICDevice holding only the caller's macAddr, so later changes to the caller's
     * object do not reach the entry. Duplicate checks are the caller's job; addDevices and
     * addOTADevices do them.
     */
    public void addDevice(ICDevice device, ICDeviceFlowType type,String filePath) {
        ICDevice temp = new ICDevice();
        temp.macAddr = device.macAddr;

        ICDeviceFlowCls deviceFlowCls = new ICDeviceFlowCls();
        deviceFlowCls.type = type;
        deviceFlowCls.device = temp;
        deviceFlowCls.filePath = filePath;
        _devices.add(deviceFlowCls);
    }

    /**
     * Removes the first entry that matches both device and type. It has no effect when none
     * matches.
     */
    public void removeDevice(ICDevice device, ICDeviceFlowType type) {
        ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, type);
        if (deviceFlowCls != null) {
            _devices.remove(deviceFlowCls);
        }
    }

    /**
     * Leaves state unchanged when no entry of that type exists for the device.
     */
    public void setIsStart(ICDevice device, ICDeviceFlowType type, boolean isStart) {
        ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, type);
        if (deviceFlowCls != null) {
            deviceFlowCls.isStart = isStart;
        }
    }

    /**
     * Each entry whose MAC matches the result, of either flow type, calls handleNormalWorker. With
     * both a Normal and an OTA entry for one MAC, it is called twice, and the second call returns
     * early once a worker exists.
     */
    public void onScanDevice(String identifier, ICBleUScanDeviceModel scanModel) {
        // match mac address
        for (ICDeviceFlowCls deviceFlowCls: _devices) {
            if ( ICCommon.isEqualMac(deviceFlowCls.device.getMacAddr(), scanModel.macAddr) ) {
                handleNormalWorker(scanModel);
            }
        }
    }

    /// 配置发布事件
    public void onHandleSettingPublishEvent(ICSettingPublishEvent event) {
        if (event.type == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetUserInfo) {
            _devices_userInfoMap.put(event.device.macAddr,(ICUserInfo)event.model);
        } else {
            // get worker
            ICBaseWorker worker = getWorkerByDevice(event.device, ICDeviceFlowType.ICDeviceFlowTypeNormal);
            if (worker == null) {
                ICConstant.ICSettingCallBackCode code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeDeviceNotFound;
                ICSettingFeedbackEvent event2 = new ICSettingFeedbackEvent();
                event2.feedbackEventId = event.eventId;
                event2.code = code;
                event2.device = event.device;
                ICNotificationCenter.post(event2);
            }
        }
    }

    /// 全局发布事件
    public void onHandleGlobalPublishEvent(ICGPublishEvent event) {
        switch (event.type) {
            case ICGPublishEventTypeEnterBackground: {
                _isInBackground = true;
                break;
            }
            case ICGPublishEventTypeEnterForeground: {
                _isInBackground = false;
                break;
            }
            case ICGPublishEventTypeUpdateUserInfo: {
                _userInfo = ((ICUserInfo)event.model).clone();
                break;
            }
            case ICGPublishEventTypeUpdateUserInfoList:{
                userInfoList = (List) event.model;
                break;
            }
            default: {
                break;
            }
        }
    }

    /// 用户层发布事件
    public void onHandleWorkerPublishEvent(ICWPublishEvent event) {
        switch (event.type) {
            case ICWPublishEventTypeAddDevices: {
                ICWPManagerDevicesModel model = (ICWPManagerDevicesModel)event.model;
                addDevices(model.devices, model.addCallback);
                break;
            }
            case ICWPublishEventTypeDeleteDevices: {
                ICWPManagerDevicesModel model = (ICWPManagerDevicesModel)event.model;
                removeDevices(model.devices, model.removeCallback);
                break;
            }
            case ICWPublishEventTypeAddOTADevices: {
                ICWPManagerDevicesModel model = (ICWPManagerDevicesModel)event.model;
                addOTADevices(model.devices, model.filepath);
                break;
            }
            case ICWPublishEventTypeDeleteOTADevices: {
                ICWPManagerDevicesModel model = (ICWPManagerDevicesModel)event.model;
                removeOTADevices(model.devices);
                break;
            }
            default: {
                break;
            }
        }
    }

    /// 蓝牙层上传事件
    void onHandleBLEUploadEvent(ICBleUploadEvent event) {
        switch (event.type) {
            case ICBleUploadEventTypeScanDevice: {
                ICBleUScanDeviceModel model = (ICBleUScanDeviceModel)event.model;
                handleScanOTAWorker(model);
                break;
            }
            case ICBleUploadEventTypeStateChanged: {
                ICBleUStateModel model = (ICBleUStateModel)event.model;
                // The state is stored before branching, so checkDeviceFlow sees powered-on.
                _bleState = model.state;
                if (_bleState == ICConstant.ICBleState.ICBleStatePoweredOn) {
                    checkDeviceFlow();
                } else {
                    // mark all devices as not started
                    ArrayList<ICDeviceFlowCls> deleteList = new ArrayList<>();
                    // On any state other than powered-on, every Normal and OTA entry has isStart
                    // cleared, so the next power-on requests each of them again.
                    for (ICDeviceFlowCls deviceFlowCls: _devices) {
                        if (deviceFlowCls.type == ICDeviceFlowType.ICDeviceFlowTypeNormal) {
                            deviceFlowCls.isStart = false;
                        }
                        if (deviceFlowCls.type == ICDeviceFlowType.ICDeviceFlowTypeOTA) {
                            deviceFlowCls.isStart = false;
                        }
                    }
                    if (deleteList.size() > 0) {
                        _devices.remove(deleteList);
                    }
                }
                break;
            }
            case ICBleUploadEventTypeSearch: {
                ICBleUScanDeviceModel model = (ICBleUScanDeviceModel)event.model;
                onScanDevice(event.identifier, model);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The callback travels inside the posted model rather than being invoked here, so the result
     * reaches the caller through the notification center.
     */
    public void postAddDeviceOperate(ICDevice device,ICConstant.ICAddDeviceCallBack addCallback,ICConstant.ICAddDeviceCallBackCode addCode) {
        ICWUDeviceOperateModel model = new ICWUDeviceOperateModel();
        model.addCallback = addCallback;
        model.device = device;
        model.addCode = addCode;
        ICNotificationCenter.post(ICWUploadEvent.create(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate,device,null,model, null));
    }

    /**
     * Same as postAddDeviceOperate, but fills the remove fields of the model.
     */
    public void postRemoveDeviceOperate(ICDevice device,ICConstant.ICRemoveDeviceCallBack removeCallback,ICConstant.ICRemoveDeviceCallBackCode removeCode) {
        ICWUDeviceOperateModel model = new ICWUDeviceOperateModel();
        model.removeCallback = removeCallback;
        model.device = device;
        model.removeCode = removeCode;
        ICNotificationCenter.post(ICWUploadEvent.create(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate,device,null,model, null));
    }

    /**
     * A null list returns with no callbacks and no flow check. A null element, or a device already
     * tracked as Normal, is reported as FailedAndExist; the others are reported as Success before
     * being stored. Example: [A, A] with A new yields Success, then FailedAndExist. The flow check
     * runs once, after the loop.
     */
    public void addDevices(List<ICDevice> devices, ICConstant.ICAddDeviceCallBack addCallback) {

        if(devices == null) {
            return;
        }

        for (ICDevice device: devices) {
            if (device == null || isExistDevice(device, ICDeviceFlowType.ICDeviceFlowTypeNormal)) {
                postAddDeviceOperate(device,addCallback, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndExist);
                continue;
            }

            postAddDeviceOperate(device,addCallback, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess);
            addDevice(device, ICDeviceFlowType.ICDeviceFlowTypeNormal,"");
        }

        checkDeviceFlow();
    }

    /**
     * Untracked devices are reported as FailedAndNotExist. A tracked device with a worker is
     * marked deleting, its callback is saved and its worker stopped; Success is posted later from
     * the worker-over event. A tracked device without a worker is removed at once, with a
     * stop-search for its MAC and an immediate Success.
     */
    public void removeDevices(List<ICDevice> devices, ICConstant.ICRemoveDeviceCallBack removeCallback) {

        for (ICDevice removeDevice: devices) {
            ICBaseWorker worker = getWorkerByDevice(removeDevice, ICDeviceFlowType.ICDeviceFlowTypeNormal);
            ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(removeDevice, ICDeviceFlowType.ICDeviceFlowTypeNormal);
            ICDevice device = null;
            if (deviceFlowCls != null) {
                device = deviceFlowCls.device;
            }
            if (device != null) {
                if (worker != null) {
                    // stop work,remove device later
                    deviceFlowCls.isDelete = true;
                    deviceFlowCls.removeDeviceCB = removeCallback;
                    worker.stop();
                    continue;
                } else {
                    removeDevice(device, ICDeviceFlowType.ICDeviceFlowTypeNormal);
                }

                ICBlePSearchModel model = new ICBlePSearchModel();
                model.macAddr = removeDevice.getMacAddr();
                postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopSearch, null, model);
                postRemoveDeviceOperate(removeDevice,removeCallback, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess);
            } else {
                postRemoveDeviceOperate(removeDevice,removeCallback, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist);
            }
        }

        checkDeviceFlow();
    }

    /// 用户层上传事件
    public void onHandleWorkerUploadEvent(ICWUploadEvent event) {
        ICDevice device = event.device;
        Object model = event.model;

        switch (event.type) {
            case ICWUploadEventTypeWorkerOver: {
                // check type
                ICDeviceFlowType type = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
                if (model instanceof ICBaseWorker) {
                    // OTA workers are ICBaseWorker too, so the inner check reclassifies them as
                    // OTA. Their entry is removed whatever its isDelete flag says.
                    type = ICDeviceFlowType.ICDeviceFlowTypeNormal;
                    ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, type);
                    if (model instanceof ICBaseOTAWorker) {
                        type = ICDeviceFlowType.ICDeviceFlowTypeOTA;
                        removeDevice(device, type);
                    } else if (deviceFlowCls != null && deviceFlowCls.isDelete) {
                        removeDevice(device,type);
                        if (deviceFlowCls.removeDeviceCB != null) {
                            postRemoveDeviceOperate(device,deviceFlowCls.removeDeviceCB, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess);
                            // Clearing the callback after posting gives one Success per deferred
                            // removal.
                            deviceFlowCls.removeDeviceCB = null;
                        }
                    } else {
                        // The entry stays, and is searched again by the checkDeviceFlow call
                        // below.
                        setIsStart(device, type, false);
                    }
                }
                ICLoggerHandler.logInfo(device.macAddr,"worker over " + type);
                // When model is not a worker, type stays Unknown, and removeWorkerByMacAddr
                // removes nothing.
                removeWorkerByDevice(device, type);
                checkDeviceFlow();

                break;
            }
            // Clears isStart and drops the worker, so checkDeviceFlow issues a fresh scan or
            // search for the device.
            case ICWUploadEventTypeReConnect: {
                ICDeviceFlowType type = ICDeviceFlowType.ICDeviceFlowTypeUnknown;
                if (model instanceof ICBaseOTAWorker) {
                    type = ICDeviceFlowType.ICDeviceFlowTypeOTA;
                } else if (model instanceof ICBaseWorker) {
                    type = ICDeviceFlowType.ICDeviceFlowTypeNormal;
                }
                setIsStart(device, type, false);
                removeWorkerByDevice(device, type);
                checkDeviceFlow();
                break;
            }
            default:
                break;
        }
    }


    /**
     * A null list returns with no flow check. Null elements and devices already tracked as OTA are
     * skipped with no callback. Each new entry gets the same file path.
     */
    void addOTADevices(List<ICDevice> devices,String filepath) {
        if(devices == null) {
            return;
        }
        for (ICDevice device: devices) {
            if (device == null) {
                continue;
            }
            // add device to manager
            if (isExistDevice(device, ICDeviceFlowType.ICDeviceFlowTypeOTA)) {
                continue;
            }
            addDevice(device, ICDeviceFlowType.ICDeviceFlowTypeOTA,filepath);
        }
        checkDeviceFlow();
    }

    /**
     * A device whose MAC has any worker is only marked deleting; worker-over removes its OTA entry
     * later. Entries without a worker are removed at once, with a stop-search posted without a
     * model. Untracked devices are ignored without feedback.
     */
    void removeOTADevices(List<ICDevice> devices) {
        for (ICDevice device: devices) {
            ICBaseWorker worker = getWorkerByDevice(device, ICDeviceFlowType.ICDeviceFlowTypeOTA);
            ICDeviceFlowCls deviceFlowCls = getDeviceFlowCls(device, ICDeviceFlowType.ICDeviceFlowTypeOTA);
            ICDevice removeDevice = null;
            if (deviceFlowCls != null) {
                removeDevice = deviceFlowCls.device;
            }
            if (removeDevice != null) {
                if (worker != null) {
                    deviceFlowCls.isDelete = true;
                } else {
                    removeDevice(removeDevice, ICDeviceFlowType.ICDeviceFlowTypeOTA);
                    postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopSearch, null, null);
                }
            }
        }
        checkDeviceFlow();
    }
}
