/*
 * Drives a connected ruler over BLE and turns its notifications into ICRulerData upload events.
 * initWorker connects, and the connection callbacks then discover the FEB0 service, enable
 * notifications, write the user's unit and the shoulder body-part type, and post Connected.
 * Notified bytes go from onUploadData into the ruler protocol handler, and handlePacketData acts
 * on the packet status it returns. One ICRulerData object persists across packets so each reading
 * can be compared with the last, and a clone is posted only when stability, distance or body part
 * changes. Unit changes from user info or setting commands are written to the device and also set
 * how later readings are converted between cm and inches.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICRulerWorker extends ICBaseWorker {

    private static final String SERVICE_UUID = "0000FEB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FEB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FEB1-0000-1000-8000-00805F9B34FB";

    /**
     * Created in initWorker before connecting; both decoding of notifications and encoding of unit
     * and body-part commands go through it.
     */
    private ICBleProtocol _protocolHandler;

    /**
     * Last reading, created lazily on the first accepted package type 7 and reused afterwards so
     * the next packet can be diffed against it; listeners receive clones.
     */
    private ICRulerData _rulerData;

    /**
     * Only ever stopped and cleared here, in dealloc and on disconnect.
     */
    private ICTimer _delayTimer;

    /**
     * True until the first reading with a non-zero type is processed, which lets a leading zero
     * shoulder reading be discarded once.
     */
    private boolean _bFirstUpload;

    private boolean _bStabilized;

    @Override
    public void initWorker() {
        _bFirstUpload = true;
        _bStabilized = false;

        // The protocol version picks the ruler packet format; it must exist before connect, since
        // callbacks may feed data into it.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRuler);
        this.connect();
    }

    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    private void handlePacketData(ICBleProtocolPacketData packetData, String characteristic) {

        // Error packets are logged and abandoned before any decode is tried.
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
            return;
        }
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Only the first decoded map is used; an empty list falls through to the decode-failed
            // log at the bottom.
            List<Map<String, Object>> data_arrays = _protocolHandler.decodeData(packetData.data, 0);
            if (data_arrays.size() > 0) {
                Map<String, Object> dict = data_arrays.get(0);
                Integer package_type = (Integer)dict.get("package_type");
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(data_arrays));
                // Only package_type 7 carries a reading; any other decoded packet is logged above
                // and otherwise ignored.
                if (package_type.intValue() == 7) {
                    Integer state = (Integer)dict.get("state");
                    double distance_cm = (double)dict.get("distance");
                    Integer type = (Integer)dict.get("type");

                    if (_rulerData == null) {
                        _rulerData = new ICRulerData();
                    }

                    boolean bStabilized;
                    boolean bNeedNotify = false;

                    if (state.intValue() == 1) {
                        bStabilized = true;
                    }
                    else {
                        bStabilized = false;
                    }

                    // Readings with type 0 are dropped before the first-upload flag is cleared, so
                    // they never count as the first packet.
                    if (type.intValue() == 0) {
                        // 0x00 状态未知
                        return;
                    }

                    // distance_in starts as the raw value, which is already in inches when the
                    // unit is not CM; in CM mode the raw value is in cm and inches are derived
                    // instead.
                    double distance_in = distance_cm;

                    // Example in CM mode: raw 50 gives distance_cm 50 and distance_in 50 *
                    // 0.3937008 = 19.68504; in inch mode raw 10 gives distance_in 10 and
                    // distance_cm 25.4.
                    if (userInfo.rulerUnit == ICConstant.ICRulerUnit.ICRulerUnitCM) {
                        distance_in = distance_cm * 0.3937008;
                    }
                    else {
                        distance_cm = distance_cm * 2.54;
                    }

                    // The flag is cleared on the first processed reading whether or not it is
                    // dropped, so at most one zero shoulder reading is skipped.
                    if (_bFirstUpload == true) {
                        _bFirstUpload = false;

                        if (distance_cm < 0.001f && type.intValue() == ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder.getValue()) {
                            // 强制丢掉第一次为0的包
                            return;
                        }
                    }

                    // Change checks run against the previous values before they are overwritten
                    // below; on a fresh ICRulerData the null parts type guarantees a notify.
                    if ((_rulerData.isStabilized() != bStabilized)) {
                        bNeedNotify = true;
                    }

                    // The new unrounded cm value is compared with the stored value, which was
                    // rounded to one decimal, so a difference above 0.001 counts as a change.
                    if (Math.abs(distance_cm - _rulerData.distance_cm) > 0.001f) {
                        bNeedNotify = true;
                    }

                    if (_rulerData.getPartsType() == null) {
                        _rulerData.setPartsType(ICConstant.ICRulerBodyPartsType.valueOf(type));
                        bNeedNotify = true;
                    } else {
                        if (_rulerData.getPartsType().getValue() != type) {
                            bNeedNotify = true;
                        }
                    }

                    _rulerData.setStabilized(bStabilized);
                    _rulerData.distance_in = ICCommon.prettyFloatPrecision(distance_in, 1);
                    _rulerData.distance_cm = ICCommon.prettyFloatPrecision(distance_cm, 1);
                    // Example: distance_in 30.0 gives distance_ft (int)(30.0 / 12) = 2 and
                    // distance_ft_in 30.0 - 24 = 6.0.
                    _rulerData.distance_ft = (int)(_rulerData.distance_in / 12);
                    _rulerData.distance_ft_in = _rulerData.distance_in - _rulerData.distance_ft * 12;
                    // Uses the unrounded cm value times 100; for example 50.0 cm stores 5000.
                    _rulerData.distance = (int)(distance_cm * 100);
                    _rulerData.unit = userInfo.rulerUnit;
                    _rulerData.mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    _rulerData.precision_in = 1;
                    _rulerData.precision_cm = 1;
                    _rulerData.setPartsType(ICConstant.ICRulerBodyPartsType.valueOf(type));
                    _rulerData.setTime(System.currentTimeMillis()/1000);

                    // Repeated identical packets still refresh the stored time and fields but post
                    // nothing.
                    if (bNeedNotify == true) {
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_rulerData.clone());
                    }
                }
            }
            else {
                // Reached when the protocol handler reports a complete packet that decodes to no
                // maps.
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        }
        else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        }
        else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
        }
    }

    private void updateUnit(ICConstant.ICRulerUnit unit) {
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "update weight unit:%s", unit);
        HashMap<String, Object> data = new HashMap<>();
        data.put("unit", unit.getValue());
        // The unit's numeric value goes into the map, and only the first encoded packet is
        // written.
        byte[] packetData = (byte[])_protocolHandler.encodeData(data, 3).get(0);

        this.writeData(
                (byte[]) packetData,
                SERVICE_UUID,
                CHARACTERISTICS_WRITE_UUID,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }


    private void updateBodyPartsType(ICConstant.ICRulerBodyPartsType type) {
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "update body parts type type:%s", type);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        // Same write path as updateUnit, carrying the body-part type value instead.
        byte[] packetData = (byte[])_protocolHandler.encodeData(data, 2).get(0);

        this.writeData(
                (byte[]) packetData,
                SERVICE_UUID,
                CHARACTERISTICS_WRITE_UUID,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any BLE adapter state change ends this worker, whatever the new state.
        this.postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState connectState, Exception error) {
        // On connect, service discovery starts the chain that ends in onDiscoverCharacteristics.
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
            this.discoverServices();
        }
        else {
            // Any state other than Connected stops the timer, resets the flag, ends the worker and
            // reports Disconnected.
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;
            this.postWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> services, Exception error) {
        // Only the ruler service is requested, whatever services were reported.
        this.discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String service,List<ICBleCharacteristicModel> characteristics, Exception error) {
        if (service.equalsIgnoreCase(SERVICE_UUID)){
            // Notifications are enabled before the commands are written; the unit and the shoulder
            // type are each written twice in a row before Connected is posted.
            this.setNotify(true,SERVICE_UUID,CHARACTERISTICS_NOTIFY_UUID);

            updateUnit(userInfo.rulerUnit);

            updateUnit(userInfo.rulerUnit);

            updateBodyPartsType(ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder);
            updateBodyPartsType(ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder);

            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null);
        }
    }

    @Override
    public void onUploadData(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception error) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            // addData takes each notified chunk, and the status of the packet it returns decides
            // what handlePacketData does.
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            this.handlePacketData(packetData, characteristic.characteristic);
        }
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo, oldInfo);
        // The unit is written only when it actually changed; the super call runs first.
        if (newInfo.rulerUnit != oldInfo.rulerUnit) {
            updateUnit(newInfo.rulerUnit);
        }
    }


    @Override
    public void onSettingCmdEvent(Integer msgID, ICSettingPublishEvent.ICSettingPublishCode cmdCode,Object data) {

        if (cmdCode == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerUnit) {

            ICConstant.ICRulerUnit unit = (ICConstant.ICRulerUnit)data;
            // Stored in userInfo as well as sent, because handlePacketData reads
            // userInfo.rulerUnit to choose the cm or inch conversion.
            userInfo.rulerUnit = unit;

            updateUnit(userInfo.rulerUnit);

            self.postFeedBackSettingEvent(msgID, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
            return;
        }

        if (cmdCode == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerBodyPartsType) {

            // The body-part type is only written to the device; the stored reading picks up the
            // new type when the next packet reports it.
            ICConstant.ICRulerBodyPartsType partsType = (ICConstant.ICRulerBodyPartsType)data;

            updateBodyPartsType(partsType);

            self.postFeedBackSettingEvent(msgID, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
            return;
        }

        // Any other setting command is answered as not supported.
        self.postFeedBackSettingEvent(msgID, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }
}
