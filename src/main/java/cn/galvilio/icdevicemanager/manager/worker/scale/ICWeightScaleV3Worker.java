package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightExtData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.device.ICScaleDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUUploadDataExModel;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsParams;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsResult;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Worker for the scales that speak the general weight protocol version; the base class supplies
 * connection, discovery, read/write and event-posting calls, and this class reacts to their
 * callbacks.
 */
public class ICWeightScaleV3Worker extends ICBaseWorker {

    /**
     * Main vendor service; its write characteristic takes commands, while the notify and indicate
     * characteristics deliver the protocol bytes handled in onUploadData.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB"; //服务
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";  //仅写
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";  //支持notify
    private static final String CHARACTERISTICS_INDICATE_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";  //支持notify

    /**
     * Standard Bluetooth Device Information service; when it is present its characteristics are
     * read one at a time before the main service is set up.
     */
    private static final String DEVINFO_SERVICE_UUID = "0000180A-0000-1000-8000-00805F9B34FB"; //服务 下面都是read
    //下面是read得属性
    private static final String CHARACTERISTICS_MAC_UUID = "00002A23-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_MODEL_UUID = "00002A24-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_SN_UUID = "00002A25-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_SOFTWAREVER_UUID = "00002A26-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_FIRMWAREVER_UUID = "00002A28-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_HARDWAREVER_UUID = "00002A27-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_MANFNAME_UUID = "00002A29-0000-1000-8000-00805F9B34FB";


    /**
     * Created in initWorker and used both ways: addData assembles incoming fragments into packets,
     * decodeData turns them into maps, and encodeData builds outgoing b0, b1 and b2 packets.
     */
    private ICBleProtocol _protocolHandler;
    
    /**
     * Reading in progress; a2 packets update it in place, a3 completes it, and it is dropped at
     * the next a2 once _bStabilized is set so a new measurement starts from a fresh object.
     */
    ICWeightData _weightData;
    /**
     * Time of the last history record accepted; a4 packets carrying the same time are acknowledged
     * again but not re-posted.
     */
    int _nHistoryTime;
    /**
     * Package index of the last stable reading processed, used to drop a resent a3; a2 packets
     * reset it to -1 so the next stable reading always passes.
     */
    int _nLastPackageIndex;
    /**
     * Set only when the notify characteristic is confirmed enabled; a1 packets are ignored until
     * then.
     */
    boolean _isAllNotify;
    /**
     * Flips to true on the first accepted a1 packet, so the Connected event and the initial user
     * list are sent once per worker.
     */
    boolean _isFirstRev;
    /**
     * True from the moment the indicate characteristic is enabled until stop; user info updates,
     * setting commands and write results are ignored or refused while it is false.
     */
    boolean _isReady;
    boolean _isCall;
    boolean _bWriteUser;
    /**
     * True right after a stable reading has been posted; a0 and a1 packets and disconnects clear
     * it.
     */
    boolean _bStabilized;
    double _temperature;
    ICTimer _timer;
    boolean _noDeviceInfo;
    /**
     * Maps "EVE_ID:" plus the outgoing package index of a unit-setting packet to the caller's
     * event id, so the matching a0 reply can report success or failure to that caller.
     */
    HashMap<String, Integer> _settings;
    private ICScaleDeviceInfo _deviceInfo;

    /**
     * Starts true; cleared during characteristic discovery when the write characteristic reports
     * write-without-response, after which packets are sent immediately instead of being queued.
     */
    boolean _isWriteWithResp;
    /**
     * True while a queued packet is waiting for its write result; it keeps addWriteDatas from
     * starting a second write in parallel.
     */
    private boolean _isWriting;
    /**
     * FIFO of packet groups; only the head group is being written, and _writeIndex points to the
     * packet of that group now in flight.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    private Integer _writeIndex;
    /**
     * Rolling outgoing package counter shared by replyDevice, updateInfo and updateUserList; each
     * use increments it and it wraps from 255 back to 0, so 0xff is sent once and then 0.
     */
    private int _package_index;
    /**
     * Last non-measuring state seen in an a2 packet; a repeat of the same state is skipped so each
     * step event is posted once per change.
     */
    private int _nLastState;
    /**
     * Order in which the Device Information characteristics are requested;
     * _deviceInfoUUIDsReadIndex points to the next entry to request.
     */
    private ArrayList<String> _deviceInfoUUIDs;
    private int _deviceInfoUUIDsReadIndex;

    /**
     * Context map handed to decodeData on every packet; the map of the latest a1 packet replaces
     * it, so later decoding can see the device's reported capabilities.
     */
    private Map _deviceInfoDict;

    /**
     * Resets every piece of session state and then connects; connect must stay last because its
     * callbacks rely on the lists, flags and protocol handler set up here.
     */
    @Override
    public void initWorker() {
        _isAllNotify = false;
        _nHistoryTime = -1;
        _nLastPackageIndex = -1;
        _isReady = false;
        _bWriteUser = false;
        _bStabilized = false;
        _isFirstRev = false;
        _isCall = false;
        _temperature = 0;
        // Queued write-with-response is the default until discovery shows the write characteristic
        // accepts writes without response.
        _isWriteWithResp = true;
        // Stays true unless the Device Information service is found, in which case the read device
        // info is also posted after the first a1 packet.
        _noDeviceInfo = true;
        _isWriting = false;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _package_index = 0;
        // -1 is outside the state values handled in a2, so the first non-measuring state is always
        // treated as a change.
        _nLastState = -1;
        _settings = new HashMap<>();
        _deviceInfoUUIDs = new ArrayList<>();
        _deviceInfoUUIDs.add(CHARACTERISTICS_MAC_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MODEL_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_SN_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_SOFTWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_FIRMWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_HARDWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MANFNAME_UUID);
        _deviceInfoUUIDsReadIndex = 0;
        _deviceInfo = new ICScaleDeviceInfo();

        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerWeightGeneral);
        connect();
    }

    /**
     * Stops the connection watchdog timer before the base teardown so its callback cannot cancel a
     * connection after the worker is released.
     */
    @Override
    public void dealloc() {
        if (_timer != null) {
            _timer.stop();
            _timer = null;
        }
        super.dealloc();
    }

    /**
     * Wraps packets that belong to no setting event (event id 0) and hands them to the write
     * queue.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject data = new ICBleWriteDataObject();
        data.eventId = 0;
        data.datas = datas;
        addWriteDatas(data);
    }

    /**
     * Starts a write only when the queue was empty, nothing is in flight and responses are
     * required; otherwise the group waits for writeNext. Without responses the group is not kept
     * and each packet is written at once in order.
     */
    private void addWriteDatas(ICBleWriteDataObject data) {
        // An empty or null group is only logged; nothing is added, so the queue never holds a
        // group without packets.
        if (data == null || data.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
        } else {
            Integer count = _writeDatas.size();
            _writeDatas.add(data);
            // count is taken before the add, so count == 0 means this group is the new head and
            // its first packet can go out now.
            if (_isWriteWithResp && !_isWriting && (count == 0)) {
                _writeIndex = 0;
                List<byte[]> ds = _writeDatas.get(0).datas;
                _isWriting = true;
                writeData(ds.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                        ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
            } else if (!_isWriteWithResp) {
                _writeDatas.remove(data);
                for (byte[] b : data.datas)
                    writeData(b, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                            ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }
    }

    /**
     * Called from onWriteResult. On failure the same packet is written again; on success the index
     * moves to the next packet of the head group, and a finished group is removed so the next
     * group's first packet follows. Example: groups of 2 and 1 packets are sent as A0, A1, B0,
     * each after the previous write result.
     */
    private void writeNext(boolean isSuccess) {
        List<byte[]> ds = null;
        // A failed write keeps _writeIndex and the head group unchanged, so the retry resends
        // exactly the packet that failed.
        if (!isSuccess) {
            _isWriting = false;
            writeData(_writeDatas.get(0).datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
            _isWriting = true;
        } else {
            // A result with nothing queued just resets the cursor.
            if (_writeDatas.size() == 0) {
                _writeIndex = 0;
                _isWriting = false;
                return;
            }

            _writeIndex = _writeIndex + 1;
            _isWriting = false;
            List<byte[]> dSList = _writeDatas.get(0).datas;
            if (_writeIndex >= dSList.size()) {
                _writeIndex = 0;
                _writeDatas.remove(0);
                // ds stays null when the last group was removed, which leaves _isWriting false so
                // the next addWriteDatas starts writing immediately.
                ds = _writeDatas.size() == 0 ? null : _writeDatas.get(0).datas;
            } else
                ds = _writeDatas.get(0).datas;

            if (ds != null) {
                _isWriting = true;
                writeData(ds.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                        ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
            }

        }
    }

    /**
     * Wraps a reading with the measurement step it belongs to and posts it as an extended upload
     * event.
     */
    private void postUploadData(ICConstant.ICMeasureStep step, Object data) {
        ICWUUploadDataExModel model = new ICWUUploadDataExModel();
        model.step = step;
        model.model = data;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, model);
    }

    /**
     * Handles one packet from the protocol handler; error and verify-error packets are only
     * logged, and a complete packet is decoded into one or more maps processed in order. A return
     * inside the loop ends processing of the whole packet, skipping any remaining maps and the
     * decode-failure warning, while continue skips only the current map.
     */
    private void handlePacketData(ICBleProtocolPacketData d, String uuid) {
        if (d.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        } else if (d.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // decodeData is given the last device-info map as context, so a map must exist before
            // the first a1 packet arrives.
            if (_deviceInfoDict == null)
                _deviceInfoDict = new HashMap();

            List<Map<String, Object>> dict = _protocolHandler.decodeData(d.data, Integer.valueOf(0), _deviceInfoDict);
            for (Map<String, Object> m : dict) {

                Integer package_index = (Integer) m.get("package_index");
                Integer nUnit = (Integer) m.get("unit");
                Integer nCMD = (Integer) m.get("cmd");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(dict));
                // Each decoded map carries the unit the scale shows; when it differs from the
                // user's unit, the user info follows the scale and listeners get an upload event
                // with the unit and type 1.
                ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(nUnit.intValue());
                if (unit != self.userInfo.weightUnit) {
                    self.userInfo.weightUnit = unit;
                    Map map = new HashMap();
                    map.put("unit", nUnit);
                    map.put("type", 1);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                }
                // Setting feedback: state 1 means success. The reply names the package index of
                // the packet it answers, which is looked up in _settings; replies with no matching
                // entry are dropped without feedback.
                if (nCMD.intValue() == 0xa0) { //a0 设置反馈命令
                    _bStabilized = false;
                    int state = (int) m.get("state");
                    Integer reply_package_index = (Integer) m.get("reply_package_index");
                    String eventStr = "EVE_ID:" + reply_package_index.intValue();

                    if (_settings.containsKey(eventStr)) {
                        int event_id = _settings.get(eventStr);

                        if (state == 1)
                            postFeedBackSettingEvent(event_id, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
                        else
                            postFeedBackSettingEvent(event_id, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
                    }
                } else if (nCMD.intValue() == 0xa1) { //a1 设备信息
                    // Capabilities are only taken once both notifications are on; return here also
                    // drops any other maps in the same packet.
                    if (_isAllNotify == false)
                        return;

                    _bStabilized = false;
                    boolean isFirstRev = !_isFirstRev;
                    // Keeps this map as decoding context for later packets.
                    _deviceInfoDict = m;
                    // Receiving capabilities stops the watchdog armed when indications were
                    // enabled, so the connection is no longer cancelled.
                    if (_timer != null) {
                        _timer.stop();
                        _timer = null;
                    }

                    // Every key read below must be present with an Integer value; a missing key
                    // makes the int unboxing fail.
                    int kgScaleDivision = (int) m.get("kg_division");
                    int lbScaleDivision = (int) m.get("lb_division");
                    int isSupportHr = (int) m.get("supportHr");
                    int isSupportGravity = (int) m.get("supportGravity");
                    int isSupportBalance = (int) m.get("supportBanlance");
                    int isSupportOTA = (int) m.get("supportOTA");
                    int isSupportOffline = (int) m.get("supportOffline");
                    int calcType = (int) m.get("calc_type");
                    int isSupportUserInfo = (int) m.get("supportUserInfo");
                    int maxUserCount = (int) m.get("userCount_max");
                    int isSupportUnitKg = (int) m.get("unit_support_kg");
                    int isSupportUnitLb = (int) m.get("unit_support_lb");
                    int isSupportUnitJin = (int) m.get("unit_support_jin");
                    int isSupportUnitStLb = (int) m.get("unit_support_st");
                    int pole = (int) m.get("pole");
                    int impendenceType = (int) m.get("freq_count");
                    int isMeasureImpendence = (int) m.get("fun_open_imp");
                    int isMeasureBalance = (int) m.get("fun_open_banlance");
                    int isMeasureHr = (int) m.get("fun_open_hr");
                    int isMeasureGravity = (int) m.get("fun_open_gravity");
                    int batteryType = (int) m.get("battery_type");
                    int algType = (int) m.get("alg_type");
                    int property = (int) m.get("imp_property");
                    int accuracy = (int) m.get("imp_precision");
                    int numberOfImp = (int) m.get("imp_count");
                    int algType2 = (int) m.get("alg_type2");
                    int isSupportChangePole = (int) m.get("pole_support");


                    _deviceInfo.kg_scale_division = kgScaleDivision;
                    _deviceInfo.lb_scale_division = lbScaleDivision;
                    _deviceInfo.isSupportHr = isSupportHr > 0;
                    _deviceInfo.isSupportBalance = isSupportBalance > 0;
                    _deviceInfo.isSupportGravity = isSupportGravity > 0;
                    _deviceInfo.isSupportOTA = isSupportOTA > 0;
                    _deviceInfo.isSupportOffline = isSupportOffline > 0;
                    _deviceInfo.bfDataCalcType = calcType;
                    _deviceInfo.isSupportUserInfo = isSupportUserInfo > 0;
                    _deviceInfo.maxUserCount = maxUserCount;
                    _deviceInfo.isSupportUnitKg = isSupportUnitKg > 0;
                    _deviceInfo.isSupportUnitLb = isSupportUnitLb > 0;
                    _deviceInfo.isSupportUnitStLb = isSupportUnitStLb > 0;
                    _deviceInfo.isSupportUnitJin = isSupportUnitJin > 0;
                    // The scale reports pole as a flag: 1 means an 8-electrode scale, any other
                    // value is stored as 4.
                    _deviceInfo.pole = pole == 1 ? 8 : 4;
                    _deviceInfo.impendenceType = impendenceType;
                    _deviceInfo.impendenceCount = numberOfImp;
                    _deviceInfo.impendencePrecision = accuracy;
                    _deviceInfo.isSupportChangePole = isSupportChangePole > 0;

                    _deviceInfo.enableMeasureBalance = isMeasureBalance > 0;
                    _deviceInfo.enableMeasureImpendence = isMeasureImpendence > 0;
                    _deviceInfo.enableMeasureGravity = isMeasureGravity > 0;
                    _deviceInfo.enableMeasureHr = isMeasureHr > 0;

                    _deviceInfo.batteryType = batteryType;
                    // An algorithm code of 0 is kept as unknown; stable and history readings then
                    // fall back to the algorithm chosen in the user info.
                    _deviceInfo.bfaType = algType == 0 ? ICConstant.ICBFAType.ICBFATypeUnknown : ICCommon.getBFAType(algType);
                    _deviceInfo.bfaType2 = algType2 == 0 ? ICConstant.ICBFAType.ICBFATypeUnknown : ICCommon.getBFAType(algType2);
                    _deviceInfo.impendenceProperty = property;

                    // Acknowledges the capabilities packet, then pushes the current user info with
                    // the user's unit so the scale and the app agree on settings.
                    replyDevice(package_index, true);

                    updateInfo(self.userInfo.weightUnit);


                    // Only on the first capabilities packet: send the full user list when the
                    // scale supports users, then report Connected and, when the Device Information
                    // service was read, a copy of the device info.
                    if (isFirstRev) {
                        if (_deviceInfo.isSupportUserInfo)
                            updateUserList();

                        _isFirstRev = true;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);

                        if (_noDeviceInfo == false)
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDeviceInfo, _deviceInfo.clone());
                    }

                } else if (nCMD.intValue() == 0xa2) { //a2 称重数据
                    if (_deviceInfoDict == null)
                        _deviceInfoDict = new HashMap<>();


                    // A live weight clears the stable-duplicate filter, so the next a3 is always
                    // processed even if it reuses a package index.
                    _nLastPackageIndex = -1;

                    if (_bStabilized == true)
                        _weightData = null;

                    _bStabilized = false;

                    int precision_lb = (int) m.get("precision_lb");
                    int precision_kg = (int) m.get("precision_kg");
                    int weight_g = (int) m.get("weight_g");
                    double weight_kg = (double) m.get("weight_kg");
                    double weight_lb = (double) m.get("weight_lb");
                    double weight_st_lb = (double) m.get("weight_st_lb");
                    int weight_st = (int) m.get("weight_st");
                    int state = (int) m.get("state");
                    int hr = (int) m.get("hr");

                    // The first live weight of a measurement creates the reading and picks its
                    // algorithm from the device, or from the user info when the device reports
                    // none.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        if (_deviceInfo.bfaType == ICConstant.ICBFAType.ICBFATypeUnknown)
                            _weightData.bfa_type = userInfo.bfaType;
                        else
                            _weightData.bfa_type = _deviceInfo.bfaType;
                    }

                    // A packet counts as new when the kg weight moved by more than 0.0001 or the
                    // state or heart rate changed; identical packets are skipped after state and
                    // heart rate are stored.
                    boolean isChanged = Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f;
                    if (isChanged == false && state == _weightData.state && hr == _weightData.hr) {
                        isChanged = false;
                    } else {
                        isChanged = true;
                    }

                    _weightData.isSupportHR = _deviceInfo.isSupportHr;
                    _weightData.state = state;
                    _weightData.hr = hr;

                    if (isChanged == false)
                        continue;

                    _weightData.kg_scale_division = _deviceInfo.kg_scale_division;
                    _weightData.lb_scale_division = _deviceInfo.lb_scale_division;
                    _weightData.electrode = _deviceInfo.pole;

                    _weightData.precision_kg = precision_kg;
                    _weightData.precision_st_lb = precision_lb;
                    _weightData.precision_lb = precision_lb;
                    _weightData.weight_g = weight_g;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    // Live readings are time-stamped with the phone's clock in seconds since the
                    // epoch.
                    _weightData.time = System.currentTimeMillis() / 1000;
                    _weightData.isStabilized = false;
                    _weightData.impendenceProperty = _deviceInfo.impendenceProperty;
                    _weightData.impendenceType = _deviceInfo.impendenceType;
                    _weightData.state = state;
                    // State 1 carries a measured weight and is posted on every change. Other
                    // states are step markers: each is posted once, marked stable, with 2 and 3
                    // both reported as the ADC start step and 4 as the heart-rate start; other
                    // values only update _nLastState.
                    if (state != 1) {    //不是测量数据
                        // _nLastState changes only on non-1 states, so a state repeated after
                        // weight packets, such as 2 then 1 then 2, is still skipped, and return
                        // drops the rest of the packet.
                        if (_nLastState == state)
                            return;
                        else {
                            _nLastState = state;
                            _weightData.isStabilized = true;

                            switch (state) {
                                case 2: {
                                    postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, _weightData.clone());
                                }
                                break;
                                case 3: {
                                    postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, _weightData.clone());
                                }
                                break;
                                case 4: {
                                    postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrStart, _weightData.clone());
                                }
                                break;
                            }
                        }
                    } else {
                        postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, _weightData.clone());
                    }
                } else if (nCMD.intValue() == 0xa3) { //a3 稳定称重数据
                    if (_deviceInfoDict == null)
                        _deviceInfoDict = new HashMap<>();

                    int precision_lb = (int) m.get("precision_lb");
                    int precision_kg = (int) m.get("precision_kg");
                    int bfaType = (int) m.get("bfaType");
                    int weight_g = (int) m.get("weight_g");
                    double weight_kg = (double) m.get("weight_kg");
                    double weight_lb = (double) m.get("weight_lb");
                    double weight_st_lb = (double) m.get("weight_st_lb");
                    int weight_st = (int) m.get("weight_st");
                    int hr = (int) m.get("hr");
                    // Impedances come as a list of doubles whose length depends on the scale; the
                    // first five also fill imp to imp5 before any conversion.
                    List<Double> imps = (List<Double>) m.get("imps");
                    // Stable readings also use the phone's clock rather than a time from the
                    // packet.
                    int measure_time = (int) (System.currentTimeMillis() / 1000);


                    // A resent stable packet is recognised when the reading is already stable and
                    // carries the same package index as the last one processed.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                    } else if (_weightData.isStabilized == true) {
                        if (_nLastPackageIndex == package_index) {    //同一包已处理过，过滤重复数据
                            return;
                        }
                    }
                    _nLastPackageIndex = package_index;
                    // Algorithm precedence: the packet's own code when nonzero, then the device's
                    // algorithm, then the user's.
                    if (bfaType == 0) {
                        if (_deviceInfo.bfaType == ICConstant.ICBFAType.ICBFATypeUnknown)
                            _weightData.bfa_type = self.userInfo.bfaType;
                        else
                            _weightData.bfa_type = _deviceInfo.bfaType;
                    } else
                        _weightData.bfa_type = ICCommon.getBFAType(bfaType);

                    _weightData.kg_scale_division = _deviceInfo.kg_scale_division;
                    _weightData.lb_scale_division = _deviceInfo.lb_scale_division;
                    _weightData.electrode = _deviceInfo.pole;

                    _weightData.impendenceProperty = _deviceInfo.impendenceProperty;
                    _weightData.impendenceType = _deviceInfo.impendenceType;

                    // State 0 marks the reading as finished rather than a live step.
                    _weightData.state = 0;
                    _weightData.hr = hr;
                    _weightData.precision_kg = precision_kg;
                    _weightData.precision_st_lb = precision_lb;
                    _weightData.precision_lb = precision_lb;
                    _weightData.weight_g = weight_g;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    _weightData.isStabilized = true;
                    _weightData.time = measure_time;

                    _weightData.temperature = _temperature;

                    if (imps.size() > 0) {
                        _weightData.imp = imps.get(0);
                    }
                    if (imps.size() > 1) {
                        _weightData.imp2 = imps.get(1);
                    }
                    if (imps.size() > 2) {
                        _weightData.imp3 = imps.get(2);
                    }
                    if (imps.size() > 3) {
                        _weightData.imp4 = imps.get(3);
                    }
                    if (imps.size() > 4) {
                        _weightData.imp5 = imps.get(4);
                    }

                    _weightData.impendences = imps;
                    _weightData.electrode = _deviceInfo.pole;
                    // Height, sex and age come from the current user info, and the weight is the
                    // stable kg value narrowed to float; sex is mapped by its ordinal, so both
                    // enums must keep the same order.
                    int height = self.userInfo.height;
                    float weight = (float) _weightData.weight_kg;
                    int age = self.userInfo.age;

                    ICBodyFatAlgorithmsParams params = new ICBodyFatAlgorithmsParams();
                    params.weight = weight;
                    params.height = height;
                    params.sex = ICBodyFatAlgorithmsSex.valueOf(self.userInfo.sex.ordinal());
                    params.age = age;

                    // For algorithm value 10 with exactly six impedances, the six raw readings are
                    // turned into segment values; any other list length is passed on unchanged.
                    if (_weightData.bfa_type.getValue() == 10) {
                        if (imps.size() == 6) {
                            double imp1 = imps.get(0);
                            double imp2 = imps.get(1);
                            double imp3 = imps.get(2);
                            double imp4 = imps.get(3);
                            double imp5 = imps.get(4);
                            double imp6 = imps.get(5);

                            // With all six above 10, segments are solved from the raw sums.
                            // Example: raw 400, 500, 600, 700, 800, 300 give left arm (2600 - 800
                            // - 600) / 4 = 300, left leg (400 + 600 - 800) / 2 = 100, right arm
                            // 300, right leg 100 and trunk 200.
                            if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {  //如果6条阻抗全正常，则按8电极处理
                                double left_arm_imp = (imp2 + imp3 + imp4 + imp5 - 2 * imp1 - 2 * imp6) / 4.0f;
                                double left_leg_imp = (imp1 + imp3 - imp5) / 2.0f;
                                double right_arm_imp = (imp1 + imp5 - imp3) / 2.0f;
                                double right_leg_imp = (imp6 + imp4 - imp5) / 2.0f;
                                double trunk_imp = (imp6 + imp5 - imp4) / 2.0f;

                                _weightData.imp = left_arm_imp;
                                _weightData.imp2 = left_leg_imp;
                                _weightData.imp3 = right_arm_imp;
                                _weightData.imp4 = right_leg_imp;
                                _weightData.imp5 = trunk_imp;
                                _weightData.electrode = 8;

                                ArrayList dataImp = new ArrayList();
                                dataImp.add(left_arm_imp);
                                dataImp.add(left_leg_imp);
                                dataImp.add(right_arm_imp);
                                dataImp.add(right_leg_imp);
                                dataImp.add(trunk_imp);
                                imps = dataImp;
                            } else if ((imp6 > 10) && _deviceInfo.isSupportChangePole) {    //按4电极处理
                                _weightData.imp = imps.get(5);
                                _weightData.electrode = 4;
                                ArrayList dataImp = new ArrayList();
                                dataImp.add(imp6);
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                imps = dataImp;
                            }

                        }
                    } else if (_weightData.bfa_type.getValue() != 17 && _deviceInfo.pole == 8) {
                        // Algorithm value 8 reads six impedances, so the list must hold at least
                        // six entries. With all six above 10 the reading becomes 8-electrode and
                        // its algorithm is set to value 10 while dataImp stays empty; with only
                        // the sixth above 10 it becomes 4-electrode with a one-entry list;
                        // otherwise the list becomes empty.
                        if (_weightData.bfa_type.getValue() == 8) {
                            ArrayList dataImp = new ArrayList();
                            double imp1 = imps.get(0);
                            double imp2 = imps.get(1);
                            double imp3 = imps.get(2);
                            double imp4 = imps.get(3);
                            double imp5 = imps.get(4);
                            double imp6 = imps.get(5);

                            if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {
                                _weightData.electrode = 8;
                                _weightData.bfa_type = ICConstant.ICBFAType.valueOf(10);
                            } else if (imp6 > 10) {
                                _weightData.imp = imps.get(5);
                                _weightData.electrode = 4;
                                dataImp.add(imp6);
                            }

                            imps = dataImp;
                        } else if (imps.size() > 0 && imps.size() % 6 == 0) {
                            // 每6条阻抗换算为5段阻抗
                            ArrayList dataImp = new ArrayList();

                            // Each group of six is solved into five segments. A group with a
                            // reading of 10 or less adds the sixth value plus four zeros and stops
                            // when the scale can switch electrodes, or adds five zeros and
                            // continues otherwise. Example: twelve good readings give ten values,
                            // and the first five fill imp to imp5.
                            for (int i = 0; i < imps.size() / 6; i++) {
                                double imp1 = imps.get(i * 6 + 0);
                                double imp2 = imps.get(i * 6 + 1);
                                double imp3 = imps.get(i * 6 + 2);
                                double imp4 = imps.get(i * 6 + 3);
                                double imp5 = imps.get(i * 6 + 4);
                                double imp6 = imps.get(i * 6 + 5);

                                if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {
                                    double left_arm_imp = (imp2 + imp3 + imp4 + imp5 - 2 * imp1 - 2 * imp6) / 4.0f;
                                    double left_leg_imp = (imp1 + imp3 - imp5) / 2.0f;
                                    double right_arm_imp = (imp1 + imp5 - imp3) / 2.0f;
                                    double right_leg_imp = (imp6 + imp4 - imp5) / 2.0f;
                                    double trunk_imp = (imp6 + imp5 - imp4) / 2.0f;
                                    dataImp.add(left_arm_imp);
                                    dataImp.add(left_leg_imp);
                                    dataImp.add(right_arm_imp);
                                    dataImp.add(right_leg_imp);
                                    dataImp.add(trunk_imp);
                                } else {
                                    if (_deviceInfo.isSupportChangePole) {
                                        dataImp.add(imp6);
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        break;
                                    } else {
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                    }
                                }
                            }
                            _weightData.imp = (double) dataImp.get(0);
                            _weightData.imp2 = (double) dataImp.get(1);
                            _weightData.imp3 = (double) dataImp.get(2);
                            _weightData.imp4 = (double) dataImp.get(3);
                            _weightData.imp5 = (double) dataImp.get(4);
                            _weightData.impendences = dataImp;
                            imps = dataImp;
                        }
                    }
                    // The final list and imp values are what the algorithm sees, so the converted
                    // segments, not the raw readings, drive the calculation.
                    _weightData.impendences = imps;
                    params.imp1 = _weightData.imp;
                    params.imp2 = _weightData.imp2;
                    params.imp3 = _weightData.imp3;
                    params.imp4 = _weightData.imp4;
                    params.imp5 = _weightData.imp5;
                    params.imps = imps;
                    // The algorithm type is chosen by the reading's numeric algorithm value, which
                    // may have been switched to value 10 above.
                    params.algType = ICBodyFatAlgorithmsType.valueOf(_weightData.bfa_type.getValue());
                    _weightData.impendences = imps;
                    ICBodyFatAlgorithmsResult result = ICBodyFatAlgorithms.calc(params);
                    _weightData.bmi = result.bmi;
                    _weightData.bodyFatPercent = result.bfr;
                    _weightData.subcutaneousFatPercent = result.subcutfat;
                    _weightData.visceralFat = result.vfal;
                    _weightData.musclePercent = result.muscle;
                    _weightData.bmr = result.bmr;
                    _weightData.boneMass = result.bone;
                    _weightData.moisturePercent = result.water;
                    _weightData.physicalAge = result.age;
                    _weightData.proteinPercent = result.protein;
                    _weightData.smPercent = result.sm;
                    _weightData.bodyScore = result.bodyScore;
                    _weightData.bodyType = result.bodyType;
                    _weightData.targetWeight = result.weightTarget;
                    // Target masses add the control amount to the current mass from the
                    // percentage. Example: sm 40 at 70 kg gives 28 kg plus muscleMassControl; bfr
                    // 20 gives 14 kg plus bodyfatMassControl.
                    _weightData.targetSMMMass = result.muscleMassControl + result.sm / 100.0 * weight;
                    _weightData.targetBodyfatMass = result.bodyfatMassControl + result.bfr / 100.0 * weight;

                    // Per-limb and trunk fat and muscle figures are filled only for 8-electrode
                    // readings; 4-electrode readings keep whatever extData the reading already
                    // had.
                    if (_weightData.electrode == 8) {
                        _weightData.extData = new ICWeightExtData();
                        _weightData.extData.left_arm = result.leftArmBodyfatPercentage;
                        _weightData.extData.right_arm = result.rightArmBodyfatPercentage;
                        _weightData.extData.left_leg = result.leftLegBodyfatPercentage;
                        _weightData.extData.right_leg = result.rightLegBodyfatPercentage;
                        _weightData.extData.all_body = result.trunkBodyfatPercentage;

                        _weightData.extData.left_arm_kg = result.leftArmBodyfatMass;
                        _weightData.extData.right_arm_kg = result.rightArmBodyfatMass;
                        _weightData.extData.left_leg_kg = result.leftLegBodyfatMass;
                        _weightData.extData.right_leg_kg = result.rightLegBodyfatMass;
                        _weightData.extData.all_body_kg = result.trunkBodyfatMass;

                        _weightData.extData.left_arm_muscle = result.leftArmMuscle;
                        _weightData.extData.right_arm_muscle = result.rightArmMuscle;
                        _weightData.extData.left_leg_muscle = result.leftLegMuscle;
                        _weightData.extData.right_leg_muscle = result.rightLegMuscle;
                        _weightData.extData.all_body_muscle = result.trunkMuscle;

                        _weightData.extData.left_arm_muscle_kg = result.leftArmMuscleMass;
                        _weightData.extData.right_arm_muscle_kg = result.rightArmMuscleMass;
                        _weightData.extData.left_leg_muscle_kg = result.leftLegMuscleMass;
                        _weightData.extData.right_leg_muscle_kg = result.rightLegMuscleMass;
                        _weightData.extData.all_body_muscle_kg = result.trunkMuscleMass;
                    }

                    // The acknowledgement is queued before the event is posted, and _bStabilized
                    // is set last so the next live weight starts a new reading.
                    replyDevice(package_index, true);
                    postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                    _bStabilized = true;
                } else if (nCMD == 0xa4) //a4 历史称重数据
                {
                    // History record: built from the packet's own time and values, with the same
                    // impedance conversion as stable readings but without the body-fat
                    // calculation.
                    if (_deviceInfoDict == null)
                        _deviceInfoDict = new HashMap<>();

                    int measure_time = (int) m.get("time");
                    int precision_lb = (int) m.get("precision_lb");
                    int precision_kg = (int) m.get("precision_kg");
                    int weight_g = (int) m.get("weight_g");
                    double weight_kg = (double) m.get("weight_kg");
                    double weight_lb = (double) m.get("weight_lb");
                    double weight_st_lb = (double) m.get("weight_st_lb");
                    int weight_st = (int) m.get("weight_st");
                    int bfaType = (int) m.get("bfaType");
                    int hr = (int) m.get("hr");
                    List<Double> imps = (List<Double>) m.get("imps");

                    // A record with the same time as the previous one is still acknowledged, so
                    // the scale can move on, but it is not posted twice.
                    if (_nHistoryTime == measure_time) {
                        replyDevice(package_index, true);
                        return;
                    }

                    _nHistoryTime = measure_time;

                    ICWeightHistoryData historyData = new ICWeightHistoryData();

                    // Same algorithm precedence as stable readings: packet code, then device, then
                    // user.
                    if (bfaType == 0) {
                        if (_deviceInfo.bfaType == ICConstant.ICBFAType.ICBFATypeUnknown)
                            historyData.bfa_type = self.userInfo.bfaType;
                        else
                            historyData.bfa_type = _deviceInfo.bfaType;
                    } else
                        historyData.bfa_type = ICCommon.getBFAType(bfaType);

                    historyData.kg_scale_division = _deviceInfo.kg_scale_division;
                    historyData.lb_scale_division = _deviceInfo.lb_scale_division;
                    historyData.electrode = _deviceInfo.pole;

                    historyData.impendenceProperty = _deviceInfo.impendenceProperty;
                    historyData.impendenceType = _deviceInfo.impendenceType;

                    historyData.hr = hr;

                    historyData.precision_kg = precision_kg;
                    historyData.precision_st_lb = precision_lb;
                    historyData.precision_lb = precision_lb;
                    historyData.weight_g = weight_g;
                    historyData.weight_kg = weight_kg;
                    historyData.weight_lb = weight_lb;
                    historyData.weight_st = weight_st;
                    historyData.weight_st_lb = weight_st_lb;
                    historyData.time = measure_time;
                    historyData.electrode = _deviceInfo.pole;

                    if (imps.size() > 0) {
                        historyData.imp = imps.get(0);
                    }
                    if (imps.size() > 1) {
                        historyData.imp2 = imps.get(1);
                    }
                    if (imps.size() > 2) {
                        historyData.imp3 = imps.get(2);
                    }
                    if (imps.size() > 3) {
                        historyData.imp4 = imps.get(3);
                    }
                    if (imps.size() > 4) {
                        historyData.imp5 = imps.get(4);
                    }

                    historyData.impendences = imps;

                    // Same six-impedance handling as in stable readings: algorithm value 10 with
                    // six readings becomes five segments or a 4-electrode single value.
                    if (historyData.bfa_type.getValue() == 10) {
                        if (imps.size() == 6) {
                            double imp1 = imps.get(0);
                            double imp2 = imps.get(1);
                            double imp3 = imps.get(2);
                            double imp4 = imps.get(3);
                            double imp5 = imps.get(4);
                            double imp6 = imps.get(5);

                            if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {  //如果6条阻抗全正常，则按8电极处理
                                double left_arm_imp = (imp2 + imp3 + imp4 + imp5 - 2 * imp1 - 2 * imp6) / 4.0f;
                                double left_leg_imp = (imp1 + imp3 - imp5) / 2.0f;
                                double right_arm_imp = (imp1 + imp5 - imp3) / 2.0f;
                                double right_leg_imp = (imp6 + imp4 - imp5) / 2.0f;
                                double trunk_imp = (imp6 + imp5 - imp4) / 2.0f;

                                historyData.imp = left_arm_imp;
                                historyData.imp2 = left_leg_imp;
                                historyData.imp3 = right_arm_imp;
                                historyData.imp4 = right_leg_imp;
                                historyData.imp5 = trunk_imp;
                                historyData.electrode = 8;

                                ArrayList dataImp = new ArrayList();
                                dataImp.add(left_arm_imp);
                                dataImp.add(left_leg_imp);
                                dataImp.add(right_arm_imp);
                                dataImp.add(right_leg_imp);
                                dataImp.add(trunk_imp);
                                imps = dataImp;
                            } else if ((imp6 > 10) && _deviceInfo.isSupportChangePole) {    //按4电极处理
                                historyData.imp = imps.get(5);
                                historyData.electrode = 4;
                                ArrayList dataImp = new ArrayList();
                                dataImp.add(imp6);
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                dataImp.add(Double.valueOf(0));
                                imps = dataImp;
                            }

                        }
                    } else if (historyData.bfa_type.getValue() != 17 && _deviceInfo.pole == 8) {
                        if (historyData.bfa_type.getValue() == 8) {
                            ArrayList dataImp = new ArrayList();
                            double imp1 = imps.get(0);
                            double imp2 = imps.get(1);
                            double imp3 = imps.get(2);
                            double imp4 = imps.get(3);
                            double imp5 = imps.get(4);
                            double imp6 = imps.get(5);

                            if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {
                                historyData.electrode = 8;
                                historyData.bfa_type = ICConstant.ICBFAType.valueOf(10);
                            } else if (imp6 > 10) {
                                historyData.imp = imps.get(5);
                                historyData.electrode = 4;
                                dataImp.add(imp6);
                            }

                            imps = dataImp;
                        } else if (imps.size() > 0 && imps.size() % 6 == 0) {
                            // 每6条阻抗换算为5段阻抗
                            ArrayList dataImp = new ArrayList();

                            for (int i = 0; i < imps.size() / 6; i++) {
                                double imp1 = imps.get(i * 6 + 0);
                                double imp2 = imps.get(i * 6 + 1);
                                double imp3 = imps.get(i * 6 + 2);
                                double imp4 = imps.get(i * 6 + 3);
                                double imp5 = imps.get(i * 6 + 4);
                                double imp6 = imps.get(i * 6 + 5);

                                if (imp1 > 10 && imp2 > 10 && imp3 > 10 && imp4 > 10 && imp5 > 10 && imp6 > 10) {    //8电极
                                    double left_arm_imp = (imp2 + imp3 + imp4 + imp5 - 2 * imp1 - 2 * imp6) / 4;
                                    double left_leg_imp = (imp1 + imp3 - imp5) / 2.0f;
                                    double right_arm_imp = (imp1 + imp5 - imp3) / 2.0f;
                                    double right_leg_imp = (imp6 + imp4 - imp5) / 2.0f;
                                    double trunk_imp = (imp6 + imp5 - imp4) / 2.0f;
                                    dataImp.add(left_arm_imp);
                                    dataImp.add(left_leg_imp);
                                    dataImp.add(right_arm_imp);
                                    dataImp.add(right_leg_imp);
                                    dataImp.add(trunk_imp);
                                } else {
                                    if (_deviceInfo.isSupportChangePole) {
                                        dataImp.add(imp6);
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        break;
                                    } else {
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                        dataImp.add(Double.valueOf(0));
                                    }
                                }
                            }

                            historyData.imp = Double.valueOf((double) dataImp.get(0));
                            historyData.imp2 = Double.valueOf((double) dataImp.get(1));
                            historyData.imp3 = Double.valueOf((double) dataImp.get(2));
                            historyData.imp4 = Double.valueOf((double) dataImp.get(3));
                            historyData.imp5 = Double.valueOf((double) dataImp.get(4));
                            historyData.impendences = dataImp;

                            imps = dataImp;
                        }
                    }
                    historyData.impendences = imps;
                    // Each accepted record is acknowledged and a copy is posted as history data.
                    replyDevice(package_index, true);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadHistoryData, historyData.clone());
                }
            }
            // A complete packet that decoded into no maps is logged with its raw bytes in hex.
            if (dict.size() == 0) {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(d.data));
            }
        } else if (d.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    } 

    /**
     * Builds a b0 acknowledgement echoing the scale's package index with its own next outgoing
     * index and the user's unit. bSucc true is sent as state 0 and false as 1; the protocol
     * handler may split it into several packets, which are queued as one group.
     */
    private void replyDevice(int package_index, boolean bSucc) {
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("reply_package_index", package_index);
        dict.put("state", bSucc ? 0 : 1);
        dict.put("package_index", _package_index);
        dict.put("unit", self.userInfo.weightUnit.getValue());
        _package_index++;
        if (_package_index > 0xff) {
            _package_index = 0;
        }
        List<byte[]> data = _protocolHandler.encodeData(dict, 0xb0);

        if (data != null && data.size() > 0)
            addWriteDatasNoEventId(data);

    }

    /**
     * Sends user info (b1) with the current time in seconds, the default time zone's raw offset,
     * which getRawOffset gives in milliseconds without daylight saving, the profile, target weight
     * and measuring switches. Returns the package index used so a setting command can wait for the
     * matching a0 reply.
     */
    private int updateInfo(ICConstant.ICWeightUnit unit) {
        int time = (int) (System.currentTimeMillis() / 1000);
        TimeZone tz = TimeZone.getDefault();
        int zoneOffset = tz.getRawOffset() ;

        HashMap<String, Object> dict = new HashMap<>();
        int package_index = _package_index;
        dict.put("package_index", package_index);
        dict.put("unit", unit.getValue());
        _package_index++;
        if (_package_index > 0xff) {
            _package_index = 0;
        }
        dict.put("time", time);   //utc time stamp
        dict.put("utc_offset", zoneOffset);// 时区偏移
        dict.put("user_index", self.userInfo.userIndex);
        dict.put("height", self.userInfo.height);
        dict.put("weight", self.userInfo.weight);
        // The scale gets 1 only when the sex enum's ordinal is 1 and 0 for any other value.
        dict.put("sex", self.userInfo.sex.ordinal() == 1 ? 1 : 0);
        dict.put("age", self.userInfo.age);
        // The target weight field is filled from the user's current weight.
        dict.put("target_weight", self.userInfo.weight);
        dict.put("fun_open_imp", self.userInfo.enableMeasureImpendence ? 1 : 0);
        dict.put("fun_open_banlance", self.userInfo.enableMeasureBalance ? 1 : 0);
        dict.put("fun_open_hr", self.userInfo.enableMeasureHr ? 1 : 0);
        dict.put("fun_open_gravity", self.userInfo.enableMeasureGravity ? 1 : 0);

        List<byte[]> data = _protocolHandler.encodeData(dict, 0xb1);
        if (data != null && data.size() > 0)
            addWriteDatasNoEventId(data);
        return package_index;
    }


    /**
     * Sends every user from the worker's user list in one b2 packet, each with index, height,
     * weight as target, sex flag and age, tagged with the next outgoing package index.
     */
    private void updateUserList() {
        List<ICUserInfo> userList  = this.userInfoList;
        ArrayList userArr = new ArrayList();

        for (ICUserInfo info : userList) {
            HashMap<String, Object> d = new HashMap<>();
            d.put("user_index", info.userIndex);
            d.put("height", info.height);
            d.put("weight", info.weight);
            d.put("target_weight", info.weight);
            d.put("sex", info.sex.ordinal() == 1?1:0);
            d.put("age", info.age);
            userArr.add(d);
        }
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("users", userArr);
        dict.put("package_index", _package_index);
        dict.put("unit", self.userInfo.weightUnit.getValue());
        _package_index++;
        if (_package_index > 0xff) {
            _package_index = 0;
        }
        List<byte[]> data = _protocolHandler.encodeData(dict, 0xb2);
        if (data != null && data.size() > 0)
            addWriteDatasNoEventId(data);
    }

    /**
     * Any change of the Bluetooth adapter state ends this worker.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState bleState) {
        postWorkerOver();
    }

    /**
     * A new connection starts service discovery; every other state ends the worker and reports a
     * disconnect.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState connectState, Exception error) {
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    /**
     * A discovery error drops the connection. When Device Information is present it is read first
     * and later reported; otherwise setup moves straight to the main service.
     */
    @Override
    public void onDiscoverServices(List<String> list, Exception error) {
        if (error != null) {
            cancelConnect();
        } else {
            if (list.contains(DEVINFO_SERVICE_UUID)) {
                _noDeviceInfo = false;
                discoverCharacteristics(DEVINFO_SERVICE_UUID);
            } else {
                discoverCharacteristics(SERVICE_UUID);
            }
        }
    }

    /**
     * For the Device Information service the first listed characteristic is requested and the
     * chain continues in onUploadData. For the main service the write mode is chosen, then
     * indications are enabled, and notifications follow in onUpdateNotificationState.
     */
    @Override
    public void onDiscoverCharacteristics(String serverUUID, List<ICBleCharacteristicModel> list, Exception error) {
        if (error != null) {
            cancelConnect();
        } else {
            if (serverUUID.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
                readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
                _deviceInfoUUIDsReadIndex++;
            } else if (serverUUID.equalsIgnoreCase(SERVICE_UUID)) {
                for (ICBleCharacteristicModel m : list) {
                    if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                        // The property mask ANDed with the write-without-response value must equal
                        // 1 for packets to be written without responses.
                        if ((m.property.intValue() & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue()) == 1) {
                            _isWriteWithResp = false;
                            break;
                        }
                    }
                }
                setNotify(true, SERVICE_UUID, CHARACTERISTICS_INDICATE_UUID);
            }
        }
    }

    /**
     * Device Information answers fill _deviceInfo and trigger the next read; main-service bytes go
     * to the protocol handler, which returns a packet status for handlePacketData.
     */
    @Override
    public void onUploadData(byte[] data, String serverUUID, ICBleCharacteristicModel characteristic, Exception error) {
        if (serverUUID.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
             if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_MAC_UUID)) {
                // The raw bytes are turned into hex, spaces are removed and the result is
                // formatted as a MAC string.
                _deviceInfo.mac  = ICCommon.prettyMacAddr(ICCommon.byte2hex(data).replace(" ", ""));
            } else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_MODEL_UUID)) {
                _deviceInfo.model = new String(data);
             } else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_SN_UUID)) {
                // An empty serial number is stored as an empty string rather than decoded.
                if (data == null || data.length == 0)
                    _deviceInfo.sn = "";
                else
                    _deviceInfo.sn = new String(data);
            } else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_FIRMWAREVER_UUID)) {
                _deviceInfo.firmwareVer = new String(data);
            }  else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_HARDWAREVER_UUID)) {
                _deviceInfo.hardwareVer = new String(data);
            }  else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_MANFNAME_UUID)) {
                _deviceInfo.manufactureName  = new String(data);
            }

            // Reads go one at a time: after each answer the next entry is requested, and once the
            // index equals size - 1 the next answer switches setup to the main service.
            if (_deviceInfoUUIDsReadIndex == (_deviceInfoUUIDs.size() - 1)) {
                discoverCharacteristics(SERVICE_UUID);
            } else {
                readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
                _deviceInfoUUIDsReadIndex++;
            }
        }  else if (serverUUID.equalsIgnoreCase(SERVICE_UUID)) {
            handlePacketData(_protocolHandler.addData(data), characteristic.characteristic);
        }
    }

    /**
     * The base class records the new info first; once ready, the scale gets the new profile with
     * the new unit.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo, oldInfo);
        if (_isReady == false)
            return;

        updateInfo(newInfo.weightUnit );
    }

    @Override
    public void onUpdateUserInfoList(List<ICUserInfo> list) {
        if (_isReady == false)
            return;
        updateUserList();
    }

    /**
     * Refuses commands before setup finishes and for broadcast-only scales. A unit change updates
     * the user info, sends b1 and stores the package index so the a0 reply reaches this event id;
     * other commands receive no feedback here.
     */
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode cmd, Object data) {
        if (_isReady == false)
            self.postFeedBackSettingEvent(eventId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
        else if (self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast)
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        else {
            if (cmd == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
                ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) data;
                self.userInfo.weightUnit = unit;
                int package_index = updateInfo(unit);
                String key = "EVE_ID:" + package_index;
                _settings.put(key, eventId);
            }
        }

    }

    /**
     * Enabling indications arms a watchdog whose callback cancels the connection unless an a1
     * packet stops it first, marks the worker ready and then enables notifications. Confirmed
     * notifications set _isAllNotify, which lets a1 packets through.
     */
    @Override
    public void onUpdateNotificationState(String serverUUID, ICBleCharacteristicModel characteristic, Exception error) {
        if (serverUUID.equalsIgnoreCase(SERVICE_UUID)) {
            if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_INDICATE_UUID)) {
                _timer = ICTimer.create(3000, new ICTimer.ICTimerCallBack() {
                    @Override
                    public void onCallBack() {
                        if (_timer != null) {
                            _timer.stop();
                            _timer = null;
                        }
                        cancelConnect();
                    }
                });
                _isReady = true;
                setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            } else if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_NOTIFY_UUID)) {
                _isAllNotify = true;
            }
        }
    }

    /**
     * Write results only drive the queue once the worker is ready; an error resends the same
     * packet and success moves to the next one.
     */
    @Override
    public void onWriteResult(String s, ICBleCharacteristicModel characteristic, Exception error) {
        if (_isReady == false)
            return;


        if (error != null) {
            writeNext(false);
        } else {
            writeNext(true);
        }
    }

    /**
     * Broadcast scales only need scanning stopped. Connected scales stop handling updates, turn
     * both notifications off when still connected, and leave the rest to the base class.
     */
    @Override
    public void stop() {
        if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            bStop = true;
            stopScan();
            postWorkerOver();
        } else {
            _isReady = false;
            if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
                setNotify(false, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
                setNotify(false, SERVICE_UUID, CHARACTERISTICS_INDICATE_UUID);
            }
            super.stop();
        }
    }
}
