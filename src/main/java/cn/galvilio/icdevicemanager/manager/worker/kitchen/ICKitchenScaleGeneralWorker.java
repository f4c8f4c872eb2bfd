/*
 * Drives a kitchen scale over BLE: once connected, it discovers one service, enables notifications
 * on that service's notify characteristic and writes a 0xd0 user-info packet carrying the current
 * time and UTC offset. Notification bytes go into a protocol handler that assembles packets, and
 * complete packets are decoded into maps keyed by package_type. Until a 0xA0 device-info packet
 * has been stored, other decoded packets trigger another user-info write instead of being
 * processed. Weight packets (0xA6) update one reused ICKitchenScaleData and publish a copy only
 * when something changed. Setting events become 0xd2 writes.
 */
package cn.galvilio.icdevicemanager.manager.worker.kitchen;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.device.ICKitchenDeviceInfoExt;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 厨房秤
 *
 */
public class ICKitchenScaleGeneralWorker extends ICBaseWorker {

    /**
     * All writes go to the write characteristic, and incoming data is accepted only when it
     * arrives under this service.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";

    /**
     * Created lazily on the first 0xA6 packet and then reused, so it also holds the previous
     * reading that each new packet is compared against to decide whether to publish.
     */
    private ICKitchenScaleData _weightData;
    /**
     * The handler accumulates fragments across addData calls, so one instance must live for the
     * whole connection; it is built in initWorker.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * Cleared on disconnect; no code here sets it to true.
     */
    private boolean _bStabilized;
    private boolean _bWriteUser;
    /**
     * Sent as device_type in every outgoing command dictionary (user info, settings and replies).
     */
    private Integer _deviceType;

    /**
     * Null until a 0xA0 packet arrives. It is passed back into decodeData as context, and its
     * funInfo entry supplies unitType for weight data.
     */
    private Map<String, Object> deviceInfoDict;
    private ICKitchenDeviceInfoExt deviceInfoExt;

    /**
     * The protocol handler must exist before connect() starts the callbacks, because onUploadData
     * feeds it directly.
     */
    @Override
    public void initWorker() {
        _bWriteUser = false;
        _bStabilized = false;
        _deviceType = 0x40;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerKitchenScaleGeneral);
        connect();
    }

    @Override
    public void dealloc() {
        super.dealloc();
    }

    /**
     * Error and VerifyError packets are only logged, and Imperfect packets are silently skipped
     * while the handler waits for more bytes. Only Perfect packets are decoded.
     */
    private void handlePacketData(ICBleProtocolPacketData data, String uuid) {
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
            return;
        }

        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Only the first decoded map is used; an empty list is logged as a decode failure.
            List<Map<String, Object>> list = _protocolHandler.decodeData(data.data, 0, deviceInfoDict);
            if (list.size() > 0) {
                Map<String, Object> dict = list.get(0);
                int packageType = (int) dict.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(list));
                // The 0xA0 map is stored before the null check below, so the same packet already
                // passes that check.
                if (packageType == 0xA0) {
                    deviceInfoDict = dict;
                    setAppReply(0xA0, 1);
                }

                // With no device info yet, the packet is dropped and the 0xd0 user info is written
                // again, so each early packet causes one more write.
                if (deviceInfoDict == null) {
                    setUserInfo();
                    return;
                }

                // A 0xA1 packet answers an earlier 0xd0 or 0xd2 write; a state of 1 counts as
                // success.
                if (packageType == 0xA1) {
                    Integer state = (Integer) dict.get("state");
                    Integer cmd = (Integer) dict.get("cmd");
                    if (cmd == 0xD0) {
                        Boolean isSuccess = false;
                        if (state == 1) {
                            isSuccess = true;
                        }
                    } else if (cmd == 0xd2) {
                        Boolean isSuccess = false;
                        if (state == 1) {
                            isSuccess = true;
                        }
                    }
                } else if (packageType == 0xA6) {
                    // These casts unbox the decoded values, so a missing key or a value of another
                    // boxed type throws at this point.
                    int weight_mg = (int) dict.get("weight_mg");
                    double weight_g = (double) dict.get("weight_g");
                    double weight_ml = (double) dict.get("weight_ml");
                    double weight_oz = (double) dict.get("weight_oz");
                    int weight_lb = (int) dict.get("weight_lboz_lb");
                    double weight_lb_oz = (double) dict.get("weight_lboz_oz");
                    double weight_ml_milk = (double) dict.get("weight_ml_milk");
                    double weight_fioz_us = (double) dict.get("weight_floz_us");
                    double weight_fioz_uk = (double) dict.get("weight_floz_uk");
                    double weight_floz_milk_us = (double) dict.get("weight_floz_milk_us");
                    double weight_floz_milk_uk = (double) dict.get("weight_floz_milk_uk");
                    int precision_g = (int) dict.get("precision_g");
                    int precision_ml = (int) dict.get("precision_ml");
                    int precision_lb = (int) dict.get("precision_lboz");
                    int precision_oz = (int) dict.get("precision_oz");
                    int precision_ml_milk = (int) dict.get("precision_ml_milk");
                    int precision_fioz_us = (int) dict.get("precision_floz_us");
                    int precision_fioz_uk = (int) dict.get("precision_floz_uk");
                    int precision_floz_milk_us = (int) dict.get("precision_floz_milk_us");
                    int precision_floz_milk_uk = (int) dict.get("precision_floz_milk_uk");
                    int unit = (int) dict.get("unit");
                    int state = (int) dict.get("state");
                    int flag = (int) dict.get("flag");
                    int isTare = (int) dict.get("isTare");
                    // When the scale reports a different unit, the user's unit is updated and the
                    // raw unit code is published before the weight is processed.
                    int oldUnit = userInfo.kitchenUnit.getValue();
                    if (unit != oldUnit) {
                        userInfo.kitchenUnit = ICConstant.ICKitchenScaleUnit.value(unit);
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unit);
                    }

                    // A zero reading is never reported as stable: state 1 with 0 mg becomes state
                    // 0.
                    if (weight_mg == 0 && state == 1) {
                        state = 0;
                    }

                    if (_weightData == null) {
                        _weightData = new ICKitchenScaleData();
                    }
                    boolean isStabilized = state == 1 ? true : false;
                    // Any change publishes. For example, a stored reading of 12000 mg that was
                    // stable, followed by 12000 mg stable in the same unit, leaves this at 0 and
                    // nothing is posted. A new reading of 12001 mg sets it to 1.
                    int isNeedRefresh = (_weightData.isStabilized() != isStabilized) ? 1 : 0;
                    if (Math.abs(weight_mg - _weightData.value_mg) >= 1) {
                        isNeedRefresh = 1;
                    }
                    // userInfo.kitchenUnit was already updated above, so a unit reported by the
                    // scale also forces a publish.
                    if (_weightData.getUnit() != this.userInfo.kitchenUnit) {
                        isNeedRefresh = 1;
                    }
                    // funInfo must be a HashMap that holds an Integer unitType, or the cast or the
                    // unboxing throws.
                    int unitType = (Integer) ((HashMap) deviceInfoDict.get("funInfo")).get("unitType");
                    _weightData.isStabilized = isStabilized;
                    _weightData.unit = ICConstant.ICKitchenScaleUnit.value(oldUnit);
                    _weightData.unitType = unitType;
                    _weightData.isTare = isTare == 1;
                    _weightData.isNegative = flag == 1;
                    _weightData.precision = precision_lb;
                    _weightData.precision_g = precision_g;
                    _weightData.precision_ml = precision_ml;
                    _weightData.precision_lboz = precision_lb;
                    _weightData.precision_oz = precision_oz;
                    _weightData.precision_ml_milk = precision_ml_milk;
                    _weightData.precision_floz_us = precision_fioz_us;
                    _weightData.precision_floz_uk = precision_fioz_uk;
                    _weightData.precision_floz_milk_us = precision_floz_milk_us;
                    _weightData.precision_floz_milk_uk = precision_floz_milk_uk;
                    // Chooses the displayed precision by unit code 0 to 7. Code 4 uses 0, and any
                    // other code keeps the precision_lb value set just above.
                    switch (oldUnit) {
                        case 0:
                            _weightData.precision = precision_g;
                            break;
                        case 1:
                            _weightData.precision = precision_ml;
                            break;
                        case 2:
                            _weightData.precision = precision_lb;
                            break;
                        case 3:
                            _weightData.precision = precision_oz;
                            break;
                        case 4:
                            _weightData.precision = 0;
                            break;
                        case 5:
                            _weightData.precision = precision_ml_milk;
                            break;
                        case 6:
                            _weightData.precision = precision_fioz_us;
                            break;
                        case 7:
                            _weightData.precision = precision_floz_milk_uk;
                            break;
                        default:
                            break;
                    }
                    _weightData.value_mg = weight_mg;
                    _weightData.value_g = weight_g;
                    _weightData.value_oz = weight_oz;
                    _weightData.value_lb = weight_lb;
                    _weightData.value_lb_oz = weight_lb_oz;
                    _weightData.value_ml = weight_ml;
                    _weightData.value_ml_milk = weight_ml_milk;
                    _weightData.value_fl_oz = weight_fioz_us;
                    _weightData.value_fl_oz_uk = weight_fioz_uk;
                    _weightData.value_fl_oz_milk = weight_floz_milk_us;
                    _weightData.value_fl_oz_milk_uk = weight_floz_milk_uk;
                    // The timestamp is in whole seconds.
                    _weightData.time = System.currentTimeMillis() / 1000;
                    if (isNeedRefresh == 1) {
                        // A clone is posted because _weightData itself is overwritten in place by
                        // later packets.
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (packageType == 0xA8) {
                    // 0xA8 packets are only acknowledged with status 1; their contents are not
                    // used.
                    setAppReply(0xA8, 1);
                }
            } else {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
            }
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * The time is truncated to int seconds. The offset comes from TimeZone.getRawOffset, which is
     * in milliseconds and excludes daylight saving. Only the first encoded sub-packet is written.
     */
    private void setUserInfo() {
        ICLoggerHandler.logInfo(device.getMacAddr(), "set user info");
        int time = (int) (System.currentTimeMillis() / 1000);
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        Map<String, Object> dict = new HashMap<>();
        dict.put("device_type", _deviceType);
        dict.put("time", time);
        dict.put("utc_offset", offset);
        List<byte[]> subpcks = _protocolHandler.encodeData(dict, 0xd0);
        writeData(subpcks.get(0), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Type codes come from onSettingCmdEvent: 0 tare, 1 power off, 2 unit, 3 weight in mg, 255
     * factory. Only the first encoded sub-packet is sent.
     */
    private void setSetting(Integer type, int param) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "set setting=%d, param=%d", type, param);
        Map<String, Object> dict = new HashMap<>();
        dict.put("device_type", _deviceType);
        dict.put("type", type);
        dict.put("param", param);
        List<byte[]> subpcks = _protocolHandler.encodeData(dict, 0xd2);
        writeData(subpcks.get(0), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Acknowledges a device packet with a 0xd1 command that echoes that packet's type and a
     * status.
     */
    private void setAppReply(Integer type, int status) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "set app reply=%d, status=%d", type, status);
        Map<String, Object> dict = new HashMap<>();
        dict.put("device_type", _deviceType);
        dict.put("type", type);
        dict.put("status", status);
        List<byte[]> subpcks = _protocolHandler.encodeData(dict, 0xd1);
        writeData(subpcks.get(0), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Any change of Bluetooth adapter state ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        this.postWorkerOver();
    }

    /**
     * Only the Connected state moves on to discovery. Every other state clears the stability flag,
     * ends the worker and reports a disconnection.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception e) {
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            _bStabilized = false;
            this.postWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> serviceUUIDs, Exception e) {
        // The discovered list and any error are ignored; characteristics are always requested for
        // the one known service.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristicModelList, Exception e) {
        // Notifications are enabled before the user info is written, so the scale's replies can
        // arrive on the notify characteristic. Connected is reported only after both steps have
        // been issued.
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            setUserInfo();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel characteristicModel, Exception e) {
        // Data from other services is dropped. The characteristic id is passed along but does not
        // affect decoding.
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            handlePacketData(packetData, characteristicModel.characteristic);
        }
    }

    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object content) {
        // Each recognised setting is sent as a 0xd2 command and answered with Success;
        // unrecognised codes are answered with FunctionIsNotSupport.
        ICConstant.ICSettingCallBackCode callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport;
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleUnit) {
            // content must be an ICKitchenScaleUnit; any other type throws ClassCastException
            // before anything is sent.
            ICConstant.ICKitchenScaleUnit unit = (ICConstant.ICKitchenScaleUnit) content;
            setSetting(2, unit.getValue());
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleTareWeight) {
            setSetting(0, 0);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScalePowerOff) {
            setSetting(1, 0);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleWeight) {
            // The weight is sent in milligrams as the param of setting type 3, and content must be
            // an Integer.
            Integer mg = (Integer) content;
            setSetting(3, mg);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        } else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleFactory) {
            setSetting(255, 0);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }
        // A feedback event is posted for every code, so callers always get an answer. Success
        // means only that the command was written, not that the scale confirmed it.
        postFeedBackSettingEvent(eventId, callBackCode);
    }
}
