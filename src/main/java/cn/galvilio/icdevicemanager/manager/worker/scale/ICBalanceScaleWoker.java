/*
 * Connects to a Bluetooth LE balance scale over a single GATT service and turns its notifications
 * into weight and coordinate events for the worker layer. Outgoing commands go through a FIFO
 * queue. Each command may span several packets, and the next packet is sent when the previous
 * write reports back. The next command starts only after the device answers with a 0xCC
 * acknowledgement. Incoming bytes are reassembled by the protocol handler, and `handlePacketData`
 * then dispatches on `package_type`. Successive live and stable frames share one `_weightData`
 * object until a stable reading is posted.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICBalanceScaleWoker extends ICBaseWorker {

    private final static String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";

    private ICBleProtocol _protocolHandler;

    /**
     * True while a packet write is outstanding and its write result has not yet come back. It
     * turns false after a command's last packet, while the head command is still queued awaiting
     * acknowledgement, so `addWriteDatas` also checks the queue size before starting a send.
     */
    private boolean _isWriting;

    /**
     * Kept outside `_weightData` so the last known temperature survives the reset that follows
     * each stable report.
     */
    private double _temperature;
    /**
     * Reading built up across live frames; it is set to null after a stable frame is posted, so
     * the next frame creates a fresh object.
     */
    private ICWeightData _weightData;
    /**
     * Set by a stable frame and cleared by a live frame or on disconnect. It suppresses repeated
     * stable frames and gates coordinate frames.
     */
    private boolean _bStabilized;
    /**
     * Latches so the Connected event is posted at most once per worker.
     */
    private boolean _bWriteUser;


    /**
     * The head entry is the command currently being sent or awaiting acknowledgement; later
     * entries wait their turn.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Position of the next packet within the head command's packet list; the acknowledgement
     * handler briefly sets it to -1.
     */
    private Integer _writeIndex;
    private ICTimer _delayTimer;
    

    @Override
    public void initWorker() {
        ICLoggerHandler.logDebug(getClass().getName(), "scanInfo: " + scanInfo.macAddr);
        _isWriting = false;
        _temperature = 0;

        _writeDatas = new ArrayList<>();
        _writeIndex = 0;

        _bWriteUser = false;

        _bStabilized = false;
        // Created before `connect()` because every later upload and command encoding goes through
        // this handler.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBalanceScale);
        connect();
    }

    @Override
    public void dealloc() {
        // The timer is stopped and cleared before the base teardown runs.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Commands that no caller asked for go through here, so none of their acknowledgements maps
     * to a caller's event id.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject dataObject = new ICBleWriteDataObject();
        dataObject.eventId = 0;
        dataObject.datas = datas;
        addWriteDatas(dataObject);
    }


    /**
     * Appends a command and starts sending only when nothing was queued before. Otherwise the
     * command waits until acknowledgements drain the earlier entries. For example, queuing A and
     * then B sends A's first packet at once, while B sits at index 1.
     */
    private void addWriteDatas(ICBleWriteDataObject writeData) {
        // Empty commands are dropped because the first packet is read with get(0).
        if (writeData == null || writeData.datas.size() == 0) {
            return;
        }
        Integer dataSize = _writeDatas.size();
        _writeDatas.add(writeData);
        if (!_isWriting && dataSize == 0) {
            _writeIndex = 0;
            List<byte[]> datas = _writeDatas.get(0).datas;
            _isWriting = true;
            writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Called after each write result and after each acknowledgement. Example: with a 3-packet head
     * command, the results of packets 0 and 1 move the index to 1 and 2 and send those packets.
     * The result of packet 2 moves it to 3, which is at least the size, so nothing is sent and the
     * command waits for its 0xCC acknowledgement.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex ++;
        _isWriting = false;
        List<byte[]> datas = _writeDatas.get(0).datas;
        // all packets of the current command are sent; wait for the device's acknowledgement
        if (_writeIndex >= datas.size()) {
            _writeIndex = 0;
            datas = null;
        }
        if (datas != null) {
            _isWriting = true;
            writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }


    /**
     * Only complete packets (status Perfect) are decoded. Error and verify-error packets are just
     * logged and change no state.
     */
    private void handlePacketData(ICBleProtocolPacketData data, String uuid) {
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        }
        else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> result = _protocolHandler.decodeData(data.data, 0);
            if (result.size() <= 0) {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
                return;
            }
            // Only the first decoded map is used, even if the decoder returns more.
            Map<String, Object> retMap = result.get(0);
            Integer data_type = (Integer)retMap.get("package_type");
            ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(result));
            // acknowledgement of a written command
            if (data_type == 0xCC) {
                Integer type = (Integer)retMap.get("type");
                Integer state = (Integer)retMap.get("state");
                ICLoggerHandler.logDebug(ICWeightScaleWoker.class.getName(), "type : " + type + "\t" + state);
                // An acknowledgement that arrives with an empty queue is ignored. Otherwise it is
                // always matched to the head command, whatever its type.
                if (_writeDatas.size() > 0) {
                    ICBleWriteDataObject ret = _writeDatas.get(0);
                    // Only these three acknowledgement types produce a setting callback; other
                    // types still dequeue the head command without feedback. A state of 0 means
                    // failure, and any other value means success.
                    if (type == 0x02 || type == 0x03 || type == 04) {
                        ICConstant.ICSettingCallBackCode code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                        if (state == 0) {
                            code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
                        }
                        if (type == 0x03 && !_bWriteUser && code == ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                            _bWriteUser = true;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
                        }
                        // Commands queued on the worker's own behalf carry event id 0.
                        postFeedBackSettingEvent(ret.eventId, code);
                    }
                    // Set to -1 so that the increment in `writeNext` lands on 0, the first packet
                    // of the new head command. If the queue is now empty, `writeNext` resets it to
                    // 0 and clears `_isWriting`.
                    _writeIndex = -1;
                    _writeDatas.remove(0);
                    writeNext();
                }
            }
            else if (data_type == 0xA9) {
                // These casts unbox the map values, so each entry must hold a Double or Integer of
                // the matching type, or a ClassCastException is thrown.
                _temperature = (double)retMap.get("temperature");
                double kg = (double)retMap.get("weight_kg");
                double lb = (double)retMap.get("weight_lb");
                Integer st = (Integer)retMap.get("weight_st");
                double st_lb = (double)retMap.get("weight_st_lb");
                int weight_g = (int)retMap.get("weight_g");
                Integer kg_scale = (Integer)retMap.get("kg_scale_division");
                Integer lb_scale = (Integer)retMap.get("lb_scale_division");
                Integer precision = (Integer)retMap.get("precision");

                if (_weightData == null) {
                    _weightData = new ICWeightData();
                    _weightData.bfa_type = userInfo.bfaType;
                }
                _weightData.temperature = _temperature;
                // Posts only when the kilogram value moved by more than 0.0001. The temperature
                // above is still stored even when no event is posted. For example, 60.00 followed
                // by 60.00 posts nothing, while 60.00 followed by 60.05 posts.
                if (Math.abs(kg - _weightData.weight_kg) > 0.0001) {
                    _weightData.weight_g = weight_g;
                    _weightData.kg_scale_division = kg_scale;
                    _weightData.lb_scale_division = lb_scale;
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = kg;
                    _weightData.weight_lb = lb;
                    _weightData.weight_st = st;
                    _weightData.weight_st_lb = st_lb;
                    _weightData.isStabilized = false;
                    _weightData.time = System.currentTimeMillis() / 1000;

                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                }
            }
            else if (data_type == 0xCE || data_type == 0xAE) {
                // A live frame clears the stable flag, so the next stable frame is accepted and
                // coordinate frames are ignored again.
                _bStabilized = false;
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                    _weightData.bfa_type = userInfo.bfaType;
                }
                double kg = (double)retMap.get("weight_kg");
                double lb = (double)retMap.get("weight_lb");
                Integer st = (Integer)retMap.get("weight_st");
                double st_lb = (double)retMap.get("weight_st_lb");
                Integer precision = (Integer)retMap.get("precision");
                Integer temperature = (Integer)retMap.get("has_temperature");
                int weight_g = (int)retMap.get("weight_g");
                Integer kg_scale = (Integer)retMap.get("kg_scale_division");
                Integer lb_scale = (Integer)retMap.get("lb_scale_division");

                boolean bUpdate = false;
                // 0xCE frames also count a temperature change above 0.001 as an update when
                // has_temperature is 1; 0xAE frames look at weight only. For example, kg unchanged
                // with temperature 24.5 then 25.0 posts under 0xCE but not under 0xAE.
                if (data_type == 0xCE) {
                    if (Math.abs(kg - _weightData.weight_kg) > 0.0001) {
                        bUpdate = true;
                    }
                    if (temperature == 1) {
                        double t = (double) retMap.get("temperature");
                        if (Math.abs(t - _weightData.temperature) > 0.001) {
                            _temperature = t;
                            _weightData.temperature = _temperature;
                            bUpdate = !false;
                        }
                    }
                }
                else {
                    if (Math.abs(kg - _weightData.weight_kg) > 0.0001) {
                        bUpdate = !false;
                    }
                }

                // Every posted reading is a clone, so later frames mutating `_weightData` do not
                // change events already sent.
                if (bUpdate) {
                    _weightData.weight_g = weight_g;
                    _weightData.kg_scale_division = kg_scale;
                    _weightData.lb_scale_division = lb_scale;
                    _weightData.weight_kg = kg;
                    _weightData.weight_lb = lb;
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = kg;
                    _weightData.weight_lb = lb;
                    _weightData.weight_st = st;
                    _weightData.weight_st_lb = st_lb;
                    _weightData.time = System.currentTimeMillis() / 1000;
                    _weightData.isStabilized = false;

                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                }
            }
            else if(data_type == 0xCA || data_type == 0xAA) {
                // Only the first stable frame after a live frame is reported; repeats return here
                // until a 0xCE or 0xAE frame clears the flag.
                if (_bStabilized) {
                    return;
                }
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                    _weightData.bfa_type = userInfo.bfaType;
                }
                _bStabilized = true;
                double kg = (double)retMap.get("weight_kg");
                double lb = (double)retMap.get("weight_lb");
                Integer st = (Integer)retMap.get("weight_st");
                double st_lb = (double)retMap.get("weight_st_lb");
                Integer precision = (Integer)retMap.get("precision");
                Integer temperature = (Integer)retMap.get("has_temperature");
                int weight_g = (int)retMap.get("weight_g");
                Integer kg_scale = (Integer)retMap.get("kg_scale_division");
                Integer lb_scale = (Integer)retMap.get("lb_scale_division");
                if (temperature == 1) {
                    double t = (double) retMap.get("temperature");
                    if (Math.abs(t - _weightData.temperature) > 0.001) {
                        _temperature = t;
                        _weightData.temperature = _temperature;
                    }
                }

                _weightData.weight_g = weight_g;
                _weightData.kg_scale_division = kg_scale;
                _weightData.lb_scale_division = lb_scale;
                _weightData.precision_kg = precision;
                _weightData.precision_st_lb = precision;
                _weightData.precision_lb = precision;
                _weightData.weight_kg = kg;
                _weightData.weight_lb = lb;
                _weightData.weight_st = st;
                _weightData.weight_st_lb = st_lb;
                _weightData.temperature = _temperature;
                _weightData.isStabilized = true;
                _weightData.time = System.currentTimeMillis() / 1000;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                // Cleared so the next measurement builds a new object, with `bfa_type` taken from
                // the current user info.
                _weightData = null;
            }
            else if (data_type == 0xC1) {
                // Coordinates are reported only after a stable reading and before the next live
                // frame or disconnect.
                if (!_bStabilized) {
                    return;
                }
                Integer x = (Integer)retMap.get("x");
                Integer y = (Integer)retMap.get("y");
                ICCoordData coord = new ICCoordData();
                coord.setTime(System.currentTimeMillis() / 1000);
                coord.setX(x);
                coord.setY(y);
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, coord);
            }
        }
        else if(data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Maps scan type and communication mode to a device code. Connect-mode devices get 2, or 3
     * with temperature. Other modes get 0, or 1 with temperature. A balance is coded like a fat
     * scale without temperature, and any other type falls to 0.
     */
    private Integer getDeviceType() {
        ICConstant.ICDeviceType type = scanInfo.type;
        switch (type) {
            case ICDeviceTypeFatScale:
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                else {
                    return 0;
                }
            case ICDeviceTypeFatScaleWithTemperature:
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 3;
                }
                else {
                    return 1;
                }
            case ICDeviceTypeBalance:
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                else {
                    return 0;
                }
            default:
                return 0;
        }
    }

    private void readHistoryData() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        addWriteDatasNoEventId(_protocolHandler.encodeData(info, 1));
    }

    private void updateUserInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        // The enum ordinal is sent, so reordering the sex enum changes the value the device
        // receives.
        info.put("sex", userInfo.sex.ordinal());
        info.put("age", userInfo.age);
        info.put("height", userInfo.height);
        info.put("user_index", userInfo.userIndex);
        addWriteDatasNoEventId(_protocolHandler.encodeData(info, 2));
    }

    private void updateTime() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        // Seconds since the epoch, narrowed to int before encoding.
        info.put("time", (int)(System.currentTimeMillis() / 1000));
        addWriteDatasNoEventId(_protocolHandler.encodeData(info, 3));
    }

    private void updateUnit(ICConstant.ICWeightUnit unit) {
        // Commands with event id 0 are sent for the worker itself rather than for a caller's
        // setting request.
        updateUnit(unit, 0);
    }

    private void updateUnit(ICConstant.ICWeightUnit unit, Integer eventId) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("unit", unit.getValue());
        ICBleWriteDataObject dataObject = new ICBleWriteDataObject();
        dataObject.eventId = eventId;
        // The caller's event id travels with the command, so the acknowledgement's feedback
        // reaches the right request.
        dataObject.datas = _protocolHandler.encodeData(info, 4);
        addWriteDatas(dataObject);
    }

    /* ------------------ override ----------------- */

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth adapter state change ends the worker, whatever the new state is.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception e) {
        // A Connected report that carries an error cancels the connection instead of continuing.
        // Any state other than Connected tears down the timer and stable flag, ends the worker and
        // posts Disconnected.
        if (e != null && state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            cancelConnect();
        }
        else {
            if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
                discoverServices();
            }
            else {
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                _bStabilized = false;
                postWorkerOver();
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
            }
        }
    }

    @Override
    public void onDiscoverServices(List<String> serviceUUIDs, Exception e) {
        // The discovered list and any error are not checked; this service is always requested
        // next.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception e) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            // Notifications are enabled first, then user info, time and unit are queued in that
            // order. The queue is FIFO, so the device receives them in that order, each only after
            // the previous one is acknowledged.
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            updateUserInfo();
            updateTime();
            updateUnit(userInfo.weightUnit);
        }
    }

    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel characteristic, Exception e) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            // The handler buffers partial input and returns a status that tells whether a whole
            // packet is ready. The characteristic UUID is passed along but not used by the
            // dispatcher.
            ICBleProtocolPacketData data1 = _protocolHandler.addData(data);
            handlePacketData(data1, characteristic.characteristic);
        }
    }


    @Override
    public void onWriteResult(String uuid, ICBleCharacteristicModel characteristic, Exception e) {
        // Every write result, including a failed one, advances to the next packet.
        writeNext();
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        // The new user info is queued with event id 0, behind any command already pending.
        updateUserInfo();
    }

    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        // Only the scale-unit setting is supported. Every other setting code gets an immediate
        // NotSupport callback, and no command is queued.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            updateUnit((ICConstant.ICWeightUnit) object, eventId);
        }
        else {
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }


}
