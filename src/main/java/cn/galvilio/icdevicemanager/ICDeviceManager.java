package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.callback.ICDeviceManagerDelegate;
import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.manager.algorithms.ICBodyFatAlgorithmsImpl;
import cn.galvilio.icdevicemanager.manager.ble.ICBleHandler;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingFeedbackEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUDeviceOperateModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's entry to the device manager. initMgrWithConfig sets up the parts; the app's requests
 * go onto the work thread as events, as the BLE results do, and the workers' results come back
 * to the delegate on the main thread.
 */
public class ICDeviceManager {

    private static final String MOUDLE_NAME = "ICDeviceManager";
    private static ICDeviceManager ___gDeviceMgr;

    private ICDeviceManagerDelegate _delegate;
    private ICScanDeviceDelegate _scanDelegate;
    private boolean _isInit;

    public static synchronized ICDeviceManager shared() {
        if (___gDeviceMgr == null) {
            ___gDeviceMgr = new ICDeviceManager();
        }
        return ___gDeviceMgr;
    }

    /**
     * The Context first, since logging, the cache and the BLE layer read it; the worker manager
     * before the BLE layer, which posts the first adapter state as it starts.
     */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        if (_isInit) {
            return;
        }
        _isInit = true;
        ICNotificationCenter.initCenter();
        ICConfigManager.shared().setContext(config.context);
        ICLoggerHandler.Init(config.context);
        ICNotificationCenter.subscribe(ICWUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onWorkerUploadEvent((ICWUploadEvent) event);
            }
        });
        ICNotificationCenter.subscribe(ICBleUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onBleUploadEvent((ICBleUploadEvent) event);
            }
        });
        ICNotificationCenter.subscribe(ICSettingFeedbackEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                ICSettingFeedbackEvent feedback = (ICSettingFeedbackEvent) event;
                ICLoggerHandler.logInfo(MOUDLE_NAME, "setting %d of %s: %s", feedback.feedbackEventId, feedback.device, feedback.code);
            }
        });
        ICWorkerManager.shared();
        ICBleHandler.shared();
        ICLoggerHandler.logInfo(MOUDLE_NAME, "init");
    }

    public void deInit() {
        if (!_isInit) {
            return;
        }
        ICWorkerManager.shared().deInit();
        ICBleHandler.shared().deInit();
        ICBodyFatAlgorithmsImpl.deInit();
        ICNotificationCenter.deInit();
        ICThreadManager.shared().deInit();
        _isInit = false;
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        _delegate = delegate;
    }

    public ICBodyFatAlgorithmsManager getBodyFatAlgorithmsManager() {
        return ICBodyFatAlgorithmsImpl.shared();
    }

    /**
     * Starts a scan for every kind of device the manager knows; each one found goes to delegate.
     */
    public void scanDevice(ICScanDeviceDelegate delegate) {
        _scanDelegate = delegate;
        postBleScan(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan);
    }

    public void stopScan() {
        if (_scanDelegate != null) {
            _scanDelegate = null;
            postBleScan(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan);
        }
    }

    /**
     * The manager searches for the device, connects it and keeps it connected until removed.
     */
    public void addDevice(ICDevice device, ICConstant.ICAddDeviceCallBack callBack) {
        ICWPManagerDevicesModel model = new ICWPManagerDevicesModel();
        model.devices = new ArrayList<>(Collections.singletonList(device));
        model.addCallback = callBack;
        post(ICWPublishEvent.create(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeAddDevices, model));
    }

    public void removeDevice(ICDevice device, ICConstant.ICRemoveDeviceCallBack callBack) {
        ICWPManagerDevicesModel model = new ICWPManagerDevicesModel();
        model.devices = new ArrayList<>(Collections.singletonList(device));
        model.removeCallback = callBack;
        post(ICWPublishEvent.create(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeDeleteDevices, model));
    }

    /**
     * The user every device measures from now on, for instance the ruler's unit.
     */
    public void updateUserInfo(ICUserInfo userInfo) {
        post(ICGPublishEvent.create(ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo, userInfo.clone()));
    }

    /**
     * Sends one setting to a device; model as ICSettingPublishCode names it (an ICRulerUnit for
     * SetRulerUnit, and so on). The result is logged.
     */
    public void setSetting(ICDevice device, ICSettingPublishEvent.ICSettingPublishCode code, Object model) {
        ICSettingPublishEvent event = new ICSettingPublishEvent();
        event.device = device;
        event.type = code;
        event.model = model;
        post(event);
    }

    private void postBleScan(ICBlePublishEvent.ICBlePublishEventType type) {
        ICBlePScanModel model = new ICBlePScanModel();
        model.addServices(new ArrayList<String>());
        post(ICBlePublishEvent.create(type, null, model));
    }

    private void post(final ICBaseEvent event) {
        ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
            @Override
            public void onRun() {
                ICNotificationCenter.post(event);
            }
        });
    }

    private void onBleUploadEvent(ICBleUploadEvent event) {
        final ICScanDeviceDelegate delegate = _scanDelegate;
        if (event.type != ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeScanDevice || delegate == null) {
            return;
        }
        ICBleUScanDeviceModel model = (ICBleUScanDeviceModel) event.model;
        final ICScanDeviceInfo info = new ICScanDeviceInfo();
        info.setName(model.broadcastName);
        info.setMacAddr(model.macAddr);
        info.setType(model.type);
        info.setServices(model.services);
        info.setRssi(model.rssi);
        info.setCommunicationType(model.communication_type);
        ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
            @Override
            public void onRun() {
                delegate.onScanResult(info);
            }
        });
    }

    private void onWorkerUploadEvent(final ICWUploadEvent event) {
        switch (event.type) {
            case ICWUploadEventTypeDeviceOperate: {
                final ICWUDeviceOperateModel model = (ICWUDeviceOperateModel) event.model;
                ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (model.addCallback != null && model.addCode != null) {
                            model.addCallback.onCallBack(model.device, model.addCode);
                        }
                        if (model.removeCallback != null && model.removeCode != null) {
                            model.removeCallback.onCallBack(model.device, model.removeCode);
                        }
                    }
                });
                break;
            }
            case ICWUploadEventTypeConnected:
            case ICWUploadEventTypeDisConnected: {
                final ICConstant.ICDeviceConnectState state = event.type == ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected
                        ? ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected
                        : ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                final ICDeviceManagerDelegate delegate = _delegate;
                if (delegate != null) {
                    ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            delegate.onDeviceConnectionChanged(event.device, state);
                        }
                    });
                }
                break;
            }
            case ICWUploadEventTypeUploadData: {
                final ICDeviceManagerDelegate delegate = _delegate;
                if (delegate != null && event.model instanceof ICRulerData) {
                    ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            delegate.onReceiveRulerData(event.device, (ICRulerData) event.model);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }
}
