/*
 * Runs one body scale over Bluetooth LE, either by connecting and receiving notifications or by
 * parsing manufacturer data from scan results, and turns its packets into measurement events.
 * Incoming bytes from both sources go into one ICBleProtocol buffer. handlePacketData then
 * dispatches each decoded map by its package_type, moving the measurement held in _weightData
 * through weight, left/right, impedance and heart-rate steps until it is posted as MeasureOver.
 * Outgoing commands (user list, unit and clock info, Wi-Fi, server URL, parameters) are encoded by
 * the same protocol object. In write-with-response mode they are sent one packet per write
 * acknowledgement through a queue. Connection callbacks run in a fixed chain: connect, discover
 * services, discover characteristics, enable notify, then send user and info packets and mark the
 * worker connected.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.device.ICDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUUploadDataExModel;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsParams;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsPeopleType;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsResult;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds per-device measurement state across BLE callbacks. initWorker sets the flags and queues
 * used below, so it must run before any packet or write callback is handled.
 */
public class ICWeightScale27Worker extends ICBaseWorker {
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";

    private static final String DEVINFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_MODEL_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_MAC_UUID = "00002a23-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_MANFNAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_HARDWAREVER_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_SOFTWAREVER_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTICS_FIRMWAREVER_UUID = "00002a26-0000-1000-8000-00805f9b34fb";

    /**
     * Device-information characteristics in the order they are read one at a time;
     * _deviceInfoUUIDsReadIndex always points at the next entry to request.
     */
    private ArrayList<String> _deviceInfoUUIDs;
    private int _deviceInfoUUIDsReadIndex;
    private ICDeviceInfo _deviceInfo;
    private boolean _isConnected;

    boolean _bWriteUser;

    /**
     * The measurement in progress. It is set to null each time a measurement is posted as over and
     * is recreated by the next 0xd5 packet, so later-phase packets that find it null are dropped.
     */
    ICWeightData _weightData;
    /**
     * Left/right split being filled from 0xd0 packets; it is non-null only while such packets are
     * still expected for the current measurement.
     */
    ICWeightCenterData _weightCenterData;
    /**
     * Refers to the same object as _weightData at the moment a stable weight arrived (not a
     * clone); 0xd0 handling uses its totals to derive the right-hand side.
     */
    ICWeightData _weightDataCopy;
    /**
     * True from a stable 0xd5 packet until the next unstable one; while true, further stable 0xd5
     * packets are ignored so one stable reading starts only one measurement.
     */
    boolean _bStabilized;
    /**
     * True once the current measurement has been posted as over; 0xd7 packets are dropped while it
     * is set, and a disconnect does not post a second result.
     */
    boolean _isCall;
    /**
     * Copied into stable snapshots and impedance results as their temperature.
     */
    double _temperature;
    /**
     * Taken from the stable 0xd5 packet; when set, a stable weight is followed by 0xd0 left/right
     * packets, otherwise by AdcStart and impedance.
     */
    boolean _isSupportPH;
    boolean _isSupportHR;
    /**
     * Starts true and is cleared during characteristic discovery; every sender checks it to choose
     * between the queued write-with-response path and direct writes.
     */
    boolean _isWriteWithResp;
    /**
     * True between HrStart and the heart-rate result, so a disconnect inside that window still
     * closes the measurement with hr 0.
     */
    boolean _isMeasureHr;

    /**
     * Five-second fallback timer started on a stable weight for non-plain-weight devices. Every
     * 0xd0, 0xd6 and 0xd7 packet, any disconnect and dealloc stop it.
     */
    private ICTimer _delayTimer;

    private boolean _isWriting;
    /**
     * FIFO of packet groups. The head group is the one being sent and is removed only after its
     * last packet's write result.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Index of the packet within the head group that is currently in flight.
     */
    private Integer _writeIndex;

    /**
     * One instance both reassembles incoming fragments and encodes outgoing commands, so
     * notification data and scan data share its reassembly buffer.
     */
    private ICBleProtocol _protocolHandler;


    /**
     * Resets per-connection state and starts the device. Broadcast devices get a Connected event
     * at once and a scan, because there is no link to wait for; others go through connect and the
     * discovery chain.
     */
    @Override
    public void initWorker() {
        _isConnected = false;
        _deviceInfoUUIDs = new ArrayList<>();
        _deviceInfoUUIDs.add(CHARACTERISTICS_MAC_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MODEL_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_SOFTWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_FIRMWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_HARDWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MANFNAME_UUID);
        _deviceInfoUUIDsReadIndex = 0;

        _deviceInfo = new ICDeviceInfo();
        _bWriteUser = false;
        _bStabilized = false;
        _isCall = false;
        _temperature = 0;
        _isSupportPH = false;
        _isSupportHR = false;
        // Write-with-response is assumed until the characteristic properties say otherwise.
        _isWriteWithResp = true;
        _isMeasureHr = false;

        _isWriting = false;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;

        // All encodeData and decodeData calls below use this protocol version.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleNew2);

        if (this.self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            startScan();
        }else {
            connect();
        }

    }

    /**
     * Stops the fallback timer before the base teardown, so its callback cannot post results for a
     * worker that is being released.
     */
    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Wraps encoded packets as one queue group with event id 0, meaning no setting event is tied
     * to it.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject datas1 = new ICBleWriteDataObject();
        datas1.eventId = 0;
        datas1.datas = datas;
        addWriteDatas(datas1);
    }

    /**
     * Queues a group of packets. With response, only the first packet is sent here, and only when
     * the queue was empty and nothing is in flight; the rest follow from writeNext on each write
     * result. Without response, the first packet of the queue head is written at once. A null or
     * empty group is logged and dropped.
     */
    private void addWriteDatas(ICBleWriteDataObject datas) {
        if (datas == null || datas.datas.size() == 0) {
            ICLoggerHandler.logWarn(this.device.macAddr, "write data is empty");
            return;
        }
        // Size taken before the add, so 0 means the new group is the only one queued.
        Integer ssize = _writeDatas.size();
        _writeDatas.add(datas);
        if (_isWriteWithResp && !_isWriting && ssize == 0) {
            _writeIndex = 0;
            List<byte[]> ds = _writeDatas.get(0).datas;
            _isWriting = true;

            writeData(ds.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);

        } else if (!_isWriteWithResp) {
            writeData(_writeDatas.get(0).datas.get(0), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
        }
    }

    /**
     * Called on every write result. It advances to the next packet of the head group or, when that
     * group is used up, removes it and starts the next group at index 0. Example: queue
     * [[a,b],[c]]: after a's result b is sent; after b's, the first group is removed and c is
     * sent; after c's, the queue is empty and _isWriting stays false.
     */
    private void writeNext() {
        // A write result with nothing queued only resets the index and in-flight flag.
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex += 1;
        _isWriting = false;

        List<byte[]> ds = _writeDatas.get(0).datas;
        if (_writeIndex >= ds.size()) {
            _writeIndex = 0;
            _writeDatas.remove(0);

            if (_writeDatas.size() != 0) {
                ds = _writeDatas.get(0).datas;
            }else {
                ds = null;
            }
        }
        if (ds != null) {
            _isWriting = true;
            writeData(ds.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Splits pounds into whole stone and remaining pounds. Example: 150.0 gives st = 10 (150/14
     * truncated) and 150 - 140 = 10.0, so [10, 10.0].
     */
    private List toStLb(double weight) {
        int st = (int)(weight / 14);
        ArrayList<Number> ret = new ArrayList<>();
        ret.add(st);
        ret.add(weight - st * 14);
        return ret;
    }

    /**
     * Wraps a measurement step and its data model into one UploadDataEx event.
     */
    private void postUploadData(ICConstant.ICMeasureStep step, Object model) {
        ICWUUploadDataExModel exModel = new ICWUUploadDataExModel();
        exModel.step = step;
        exModel.model = model;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, exModel);
    }


    /**
     * Handles one result of the reassembly buffer. Error and verify-error statuses are only
     * logged, and an imperfect status waits for more bytes. A complete packet may decode into
     * several maps, and each one is handled in order by its package_type.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String UUID) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> datas = _protocolHandler.decodeData(packetData.data, 0);

            for (Map<String, Object> data : datas) {
                Integer package_type = (Integer) data.get("package_type");
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s",  ICCommon.convertArrayToString(datas));
                // 0xd5 carries a live weight; state 0 is handled as a changing reading and any
                // other value as stable.
                if (package_type == 0xd5) {

                    int state = (int) data.get("state");

                    int dianji = (int) data.get("dianji");
                    int supportZx = (int) data.get("supportZx");
                    int supportPh = (int) data.get("supportPh");
                    int supportHr = (int) data.get("supportHr");
                    int unit = (int) data.get("unit");
                    int precision_lb = (int) data.get("precision_lb");
                    int precision_kg = (int) data.get("precision_kg");
                    double weight_st_lb = (double) data.get("weight_st_lb");
                    int weight_st = (int) data.get("weight_st");
                    double weight_lb = (double) data.get("weight_lb");
                    int weight_g = (int) data.get("weight_g");
                    double weight_kg = (double) data.get("weight_kg");
                    int kg_scale_division = (int) data.get("kg_scale_division");
                    int lb_scale_division = (int) data.get("lb_scale_division");
                    int has_temperature = (int) data.get("has_temperature");
                    // Heart-rate support is refreshed from every weight packet, and any weight
                    // packet ends a pending heart-rate wait.
                    _isSupportHR = supportHr == 1;
                    _isMeasureHr = false;
                    if (state == 0) {
                        // An unstable reading after a stable one means the previous measurement
                        // got no further packets. If its record is still open, it is closed here
                        // as stable with MeasureOver and the fallback timer is cancelled before a
                        // new measurement starts.
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (_weightData != null) {
                                _weightData.isStabilized = true;
                                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                                _weightData = null;
                            }
                        }
                        // Clears the left/right and copy state, so 0xd0 packets left over from the
                        // previous measurement are ignored.
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }

                        // If the unit shown on the scale differs from the stored one, the stored
                        // unit is updated and an UploadData map with type 1 reports it. The stable
                        // branch repeats this, so unit changes are seen in both states.
                        ICConstant.ICWeightUnit unit1 = ICConstant.ICWeightUnit.valueOf(unit);
                        if (unit1 != this.self.userInfo.weightUnit) {
                            this.self.userInfo.weightUnit = unit1;
                            HashMap<String, Object> tmp = new HashMap<>();
                            tmp.put("unit", unit);
                            tmp.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp);
                        }

                        // Only a change above 0.0001 kg posts a new reading; repeated identical
                        // readings are suppressed. Example: 70.00, 70.00, 70.05 posts twice.
                        boolean isChange = Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f;

                        _weightData.isSupportHR = supportHr == 1;

                        if (isChange) {
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            // Electrode count field is 8 when dianji is 1 and 4 otherwise.
                            _weightData.electrode = dianji == 1 ? 0x08 : 0x04;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            // Time is stored in Unix seconds.
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;

                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, _weightData.clone());
                        }
                    }else {
                        ICConstant.ICWeightUnit unit1 = ICConstant.ICWeightUnit.valueOf(unit);
                        if (unit1 != this.self.userInfo.weightUnit) {
                            this.self.userInfo.weightUnit = unit1;
                            HashMap<String, Object> tmp = new HashMap<>();
                            tmp.put("unit", unit);
                            tmp.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp);
                        }

                        // After the first stable packet, later stable packets are ignored until an
                        // unstable one clears _bStabilized.
                        if (_bStabilized) {return;}

                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }

                        // The return above means _bStabilized is false here, so isChange starts
                        // true and the first stable packet always fills the record.
                        boolean isChange = !_bStabilized;

                        _bStabilized = true;

                        if (Math.abs(weight_kg - _weightData.weight_kg)  > 0.0001f) {
                            isChange = true;
                        }

                        _weightData.isSupportHR = supportHr == 1;
                        _isSupportPH = supportPh == 1;
                        if (isChange) {

                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.electrode = dianji == 1 ? 0x08 : 0x04;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;

                            // A plain weight-scale device type finishes at once with BMI.
                            // _weightData becomes null, so no balance, impedance or heart-rate
                            // packets are applied to this measurement.
                            if (this.self.scanInfo.type == ICConstant.ICDeviceType.ICDeviceTypeWeightScale) {
                                _weightData.isStabilized = true;
                                _weightData.time = System.currentTimeMillis() / 1000;

                                int height = this.self.userInfo.height;
                                float weight = (float) _weightData.weight_kg;

                                // BMI is computed from the stable kg value and the user's height,
                                // passing the user's algorithm type value and people type ordinal.
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, this.self.userInfo.bfaType.getValue(), this.self.userInfo.peopleType.ordinal());

                                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                                _weightCenterData = new ICWeightCenterData();
                                _isCall = true;
                                _weightData = null;

                            }else {
                                // For other device types, data1 is a stable snapshot with time,
                                // temperature and BMI kept for the fallback timer. _weightData
                                // itself stays open to collect the later phases.
                                ICWeightData data1 = _weightData.clone();
                                data1.isStabilized = true;
                                data1.time = System.currentTimeMillis() / 1000;
                                data1.temperature = _temperature;
                                int height = this.self.userInfo.height;
                                float weight = (float) _weightData.weight_kg;
                                data1.bmi = ICAlgorithmManager.getBMI(weight, height, this.self.userInfo.bfaType.getValue(), this.self.userInfo.peopleType.ordinal());

                                // If five seconds pass without a 0xd0, 0xd6 or 0xd7 packet
                                // stopping the timer, the snapshot is posted as the final result,
                                // with AdcResult first when no left/right phase applies. All
                                // measurement state is then cleared, so late packets for this
                                // measurement are dropped.
                                _delayTimer = ICTimer.create(5 * 1000, new ICTimer.ICTimerCallBack() {
                                    @Override
                                    public void onCallBack() {
                                        if (_delayTimer != null) {
                                            _delayTimer.stop();
                                            _delayTimer = null;
                                        }
                                        _isCall = true;
                                        _weightDataCopy = null;
                                        _weightCenterData = null;
                                        _weightData = null;

                                        if (!_isSupportPH) {
                                            postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcResult, data1);
                                        }
                                        postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, data1);
                                    }
                                });
                                _delayTimer.start();

                                // A clone is posted because _weightData keeps being updated by
                                // later phases.
                                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, _weightData.clone());
                                _weightDataCopy = _weightData;
                                // Devices with supportPh wait for 0xd0 left/right packets; the
                                // others announce the impedance phase at once.
                                if (_isSupportPH) {
                                    _weightCenterData = new ICWeightCenterData();
                                }else {
                                    this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, _weightData.clone());
                                }

                            }
                        }
                    }

                }else if (package_type == 0xd0) {
                    // 0xd0 carries the left-side reading. Stopping the timer here means this
                    // measurement can now only end through later packets.
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }

                    // Nothing to split without the total from the stable weight.
                    if (_weightDataCopy == null) {return;}
                    int state = (int) data.get("state");
                    double weight_kg_l = (double) data.get("weight_kg_l");
                    int weight_g_l = (int) data.get("weight_g_l");
                    // The right side is always total minus left, in kg, grams and pounds.
                    double weight_kg_r = _weightDataCopy.weight_kg - weight_kg_l;
                    int weight_g_r = _weightDataCopy.weight_g - weight_g_l;
                    double weight_lb_l = ICCommon.kg2lb(weight_kg_l, 2);
                    double weight_lb_r = _weightDataCopy.weight_lb - weight_lb_l;
                    int precision = (int) data.get("precision");
                    // Percent from grams, truncated to whole numbers. Example: left 33333 g of
                    // 70000 g gives 0.47619 * 10000 = 4761, then 4761 / 100 = 47, so right is 53.
                    int leftPer = (int) (weight_g_l / (_weightDataCopy.weight_g * 1.0) * 10000);
                    leftPer = leftPer / 100;
                    int rightPer = 100 - leftPer;

                    int s_div_kg = (int) data.get("kg_scale_division");
                    int s_div_lb = (int) data.get("lb_scale_division");

                    // Here only state 1 counts as stable, unlike 0xd5 where any non-zero state
                    // does.
                    boolean isStable = state == 1;
                    if (_weightCenterData == null || _weightDataCopy == null) {continue;}

                    // Unstable readings whose left kg moved less than 0.001 from the last posted
                    // value are dropped to avoid duplicate updates.
                    if (!isStable && Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001) {return;}

                    weight_kg_r = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 0;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    _weightCenterData.isStabilized = state == 1;
                    _weightCenterData.time = System.currentTimeMillis() / 1000;
                    _weightCenterData.leftPercent = leftPer;
                    _weightCenterData.rightPercent = rightPer;

                    _weightCenterData.left_weight_kg =  weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_r;

                    // Left pounds are recomputed with the record's pound precision. Stone is the
                    // truncated pounds divided by 14. Example: 150.5 lb gives 10 st and 150.5 -
                    // 140 = 10.5 lb.
                    weight_lb_l = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                    weight_lb_r = _weightDataCopy.weight_lb - weight_lb_l;
                    int weight_st_r = ((int)(weight_lb_r) / 14);
                    int tmpst = ((int)(weight_lb_l) / 14);
                    _weightCenterData.left_weight_lb = weight_lb_l;
                    _weightCenterData.right_weight_lb = weight_lb_r;
                    _weightCenterData.left_weight_st = tmpst;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_lb_l - tmpst * 14;
                    _weightCenterData.right_weight_st_lb = weight_lb_r - weight_st_r * 14;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, _weightCenterData.clone());
                    // A stable split ends the balance phase: center data is cleared so further
                    // 0xd0 packets are skipped, and the impedance phase is announced.
                    if (_weightCenterData.isStabilized) {
                        _weightCenterData = null;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, _weightData.clone());
                    }

                }else if (package_type == 0xd6) {
                    // 0xd6 carries impedance values. It is ignored when there is no open record or
                    // the record is already stable, which rejects impedance for measurements
                    // already finished by the plain-weight path or the timer.
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }

                    if (_weightData == null || _weightData.isStabilized) {return;}
                    List impendences = (List) data.get("adcs");
                    int device_type = (int) data.get("device_type");
                    int alg_type = (int) data.get("alg_type");
                    ICConstant.ICBFAType bfaType = this.self.userInfo.bfaType;

                    // A non-zero alg_type from the scale overrides the user's configured algorithm
                    // type for this result.
                    if (alg_type != 0) {
                        bfaType = ICCommon.getBFAType(alg_type);
                    }

                    if (_weightData != null) {
                        // With five values the last goes to imp and the first four to imp2 through
                        // imp5; the impendences list is not stored in this case.
                        if (impendences.size() == 5) {
                            _weightData.imp = (double) impendences.get(4);
                            _weightData.imp2 = (double) impendences.get(0);
                            _weightData.imp3 = (double) impendences.get(1);
                            _weightData.imp4 = (double) impendences.get(2);
                            _weightData.imp5 = (double) impendences.get(3);
                        }else if (impendences.size() == 4) {
                            _weightData.imp = (double) impendences.get(0);
                            _weightData.imp2 = (double) impendences.get(1);
                            _weightData.imp3 = (double) impendences.get(2);
                            _weightData.imp4 = (double) impendences.get(3);
                            _weightData.impendences = impendences;
                            // For WLA07, each value of 1500 or more is mapped by (v - 1000 -
                            // weight_kg * 4) / 0.6 / 10. Example: v = 2000 at 70 kg gives (2000 -
                            // 1000 - 280) / 6 = 120. The stored list is then rebuilt from the
                            // mapped values.
                            if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                                if (_weightData.imp >= 1500) {
                                    _weightData.imp = (_weightData.imp - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                                if (_weightData.imp2 >= 1500) {
                                    _weightData.imp2 = (_weightData.imp2 - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                                if (_weightData.imp3 >= 1500) {
                                    _weightData.imp3 = (_weightData.imp3 - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                                if (_weightData.imp4 >= 1500) {
                                    _weightData.imp4 = (_weightData.imp4 - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }

                                ArrayList<Number> lst = new ArrayList<>();
                                lst.add(_weightData.imp);
                                lst.add(_weightData.imp2);
                                lst.add(_weightData.imp3);
                                lst.add(_weightData.imp4);
                                _weightData.impendences = lst;
                            }

                        }else if (impendences.size() == 2) {
                            _weightData.imp = (double) impendences.get(0);
                            _weightData.imp2 = (double) impendences.get(1);
                            _weightData.impendences = impendences;
                            if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                                if (_weightData.imp >= 1500) {
                                    _weightData.imp = (_weightData.imp - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                                if (_weightData.imp2 >= 1500) {
                                    _weightData.imp2 = (_weightData.imp2 - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                                ArrayList<Number> lst = new ArrayList<>();
                                lst.add(_weightData.imp);
                                lst.add(_weightData.imp2);
                                _weightData.impendences = lst;
                            }

                        }else if (impendences.size() == 1) {
                            // The single value is truncated to an int before the WLA07 mapping.
                            // Example: 1600.7 becomes 1600, then 600 after subtracting 1000.
                            _weightData.imp = (double) impendences.get(0);
                            int tmpimp = (int ) _weightData.imp;
                            if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                                if (_weightData.imp >= 1500) {
                                    tmpimp -= 1000;
                                    _weightData.imp = (tmpimp + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                                }
                            }
                        }
                        // Any primary value still at 1500 or above gets the same mapping, whatever
                        // the algorithm type.
                        if (_weightData.imp >= 1500) {
                            _weightData.imp = (_weightData.imp - 1000 + _weightData.weight_kg * 10 * -0.4)/0.6/10;
                        }

                        // Marking the record stable here blocks any further 0xd6 packet for this
                        // measurement.
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;

                        _weightData.data_calc_type = 0;
                        _weightData.bfa_type = bfaType;
                        int sex = this.self.userInfo.sex.ordinal();
                        int height = this.self.userInfo.height;
                        int age = this.self.userInfo.age;
                        float weight = (float) _weightData.weight_kg;

                        // The body-fat library gets weight, height, sex and people type from the
                        // user's enum ordinals, the algorithm type value, and up to five
                        // impedances.
                        ICBodyFatAlgorithmsParams c = new ICBodyFatAlgorithmsParams();
                        c.weight = weight;
                        c.height = this.self.userInfo.height;
                        c.sex = ICBodyFatAlgorithmsSex.valueOf(sex);
                        c.age = this.self.userInfo.age;
                        c.imp1 = _weightData.imp;
                        c.imp2 = _weightData.imp2;
                        c.imp3 = _weightData.imp3;
                        c.imp4 = _weightData.imp4;
                        c.imp5 = _weightData.imp5;
                        c.algType = ICBodyFatAlgorithmsType.valueOf(bfaType.getValue());
                        c.peopleType = ICBodyFatAlgorithmsPeopleType.valueOf(this.self.userInfo.peopleType.ordinal());

                        // Result fields are copied one by one onto the record before AdcResult is
                        // posted.
                        ICBodyFatAlgorithmsResult r = ICBodyFatAlgorithms.calc(c);

                        _weightData.bmi = r.bmi;
                        _weightData.bodyFatPercent = r.bfr;
                        _weightData.subcutaneousFatPercent = r.subcutfat;
                        _weightData.visceralFat = r.vfal;
                        _weightData.musclePercent = r.muscle;

                        _weightData.bmr = r.bmr;

                        _weightData.boneMass = r.bone;
                        _weightData.moisturePercent = r.water;

                        _weightData.physicalAge = r.age;
                        _weightData.proteinPercent = r.protein;
                        _weightData.smPercent = r.sm;
                        _weightData.bodyScore = r.bodyScore;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcResult, _weightData.clone());

                        // With heart-rate support the record stays open and waits for 0xd7;
                        // otherwise the measurement ends here.
                        if (_isSupportHR ) {
                            _isMeasureHr = true;
                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrStart, _weightData.clone());
                        }else {
                            _isCall = true;

                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                            _weightData = null;
                        }

                    }

                }else if (package_type == 0xd7) {
                    // 0xd7 carries heart-rate data; it also cancels the fallback timer.
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }


                    // Heart-rate packets after the measurement was posted over, or with no record,
                    // are ignored.
                    if (_isCall || _weightData == null) {return;}

                    int data_type = (int) data.get("data_type");
                    // data_type 0 is the final heart rate and closes the measurement. data_type 1
                    // only forwards its state in an UploadData map with type 0x0a.
                    if (data_type == 0) {
                        _isCall = true;
                        int hr = (int) data.get("hr");
                        _isMeasureHr = false;
                        _weightData.hr = hr;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrResult, _weightData.clone());
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                        _weightData = null;
                    }else if (data_type == 1) {
                        int state = (int) data.get("state");
                        HashMap<String, Object> tmp1 = new HashMap<>();
                        tmp1.put("state", state);
                        tmp1.put("type", 0x0a);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp1);
                    }
                }else if (package_type == 0xd8) {
                    // 0xd8 carries a stored record with weight, center and impedance sub-maps. It
                    // is built without touching the live measurement state and posted as
                    // UploadData, not as a measurement step.
                    Map weightMap = (Map) data.get("weight");
                    Map centerMap = (Map) data.get("coord");
                    List impendences = (List) data.get("adcs");
                    int hr = (int) data.get("hr");
                    int time = (int) data.get("time");
                    int unit = (int) data.get("uint");
                    int alg_type = (int) data.get("alg_type");
                    int device_type = (int) data.get("device_type");

                    ICWeightHistoryData historyData = new ICWeightHistoryData();
                    historyData.bfa_type = this.self.userInfo.bfaType;
                    // The WLA07 mapping below uses this kg value, which is the same weight map
                    // entry assigned again further down.
                    historyData.weight_kg = (double) weightMap.get("weight_kg");

                    ICConstant.ICBFAType bfaType = this.self.userInfo.bfaType;
                    if (alg_type != 0) {
                        bfaType = ICCommon.getBFAType(alg_type);
                    }

                    // Same impedance mapping rules as the live 0xd6 path, applied to the stored
                    // record.
                    if (impendences.size() == 5) {
                        historyData.imp = (double) impendences.get(4);
                        historyData.imp2 = (double) impendences.get(0);
                        historyData.imp3 = (double) impendences.get(1);
                        historyData.imp4 = (double) impendences.get(2);
                        historyData.imp5 = (double) impendences.get(3);
                    }else if (impendences.size() == 4) {
                        historyData.imp = (double) impendences.get(0);
                        historyData.imp2 = (double) impendences.get(1);
                        historyData.imp3 = (double) impendences.get(2);
                        historyData.imp4 = (double) impendences.get(3);
                        historyData.impendences = impendences;
                        if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                            if (historyData.imp >= 1500) {
                                historyData.imp = (historyData.imp - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }
                            if (historyData.imp2 >= 1500) {
                                historyData.imp2 = (historyData.imp2 - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }
                            if (historyData.imp3 >= 1500) {
                                historyData.imp3 = (historyData.imp3 - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }
                            if (historyData.imp4 >= 1500) {
                                historyData.imp4 = (historyData.imp4 - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }

                            ArrayList<Number> lst = new ArrayList<>();
                            lst.add(historyData.imp);
                            lst.add(historyData.imp2);
                            lst.add(historyData.imp3);
                            lst.add(historyData.imp4);
                            historyData.impendences = lst;
                        }

                    }else if (impendences.size() == 2) {
                        historyData.imp = (double) impendences.get(0);
                        historyData.imp2 = (double) impendences.get(1);
                        historyData.impendences = impendences;
                        if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                            if (historyData.imp >= 1500) {
                                historyData.imp = (historyData.imp - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }
                            if (historyData.imp2 >= 1500) {
                                historyData.imp2 = (historyData.imp2 - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }

                            ArrayList<Number> lst = new ArrayList<>();
                            lst.add(historyData.imp);
                            lst.add(historyData.imp2);
                            historyData.impendences = lst;
                        }

                    }else if (impendences.size() == 1) {
                        historyData.imp = (double) impendences.get(0);
                        int tmpimp = (int ) historyData.imp;
                        if (bfaType == ICConstant.ICBFAType.ICBFATypeWLA07) {
                            if (historyData.imp >= 1500) {
                                tmpimp -= 1000;
                                historyData.imp = (tmpimp + historyData.weight_kg * 10 * -0.4)/0.6/10;
                            }

                        }
                    }
                    historyData.hr = hr;

                    int dianji = (int) weightMap.get("dianji");
                    int supportZx = (int) weightMap.get("supportZx");
                    int supportPh = (int) weightMap.get("supportPh");
                    int supportHr = (int) weightMap.get("supportHr");
                    int precision_lb = (int) weightMap.get("precision_lb");
                    int precision_kg = (int) weightMap.get("precision_kg");
                    double weight_st_lb = (double) weightMap.get("weight_st_lb");
                    int weight_st = (int) weightMap.get("weight_st");
                    double weight_lb = (double) weightMap.get("weight_lb");
                    int weight_g = (int) weightMap.get("weight_g");
                    double weight_kg = (double) weightMap.get("weight_kg");
                    int kg_scale_division = (int) weightMap.get("kg_scale_division");
                    int lb_scale_division = (int) weightMap.get("lb_scale_division");
                    int has_temperature = (int) weightMap.get("has_temperature");

                    historyData.kg_scale_division = kg_scale_division;
                    historyData.lb_scale_division = lb_scale_division;
                    historyData.electrode = dianji == 1 ? 0x08 : 0x04;
                    historyData.precision_kg = precision_kg;
                    historyData.precision_st_lb = precision_lb;
                    historyData.precision_lb = precision_lb;
                    historyData.weight_g = weight_g;
                    historyData.weight_kg = weight_kg;
                    historyData.weight_lb = weight_lb;
                    historyData.weight_st = weight_st;
                    historyData.weight_st_lb = weight_st_lb;
                    // The record keeps the scale's own time field instead of the phone clock.
                    historyData.time = time;

                    if (historyData.imp >= 1500) {
                        historyData.imp = (historyData.imp - 1000 + historyData.weight_kg * 10 * -0.4)/0.6/10;
                    }


                    // When the stored weight says supportPh, the left/right split is rebuilt with
                    // the same arithmetic as 0xd0. Here the scale divisions come from the packet
                    // and the split is always marked stable.
                    if (supportPh == 1) {
                        historyData.centerData = new ICWeightCenterData();
                        double weight_kg_l = (double) centerMap.get("weight_kg_l");
                        int weight_g_l = (int) centerMap.get("weight_g_l");
                        double weight_kg_r = historyData.weight_kg - weight_kg_l;
                        int weight_g_r = historyData.weight_g - weight_g_l;
                        // Left pounds use two decimals here regardless of the record's pound
                        // precision.
                        double weight_lb_l = ICCommon.kg2lb(weight_kg_l, 2);
                        double weight_lb_r = historyData.weight_lb - weight_lb_l;
                        int weight_st_l = (int)weight_lb_l / 14;
                        double weight_st_lb_l = weight_lb_l - weight_st_l * 14;
                        int weight_st_r = (int)weight_lb_r / 14;
                        double weight_st_lb_r = weight_lb_r - weight_st_r * 14;
                        int precision = (int) centerMap.get("precision");
                        int leftPer = (int) (weight_g_l / (historyData.weight_g * 1.0) * 10000);
                        leftPer = leftPer / 100;
                        int rightPer = 100 - leftPer;

                        int s_div_kg = (int) centerMap.get("kg_scale_division");
                        int s_div_lb = (int) centerMap.get("lb_scale_division");

                        weight_kg_r =  historyData.weight_kg - weight_kg_l;

                        historyData.centerData.left_weight_g = weight_g_l;
                        historyData.centerData.right_weight_g = weight_g_r;
                        historyData.centerData.kg_scale_division = s_div_kg;
                        historyData.centerData.lb_scale_division = s_div_lb;

                        historyData.centerData.isStabilized = true;
                        historyData.centerData.time = time;
                        historyData.centerData.leftPercent = leftPer;
                        historyData.centerData.rightPercent = rightPer;
                        historyData.centerData.left_weight_kg =  weight_kg_l;
                        historyData.centerData.right_weight_kg = weight_kg_r;

                        historyData.centerData.left_weight_lb = weight_lb_l;
                        historyData.centerData.right_weight_lb = weight_lb_r;
                        historyData.centerData.left_weight_st = weight_st_l;
                        historyData.centerData.right_weight_st = weight_st_r;
                        historyData.centerData.left_weight_st_lb = weight_st_lb_l;
                        historyData.centerData.right_weight_st_lb = weight_st_lb_r;
                        historyData.centerData.precision_kg = precision;
                        historyData.centerData.precision_lb = historyData.precision_lb;
                        historyData.centerData.precision_st_lb = historyData.precision_st_lb;

                    }

                    historyData.data_calc_type = 0;
                    historyData.bfa_type = bfaType;
                    this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, historyData);

                }else if (package_type == 0xdd) {
                    // 0xdd carries a sid string, forwarded in an UploadData map with type
                    // 0x100000.
                    String sid = (String) data.get("sid");
                    HashMap<String, Object> tmp1 = new HashMap<>();
                    tmp1.put("data", sid);
                    tmp1.put("type", 0x100000);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp1);

                }
            }

            // A complete packet that decoded to no maps is logged as hex.
            if (datas.size() == 0) {
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // wait for the rest of the packet
        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Combines a fixed high part with the sub-type. Example: sub-type 9 gives 0x29 on a connected
     * link and 0xa9 in broadcast mode.
     */
    private int getDeviceType() {
        if (this.self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
            return 0x20 | this.self.scanInfo.deviceSubType;
        }else {
            return 0xa0 | this.self.scanInfo.deviceSubType;
        }
    }

    /**
     * Sends unit, clock and the current user's profile. Time is in Unix seconds cast to int, and
     * utc_offset is the default zone's raw offset in milliseconds, without daylight saving.
     * Sub-types 9 and 10 use package version 3; others use 1.
     */
    private void updateInfo() {
        ICConstant.ICWeightUnit unit = this.self.userInfo.weightUnit;
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int timezone = TimeZone.getDefault().getRawOffset();
        HashMap<String, Object> data = new HashMap<>();

        data.put("device_type", getDeviceType());
        data.put("time", timestamp);
        data.put("utc_offset", timezone);
        data.put("unit", unit.getValue());
        data.put("user_index", 1);
        data.put("height", this.self.userInfo.height);
        data.put("weight", this.self.userInfo.weight);
        data.put("target_weight", this.self.userInfo.targetWeight);
        data.put("weight_type", this.self.userInfo.weightDirection);
        // Sex is sent as 1 when the enum ordinal is 1 and 2 otherwise.
        data.put("sex", this.self.userInfo.sex.ordinal() == 1 ? 1 : 2);
        data.put("age", this.self.userInfo.age);
        int package_version = 1;
        if (this.self.scanInfo.deviceSubType == 9 || this.self.scanInfo.deviceSubType == 10) {
            package_version = 3;
        }

        List<byte[]> ds = _protocolHandler.encodeData(data, package_version);
        if (ds != null && ds.size() > 0) {
            // In write-with-response mode the packets go through the queue; otherwise they are
            // written directly.
            if (_isWriteWithResp) {
                addWriteDatasNoEventId(ds);
            } else {
                writeData(ds.get(0), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }

    }

    /**
     * Any adapter state change ends the worker.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception e) {
        // On connect, discovery starts. Any other state cancels the timer, closes a pending
        // heart-rate wait, and reports the worker over and disconnected.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            this.discoverServices();
        }else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }

            // Cleared so the next stable weight after reconnecting starts a new measurement.
            _bStabilized = false;

            // A disconnect during the heart-rate wait still finishes the measurement, with hr 0
            // and the results posted in the normal order.
            if (_isMeasureHr && !_isCall) {
                _isCall = true;
                _weightData.hr = 0;
                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrResult, _weightData.clone());
                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, _weightData.clone());
                _weightData = null;

            }

            this.postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> services, Exception error) {
        // Successful discovery continues with the main service's characteristics only; a failure
        // or null list cancels the connection.
        if (error == null && services != null) {
            this.discoverCharacteristics(SERVICE_UUID);
        }else {
            this.cancelConnect();
        }
    }

    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> characteristics, Exception error) {
        // Starts the device-information chain by reading the first characteristic; each read
        // result in onUploadData requests the next one.
        if (service.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
            this.readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
            _deviceInfoUUIDsReadIndex++;
        }else if (service.equalsIgnoreCase(SERVICE_UUID)) {
            for (ICBleCharacteristicModel m : characteristics)
            {
                // A matching write-without-response property test switches every later send to
                // direct writes that bypass the queue.
                if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID) && ((m.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue()) == 1)) {
                    _isWriteWithResp = false;
                    break;
                }
            }

            // Enabling notifications leads to onUpdateNotificationState, which sends the initial
            // commands.
            this.setNotify(true,SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
        }
    }

    /**
     * Sends the user list and the info packet twice each, with 50 ms pauses that block the calling
     * thread for about 200 ms in total. Only then is _isConnected set, so setting commands that
     * arrive earlier are answered as failed.
     */
    @Override
    public void onUpdateNotificationState(String UUID, ICBleCharacteristicModel m, Exception error) {
        super.onUpdateNotificationState(UUID, m, error);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.updateUserList();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.updateInfo();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.updateUserList();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.updateInfo();

        _isConnected = true;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
    }

    @Override
    public void onUploadData(byte[] data, String UUID, ICBleCharacteristicModel m, Exception error) {
        // Device-information read results arrive under the information service UUID; everything
        // from the main service goes to the packet parser.
        if (UUID.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
            if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_MAC_UUID)) {
                // Takes the last three bytes in reverse, then the first three in reverse. Example:
                // bytes b0..b7 give b7 b6 b5 b2 b1 b0, and bytes between them are skipped; data
                // must hold at least three bytes.
                byte[] ds = {data[data.length - 1], data[data.length - 2], data[data.length - 3], data[2], data[1], data[0]};
                _deviceInfo.mac = ICCommon.prettyMacAddr(ICCommon.byte2hex(ds).replace(" ", ""));
            }else if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_MODEL_UUID)) {
                _deviceInfo.model = new String(data);
            }else if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_FIRMWAREVER_UUID)) {
                _deviceInfo.firmwareVer = new String(data);
            } else if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_SOFTWAREVER_UUID)) {
                _deviceInfo.softwareVer = new String(data);
            }else if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_HARDWAREVER_UUID)) {
                _deviceInfo.hardwareVer = new String(data);
            }else if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_MANFNAME_UUID)) {
                _deviceInfo.manufactureName = new String(data);
            }

            // After all six characteristics have been requested, the chain moves on to the main
            // service; otherwise the next read is issued.
            if (_deviceInfoUUIDsReadIndex == _deviceInfoUUIDs.size()) {
                this.discoverCharacteristics(SERVICE_UUID);
            }else {
                this.readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
                _deviceInfoUUIDsReadIndex++;
            }
        }else if (UUID.equalsIgnoreCase(SERVICE_UUID)) {
            // Appends the fragment to the shared buffer; the returned status says whether a
            // complete packet is ready.
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            this.handlePacketData(packetData, m.characteristic);
        }
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo newUserinfo, ICUserInfo oldUserinfo) {
        super.onUpdateUserInfo(newUserinfo, oldUserinfo);
    }

    /**
     * Any change to the user list is pushed to the scale at once.
     */
    @Override
    public void onUpdateUserInfoList(List<ICUserInfo> userInfoList) {
        this.updateUserList();
    }

    /**
     * Settings are refused in broadcast mode and fail before the post-notify setup has finished.
     * Unit changes work on any sub-type; Wi-Fi, server URL and other parameters only on sub-type
     * 10.
     */
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object obj) {
        if (this.self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
            return;
        }

        if (!_isConnected) {
            this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            return;
        }

        // The new unit is stored first, because updateInfo reads it from the user info when
        // encoding.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) obj;
            this.self.userInfo.weightUnit = unit;
            this.updateInfo();
            this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleConfigWifi) {
            if (this.self.scanInfo.deviceSubType != 10) {
                this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
                return;
            }

            HashMap<String, Object> data = (HashMap<String, Object>) obj;
            String ssid = data.get("ssid").toString();
            String password = data.get("password").toString();

            this.configWifi(ssid, password);
            // Success is reported once the command is queued or written, not when the scale
            // replies.
            this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);

        }else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleServerUrl) {
            if (this.self.scanInfo.deviceSubType != 10) {
                this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
                return;
            }

            HashMap<String, Object> data = (HashMap<String, Object>) obj;
            String server = data.get("server").toString();
            this.setServerUrl(server);
            this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);

        }else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleOtherParam) {
            if (this.self.scanInfo.deviceSubType != 10) {
                this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
                return;
            }

            HashMap<String, Object> data = (HashMap<String, Object>) obj;
            int type = (Integer) data.get("type");
            int subType = (Integer) data.get("subType");

            // Only parameter type 0 is sent; any other type is answered as not supported.
            if (type == 0) {
                this.setParam(subType, (String) data.get("param"));
                this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
            }else {
                this.self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
            }
        }
    }

    /**
     * Every write result advances the queue, whether or not it reports an error.
     */
    @Override
    public void onWriteResult(String UUID, ICBleCharacteristicModel m, Exception error) {
        writeNext();
    }

    /**
     * Broadcast mode stops scanning and ends the worker directly. On a connected link,
     * notifications are switched off before the base stop runs.
     */
    @Override
    public void stop(){

        if (this.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            bStop = true;
            stopScan();
            postWorkerOver();
        }else {
            if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
                setNotify(false, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            }

            super.stop();
        }
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel model) {
        if (model.manfactureData != null && this.self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(model.manfactureData);
            handlePacketData(packetData, "A");
        }
    }

    /**
     * Encodes the server URL with the device type as package 220 and sends every packet.
     */
    private void setServerUrl(String server) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device_type", getDeviceType());
        data.put("url", server);
        List<byte[]> ds = _protocolHandler.encodeData(data, 220);
        if (ds != null && ds.size() > 0) {
            if (_isWriteWithResp) {
                addWriteDatasNoEventId(ds);
            }else {
                for (byte[] d : ds) {
                    writeData(d, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
                }
            }
        }
    }

    /**
     * Encodes Wi-Fi credentials as package 219; without response, every packet is written back to
     * back.
     */
    private void configWifi(String ssid, String password) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device_type", getDeviceType());
        data.put("ssid", ssid);
        data.put("password", password);
        List<byte[]> ds = _protocolHandler.encodeData(data, 219);
        if (ds != null && ds.size() > 0) {
            if (_isWriteWithResp) {
                addWriteDatasNoEventId(ds);
            }else {
                for (byte[] d : ds) {
                    writeData(d, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
                }
            }
        }
    }

    /**
     * Encodes the parameter string under the key sid as package 221.
     */
    private void setParam(int type, String param) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device_type", getDeviceType());
        data.put("type", type);
        data.put("sid", param);
        List<byte[]> ds = _protocolHandler.encodeData(data, 221);
        if (ds != null && ds.size() > 0) {
            if (_isWriteWithResp) {
                addWriteDatasNoEventId(ds);
            }else {
                for (byte[] d : ds) {
                    writeData(d, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
                }
            }
        }
    }

    /**
     * Sends every known user in one encoded message, one map per user. Sex is sent as the raw enum
     * ordinal, unlike updateInfo's 1/2 mapping. An empty list still sends a message with no users.
     */
    public void updateUserList() {

        List<ICUserInfo> userInfoList = this.userInfoList;

        ArrayList<Map> list = new ArrayList<>();

        for (ICUserInfo info : userInfoList) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("user_index", info.userIndex);
            data.put("height", info.height);
            data.put("weight", info.weight);
            data.put("sex", info.sex.ordinal());
            data.put("age", info.age);
            data.put("target_weight", info.targetWeight);
            data.put("weight_type", info.weightDirection);
            list.add(data);
        }

        HashMap<String, Object> mp = new HashMap<>();
        mp.put("device_type", getDeviceType());
        mp.put("users", list);
        // Sub-types 9 and 10 use package version 4 for the user list; others use 2.
        int package_version = 2;
        if (this.self.scanInfo.deviceSubType == 9 || this.self.scanInfo.deviceSubType == 10) {
            package_version = 4;
        }
        List<byte[]> ds = _protocolHandler.encodeData(mp, package_version);

        if (ds != null && ds.size() > 0) {
            if (_isWriteWithResp) {
                addWriteDatasNoEventId(ds);
            } else {
                for (byte[] d : ds) {
                    writeData(d, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
                }
            }
        }

    }
}
