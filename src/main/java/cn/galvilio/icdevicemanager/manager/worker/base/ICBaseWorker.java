/*
 * Base class for per-device workers that talk to the BLE layer only through ICNotificationCenter.
 * Requests go out as ICBlePublishEvent posts tagged with the worker's identifier. Replies, setting
 * commands and global events come back to onNotificationCallBack, which routes them to empty hook
 * methods for subclasses to override. One initWithIdentifier overload must run first: it fills
 * device, identifier and userInfo, subscribes to three event types and then calls initWorker.
 * postWorkerOver and postReConnect unsubscribe before posting their worker event.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUConnectModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadRSSIModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanServiceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUWriteDataResultModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingFeedbackEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The worker is its own notification callback, and its state fields are public so subclasses and
 * other code can read them directly.
 */
public class ICBaseWorker implements ICNotificationCenter.ICNotificationCallBack {
    private boolean _bScanSelf; //是否只扫描自己的设备
    /**
     * Compared case-insensitively with each BLE upload event's identifier and attached to every
     * outgoing BLE and worker event, so it decides which traffic belongs to this worker.
     */
    public String identifier;
    public ICDevice device;
    public ICUserInfo userInfo;
    public List<ICUserInfo> userInfoList;
    public ICBleUScanDeviceModel scanInfo;
    /**
     * Assumed powered on by init, then overwritten by every adapter state-change event, including
     * events carrying another worker's identifier.
     */
    public ICConstant.ICBleState bleState;
    /**
     * Set to false by init and to true by stop().
     */
    public boolean bStop;
    /**
     * Last connection state from a connect-changed event; it is forced to disconnected whenever
     * that event carries an error.
     */
    public ICConstant.ICDeviceConnectState state;
    /**
     * Only the third init overload sets this, so it stays 0 otherwise; a value of 1 makes the
     * worker ignore global user-info updates.
     */
    public int push_type;
    /**
     * Points back at this worker once init has run; the global and setting handlers reach fields
     * and feedback through it.
     */
    public ICBaseWorker self;
    /**
     * Read from the "ota_file_path" entry of the map given to the second init overload; it is null
     * for the other overloads or when that entry is absent.
     */
    public String otaFilePath;

    /**
     * device and userInfo must be non-null, since device is read for the log and userInfo is
     * cloned. The subscriptions are made before initWorker, so requests that a subclass issues
     * there already have a listener for their replies.
     */
    public void initWithIdentifier(final String identifier, final ICDevice device, final ICBleUScanDeviceModel scanInfo, final ICUserInfo userInfo, final List<ICUserInfo> userInfoList) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "create %s worker, userInfo:%s", getClass().getSimpleName(), userInfo);

        self = this;

        _bScanSelf = true;
        this.identifier = identifier;
        this.device = device;
        this.userInfo = userInfo.clone();
        this.scanInfo = scanInfo;

        this.userInfoList = userInfoList;
        this.bStop = false;
        this.bleState = ICConstant.ICBleState.ICBleStatePoweredOn;

        ICNotificationCenter.subscribe(ICBleUploadEvent.class, this);
        ICNotificationCenter.subscribe(ICSettingPublishEvent.class, this);
        ICNotificationCenter.subscribe(ICGPublishEvent.class, this);

        initWorker();
    }

    /**
     * Same setup as the first overload, plus otaFilePath; prama must be non-null, and the cast
     * throws ClassCastException if the entry is not a String.
     */
    public void initWithIdentifier(final String identifier, final ICDevice device, final ICBleUScanDeviceModel scanInfo, final ICUserInfo userInfo, final List<ICUserInfo> userInfoList, final Map<String, Object> prama) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "create %s worker, userInfo:%s", getClass().getSimpleName(), userInfo);

        self = this;

        _bScanSelf = true;
        this.identifier = identifier;
        this.device = device;
        this.userInfo = userInfo.clone();
        this.scanInfo = scanInfo;

        this.userInfoList = userInfoList;
        this.otaFilePath = (String) prama.get("ota_file_path");
        this.bStop = false;
        this.bleState = ICConstant.ICBleState.ICBleStatePoweredOn;

        ICNotificationCenter.subscribe(ICBleUploadEvent.class, this);
        ICNotificationCenter.subscribe(ICSettingPublishEvent.class, this);
        ICNotificationCenter.subscribe(ICGPublishEvent.class, this);

        initWorker();
    }

    /**
     * Same setup as the first overload, plus push_type.
     */
    public void initWithIdentifier(final String identifier, final ICDevice device, final ICBleUScanDeviceModel scanInfo, final ICUserInfo userInfo, final List<ICUserInfo> userInfoList,  int push_type) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "create %s worker, userInfo:%s", getClass().getSimpleName(), userInfo);

        self = this;

        _bScanSelf = true;
        this.identifier = identifier;
        this.device = device;
        this.userInfo = userInfo.clone();
        this.scanInfo = scanInfo;

        this.userInfoList = userInfoList;
        this.push_type = push_type;
        this.bStop = false;
        this.bleState = ICConstant.ICBleState.ICBleStatePoweredOn;

        ICNotificationCenter.subscribe(ICBleUploadEvent.class, this);
        ICNotificationCenter.subscribe(ICSettingPublishEvent.class, this);
        ICNotificationCenter.subscribe(ICGPublishEvent.class, this);

        initWorker();
    }

    /**
     * Drops every subscription made in init with a single call.
     */
    public void dealloc() {
        ICNotificationCenter.unsubscribe(this);
    }

    @Override
    public void onNotificationCallBack(ICBaseEvent event) {
        if (event instanceof ICBleUploadEvent) {
            ICBleUploadEvent uploadEvent = (ICBleUploadEvent)event;
            onHandleBleUploadEvent(uploadEvent);
        } else if (event instanceof ICSettingPublishEvent) {
            ICSettingPublishEvent settingEvent = (ICSettingPublishEvent)event;
            onHandleSettingEvent(settingEvent);
        } else if (event instanceof ICGPublishEvent) {
            ICGPublishEvent globalEvent = (ICGPublishEvent) event;
            onHandleGlobalEvent(globalEvent);
        }
    }

    /**
     * Sets the stop flag and then requests a disconnect, but keeps the subscriptions, so the
     * resulting connect-changed event still reaches onConnectState.
     */
    public void stop() {
        this.bStop = true;
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDisconnect, null);
    }

    /**
     * Defaults to keeping only scan results whose MAC matches this worker's device.
     */
    public void startScan() {
        startScan(true);
    }
    /**
     * The flag stored here decides how scan results are filtered until startScan is called again.
     */
    public void startScan(boolean scanSelf){
        _bScanSelf = scanSelf;
        ICBlePScanModel pScanModel = new ICBlePScanModel();

        pScanModel.type = ICBlePScanModel.ICBlePScanType.ICBlePScanTypeScanDevice;
        List<String> array = new ArrayList<String>();
        pScanModel.addServices(array);
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan, pScanModel);
    }

    /**
     * Like startScan, the stop request carries an empty service list, so it releases the
     * scan-all that startScan took.
     */
    public void stopScan() {
        ICBlePScanModel pScanModel = new ICBlePScanModel();

        pScanModel.type = ICBlePScanModel.ICBlePScanType.ICBlePScanTypeScanDevice;
        pScanModel.addServices(new ArrayList<String>());
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan, pScanModel);
    }

    /**
     * The connect request carries only this worker's identifier and no model.
     */
    public void connect() {
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeConnect, null);
    }

    /**
     * Sends the same disconnect request as stop(), but leaves bStop unchanged.
     */
    public void cancelConnect() {
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDisconnect, null);
    }

    /**
     * The reply arrives in onDiscoverServices.
     */
    public void discoverServices() {
        ICBlePScanModel scanServicesModel = new ICBlePScanModel();
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverService, scanServicesModel);
    }

    /**
     * Sends the service with an empty characteristic list; onDiscoverCharacteristics later
     * receives the service echoed back in the reply.
     */
    public void discoverCharacteristics(final String service) {
        ICBlePScanModel scanCharacteristicModel = new ICBlePScanModel();
        ArrayList<String> array = new ArrayList<String>();
        scanCharacteristicModel.setService(service, array);
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverCharacteristic, scanCharacteristicModel);
    }

    /**
     * The outcome is reported through onUpdateNotificationState.
     */
    public void setNotify(boolean enable, final String service, final String characteristic) {
        ICBlePSetNotifyModel setNotifyModel = new ICBlePSetNotifyModel();
        setNotifyModel.service = service;
        setNotifyModel.characteristic = characteristic;
        setNotifyModel.enable = enable;

        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSetNotify, setNotifyModel);
    }

    /**
     * Logs the payload as hex before posting and leaves the model's time unset; the write result
     * comes back through onWriteResult.
     */
    public void writeData(final byte[] data, final String service, final String characteristic, final ICBlePWriteDataModel.ICBlePWriteDataType type)
    {
        ICLoggerHandler.logInfo(device.getMacAddr(), "write data:%s, type=%s", ICCommon.byte2hex(data), type);
        ICBlePWriteDataModel writeDataModel = new ICBlePWriteDataModel();
        writeDataModel.service = service;
        writeDataModel.characteristic = characteristic;
        writeDataModel.data = data;
        writeDataModel.type = type;

        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeWriteValue, writeDataModel);
    }

    /**
     * The value comes back through onUploadData.
     */
    public void readData(final String service, final String characteristic)
    {
        ICBlePReadDataModel readDataModel = new ICBlePReadDataModel();
        readDataModel.service = service;
        readDataModel.characteristic = characteristic;

        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeReadValue, readDataModel);
    }

    /**
     * The result is delivered to onUploadRSSI.
     */
    public void readRSSI() {
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeReadRSSI, null);
    }

    /**
     * dealloc runs first, so this worker is unsubscribed before it announces itself as finished,
     * and the worker itself is the event model.
     */
    public void postWorkerOver() {
        dealloc();
        ICLoggerHandler.logInfo(device.getMacAddr(), "worker over");
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeWorkerOver, this);
    }

    /**
     * Unsubscribes as postWorkerOver does, but without the log, then passes this worker in a
     * reconnect event.
     */
    public void postReConnect() {
        ICNotificationCenter.unsubscribe(this);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeReConnect, this);
    }

    /**
     * A byte array is not an ICBlePBaseModel, so this call resolves to the private Object overload
     * of postBleEvent.
     */
    public void postAdv(byte[] advs){
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypePostAdv, advs);
    }

    /**
     * Tags the event with the device and identifier; the last argument is always null here.
     */
    public void postWorkerEvent(ICWUploadEvent.ICWUploadEventType type, Object model) {
        ICNotificationCenter.post(ICWUploadEvent.create(type, device, this.identifier, model, null));
    }

    /**
     * Overload for typed request models; a literal null argument resolves here because
     * ICBlePBaseModel is more specific than Object.
     */
    public void postBleEvent(ICBlePublishEvent.ICBlePublishEventType type, ICBlePBaseModel model) {
        ICNotificationCenter.post(ICBlePublishEvent.create(type, this.identifier, model));
    }

    /**
     * Catch-all overload for payloads of any other type, such as the advertising bytes in postAdv.
     */
    private void postBleEvent(ICBlePublishEvent.ICBlePublishEventType type, Object model) {
        ICNotificationCenter.post(ICBlePublishEvent.create(type, this.identifier, model));
    }

    /**
     * Echoes the setting event id with the result code and this worker's device, so the feedback
     * can be tied back to its request.
     */
    public void postFeedBackSettingEvent(Integer eventId, ICConstant.ICSettingCallBackCode code) {
        ICSettingFeedbackEvent feedbackEvent = new ICSettingFeedbackEvent();
        feedbackEvent.feedbackEventId = eventId;
        feedbackEvent.code = code;
        feedbackEvent.device = device;
        ICNotificationCenter.post(feedbackEvent);
    }

    private void onHandleBleUploadEvent(final ICBleUploadEvent event) {
        // Events with a null or different identifier belong to another worker. Only adapter state
        // changes from them are acted on, updating bleState and calling onBleStateChange; all
        // others are dropped.
        if (!(event.identifier != null && event.identifier.equalsIgnoreCase(identifier))) {
            switch (event.type) {
                case ICBleUploadEventTypeStateChanged:
                    ICBleUStateModel stateModel = (ICBleUStateModel)event.model;
                    bleState = stateModel.state;
                    onBleStateChange(stateModel.state);
                    break;
                default:
                    break;
            }
            return;
        }

        switch (event.type) {
            case ICBleUploadEventTypeScanDevice: {
                ICBleUScanDeviceModel deviceModel = (ICBleUScanDeviceModel)event.model;
                // With _bScanSelf true, only scan results whose MAC equals the device's MAC reach
                // onScanDevice; with false, every result does.
                if (_bScanSelf) {
                    if (ICCommon.isEqualMac(device.getMacAddr(), deviceModel.macAddr))  {
                        onScanDevice(deviceModel);
                    }
                } else {
                    onScanDevice(deviceModel);
                }
            }
            break;
            case ICBleUploadEventTypeConnectChanged: {
                ICBleUConnectModel connnected = (ICBleUConnectModel)event.model;
                // An error outranks the reported state: an event that says connected but carries
                // an error still records disconnected.
                if (event.error != null) {
                    state = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                } else {
                    state = connnected.state;
                }
                onConnectState(state, event.error);
            }
            break;
            case ICBleUploadEventTypeDiscoverService: {
                ICBleUScanServiceModel scanServiceModel = (ICBleUScanServiceModel)event.model;
                // A missing model gives a null service list, while the error is still passed on.
                onDiscoverServices(scanServiceModel==null?null:scanServiceModel.services, event.error);
            }
            break;
            case ICBleUploadEventTypeDiscoverCharacteristic: {
                ICBleUScanCharacteristicModel scanCharacteristicModel = (ICBleUScanCharacteristicModel) event.model;
                // With no model, the hook receives "" as the service and null as the list.
                onDiscoverCharacteristics(scanCharacteristicModel==null?"":scanCharacteristicModel.service, scanCharacteristicModel==null?null:scanCharacteristicModel.characteristics, event.error);
            }
            break;
            case ICBleUploadEventTypeSetNotify: {
                ICBleUSetNotifyModel setNotifyModel = (ICBleUSetNotifyModel) event.model;
                // A missing model gives "" as the service and null as the characteristic, matching
                // the discover-characteristics case.
                onUpdateNotificationState(setNotifyModel==null?"":setNotifyModel.service, setNotifyModel==null?null:setNotifyModel.characteristic, event.error);
            }
            break;
            case ICBleUploadEventTypeWriteData: {
                ICBleUWriteDataResultModel writeResultModel = (ICBleUWriteDataResultModel) event.model;
                // Unlike the notify case, a missing model here gives a null service, not "".
                onWriteResult(writeResultModel==null?null:writeResultModel.service, writeResultModel==null?null:writeResultModel.characteristic, event.error);
            }
            break;
            case ICBleUploadEventTypeReadData: {
                ICBleUReadDataModel readDataModel = (ICBleUReadDataModel) event.model;
                onUploadData(readDataModel==null?null:readDataModel.data, readDataModel==null?null:readDataModel.service, readDataModel==null?null:readDataModel.characteristic, event.error);
            }
            break;
            case ICBleUploadEventTypeReadRSSI: {
                ICBleUReadRSSIModel readRSSIModel = (ICBleUReadRSSIModel) event.model;
                // A missing model reports rssi as 255 along with the error.
                onUploadRSSI(readRSSIModel!=null?readRSSIModel.rssi:255, event.error);
            }
            break;
            default:
                break;
        }
    }

    private void onHandleGlobalEvent(ICGPublishEvent event) {
        if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeMemoryWaring) {
            onReceiveMemoryWarning();
        } else if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo) {
            // Workers created with push_type 1 keep the user info they started with and skip both
            // the update and its hook.
            if(self.push_type == 1){
                return;
            }

            // The cast throws if the event model is not an ICUserInfo. A clone of the current info
            // is kept as oldInfo before a clone of the new info replaces it, and both go to the
            // hook.
            ICUserInfo info = (ICUserInfo)event.model;
            ICUserInfo oldInfo = userInfo.clone();
            userInfo = info.clone();
            ICLoggerHandler.logInfo(device.getMacAddr(), "update user info:%s", info);
            onUpdateUserInfo(userInfo, oldInfo);
        } else if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfoList) {
            // Unlike the single-user update, the list is stored without cloning and push_type is
            // not checked.
            List<ICUserInfo> list = (List<ICUserInfo>) event.model;
            self.userInfoList = list;
            onUpdateUserInfoList(list);
        }
    }

    private void onHandleSettingEvent(final ICSettingPublishEvent event) {
        // Setting commands are matched by MAC address, not by identifier, and event.device must be
        // non-null.
        if (ICCommon.isEqualMac(device.getMacAddr(), event.device.getMacAddr())) {
            onSettingCmdEvent(event.eventId, event.type, event.model);
        }
    }

    /**
     * By default every setting command is answered with a not-supported feedback; a subclass that
     * handles commands overrides this and posts its own feedback.
     */
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode type, Object model) {
        self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }

    /**
     * public method
     */

    public void initWorker() {

    }

    /**
     * Receives scan results already filtered by _bScanSelf.
     */
    public void onScanDevice(final ICBleUScanDeviceModel scanModel) {

    }

    /**
     * The state passed in has already been stored in the state field.
     */
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception error) {

    }

    public void onDiscoverServices(final List<String> serviceUUIDs, Exception error) {

    }

    public void onDiscoverCharacteristics(final String serviceUUID, final List<ICBleCharacteristicModel> characteristicsList, Exception error) {

    }

    public void onUpdateNotificationState(final String serviceUUID, final ICBleCharacteristicModel characteristic, Exception error) {

    }

    public void onWriteResult(final String serviceUUID, final ICBleCharacteristicModel characteristic, Exception error) {

    }

    public void onUploadData(final byte[] data, final String serviceUUID, final ICBleCharacteristicModel characteristic, Exception error) {

    }

    /**
     * rssi is 255 when the reply carried no model.
     */
    public void onUploadRSSI(Integer rssi, Exception error) {

    }

    /**
     * Called after userInfo already holds the new value.
     */
    public void onUpdateUserInfo(ICUserInfo newUserInfo, ICUserInfo oldUserInfo) {

    }

    public void onUpdateUserInfoList(List<ICUserInfo> userInfoList) {

    }

    public void onReceiveMemoryWarning() {

    }

    /**
     * Called for every worker whatever its identifier, after bleState has been updated.
     */
    public void onBleStateChange(ICConstant.ICBleState state) {

    }

    /**
     * A non-static inner class, so instances need an enclosing worker; it groups data chunks with
     * their target service and characteristic, plus a tag and an event id.
     */
    public class ICBleWriteDataObject {
        public Integer tag;
        public Integer eventId;
        public String service;
        public String character;
        public List<byte[]> datas;
    }

}
