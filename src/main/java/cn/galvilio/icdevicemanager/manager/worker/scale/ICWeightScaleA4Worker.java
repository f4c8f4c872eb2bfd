/*
 * Runs one body-composition scale session, either over a GATT connection or by reading
 * advertisement manufacturer data while scanning. In connect mode the order is connect, discover
 * the service, inspect the write characteristic, enable notifications, then send user and clock
 * settings; in broadcast mode the worker reports itself connected at once and starts scanning.
 * Bytes from either path go through the protocol handler's addData and then handlePacketData,
 * which decodes them into maps and dispatches on package_type. The packet branches share the
 * in-progress weight record, the balance record and the stabilized and finished flags, and turn
 * them into measure steps: live weight, stable weight, optional left/right balance, impedance
 * result with body-fat values, optional heart rate, and measure over. Outgoing packets wait in a
 * queue that onWriteResult drains one packet at a time when writes need a response.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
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
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsResult;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Worker driven by callbacks from ICBaseWorker. Each callback runs the next stage of the
 * connection or measurement, and all of them read and write the instance fields below.
 */
public class ICWeightScaleA4Worker extends ICBaseWorker {
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";//notify characteristic
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";//write characteristic
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";//service uuid

    /**
     * Set from the supportPh flag of the first stable weight packet. When true, ADC start is held
     * back until a balance lock packet arrives, instead of being posted with the stable weight.
     */
    boolean _isSupportPH;
    /**
     * Becomes true once the impedance or heart-rate path has posted measure over. After that,
     * later heart-rate packets are ignored until the next live weight packet clears it.
     */
    boolean _isCall;
    /**
     * Refreshed from every weight packet, live or stable. The impedance branch uses it to decide
     * whether heart rate comes next or the measurement ends there.
     */
    boolean _isSupportHR;
    /**
     * True by default, so writes are queued and sent one per write result. Cleared when the write
     * characteristic passes the property test in onDiscoverCharacteristics, after which
     * addWriteDatas sends every packet at once without queuing.
     */
    boolean _isWriteWithResp;
    /**
     * Restarted on every live weight packet and stopped by a stable packet or a disconnect. It
     * fires only when live packets stop before the weight stabilizes, and it then posts a zero
     * weight.
     */
    ICTimer _timer;
    /**
     * Created for the ScaleA4 protocol version in initWorker. It assembles incoming bytes into
     * packets with addData, decodes them with decodeData and encodes settings with encodeData. It
     * must exist before any scan or connect callback delivers data.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * Becomes true only after the notification state update, so setting commands fail until the
     * link is fully set up.
     */
    boolean _isConnected;
    boolean _bWriteUser;
    boolean _bStabilized;
    double _temperature;
    int _point_lb;
    int _point_st;
    int _point_kg;
    int _point_src;
    /**
     * The measurement in progress. It is created lazily by a live or stable weight packet, filled
     * with impedance and body-fat values later, and set back to null once measure over has been
     * posted for it.
     */
    ICWeightData _weightData;
    /**
     * Points to the same object as _weightData from the first stable packet on, not to a copy.
     * Balance packets read the total kg, lb and precision from it, and each live packet clears it.
     */
    ICWeightData _weightDataCopy;
    /**
     * Non-null only between a stable packet on a scale that reports balance support and the
     * matching lock packet. While it is null, balance packets change nothing.
     */
    ICWeightCenterData _weightCenterData;
    /**
     * Stopped and cleared in dealloc, on disconnect, and at the start of every balance, impedance
     * and heart-rate packet.
     */
    private ICTimer _delayTimer;

    /**
     * Queue of batches. Each entry's datas list holds the packets of one logical write, and only
     * the head entry is ever being sent.
     */
    private ArrayList<ICBaseWorker.ICBleWriteDataObject> _writeDatas;
    /**
     * Position of the next packet to send inside the head batch. It is reset to 0 whenever a batch
     * is finished or the queue runs empty.
     */
    private Integer _writeIndex;
    /**
     * True while a write with response is outstanding. addWriteDatas checks it so it never starts
     * a second write before onWriteResult has arrived.
     */
    private boolean _isWriting;

    /**
     * Resets every flag and the write queue and creates the protocol handler before starting I/O,
     * because the handler has to be ready when the first data callback arrives. Broadcast scales
     * have no link, so the worker posts Connected right away and scans. Every other scale goes
     * through connect.
     */
    @Override
    public void initWorker() {
        _isConnected = false;
        _timer = null;
        _bWriteUser = false;
        _bStabilized = false;
        _isCall = false;
        _temperature = 0;
        _isSupportPH = false;
        _isSupportHR = false;
        _isWriteWithResp = true;
        _isWriting = false;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleA4);
        if (self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null);
            this.startScan();
        }else {
            this.connect();
        }
    }

    @Override
    public void dealloc() {
        // The delay timer is cancelled before the base cleanup so that its callback cannot run
        // after the worker is gone.
        if (_delayTimer != null){
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Wraps a packet list in a write object with eventId 0, for writes that have no setting event
     * waiting on their result.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas){
        ICBaseWorker.ICBleWriteDataObject obj = new ICBaseWorker.ICBleWriteDataObject();
        obj.eventId = 0;
        obj.datas = datas;
        this.addWriteDatas(obj);
    }
    /**
     * A null object or an empty packet list is logged and dropped; the null check comes first, so
     * datas is never read on null. In with-response mode the batch is appended, and sending starts
     * only if the queue was empty and nothing is in flight; otherwise writeNext reaches it later.
     * For example, adding a batch of three to an empty queue writes packet 0 now, and packets 1
     * and 2 follow on later write results.
     */
    private void addWriteDatas(ICBaseWorker.ICBleWriteDataObject obj){
        if (obj == null || obj.datas.size() == 0){
            ICLoggerHandler.logWarn(device.macAddr,"write data is empty");
            return;
        }
        int beforeSize = _writeDatas.size();
        _writeDatas.add(obj);
        if (_isWriteWithResp && !_isWriting && beforeSize == 0) {
            _writeIndex = 0;
            List<byte[]> datas = this._writeDatas.get(0).datas;
            _isWriting = true;
            this.writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        } else if (!_isWriteWithResp) {
            _writeDatas.remove(_writeDatas.size() - 1);
            for (byte[] data : obj.datas) {
                this.writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }
    }
    /**
     * Called after each write result. It moves to the next packet of the head batch, or pops the
     * batch and starts the next one. Trace with batches of sizes [2, 1]: index 1 is sent from
     * batch A; next call, index 2 ≥ 2 pops A and sends batch B index 0; next call, index 1 ≥ 1
     * pops B, the queue is empty, and the method stops with _isWriting false.
     */
    private void writeNext(){
        // Write results can arrive with nothing queued, for example in without-response mode, so
        // an empty queue just resets the cursor and the busy flag.
        if (_writeDatas.size() == 0){
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex += 1;
        _isWriting = false;
        List<byte[]> datas = _writeDatas.get(0).datas;
        if (_writeIndex >= datas.size()){
            _writeIndex = 0;
            _writeDatas.remove(0);
            if (_writeDatas.size() != 0){
                datas = _writeDatas.get(0).datas;
            }else {
                datas = null;
            }
        }
        // Reached when the batch just popped was the last one. _isWriting stays false, so the next
        // addWriteDatas call starts sending again.
        if (datas == null){
            return;
        }
        _isWriting = true;
        this.writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Doubles the value, moves the low byte of the result into bits 16–23 and keeps bits 8–15;
     * bits 0–7 end up zero, and bits above 15 of the doubled value are dropped. Example: 0x1234
     * doubled is 0x2468, giving (0x68 << 16) | 0x2400 = 0x682400.
     */
    private int convertHTADC(int adc){
        int h = adc * 2;
        int v = 0;
        v = (h & 0xFF) <<16;
        v |= (h & 0xFF00);
        return v;
    }
    /**
     * Splits a pound value into whole stones (14 lb each) and leftover pounds. The first element
     * is an Integer and the second a Double, which is why callers cast them. Example: 150.5 lb
     * gives 150.5 / 14 = 10.75, truncated to 10 st, and 150.5 − 140 = 10.5 lb. The cast truncates
     * toward zero, so −20 lb gives −1 st and −6 lb.
     */
    private List toStLb(double inputLb){
        int st = (int) (inputLb/14);
        double lb = inputLb - st*14;
        ArrayList list = new ArrayList();
        list.add(st);
        list.add(lb);
        return list;
    }
    /**
     * Wraps a measure step and its payload in an UploadDataEx event. Callers pass clones, so later
     * changes to the shared records do not reach objects that have already been posted.
     */
    private void postUploadData(ICConstant.ICMeasureStep step, Object model){
        ICWUUploadDataExModel m = new ICWUUploadDataExModel();
        m.step = step;
        m.model = model;
        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, m);
    }
    /**
     * Only packets with status Perfect are decoded; Error and VerifyError are logged, and any
     * other status is ignored without a log. Each decoded map is handled in order. A return inside
     * the loop leaves the whole method, so maps after it and the empty-decode warning are skipped.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData,String uuid){
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError){
            ICLoggerHandler.logWarn(this.device.getMacAddr(),"packet data error");
            return;
        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect){
            List<Map<String,Object>> decode_datas = _protocolHandler.decodeData(packetData.data,0);

            for (Map<String, Object> map : decode_datas) {
                Integer package_type = (Integer)map.get("package_type");
                // Logs the whole decoded list, not just the current map, once for every map in it.
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(decode_datas));
                // Weight packet. A state of 0 marks a live reading and any other value a stable
                // one; both read the same fields.
                if (package_type == 0xA5) {
                    int state = (int)map.get("state");
                    double weight_st_lb = (double)map.get("weight_st_lb");
                    int weight_st = (int)map.get("weight_st");
                    double weight_lb = (double)map.get("weight_lb");
                    double weight_kg = (double)map.get("weight_kg");

                    int dianji = (int)map.get("dianji");
                    int supportPh = (int)map.get("supportPh");
                    int supportZx = (int)map.get("supportZx");
                    int supportHr = (int)map.get("supportHr");
                    int unit = (int)map.get("unit");
                    int precision_lb = (int) map.get("precision_lb");
                    int precision_kg = (int) map.get("precision_kg");
                    int weight_g = (int)map.get("weight_g");
                    int kg_scale_division = (int)map.get("kg_scale_division");
                    int lb_scale_division = (int)map.get("lb_scale_division");
                    int hasTemperature = (int)map.get("has_temperature");
                    // Updated before the live/stable split, so both kinds of weight packet keep
                    // the heart-rate capability current.
                    _isSupportHR = supportHr == 1;
                    if (state == 0) {//实时

                        // A live packet after a stable one means a new weighing has begun. If the
                        // previous weight was never finished by the impedance or heart-rate path,
                        // it is flushed here as measure over with isStabilized true. This has to
                        // happen before _bStabilized and the other session fields are reset below.
                        if (_bStabilized ) {
                            if (_delayTimer != null){
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (_weightData != null ){
                                _weightData.isStabilized = true;
                                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver,_weightData.clone());
                                _weightData = null;
                            }
                        }
                        // Clears the per-session markers so that the next stable packet, balance
                        // packets and heart-rate packets are treated as part of the new
                        // measurement.
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null){
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }
                        // The scale reports its display unit in every weight packet. A change is
                        // copied into the user info and posted once as a type 1 map, so repeated
                        // packets in the same unit post nothing.
                        ICConstant.ICWeightUnit icWeightUnit = ICConstant.ICWeightUnit.valueOf(unit);
                        if (icWeightUnit != self.userInfo.weightUnit){
                            self.userInfo.weightUnit = icWeightUnit;
                            Map<String,Object> map1 = new HashMap<String,Object>();
                            map1.put("unit", unit);
                            map1.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,map1);
                        }

                        // The change is measured against the weight last stored in _weightData,
                        // with a 0.0001 kg tolerance. For example, two live packets of 62.35 kg
                        // produce one post, but each packet still restarts the timer below.
                        boolean shouldUpdate = Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f;
                        _weightData.isSupportHR = supportHr == 1;
                        if (_timer != null){
                            _timer.stop();
                            _timer = null;
                        }
                        // Posts a zero weight with isStabilized false if this timer is not
                        // replaced by the next live packet or stopped by a stable packet first.
                        // The callback clears _timer before posting, so the fields never point at
                        // a timer that has already fired.
                        _timer = ICTimer.create(600, new ICTimer.ICTimerCallBack() {
                            @Override
                            public void onCallBack() {
                                ICWeightScaleA4Worker that = ICWeightScaleA4Worker.this;
                                if (that._timer != null) {
                                    that._timer.stop();
                                    that._timer = null;
                                }
                                that._weightData.weight_g = 0;
                                that._weightData.weight_kg = 0;
                                that._weightData.weight_lb = 0;
                                that._weightData.weight_st = 0;
                                that._weightData.weight_st_lb = 0;
                                that._weightData.time = System.currentTimeMillis()/1000;
                                that._weightData.isStabilized = false;
                                that.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData,that._weightData.clone());
                            }
                        });
                        _timer.start();

                        if (shouldUpdate){
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            // A value of 1 in the dianji field gives 8 electrodes; any other value
                            // gives 4.
                            _weightData.electrode = (dianji == 1) ? 8 : 4;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.time = System.currentTimeMillis()/1000;
                            _weightData.isStabilized = false;
                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData,_weightData.clone());
                        }
                    } else {//稳定
                        // Stopping the live-reading timer here keeps a zero weight from being
                        // posted after the stable weight.
                        if (_timer != null){
                            _timer.stop();
                            _timer = null;
                        }
                        ICConstant.ICWeightUnit icWeightUnit = ICConstant.ICWeightUnit.valueOf(unit);
                        // The unit is checked before the duplicate test below, so a unit change is
                        // still reported even when the stable packet repeats.
                        if (icWeightUnit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = icWeightUnit;
                            Map<String, Object> map1 = new HashMap<String,Object>();
                            map1.put("unit", unit);
                            map1.put("type", 1);
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,map1);
                        }
                        // Only the first stable packet of a weighing is used. Repeats leave the
                        // whole method until a live packet clears _bStabilized.
                        if (_bStabilized) {
                            return;
                        }
                        if (_weightData == null){
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;

                        }
                        // The return above leaves only the not-yet-stabilized case, so changed
                        // starts true and the block below runs on every first stable packet,
                        // whatever the weight comparison gives.
                        boolean changed = !_bStabilized;
                        _bStabilized = true;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            changed = true;
                        }

                        _weightData.isSupportHR = supportHr == 1;
                        _isSupportPH = supportPh == 1;
                        if (changed){
                            _weightData.isStabilized = true;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.electrode = (dianji == 1) ? 8 : 4;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData,_weightData.clone());
                            // This shares the object instead of cloning it, so impedance values
                            // written into _weightData later are also seen through
                            // _weightDataCopy.
                            _weightDataCopy = _weightData;
                            // With balance support, an empty balance record is created, and ADC
                            // start waits for a lock packet that carries the final left/right
                            // split. Without it, ADC start is posted together with the stable
                            // weight.
                            if (_isSupportPH){
                                _weightCenterData = new ICWeightCenterData();
                            }
                            else{
                                this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart,_weightData.clone());
                            }
                        }

                    }

                }
                else if (package_type == 0xA0) {//实时压力及重心坐标
                    double weight_kg_l = (double)map.get("weight_kg_l");
                    double weight_lb_l = (double)map.get("weight_lb_l");
                    int weight_st_l = (int)map.get("weight_st_l");
                    double weight_st_lb_l = (double)map.get("weight_st_lb_l");
                    double weight_kg_r = (double)map.get("weight_kg_r");
                    double weight_lb_r = (double)map.get("weight_lb_r");
                    int weight_st_r = (int)map.get("weight_st_r");
                    double weight_st_lb_r = (double)map.get("weight_st_lb_r");
                    int precision = (int)map.get("precision");
                    int weight_percent_l = (int)map.get("weight_percent_l");
                    int weight_percent_r = (int)map.get("weight_percent_r");
                    int weight_g_l = (int)map.get("weight_g_l");
                    int weight_g_r = (int)map.get("weight_g_r");
                    int kg_scale_division = (int)map.get("kg_scale_division");
                    int lb_scale_division = (int)map.get("lb_scale_division");
                    // Any balance packet cancels the pending delay timer, even one that is ignored
                    // because no balance phase is open.
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    // Works only while a balance phase is open, that is, after a stable packet on
                    // a scale with balance support and before its lock packet.
                    if (_weightCenterData != null && _weightDataCopy != null){
                        // If the left weight has not moved by 0.001 kg or more since the last
                        // post, nothing is sent, and the return also skips any remaining decoded
                        // maps.
                        if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001){
                            return;
                        }
                        // The right side is taken as the stable total minus the left reading, not
                        // from the packet's right value. Example: 70.0 kg total and 33.4 kg left
                        // give 36.6 kg right. The gram values, by contrast, are copied straight
                        // from the packet.
                        double weight_kg_r1 = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.left_weight_g = weight_g_l;
                        _weightCenterData.right_weight_g = weight_g_r;
                        _weightCenterData.kg_scale_division = 0;
                        _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                        _weightCenterData.isStabilized = false;
                        _weightCenterData.time = System.currentTimeMillis()/1000;
                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;
                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r1;
                        // Left pounds are converted from left kilograms at the stable weight's
                        // pound precision, and right pounds are the stable total minus that.
                        // Example: 154.4 lb total and 73.6 lb left give 80.8 lb right, which
                        // toStLb splits into 5 st 10.8 lb; the left side becomes 5 st 3.6 lb.
                        double leftLb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                        double rightLb = _weightDataCopy.weight_lb-leftLb;
                        List rightLbSts = toStLb(rightLb);
                        int rSt = (int) rightLbSts.get(0);
                        double rStLb = (double) rightLbSts.get(1);
                        List leftLbSts = toStLb(leftLb);
                        int lSt = (int) leftLbSts.get(0);
                        double lStLb = (double) leftLbSts.get(1);

                        _weightCenterData.left_weight_lb = leftLb;
                        _weightCenterData.right_weight_lb = rightLb;
                        _weightCenterData.left_weight_st = lSt;
                        _weightCenterData.right_weight_st = rSt;
                        _weightCenterData.left_weight_st_lb = lStLb;
                        _weightCenterData.right_weight_st_lb = rStLb;
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData,_weightCenterData.clone());
                    }
                }
                else if (package_type == 0xA4) {//锁定
                    double weight_kg_l = (double)map.get("weight_kg_l");
                    double weight_lb_l = (double)map.get("weight_lb_l");
                    int weight_st_l = (int)map.get("weight_st_l");
                    double weight_st_lb_l = (double)map.get("weight_st_lb_l");
                    double weight_kg_r = (double)map.get("weight_kg_r");
                    double weight_lb_r = (double)map.get("weight_lb_r");
                    int weight_st_r = (int)map.get("weight_st_r");
                    double weight_st_lb_r = (double)map.get("weight_st_lb_r");
                    int precision = (int)map.get("precision");
                    int weight_percent_l = (int)map.get("weight_percent_l");
                    int weight_percent_r = (int)map.get("weight_percent_r");
                    int weight_g_l = (int)map.get("weight_g_l");
                    int weight_g_r = (int)map.get("weight_g_r");
                    int kg_scale_division = (int)map.get("kg_scale_division");
                    int lb_scale_division = (int)map.get("lb_scale_division");
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    // Lock packet: it carries the same fields as the live balance packet but has
                    // no duplicate check, and it marks the balance record stabilized.
                    if (_weightCenterData != null && _weightDataCopy != null){
                        double weight_kg_r1 = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.left_weight_g = weight_g_l;
                        _weightCenterData.right_weight_g = weight_g_r;
                        _weightCenterData.kg_scale_division = 0;
                        _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                        _weightCenterData.isStabilized = true;
                        _weightCenterData.time = System.currentTimeMillis()/1000;
                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;
                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r1;

                        double leftLb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                        double rightLb = _weightDataCopy.weight_lb-leftLb;
                        List rightLbSts = toStLb(rightLb);
                        int rSt = (int) rightLbSts.get(0);
                        double rStLb = (double) rightLbSts.get(1);
                        List leftLbSts = toStLb(leftLb);
                        int lSt = (int) leftLbSts.get(0);
                        double lStLb = (double) leftLbSts.get(1);

                        _weightCenterData.left_weight_lb = leftLb;
                        _weightCenterData.right_weight_lb = rightLb;
                        _weightCenterData.left_weight_st = lSt;
                        _weightCenterData.right_weight_st = rSt;
                        _weightCenterData.left_weight_st_lb = lStLb;
                        _weightCenterData.right_weight_st_lb = rStLb;
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData,_weightCenterData.clone());
                        // Clearing the balance record closes the balance phase, so any later live
                        // or lock balance packets are ignored. ADC start is posted only after the
                        // final balance result.
                        _weightCenterData = null;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart,_weightData.clone());
                    }
                }
                else if (package_type == 0xC0){
                    double weight_kg_l = (double)map.get("weight_kg_l");
                    double weight_lb_l = (double)map.get("weight_lb_l");
                    int weight_st_l = (int)map.get("weight_st_l");
                    double weight_st_lb_l = (double)map.get("weight_st_lb_l");
                    double weight_kg_r = (double)map.get("weight_kg_r");
                    double weight_lb_r = (double)map.get("weight_lb_r");
                    int weight_st_r = (int)map.get("weight_st_r");
                    double weight_st_lb_r = (double)map.get("weight_st_lb_r");
                    int precision = (int)map.get("precision");
                    int weight_percent_l = (int)map.get("weight_percent_l");
                    int weight_percent_r = (int)map.get("weight_percent_r");
                    int weight_g_l = (int)map.get("weight_g_l");
                    int weight_g_r = (int)map.get("weight_g_r");
                    int kg_scale_division = (int)map.get("kg_scale_division");
                    int lb_scale_division = (int)map.get("lb_scale_division");
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    // Same handling as the other live balance packet, except that
                    // kg_scale_division is set to 3 instead of 0.
                    if (_weightCenterData != null && _weightDataCopy != null){
                        if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001){
                            return;
                        }
                        double weight_kg_r1 = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.left_weight_g = weight_g_l;
                        _weightCenterData.right_weight_g = weight_g_r;
                        _weightCenterData.kg_scale_division = 3;
                        _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                        _weightCenterData.isStabilized = false;
                        _weightCenterData.time = System.currentTimeMillis()/1000;
                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;
                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r1;

                        double leftLb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                        double rightLb = _weightDataCopy.weight_lb-leftLb;
                        List rightLbSts = toStLb(rightLb);
                        int rSt = (int) rightLbSts.get(0);
                        double rStLb = (double) rightLbSts.get(1);
                        List leftLbSts = toStLb(leftLb);
                        int lSt = (int) leftLbSts.get(0);
                        double lStLb = (double) leftLbSts.get(1);

                        _weightCenterData.left_weight_lb = leftLb;
                        _weightCenterData.right_weight_lb = rightLb;
                        _weightCenterData.left_weight_st = lSt;
                        _weightCenterData.right_weight_st = rSt;
                        _weightCenterData.left_weight_st_lb = lStLb;
                        _weightCenterData.right_weight_st_lb = rStLb;
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData,_weightCenterData.clone());
                    }
                }
                else if (package_type == 0xC4){//Lock
                    double weight_kg_l = (double)map.get("weight_kg_l");
                    double weight_lb_l = (double)map.get("weight_lb_l");
                    int weight_st_l = (int)map.get("weight_st_l");
                    double weight_st_lb_l = (double)map.get("weight_st_lb_l");
                    double weight_kg_r = (double)map.get("weight_kg_r");
                    double weight_lb_r = (double)map.get("weight_lb_r");
                    int weight_st_r = (int)map.get("weight_st_r");
                    double weight_st_lb_r = (double)map.get("weight_st_lb_r");
                    int precision = (int)map.get("precision");
                    int weight_percent_l = (int)map.get("weight_percent_l");
                    int weight_percent_r = (int)map.get("weight_percent_r");
                    int weight_g_l = (int)map.get("weight_g_l");
                    int weight_g_r = (int)map.get("weight_g_r");
                    int kg_scale_division = (int)map.get("kg_scale_division");
                    int lb_scale_division = (int)map.get("lb_scale_division");
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    // Lock variant paired with the branch above. It posts the final split with
                    // kg_scale_division 3, closes the balance phase and posts ADC start.
                    if (_weightCenterData != null && _weightDataCopy != null){
                        double weight_kg_r1 = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.left_weight_g = weight_g_l;
                        _weightCenterData.right_weight_g = weight_g_r;
                        _weightCenterData.kg_scale_division = 3;
                        _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                        _weightCenterData.isStabilized = true;
                        _weightCenterData.time = System.currentTimeMillis()/1000;
                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;
                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r1;

                        double leftLb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                        double rightLb = _weightDataCopy.weight_lb-leftLb;
                        List rightLbSts = toStLb(rightLb);
                        int rSt = (int) rightLbSts.get(0);
                        double rStLb = (double) rightLbSts.get(1);
                        List leftLbSts = toStLb(leftLb);
                        int lSt = (int) leftLbSts.get(0);
                        double lStLb = (double) leftLbSts.get(1);

                        _weightCenterData.left_weight_lb = leftLb;
                        _weightCenterData.right_weight_lb = rightLb;
                        _weightCenterData.left_weight_st = lSt;
                        _weightCenterData.right_weight_st = rSt;
                        _weightCenterData.left_weight_st_lb = lStLb;
                        _weightCenterData.right_weight_st_lb = rStLb;
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData,_weightCenterData.clone());
                        _weightCenterData = null;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcStart,_weightData.clone());
                    }
                }
                else if (package_type == 0xA6){//ADC
                    List adcs = (List) map.get("adcs");
                    int unit = (int) map.get("unit");
                    int device_type = (int) map.get("device_type");
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }

                    // The impedance packet also carries the unit, and a change is reported the
                    // same way as for weight packets.
                    ICConstant.ICWeightUnit icWeightUnit = ICConstant.ICWeightUnit.valueOf(unit);
                    if (icWeightUnit != self.userInfo.weightUnit){
                        self.userInfo.weightUnit = icWeightUnit;
                        Map<String,Object> map1 = new HashMap<String,Object>();
                        map1.put("unit", unit);
                        map1.put("type", 1);
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,map1);
                    }
                    // Impedance is ignored, with a warning, when no weight is in progress, for
                    // example after measure over has already cleared _weightData.
                    if (_weightData != null){
                        // With five readings, the last one becomes imp and the first four become
                        // imp2 to imp5. With one reading, only imp is set. Any other count leaves
                        // the impedance fields as they were.
                        if (adcs.size() == 5){
                            _weightData.imp = (double) adcs.get(4);

                            _weightData.imp2 = (double) adcs.get(0);
                            _weightData.imp3 = (double) adcs.get(1);
                            _weightData.imp4 = (double) adcs.get(2);
                            _weightData.imp5 = (double) adcs.get(3);
                        }
                        else if (adcs.size() == 1){
                            _weightData.imp = (double) adcs.get(0);
                        }
                        _weightData.isStabilized  = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis()/1000;
                        // The default algorithm type replaces the user's type before the
                        // calculation, so the algType passed below always comes from
                        // getDefaultBFAType.
                        _weightData.bfa_type = ICCommon.getDefaultBFAType();

                        // The algorithm inputs come from the user profile and the stored stable
                        // weight. Sex is passed as its enum ordinal, and weight is narrowed to
                        // float.
                        int sex = self.userInfo.sex.ordinal();
                        int height = self.userInfo.height;
                        int age = self.userInfo.age;
                        float weight = (float) _weightData.weight_kg;
                        // Body-fat values are calculated locally only for these two device_type
                        // values, with data_calc_type 0. The other listed pair gets data_calc_type
                        // 2 and no local calculation, and any other device_type gets neither.
                        if (device_type == 0x26 || device_type == 0xA6){
                            _weightData.data_calc_type = 0;
                            ICBodyFatAlgorithmsParams params = new ICBodyFatAlgorithmsParams();
                            params.weight = weight;
                            params.height = height;
                            params.sex = ICBodyFatAlgorithmsSex.valueOf(sex);
                            params.age = age;
                            params.algType = ICBodyFatAlgorithmsType.valueOf(_weightData.bfa_type.getValue());
                            params.imp1 = _weightData.imp;
                            params.imp2 = _weightData.imp2;
                            params.imp3 = _weightData.imp3;
                            params.imp4 = _weightData.imp4;
                            params.imp5 = _weightData.imp5;

                            ICBodyFatAlgorithmsResult result = ICBodyFatAlgorithms.calc(params);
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
                        }
                        else if (device_type == 0x24 || device_type == 0xA4){
                            _weightData.data_calc_type = 2;
                            _weightData.bfa_type = ICCommon.getDefaultBFAType();
                        }
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepAdcResult,_weightData.clone());
                        // On a scale with heart-rate support the record is kept for the heart-rate
                        // packet. Otherwise the measurement ends here, and _isCall stops any late
                        // heart-rate packet from finishing it a second time.
                        if (_isSupportHR){
                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrStart,_weightData.clone());
                        } else {
                            _isCall = true;
                            this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver,_weightData.clone());
                            _weightData = null;
                        }
                    } else {
                        ICLoggerHandler.logWarn(this.device.getMacAddr(), "no weight data");
                    }

                }
                else if (package_type == 0xA7){//hr result
                    if (_delayTimer != null){
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    // Once measure over has been posted, heart-rate packets are dropped, and the
                    // return skips any remaining decoded maps.
                    if (_isCall) {
                        return;
                    }
                    int date_type = (int) map.get("data_type");
                    // Only data_type 0 completes the measurement; any other value is ignored, and
                    // the record stays open.
                    if (date_type == 0 ){
                        _isCall = true;
                        int hr = (int) map.get("hr");
                        _weightData.hr = hr;
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepHrResult,_weightData.clone());
                        this.postUploadData(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver,_weightData.clone());
                        _weightData = null;
                    }
                }
                else if (package_type == 0xCD){//MEASURE_OVER_V2
                    Map<String,Object> weight = (Map<String, Object>) map.get("weight");
                    Map<String,Object> coord = (Map<String, Object>) map.get("coord");
                    List adcs = (List) map.get("adcs");
                    int hr = (int) map.get("hr");
                    int time = (int) map.get("time");
                    int unit = (int) map.get("uint");
                    int alg_type = (int) map.get("alg_type");
                    int device_type = (int) map.get("device_type");

                    ICWeightHistoryData hdObj = new ICWeightHistoryData();
                    hdObj.bfa_type = this.userInfo.bfaType;
                    if (adcs.size() == 5){
                        hdObj.imp = (double) adcs.get(4);
                        hdObj.imp2 = (double) adcs.get(0);
                        hdObj.imp3 = (double) adcs.get(1);
                        hdObj.imp4 = (double) adcs.get(2);
                        hdObj.imp5 = (double) adcs.get(3);
                    }
                    else if (adcs.size() == 1){
                        hdObj.imp = (double) adcs.get(0);
                    }
                    hdObj.hr = hr;

                    int dianji = (int) weight.get("dianji");
                    int supportZx = (int) weight.get("supportZx");
                    int supportPh = (int) weight.get("supportPh");
                    int supportHr = (int) weight.get("supportHr");
                    int precision_lb = (int) weight.get("precision_lb");
                    int precision_kg = (int) weight.get("precision_kg");
                    float weight_st_lb = ((Float)weight.get("weight_st_lb")).floatValue();
                    int weight_st = (int) weight.get("weight_st");
                    float weight_lb = ((Float)weight.get("weight_lb")).floatValue();
                    int weight_g = (int) weight.get("weight_g");
                    float weight_kg = ((Float)weight.get("weight_kg")).floatValue();
                    int kg_scale_division = (int) weight.get("kg_scale_division");
                    int lb_scale_division = (int) weight.get("lb_scale_division");
                    int hasTemperature = (int) weight.get("has_temperature");

                    hdObj.kg_scale_division = kg_scale_division;
                    hdObj.lb_scale_division = lb_scale_division;
                    hdObj.electrode = (dianji == 1) ? 8 : 4;
                    hdObj.precision_kg = precision_kg;
                    hdObj.precision_st_lb = precision_lb;
                    hdObj.precision_lb = precision_lb;
                    hdObj.weight_g = weight_g;
                    hdObj.weight_kg = weight_kg;
                    hdObj.weight_lb = weight_lb;
                    hdObj.weight_st = weight_st;
                    hdObj.weight_st_lb = weight_st_lb;
                    hdObj.time = time;

                    // Balance data is attached only when the packet's weight block reports balance
                    // support. Unlike the live balance packets, every left and right value here is
                    // copied from the packet and nothing is derived from the total.
                    if (supportPh == 1){
                        float weight_kg_l = ((Float)coord.get("weight_kg_l")).floatValue();
                        float weight_lb_l = ((Float)coord.get("weight_lb_l")).floatValue();
                        int weight_st_l = (int)coord.get("weight_st_l");
                        float weight_st_lb_l = ((Float)coord.get("weight_st_lb_l")).floatValue();
                        float weight_kg_r = ((Float)coord.get("weight_kg_r")).floatValue();
                        float weight_lb_r = ((Float)coord.get("weight_lb_r")).floatValue();
                        int weight_st_r = (int)coord.get("weight_st_r");
                        float weight_st_lb_r = ((Float)coord.get("weight_st_lb_r")).floatValue();
                        int precision = (int)coord.get("precision");
                        int weight_percent_l = (int)coord.get("weight_percent_l");
                        int weight_percent_r = (int)coord.get("weight_percent_r");
                        int weight_g_l = (int)coord.get("weight_g_l");
                        int weight_g_r = (int)coord.get("weight_g_r");
                        int kg_scale_division1 = (int)coord.get("kg_scale_division");
                        int lb_scale_division1 = (int)coord.get("lb_scale_division");

                        ICWeightCenterData pressureData = new ICWeightCenterData();
                        pressureData.left_weight_g = weight_g_l;
                        pressureData.right_weight_g = weight_g_r;
                        pressureData.kg_scale_division = kg_scale_division1;
                        pressureData.lb_scale_division = lb_scale_division1;
                        pressureData.isStabilized = true;
                        pressureData.time = time;
                        pressureData.leftPercent = weight_percent_l;
                        pressureData.rightPercent = weight_percent_r;
                        pressureData.left_weight_kg = weight_kg_l;
                        pressureData.right_weight_kg = weight_kg_r;
                        pressureData.left_weight_lb = weight_lb_l;
                        pressureData.right_weight_lb = weight_lb_r;
                        pressureData.left_weight_st = weight_st_l;
                        pressureData.right_weight_st = weight_st_r;
                        pressureData.left_weight_st_lb = weight_st_lb_l;
                        pressureData.right_weight_st_lb = weight_st_lb_r;
                        pressureData.precision_kg = precision;
                        pressureData.precision_lb = hdObj.precision_lb;
                        pressureData.precision_st_lb = hdObj.precision_st_lb;
                        hdObj.centerData = pressureData;
                    }
                    // Here the device_type only sets data_calc_type and the default algorithm
                    // type; no body-fat calculation runs for history records.
                    if (device_type == 0x26 || device_type == 0xA6){
                        hdObj.data_calc_type = 0;
                        hdObj.bfa_type = ICCommon.getDefaultBFAType();
                    }
                    else if (device_type == 0x24 || device_type == 0xA4){
                        hdObj.data_calc_type = 2;
                        hdObj.bfa_type = ICCommon.getDefaultBFAType();
                    }
                    // History goes out as a plain UploadData event instead of through
                    // postUploadData, so it carries no measure step.
                    this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, hdObj);
                }
            }
            // A Perfect packet that decoded into no maps is logged with its raw bytes in hex.
            if (decode_datas.size() == 0){
                ICLoggerHandler.logWarn(this.device.getMacAddr(),"decode failed:%s", ICCommon.byte2hex(packetData.data));
            }

        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError){
            ICLoggerHandler.logWarn(this.device.getMacAddr(),"verify data error");
        }
    }

    /**
     * Adds the scan subtype to a base of 0x20 for connected scales or 0xA0 for broadcast ones.
     * Example: subtype 6 gives 0x26 when connected and 0xA6 when broadcasting.
     */
    private int getDeviceType(){
        if (self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect)
            return 0x20 | self.scanInfo.deviceSubType;
        return 0xA0 | self.scanInfo.deviceSubType;
    }
    /**
     * Sends the scale the clock, time zone, unit and user profile as one encoded batch of type 1.
     * The time is in whole seconds, and getRawOffset gives the standard offset in milliseconds
     * without daylight saving; UTC+8, for example, gives 28800000. The user index is always 1. Sex
     * is sent as 1 when its ordinal is 1 and as 2 otherwise. The batch is queued only when
     * encoding produced at least one packet.
     */
    private void updateInfo(){
        int time = (int) (System.currentTimeMillis()/1000);
        int utcOffset =  TimeZone.getDefault().getRawOffset();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_type", getDeviceType());
        map.put("time", time);
        map.put("utc_offset", utcOffset);
        map.put("unit", self.userInfo.weightUnit.getValue());
        map.put("user_index", 1);
        map.put("height", self.userInfo.height);
        map.put("weight", self.userInfo.weight);
        map.put("sex", self.userInfo.sex.ordinal() == 1?1:2);
        map.put("age", self.userInfo.age);
        List<byte[]> update_datas = _protocolHandler.encodeData(map, 1);
        if(update_datas != null && update_datas.size() > 0){
            this.addWriteDatasNoEventId(update_datas);
        }
    }
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth adapter state change ends the worker, whatever the new state is.
        this.postWorkerOver();
    }
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception connectError) {
        // Only a successful connection moves on to service discovery. Every other state is treated
        // as the end of the session.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
            this.discoverServices();
        }
        else{
            // Both timers are stopped so that neither a zero weight nor a delayed action is posted
            // after the link is gone, and stability is reset for any later session.
            if (_delayTimer != null){
                _delayTimer.stop();
                _delayTimer = null;
            }
            if (_timer != null){
                _timer.stop();
                _timer = null;
            }
            _bStabilized = false;
            this.postWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null);
        }
    }
    @Override
    public void onDiscoverServices(List<String> services, Exception discoverError) {
        // The list of found services and any discovery error are ignored; the characteristics of
        // the scale's own service are always requested.
        discoverCharacteristics(SERVICE_UUID);
    }
    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> chs, Exception discoverError) {
        // The write mode must be settled before notifications are enabled, because enabling them
        // triggers updateInfo, whose writes depend on _isWriteWithResp.
        if (service.equalsIgnoreCase(SERVICE_UUID)){
            for (ICBleCharacteristicModel ch : chs){
                if (ch.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)){
                    // The loop stops at the first matching write characteristic that passes the
                    // property test; otherwise with-response mode stays on.
                    if ((ch.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue()) == 1){
                        _isWriteWithResp = false;
                        break;
                    }
                }
            }
            setNotify(true,SERVICE_UUID,CHARACTERISTICS_NOTIFY_UUID);
        }
    }
    @Override
    public void onUpdateNotificationState(String serviceUuid, ICBleCharacteristicModel ch, Exception updateError) {
        // Runs whether or not the update reported an error. The settings are queued before
        // _isConnected is set and Connected is posted, so they go out ahead of any setting
        // command.
        updateInfo();
        _isConnected = true;
        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null);
    }
    @Override
    public void onUploadData(byte[] data, String serviceUuid, ICBleCharacteristicModel ch, Exception error) {
        // Data from other services is ignored. Fragments are passed to the handler, which decides
        // when a whole packet is ready.
        if (serviceUuid.equalsIgnoreCase(SERVICE_UUID)) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            this.handlePacketData(packetData,ch.characteristic);
        }
    }
    @Override
    public void onUpdateUserInfo(ICUserInfo newUserInfo, ICUserInfo oldUserInfo) {
        // Only the base class is told about profile changes; no new settings are sent to the scale
        // from here.
        super.onUpdateUserInfo(newUserInfo, oldUserInfo);
    }
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object value) {
        // Broadcast scales cannot be written to, so every setting is reported as not supported.
        if (self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
            return;
        }
        if (_isConnected == false){
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            return;
        }
        // A unit change is stored in the user info and the whole settings batch is sent again.
        // Success is reported as soon as the batch is queued, not when the scale acknowledges it.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit){
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) value;
            self.userInfo.weightUnit = unit;
            updateInfo();
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        } else {
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }
    @Override
    public void onWriteResult(String serviceUuid, ICBleCharacteristicModel ch, Exception writeError) {
        // The queue advances on every write result, including failed ones, so a write error does
        // not stall later packets.
        writeNext();
    }

    @Override
    public void stop() {
        // Broadcast scales have no link to close; stopping means setting bStop, ending the scan
        // and reporting the worker finished. Connected scales use the base class teardown.
        if (this.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            this.bStop = true;
            this.stopScan();
            this.postWorkerOver();
        }
        else {
            super.stop();
        }
    }
    @Override
    public void onScanDevice(ICBleUScanDeviceModel dev) {
        // Advertisements without manufacturer data are skipped. Those that carry it go through the
        // same packet assembler and dispatch as notified bytes, passing the notify
        // characteristic's UUID.
        if (dev.manfactureData != null) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(dev.manfactureData);
            this.handlePacketData(packetData, CHARACTERISTICS_NOTIFY_UUID);
        }
    }

}
