/*
 * Connects to a Bluetooth LE scale through one service, sends it user, time and unit settings, and
 * turns its notifications into weight, body-composition and left/right balance results. After
 * connecting, the callbacks run in a chain: service discovery, characteristic discovery, enabling
 * notifications, then the settings handshake. Settings go out in one of two ways. They are either
 * queued and written one packet at a time, each command waiting for a 0xcc acknowledgement, or
 * written directly without response. Incoming bytes pass through the protocol codec into
 * handlePacketData, which dispatches each decoded record by package_type. The records drive a
 * shared state machine (_bStabilized, _isCall, _weightData, _weightDataCopy, _weightCenterData,
 * _delayTimer). It posts live readings and, per weighing, a stable reading that becomes final
 * through impedance data, a scale-computed result or a delay timer. The next moving reading
 * flushes a held stable value and starts over.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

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

/**
 * Worker bound to one scale. The overridden callbacks below and handlePacketData all read and
 * write the same instance fields, so those fields form one session state. initWorker resets that
 * state, and onConnectState partly clears it on disconnect.
 */
public class ICWeightScaleWoker extends ICBaseWorker {
    /**
     * Commands are written to CHARACTERISTICS_WRITE_UUID and notifications are enabled on
     * CHARACTERISTICS_NOTIFY_UUID. Characteristic discovery accepts only SERVICE_UUID and cancels
     * the connection for any other service.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";

    /**
     * Codec for scale packets. addData takes raw notifications and returns packet data with a
     * status. decodeData turns a complete packet into a list of records keyed by package_type.
     * encodeData builds outgoing packets for command codes 1 to 5 used in this class.
     */
    private ICBleProtocol _protocolHandler;

    /**
     * Set true when the write characteristic reports the Write property. For every command it
     * chooses between the acknowledged queue and direct write-without-response. It also decides
     * whether Connected is posted at once or after an acknowledgement.
     */
    private boolean _bWriteWithResp;




    /**
     * True while a queued packet is in flight. addWriteDatas starts sending only when this is
     * false and the queue was empty. writeNext clears it first and sets it again only if it
     * actually sends a packet.
     */
    private boolean _isWriting;
    /**
     * Last temperature taken from any record. It is copied into every stable or final reading,
     * including the copies the delay timer posts later.
     */
    private double _temperature;
    /**
     * FIFO of pending commands, each holding an event id and a list of packets. Entry 0 is the
     * command being sent. It stays at the head after its last packet is written and is removed
     * only when a 0xcc acknowledgement arrives, which then starts the next command.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Index of the packet being sent within the head command's list. The acknowledgement handler
     * sets it to -1 so that writeNext's increment lands on 0 for the new head.
     */
    private Integer _writeIndex;
    /**
     * Becomes true on the first successful type-3 acknowledgement, so in acknowledged mode
     * Connected is posted only once per worker session.
     */
    private boolean _bWriteUser;

    /**
     * True once a stable weight has been taken for the current weighing. While it is set, further
     * stable records are ignored. The next moving record posts the held value as final if _isCall
     * is still false, then clears the flag.
     */
    private boolean _bStabilized ;

    /**
     * Measurement for the current weighing, updated in place by weight and fat records; each post
     * sends a clone of it. It is nulled after a final result and recreated on demand by the next
     * record that needs it, with bfa_type taken from the user info.
     */
    private ICWeightData _weightData;
    /**
     * Holds the stable reading by reference, not as a clone, so it survives when _weightData is
     * nulled. Balance records use its kg, lb, division and precision to derive the right-side
     * values. Every moving record clears it.
     */
    private ICWeightData _weightDataCopy;
    /**
     * Left/right balance data. Most paths create it only when the final result is posted; 0xad
     * stable records create it at once. 0xc0 and 0xc4 records are used only while both this and
     * _weightDataCopy are non-null. 0xc4 nulls it, and so does every moving record.
     */
    private ICWeightCenterData _weightCenterData;
    /**
     * A 20-byte notification that starts with 0xac and has 0xff as its third byte. It is held back
     * instead of being decoded, and is fed to the codec just before the next 20-byte notification
     * that starts with 0x01.
     */
    private byte[] _historyData;
    /**
     * True while body composition is computed in the app from the impedance. A 0x10 record sets it
     * false. From then on results come from 0x01 records, 0xfe records are skipped, and the
     * 0xca/0xaa stable delay grows from 5000 to 8000 ms.
     */
    private boolean _is_app_calc;
    /**
     * True once the final result of the current weighing has been posted, whether by timer,
     * impedance, timeout, 0x01 result or the direct 0xad path. It blocks further stable, fat and
     * 0xa9 postings, and it is cleared by the next moving record.
     */
    private boolean _isCall;

    /**
     * Last point-info (0x05) record. Only its null state is checked: 0x07 weight records are
     * dropped until it is set. initWorker does not clear it.
     */
    private Map<String,Object> _points;

    /**
     * Decimal places reported by the scale. _point_src applies to raw 0x07 weights; the other
     * three set the output precision for st:lb, lb and kg. Example: a raw 6550 with _point_src 2
     * means 65.50 kg.
     */
    private int _point_src;
    private int _point_st;
    private int _point_lb;
    private int _point_kg;

    /**
     * Keeps the 0x07 branch from requesting point info more than once. Only initWorker clears it.
     */
    private boolean _is_get_point;




    /**
     * One-shot timer that turns a stable reading into a final one after a delay if no impedance or
     * scale result arrives first. The paths that post a final result stop and null it beforehand,
     * so it cannot post a second final reading.
     */
    private ICTimer _delayTimer;

    /**
     * Resets the flags and the write queue, selects the scale protocol version, then starts the
     * connection. Everything after that is driven by the callbacks: onConnectState,
     * onDiscoverServices, onDiscoverCharacteristics, onUpdateNotificationState. _weightData,
     * _points and the point fields keep their values here.
     */
    @Override
    public void initWorker() {



        _is_get_point = false;
        _isCall = false;
        _bWriteWithResp = false;
        _isWriting = false;
        _temperature = 0;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _bWriteUser = false;
        _bStabilized = false;
        _is_app_calc = true;


        // The codec is created before connect so that it exists by the time the first notification
        // reaches onUploadData.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);






        // Must stay last: the callbacks it triggers use the codec and the queue set up above.
        connect();
    }


    /**
     * Stops a pending delay timer before the base teardown, so no delayed final reading is posted
     * after the worker is released.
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
     * Wraps packets as a command with event id 0. If such a command is acknowledged with type 2, 3
     * or 4, its feedback event is posted with id 0.
     */
    private void addWriteDatasNoEventId(List<byte[]> data) {
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.eventId = 0;
        obj.datas = data;
        addWriteDatas(obj);
    }




    /**
     * Appends a command and starts sending only if nothing was queued before. Example: three
     * commands are added in a row to an empty queue. The first add writes its packet 0; the other
     * two wait until the first command is acknowledged. A null or empty command is dropped with a
     * warning.
     */
    private void addWriteDatas(ICBleWriteDataObject e) {
        if (e == null || e.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "write data is empty");
            return;
        }
        int count = _writeDatas.size();
        _writeDatas.add(e);
        // count is read before the add, so this starts a write only when the new command is the
        // sole entry and nothing is in flight.
        if (_isWriting == false && count == 0) {
            _writeIndex = 0;
            List<byte[]> list = _writeDatas.get(0).datas;
            _isWriting = true;
            writeData(list.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }


    /**
     * Runs after every write result and every acknowledgement. It steps through the head command's
     * packets and stops after the last one without removing the head. Example: the head has 2
     * packets. The write result for packet 0 sends packet 1. The write result for packet 1 makes
     * the index 2, which is not less than 2, so the index resets to 0 and nothing is sent until
     * the 0xcc acknowledgement.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return ;
        }
        _writeIndex ++ ;
        // Cleared before the check, so it stays false while waiting for an acknowledgement and is
        // true only when a packet is really sent.
        _isWriting = false;
        List<byte[]> stt = _writeDatas.get(0).datas;
        if (_writeIndex >= stt.size()) {
            stt = null;
            _writeIndex = 0;
        }
        if (stt != null) {
            _isWriting = true;
            writeData(stt.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }

    }

    /**
     * Converts a raw weight to grams by scaling with 10^(3 - _point_src) and truncating. Example:
     * 6550 with _point_src 2 gives 6550 × 10 = 65500 g; with _point_src 3 the factor is 1.
     */
    private int toG(int weight) {
        double g = weight * (Math.pow(10, 3 - _point_src));
        return (int)g;

    }

    /**
     * Converts a raw weight to kg at _point_kg decimals, rounding half up on the first dropped
     * digit. Example: 6557 with _point_src 2 and _point_kg 1 gives 65.57 × 10 = 655.7. The dropped
     * digit 7 is at least 5, so 1 is added to get 656.7, which truncates to 656, giving 65.6. With
     * 6554 the digit is 4 and the result is 65.5.
     */
    private double toKg(Integer weight){
        double kg = (weight) / Math.pow(10,_point_src) * Math.pow(10,_point_kg);

        // Only the first digit after the scaled value's point decides the rounding; digits after
        // it are ignored.
        int tmp = (int)((kg - (int)kg) * 10);

        if (tmp >= 5) {
            kg  += 1;
        }
        double ret = (int)kg / Math.pow(10,_point_kg);
        return ret;
    }
    /**
     * Converts a raw weight to lb using 22046/10000, the 2.2046 lb-per-kg factor, then truncates
     * to _point_lb decimals without rounding. The long cast keeps weight × 22046 from overflowing
     * int for raw values above about 97,000. Example: 6550, _point_src 2, _point_lb 1: 6550 ×
     * 22046 / 10000 = 14440 after integer division, / 100 = 144.4, × 10 = 1444, giving 144.4.
     */
    private double toLb  (Integer weight) {
        int tmp = (int)((long)weight * 22046 / 10000 / Math.pow(10,_point_src) * (Math.pow(10,_point_lb)));
        double ret = tmp / Math.pow(10,_point_lb);
        return ret;
    }
    /**
     * Splits pounds into whole stone (14 lb each) and the remaining pounds, returned as [Integer
     * stone, Double pounds]. Callers cast element 0 to int and element 1 to double. Example: 144.4
     * lb gives 10 st and about 4.4 lb, which fixWeight later trims to the configured precision.
     */
    private List toStLb (double lb) {
        int st = (int)(lb / 14);
        double tt = lb - st * 14;

        List ret = new ArrayList();
        ret.add(st);
        ret.add(tt);
        return ret;
    }



    /**
     * Truncates to point decimal places, but rounds up when the dropped part exceeds 0.9. This
     * absorbs binary error without rounding ordinary values. Example: 65.5 at 1 decimal may scale
     * to 654.999…, which is raised to 655 → 65.5, while 65.47 gives 654.7 → 65.4.
     */
    private double fixWeight(double  weight, int point) {
        double weight0 = weight * Math.pow(10, point);
        int t1 = (int)weight0;
        return ((weight0 - t1 > 0.9f) ? t1 + 1 : t1) / Math.pow(10,point);

    }

    /**
     * Handles one packet from the codec. Error and verify-error packets are only logged, and
     * incomplete ones are left alone. A complete packet is decoded and each record is handled by
     * package_type. In the loop, continue skips just the current record. The return statements in
     * the 0xa9, 0xad and 0xca/0xaa branches, and the break after an acknowledgement, also skip
     * every remaining record of the packet.
     */
    private void handlePacketData(ICBleProtocolPacketData e,String uuid) {
        List<Map<String ,Object>> lists ;

        if (e.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        }else if (e.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            lists = _protocolHandler.decodeData(e.data, 0);

            for (Map<String, Object> r : lists) {
                Integer packet_tpe = (Integer) r.get("package_type");

                ICLoggerHandler.logInfo(device.getMacAddr(),"decode data:%s",ICCommon.convertArrayToString(lists));

                // Acknowledgement for the command at the queue head. Types 2, 3 and 4 post
                // feedback with the head's event id: success, or failure when state is 0. Any
                // acknowledgement, whatever its type, removes the head and starts the next
                // command. Acknowledgements that arrive with an empty queue change nothing.
                if (packet_tpe == 0xcc) {
                    /// 设置反馈指令
                    Integer type = (Integer)r.get("type");
                    Integer state = (Integer)r.get("state");
                    if (_writeDatas.size() > 0) {
                        ICBleWriteDataObject obj = _writeDatas.get(0);
                        if (type == 2 || type == 3 || type == 4) {
                            ICConstant.ICSettingCallBackCode v1 = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                            if (state == 0) {
                                v1 = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
                            }
                            // The first successful type-3 acknowledgement completes the handshake.
                            // In acknowledged mode this is where Connected is posted; in direct
                            // mode onUpdateNotificationState posts it.
                            if (type == 3 && _bWriteUser == false) {
                                if (v1 == ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                                    _bWriteUser = true;
                                    if (_bWriteWithResp) {
                                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null );
                                    }
                                }

                            }
                            postFeedBackSettingEvent(obj.eventId, v1);
                        }
                        // Set to -1 so that writeNext's increment gives index 0 for the new head.
                        // If the queue is now empty, writeNext instead resets the index and the
                        // writing flag.
                        _writeIndex =  -1;
                        _writeDatas.remove(0);
                        writeNext();
                        break;
                    }

                }else if (packet_tpe == 0x05) {
                    // Point info: stores the decimal places needed to convert raw 0x07 weights.
                    // The casts assume all four keys are present in the record.
                    _points = r;
                    _point_src = (Integer) r.get("point_src");
                    _point_st = (Integer) r.get("point_st");
                    _point_lb = (Integer)  r.get("point_lb");
                    _point_kg = (Integer) r.get("point_kg");
                }
                else if (packet_tpe == 0x7) {
                    // Raw weight record with a state. Without point info it cannot be scaled, so
                    // point info is requested once and this record is skipped. Later records are
                    // handled normally once a 0x05 record has been seen.
                    if (_points == null) {
                        // 可能点信息获取不到
                        if (_is_get_point == false) {
                            getPointInfo();
                            _is_get_point = true;
                        }
                        continue;
                    }

                    // The code treats state 1 as a moving reading and states 2 and 3 as stable;
                    // other state values fall through and change nothing.
                    int state = (int) r.get("state");
                    int weight = (int) r.get("weight");
                    double temp = (double)r.get("temp");
                    int has_temp =  (int) r.get("has_temperature");

                    if (state == 1) {
                        // A moving reading ends the previous weighing. If a stable value was held
                        // and no final result was posted yet, that value is posted now as final,
                        // stamped with the stored temperature and the current time.
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (_isCall == false) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                }


                            // Nulled so the block below starts a fresh measurement. When no stable
                            // value was held, the existing measurement is kept and only updated.
                            _weightData = null;

                        }
                        // Reset for a new weighing: stable and final flags off. The stable
                        // reference and the balance data are dropped, so balance records are
                        // ignored until the next final result.
                        _isCall = false;
                        _bStabilized = false;
                        _weightDataCopy = null;
                        _weightCenterData = null;




                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }



                        // All units come from the same raw value. Stone and the remaining pounds
                        // are derived from the unrounded lb, and each output is then trimmed with
                        // fixWeight.
                        int g = toG(weight);
                        double kg = toKg(weight);
                        double lb = toLb(weight);
                        int st  = 0;
                        List st_lb = toStLb(lb);
                        st = (int)st_lb.get(0);
                        double st_st = (double)st_lb.get(1);
                        boolean need_post = false;
                        // A moving reading is posted only when kg differs from the stored value by
                        // more than 0.0001, or when a temperature is present and changed by more
                        // than 0.001. Example: stored 65.5 and a new kg of 65.5 gives no post
                        // unless the temperature moved.
                        double  v = Math.abs(kg - _weightData.weight_kg);
                        if (v > 0.0001f) {
                            need_post = true;
                        }
                        if (has_temp == 1 && Math.abs(temp - _weightData.temperature) > 0.001f){
                            _temperature = temp;
                            _weightData.temperature = _temperature;
                            need_post = true;
                        }
                        if (need_post) {

                            _weightData.weight_g = g;


                            // The division fields are 3 when the matching point count is 1 and 0
                            // otherwise; the stable branch below applies the same rule.
                            if (_point_kg == 0x01) {
                                _weightData.kg_scale_division = 3;
                            }else {
                                _weightData.kg_scale_division = 0;
                            }

                            if (_point_lb == 0x01) {
                                _weightData.lb_scale_division = 3;
                            }else {
                                _weightData.lb_scale_division = 0;
                            }

                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;
                            // toKg has already rounded kg; fixWeight here only absorbs binary
                            // error such as 65.4999… becoming 65.5.
                            _weightData.weight_kg = fixWeight(kg,_point_kg);

                            _weightData.weight_lb = fixWeight(lb,_point_lb);
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = fixWeight(st_st,_point_st);



                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  _weightData.clone());
                        }

                    }else if (state == 2 || state == 3) {

                        // Stable reading; only the first one per weighing is used. It is posted,
                        // kept in _weightDataCopy for balance data, and a 5000 ms timer is armed.
                        // The timer posts a final copy with isStabilized, temperature and BMI
                        // unless an impedance or scale result arrives first.
                        if (_bStabilized || _isCall) {
                            continue;
                        }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }

                        boolean need_post  = false;
                        int g = toG(weight);
                        double kg = toKg(weight);
                        double lb = toLb(weight);
                        int st  = 0;
                        List st_lb = toStLb(lb);
                        st = (int)st_lb.get(0);
                        double st_st = (double)st_lb.get(1);

                        // Always true here because of the guard above, so the first stable record
                        // is always posted.
                        if (_bStabilized == false) {
                            _bStabilized = true;
                            need_post = true;
                        }
                        if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                            need_post = true;
                        }
                        if (has_temp == 1 && Math.abs(temp - _weightData.temperature) > 0.001f){
                            _temperature = temp;
                            _weightData.temperature = _temperature;
                            need_post = true;
                        }


                        if (need_post) {

                            _weightData.weight_g = g;

                            _weightData.weight_g = g;

                            if (_point_kg == 0x01) {
                                _weightData.kg_scale_division = 3;
                            }else {
                                _weightData.kg_scale_division = 0;
                            }

                            if (_point_lb == 0x01) {
                                _weightData.lb_scale_division = 3;
                            }else {
                                _weightData.lb_scale_division = 0;
                            }

                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;
                            _weightData.weight_kg = fixWeight(kg,_point_kg);

                            _weightData.weight_lb = fixWeight(lb,_point_lb);
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = fixWeight(st_st,_point_st);

                            // Same object, not a copy: values set on _weightData afterwards, such
                            // as impedance results, are also seen through _weightDataCopy until
                            // _weightData is replaced.
                            _weightDataCopy = _weightData;

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

                            // The final copy is built now, so the timer posts the weight and BMI
                            // as of this stable record; only its time is refreshed when the timer
                            // fires.
                            final ICWeightData tmp = _weightData.clone();
                            tmp.isStabilized = true;
                            tmp.temperature = _temperature;
                            Integer height = self.userInfo.height;
                            tmp.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg,height ,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            // When it fires, the callback clears the timer, marks the weighing
                            // final and creates empty balance data, which lets the following 0xc0
                            // and 0xc4 records be processed.
                            _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _isCall = true;
                                    tmp.time = System.currentTimeMillis() / 1000;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp);
                                    _weightCenterData = new ICWeightCenterData();
                                }
                            });
                            _delayTimer.start();
                        }


                    }


                } else if (packet_tpe == 0xce || packet_tpe == 0xae) {
                    /// 实时数据
                    if (_bStabilized) {
                        // Live reading already converted by the codec. Like a 0x07 moving reading,
                        // it first posts a held stable value as final (only if a measurement
                        // exists) and then resets the weighing.
                        if (_delayTimer != null) {
                            _delayTimer.stop();
                            _delayTimer = null;
                        }
                        if (_isCall == false) {
                            if (_weightData != null) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        _weightData = null;
                    }
                    // Reset for a new weighing, as in the 0x07 moving branch: the flags are
                    // cleared and balance data is dropped.
                    _isCall = false;
                    _bStabilized = false;
                    _weightCenterData = null;
                    _weightDataCopy = null;

                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = this.userInfo.bfaType;
                    }
                    // These records carry every unit already computed plus one precision, which is
                    // copied into the kg, lb and st:lb precision fields alike.
                    double kg = (double)r.get("weight_kg");
                    double lb = (double)r.get("weight_lb");
                    Integer st = (Integer)r.get("weight_st");
                    double st_st = (double)r.get("weight_st_lb");
                    Integer precision = (Integer)r.get("precision");
                    Integer weight_g = (Integer)r.get("weight_g");
                    Integer kg_scale_division = (Integer)r.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)r.get("lb_scale_division");

                    Integer has_temper = (Integer)r.get("has_temperature");

                    boolean need_post = false;
                    if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                        need_post = true;
                    }
                    // Only 0xce records can carry a temperature, and only when has_temperature is
                    // 1; for 0xae only a kg change triggers a post.
                    if (packet_tpe == 0xce && has_temper == 1) {
                        double temperature = (double) r.get("temperature");
                        if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                            _temperature = temperature;
                            _weightData.temperature = _temperature;
                            need_post = true;
                        }
                    }

                    if (need_post) {
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;

                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;

                        _weightData.weight_kg = kg;
                        _weightData.weight_lb = lb;
                        _weightData.weight_st = st;
                        _weightData.weight_st_lb = st_st;

                        _weightData.time = System.currentTimeMillis() / 1000;
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  _weightData.clone());
                    }
                } else if (packet_tpe == 0xa9) {
                    // Live reading that always carries a temperature. Once a final result exists,
                    // the whole packet is abandoned. It neither flushes nor resets the stable
                    // state, so a stable weighing in progress continues.
                    if (_isCall) {
                        return ;
                    }
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = this.userInfo.bfaType;
                    }
                    double temperature = (double)r.get("temperature");
                    double kg = (double)r.get("weight_kg");
                    double lb = (double)r.get("weight_lb");
                    int st = (int)r.get("weight_st");
                    double st_st = (double)r.get("weight_st_lb");
                    int weight_g = (int)r.get("weight_g");
                    int kg_scale_division = (int)r.get("kg_scale_division");
                    int lb_scale_division = (int)r.get("lb_scale_division");
                    int precision = (int)r.get("precision");
                    // The temperature is stored on every record, but the reading is posted only
                    // when kg moves by more than 0.0001.
                    _temperature = temperature;
                    _weightData.temperature = _temperature;
                    if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;

                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;

                        _weightData.weight_kg = kg;
                        _weightData.weight_lb = lb;
                        _weightData.weight_st = st;
                        _weightData.weight_st_lb = st_st;

                        _weightData.isStabilized = false;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  _weightData.clone());
                    }
                } else if (packet_tpe == 0xc0) {
                    // Live balance data, used only after a final result with a stable reading
                    // kept. A post happens when the left kg moves by 0.001 or more from the last
                    // posted left value. The right side is the stable total minus the left.
                    // Example: a total of 70.0 kg and a left of 32.5 kg give a right of 37.5 kg.
                    if (_weightCenterData != null && _weightDataCopy != null) {
                        double weight_kg_l = (double)r.get("weight_kg_l");
                        double weight_lb_l = (double)r.get("weight_lb_l");
                        int weight_st_l = (int)r.get("weight_st_l");
                        double weight_st_lb_l = (double)r.get("weight_st_lb_l");

                        double weight_kg_r = (double)r.get("weight_kg_r");
                        double weight_lb_r = (double)r.get("weight_lb_r");
                        int weight_st_r = (int)r.get("weight_st_r");
                        double weight_st_lb_r = (double)r.get("weight_st_lb_r");
                        int precision = (int)r.get("precision");

                        int weight_percent_l = (int)r.get("weight_percent_l"); // 百分比
                        int weight_percent_r = (int)r.get("weight_percent_r"); // 百分比
                        int weight_g_l = (int)r.get("weight_g_l");
                        int weight_g_r = (int)r.get("weight_g_r");

                        int kg_scale_division = (int)r.get("kg_scale_division");
                        int lb_scale_division = (int)r.get("lb_scale_division");


                        if (!(Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001)) {
                            _weightCenterData.isStabilized = false;
                            _weightCenterData.left_weight_g = weight_g_l;
                            _weightCenterData.right_weight_g = weight_g_r;
                            // The kg division is fixed at 3, while the lb division is copied from
                            // the stable reading.
                            _weightCenterData.kg_scale_division = 3;
                            _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                            _weightCenterData.time = System.currentTimeMillis() / 1000;

                            _weightCenterData.leftPercent = weight_percent_l;
                            _weightCenterData.rightPercent = weight_percent_r;
                            _weightCenterData.left_weight_kg = weight_kg_l;
                            _weightCenterData.right_weight_kg = _weightDataCopy.weight_kg - weight_kg_l;
                            // The left lb is converted from the left kg at the stable reading's lb
                            // precision. The right lb is the stable total lb minus that, so the
                            // two sides add up to the total. Stone values for each side come from
                            // toStLb.
                            double lb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                            double lb_r = _weightDataCopy.weight_lb - lb;

                            List st = toStLb(lb_r);
                            double st_st_r = (double)st.get(1);
                            int st_r = (int)st.get(0);


                            st = toStLb(lb);
                            double st_st_l = (double)st.get(1);
                            int st_l = (int)st.get(0);

                            _weightCenterData.left_weight_lb = lb;
                            _weightCenterData.right_weight_lb = lb_r;
                            _weightCenterData.left_weight_st = st_l;
                            _weightCenterData.right_weight_st = st_r;
                            _weightCenterData.left_weight_st_lb = st_st_l;
                            _weightCenterData.right_weight_st_lb = st_st_r;
                            // precision_kg comes from the record; the lb and st:lb precision come
                            // from the stable reading.
                            _weightCenterData.precision_kg = precision;
                            _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                            _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightCenterData.clone());
                        }
                    }
                } else if (packet_tpe == 0xc4) {
                    /// 双脚稳定
                    if (_weightCenterData != null && _weightDataCopy != null) {
                        // Stable balance data. Once the guard passes it is always posted, with
                        // isStabilized true, using the same left/right derivation as 0xc0. The
                        // balance data is then nulled, so further balance records are ignored
                        // until a new final result creates it again.
                        double weight_kg_l = (double)r.get("weight_kg_l");
                        double weight_lb_l = (double)r.get("weight_lb_l");
                        int weight_st_l = (int)r.get("weight_st_l");
                        double weight_st_lb_l = (double)r.get("weight_st_lb_l");

                        double weight_kg_r = (double)r.get("weight_kg_r");
                        double weight_lb_r = (double)r.get("weight_lb_r");
                        int weight_st_r = (int)r.get("weight_st_r");
                        double weight_st_lb_r = (double)r.get("weight_st_lb_r");
                        int precision = (int)r.get("precision");

                        int weight_percent_l = (int)r.get("weight_percent_l"); // 百分比
                        int weight_percent_r = (int)r.get("weight_percent_r"); // 百分比
                        int weight_g_l = (int)r.get("weight_g_l");
                        int weight_g_r = (int)r.get("weight_g_r");

                        int kg_scale_division = (int)r.get("kg_scale_division");
                        int lb_scale_division = (int)r.get("lb_scale_division");

                            // The left kg is not compared with the previous value here, unlike
                            // 0xc0, so a repeated stable record still posts.
                            _weightCenterData.isStabilized = true;
                            _weightCenterData.left_weight_g = weight_g_l;
                            _weightCenterData.right_weight_g = weight_g_r;
                            _weightCenterData.kg_scale_division = 3;
                            _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                            _weightCenterData.time = System.currentTimeMillis() / 1000;

                            _weightCenterData.leftPercent = weight_percent_l;
                            _weightCenterData.rightPercent = weight_percent_r;
                            _weightCenterData.left_weight_kg = weight_kg_l;
                            _weightCenterData.right_weight_kg = _weightDataCopy.weight_kg - weight_kg_l;
                            double lb = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                            double lb_r = _weightDataCopy.weight_lb - lb;

                            List st = toStLb(lb_r);
                            double st_st_r = (double)st.get(1);
                            int st_r = (int)st.get(0);


                            st = toStLb(lb);
                            double st_st_l = (double)st.get(1);
                            int st_l = (int)st.get(0);

                            _weightCenterData.left_weight_lb = lb;
                            _weightCenterData.right_weight_lb = lb_r;
                            _weightCenterData.left_weight_st = st_l;
                            _weightCenterData.right_weight_st = st_r;
                            _weightCenterData.left_weight_st_lb = st_st_l;
                            _weightCenterData.right_weight_st_lb = st_st_r;
                            _weightCenterData.precision_kg = precision;
                            _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                            _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightCenterData.clone());

                        // 双脚稳定后 清空中心数据
                        _weightCenterData = null;
                    }
                } else if (packet_tpe == 0xad) {
                    /// 带状态与单位的称重数据
                    int state = (int) r.get("state");
                    // Weighing record carrying a state and the scale's current unit. The code
                    // treats state 0 as moving and any other value as stable. In both cases a unit
                    // different from self.userInfo.weightUnit is stored and announced as a map
                    // with unit and type 1, posted separately from the weight data.
                    int unit_value = (int) r.get("unit");
                    double kg = (double)r.get("weight_kg");
                    double lb = (double)r.get("weight_lb");
                    int st = (int)r.get("weight_st");
                    double st_st = (double)r.get("weight_st_lb");
                    Integer weight_g = (Integer)r.get("weight_g");
                    Integer kg_scale_division = (Integer)r.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)r.get("lb_scale_division");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unit_value);
                    int precision_kg = (int)r.get("precision_kg");
                    int precision_lb = (int)r.get("precision_lb");

                    // Posts a held stable value as final unless _isCall is already set, then
                    // resets as in the 0x07 moving branch. _weightData is not nulled here, so the
                    // same measurement keeps being updated.
                    if (state == 0) {
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (_isCall == false) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;

                        // Recreated only when a final result nulled it; otherwise the existing
                        // measurement is compared against below.
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }
                        // 秤端单位变化时通知
                        if (unit != self.userInfo.weightUnit) {
                            // The user's unit is updated before posting, so the next record with
                            // the same unit posts nothing.
                            self.userInfo.weightUnit = unit;
                            HashMap<String, Object> unit_data = new HashMap<>();
                            unit_data.put("unit", unit_value);
                            unit_data.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unit_data);
                        }
                        if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;

                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;

                            _weightData.weight_kg = kg;
                            _weightData.weight_lb = lb;
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = st_st;

                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else {
                        // The unit check runs before the stable guard, so unit changes are
                        // reported even during a weighing that is already stable.
                        if (unit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unit;
                            HashMap<String, Object> unit_data = new HashMap<>();
                            unit_data.put("unit", unit_value);
                            unit_data.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unit_data);
                        }
                        // Only the first stable record per weighing continues; this return leaves
                        // the rest of the packet unprocessed.
                        if (_bStabilized) {
                            return ;
                        }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }
                        // Balance data is enabled as soon as the stable reading is taken; the
                        // other stable branches wait for the final result.
                        _weightCenterData = new ICWeightCenterData();

                        boolean need_post = false;
                        if (_bStabilized == false) {
                            _bStabilized = true;
                            need_post = true;
                        }
                        if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                            need_post = true;
                        }

                        if (need_post) {
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;

                            _weightData.weight_kg = kg;
                            _weightData.weight_lb = lb;
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = st_st;

                            _weightDataCopy = _weightData;

                            // Plain weight scales post the stable reading as final immediately.
                            // _isCall is set and _weightData nulled, so the next state-0 record
                            // skips the flush that would otherwise read the nulled measurement.
                            if (self.scanInfo.type == ICConstant.ICDeviceType.ICDeviceTypeWeightScale) {
                                // 体重秤直接上传稳定数据
                                _weightData.isStabilized = true;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightCenterData = new ICWeightCenterData();
                                _isCall = true;
                                _weightData = null;
                            } else {
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

                                // Other device types post the reading now and schedule the final
                                // copy after 5000 ms. Here the copy's time is stamped when the
                                // timer is armed, not when it fires. The callback creates no
                                // balance data because it already exists.
                                final ICWeightData tmp = _weightData.clone();
                                tmp.isStabilized = true;
                                tmp.temperature = _temperature;
                                int height = self.userInfo.height;
                                tmp.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                tmp.time = System.currentTimeMillis() / 1000;
                                _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
                                    @Override
                                    public void onCallBack() {
                                        if (_delayTimer != null) {
                                            _delayTimer.stop();
                                            _delayTimer = null;
                                        }
                                        _isCall = true;
                                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp);
                                    }
                                });
                                _delayTimer.start();
                            }
                        }
                    }
                }else if (packet_tpe == 0xca || packet_tpe == 0xaa) {
                    /// 中间 稳定数据

                    if (_isCall || _bStabilized) {
                        // 0xca/0xaa stable records, and the rest of their packet, are ignored once
                        // the weighing has a stable or final value.
                        return ;
                    }



                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = this.userInfo.bfaType;
                    }
                    double kg = (double)r.get("weight_kg");
                    double lb = (double)r.get("weight_lb");
                    int st = (int)r.get("weight_st");
                    double st_st = (double)r.get("weight_st_lb");
                    int weight_g = (int)r.get("weight_g");
                    int kg_scale_division = (int)r.get("kg_scale_division");
                    int lb_scale_division = (int)r.get("lb_scale_division");
                    int precision = (int)r.get("precision");

                    Integer has_temper = (Integer)r.get("has_temperature");

                    boolean is_post = false;
                    // Because the guard returns whenever _bStabilized is set, this always sets
                    // is_post, so every accepted record is posted. The 0xca checks below still
                    // matter for storing a changed temperature.
                    if (_bStabilized == false) {
                        _bStabilized = true;
                        is_post = true;
                    }


                        // Only 0xca records read a temperature; 0xaa records compare kg alone.
                        if (packet_tpe == 0xca) {
                            if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                                is_post = true;
                            }
                            if (has_temper == 1) {
                                double temperature = (double) r.get("temperature");
                                if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                    _temperature = temperature;

                                    _weightData.temperature = _temperature;

                                    is_post = true;
                                }
                            }
                        }else {
                            // 中间態的稳定
                            if (Math.abs(kg - _weightData.weight_kg) > 0.0001f) {
                                is_post = true;
                            }
                        }

                        if (is_post) {
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;

                            _weightData.precision_kg = precision;
                            _weightData.precision_st_lb = precision;
                            _weightData.precision_lb = precision;

                            _weightData.weight_kg = kg;
                            _weightData.weight_lb = lb;
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = st_st;

                            _weightDataCopy = _weightData;

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  _weightData.clone());

                            final ICWeightData tmp = _weightData.clone();
                            tmp.isStabilized = true;
                            tmp.temperature = _temperature;
                            Integer height = this.userInfo.height;
                            tmp.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg,height ,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            // 8000 ms instead of 5000 in scale-computed mode, so a 0x01 result
                            // arriving within 8 seconds stops the timer and replaces the
                            // weight-only final copy.
                            int delay = 5000;
                            if (_is_app_calc == false) {
                                delay = 8000;
                            }
                            _delayTimer = ICTimer.create( delay, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _isCall = true;
                                    tmp.time = System.currentTimeMillis() / 1000;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tmp);
                                    _weightCenterData = new ICWeightCenterData();

                                }
                            });
                            _delayTimer.start();
                        }

                } else if (packet_tpe == 0xcb || packet_tpe == 0xab) {
                    /// 脂肪数据
                    if (_isCall) {
                        // Body-fat records are ignored once a final result is posted. The nested
                        // data map carries a state and, for state 1, an impedance value adc.
                        continue;
                    }

                    // The code handles type 0xfd or 0xa001 as impedance with a state and 0xfe as a
                    // request to compute a result with a default impedance; other types change
                    // nothing.
                    Integer type = (Integer)r.get("type");
                    Map<String,Object> data = (Map<String,Object> )r.get("data");

                    if (type == 0xfd || type == 0xa001) {

                        // Impedance needs a weight to work with, so without a current measurement
                        // the record is skipped.
                        if (_weightData == null) {
                            continue;
                        }

                        Integer state = (Integer)data.get("state");
                        if (state == 1) {
                            // State 1 carries an impedance. In app-computed mode, a positive value
                            // stops the timer and produces the final result with BMI and body
                            // composition; zero or below is only logged and the weighing keeps
                            // waiting. In scale-computed mode the value is only stored for the
                            // later 0x01 result.
                            double adc_app = (Double)data.get("adc");

                            Integer sex = this.userInfo.sex.ordinal();
                            Integer height = this.userInfo.height;
                            Integer age = this.userInfo.age;
                            float weight = (float)_weightData.weight_kg;
                            if (_is_app_calc) {
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, this.userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                if (adc_app > 0) {
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _weightData.isStabilized = true;
                                    _weightData.temperature = _temperature;
                                    _weightData.time = System.currentTimeMillis() / 1000;


                                    _weightData.imp = adc_app;


                                    // Below 300 the ICBodyFatAlgorithms library is used, with the
                                    // default BFA type (which also replaces bfa_type on the
                                    // result) and the normal people type. From 300 up,
                                    // ICAlgorithmManager computes each metric with the user's BFA
                                    // type and people type. Example: adc 250 goes to the library,
                                    // adc 520 to ICAlgorithmManager.
                                    if (adc_app < 300) {


                                        _weightData.bfa_type = ICCommon.getDefaultBFAType();

                                        ICBodyFatAlgorithmsParams p = new ICBodyFatAlgorithmsParams();
                                        p.weight = weight;
                                        p.height = this.userInfo.height;
                                        p.sex = ICBodyFatAlgorithmsSex.valueOf(this.userInfo.sex.ordinal());
                                        p.age = this.userInfo.age;
                                        p.imp1 = _weightData.imp;
                                        // The library's enums are built from the ordinal and value
                                        // of the app's own enums, so both must keep matching
                                        // orders and values.
                                        p.algType = ICBodyFatAlgorithmsType.valueOf(_weightData.bfa_type.getValue());
                                        p.peopleType = ICBodyFatAlgorithmsPeopleType.ICBodyFatAlgorithmsPeopleTypeNormal;


                                        ICBodyFatAlgorithmsResult rett = ICBodyFatAlgorithms.calc(p);

                                        // The library's BMI replaces the one computed before the
                                        // branch.
                                        _weightData.bmi = rett.bmi;
                                        _weightData.bodyFatPercent     = rett.bfr;// 脂肪率
                                        _weightData.subcutaneousFatPercent = rett.subcutfat; // 皮下脂肪率
                                        _weightData.visceralFat   = rett.vfal;// 内脏脂肪等级
                                        _weightData.musclePercent    = rett.muscle;// 肌肉率
                                        _weightData.bmr            = rett.bmr;// 基础代谢率
                                        _weightData.boneMass        = rett.bone;// 骨量
                                        _weightData.moisturePercent = rett.water;// 水分含量
                                        _weightData.physicalAge  = rett.age;// 身体年龄
                                        _weightData.proteinPercent   = rett.protein;// 蛋白质率
                                        _weightData.smPercent = rett.sm;
                                        _weightData.bodyScore = rett.bodyScore;

                                    } else {
                                        _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, this.userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                        _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.bmr = ICAlgorithmManager.getBMR(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                        _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc_app,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                    }

                                    // Final result: marks the weighing done, posts a clone, drops
                                    // the measurement and enables balance data. _weightDataCopy
                                    // still references this object, so balance records use its
                                    // weight.
                                    _isCall = true;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                    _weightData = null;
                                    _weightCenterData = new ICWeightCenterData();
                                } else {
                                    ICLoggerHandler.logInfo(device.getMacAddr(),"imp...");
                                }

                            } else {
                                // In scale-computed mode the impedance is kept on the measurement;
                                // the 0x01 branch later reads it for skeletal muscle.
                                _weightData.imp = adc_app;
                            }





                        }else if (state == 2) {
                            // 脂肪阻抗超时
                            if (_isCall == false) {
                                // The impedance step timed out. If nothing final was posted yet,
                                // the current weight becomes the final result with BMI only, the
                                // same ending as the delay timer but immediate. The guard at the
                                // type check ensures _weightData is non-null here.
                                if (_delayTimer != null) {
                                    _delayTimer.stop();
                                    _delayTimer = null;
                                }
                                Integer height = this.userInfo.height;
                                float weight = (float) _weightData.weight_kg;
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;

                                _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, this.userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                _isCall = true;
                                _weightData = null;


                                _weightCenterData = new ICWeightCenterData();
                            }
                        }
                    }else if (type == 0xfe) {
                        // 计算脂肪数据
                        if (_is_app_calc == false && _weightData != null) {
                            // In scale-computed mode the scale supplies its own result, so this
                            // record is skipped while a measurement exists.
                            continue;
                        }
                        // Only when the shared config enables is_fill_adc, in app-computed mode
                        // and with a measurement, is the default impedance 520.0 filled in. A full
                        // final result is then computed through ICAlgorithmManager, as for a
                        // measured value of 520.
                        if (ICConfigManager.shared().is_fill_adc && _is_app_calc && _weightData != null) {

                            Integer sex = this.userInfo.sex.ordinal();
                            Integer height = this.userInfo.height;
                            Integer age = this.userInfo.age;
                            float weight = (float)_weightData.weight_kg;
                            // 默认的阻抗值
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight, height,  this.userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.time = System.currentTimeMillis() / 1000;


                            // The fixed impedance is stored on the result as imp, so the posted
                            // reading shows 520.0 as its impedance.
                            _weightData.imp = 520.0;
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, this.userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());

                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.bmr = ICAlgorithmManager.getBMR(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(_weightData.imp,0,sex,age,weight,height,this.userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            _isCall = true;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            _weightData = null;
                            _weightCenterData = new ICWeightCenterData();


                        }
                    }
                } else if (packet_tpe == 0x10) {
                    // Switches to scale-computed results for the rest of the session: the
                    // 0xca/0xaa delay becomes 8000 ms, 0xfe records are skipped while a
                    // measurement exists, and 0x01 records are accepted. Only initWorker sets it
                    // back to true.
                    _is_app_calc = false;
                }
                else if (packet_tpe == 0x01) {
                    // Scale-computed body composition, accepted only in scale-computed mode with a
                    // measurement. Every value comes from the record except skeletal muscle, and
                    // the result is posted as final like the app-computed path.
                    if (_is_app_calc == false && _weightData != null) {
                        double  adc_s = (double)r.get("adc");
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.imp  = adc_s;
                        _weightData.bmi = (double)r.get("bmi");
                        _weightData.bodyFatPercent = (double)r.get("fatRate");
                        _weightData.subcutaneousFatPercent = (double)r.get("subcutaneousFat");
                        _weightData.visceralFat = (double)r.get("visceralFat");
                        _weightData.musclePercent = (double)r.get("muscle");
                        _weightData.bmr = (int)((double)r.get("bmr"));
                        _weightData.boneMass = (double)r.get("boneMass");
                        _weightData.moisturePercent = (double)r.get("moisture");

                        _weightData.physicalAge = (Integer)r.get("physicalAge");

                        _weightData.proteinPercent = (double)r.get("proteinRate");
                        if (_delayTimer != null) {
                            _delayTimer.stop();
                            _delayTimer = null;
                        }
                        _isCall = true;

                        // 可以算出骨骼肌率
                        _weightData.data_calc_type = 1;
                        // Skeletal muscle is computed locally from the impedance truncated to int
                        // and the measurement's kg; data_calc_type 1 marks this as a
                        // scale-computed result.
                        _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle((int)_weightData.imp, 0, this.userInfo.sex.ordinal(), this.userInfo.age, _weightData.weight_kg, this.userInfo.height, this.userInfo.bfaType.getValue(), this.userInfo.peopleType.ordinal());
                        _weightData.time = System.currentTimeMillis() / 1000;

                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        _weightData = null;
                        _weightCenterData = new ICWeightCenterData();

                    }
                }
            }
            // A complete packet that decodes to no records is logged with its bytes in hex.
            if (lists.size() == 0) {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(e.data));
            }
        }else if (e.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {

        }else if (e.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }


    /**
     * Device-type code sent with every command. Fat scale and balance give 0x02 when the
     * communication type is Connect and 0x00 otherwise. Fat scale with temperature gives 0x03 or
     * 0x01. Any other type gives 0x00.
     */
    private Integer getDeviceType() {
        switch (this.scanInfo.type) {
            case ICDeviceTypeFatScale:
            {
                if (this.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x02;
                }
                return 0x00;
            }
            case ICDeviceTypeFatScaleWithTemperature:
            {
                if (this.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x03;
                }
                return 0x01;
            }
            case ICDeviceTypeBalance:
            {
                if (this.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x02;
                }
                return 0x00;
            }
        }
        return 0x00;
    }

    /**
     * Encodes command code 1 with the device type and always queues it with event id 0, whatever
     * the write mode.
     */
    private void readHistoryData() {
        Map<String,Object> data = new HashMap<>();
        data.put("device_type",getDeviceType());
        List<byte[]> list = _protocolHandler.encodeData((HashMap<String, Object>) data, 1);
        addWriteDatasNoEventId(list);
    }


    /**
     * Sends the sex ordinal, age, height and user index with command code 2. In direct mode every
     * packet is written immediately with no acknowledgement; otherwise the packets are queued as
     * one command.
     */
    private void updateUserInfo() {
        Map<String,Object> config = new HashMap<>();
        config.put("device_type",getDeviceType());
        config.put("sex", this.userInfo.sex.ordinal());
        config.put("age", this.userInfo.age);
        config.put("height", this.userInfo.height);
        config.put("user_index", self.userInfo.userIndex);


        List<byte[] > values = _protocolHandler.encodeData((HashMap<String, Object>) config, 2);

        // Direct writes bypass the queue and _isWriting, so they can be issued while a queued
        // command is still pending.
        if (_bWriteWithResp == false) {

            for (byte[] value : values) {
                writeData(value, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else {
            addWriteDatasNoEventId(values);
        }
    }

    /**
     * Sends the current time, in whole seconds since the Unix epoch, as command code 3, using the
     * same two write modes as user info.
     */
    private void updateTime() {
        Map<String,Object> config = new HashMap<>();
        config.put("device_type",getDeviceType());
        // Milliseconds are divided down to seconds and then narrowed to int for the codec.
        Long now = (Long)(System.currentTimeMillis() / 1000);
        config.put("time",now.intValue());

        List<byte[] > values = _protocolHandler.encodeData((HashMap<String, Object>) config, 3);
        if (_bWriteWithResp == false) {
            for (byte[] value : values) {
                writeData(value, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else {
            addWriteDatasNoEventId(values);
        }
    }

    /**
     * Changes the scale's unit with no feedback event; the packets come from encodeUnit.
     */
    private void updateUnit(ICConstant.ICWeightUnit un) {
        List<byte[] > values = encodeUnit(un);
        if (_bWriteWithResp == false) {
            for (byte[] value : values) {
                writeData(value, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else {
            addWriteDatasNoEventId(values);
        }
    }



    /**
     * Logs the unit, then encodes its value with the device type as command code 4; shared by
     * updateUnit and updateUnitWithEventId.
     */
    private List<byte[]> encodeUnit(ICConstant.ICWeightUnit un) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", un);
        Map<String,Object> config = new HashMap<>();
        config.put("device_type",getDeviceType());
        config.put("unit", un.getValue());
        return _protocolHandler.encodeData((HashMap<String, Object>) config, 4);
    }

    /**
     * In direct mode success is reported as soon as the writes are issued. In queued mode the
     * event id travels with the command, and the result is posted when its 0xcc acknowledgement of
     * type 2, 3 or 4 arrives, as failed if that acknowledgement's state is 0.
     */
    private void updateUnitWithEventId(ICConstant.ICWeightUnit un, Integer eventId) {
        List<byte[] > values = encodeUnit(un);
        if (_bWriteWithResp == false) {
            for (byte[] value : values) {
                writeData(value, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
            postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }else {
            ICBleWriteDataObject obj = new ICBleWriteDataObject();
            obj.eventId = eventId;
            obj.datas = values;
            addWriteDatas(obj);
        }
    }

    /**
     * Requests point info as command code 5. It is called from the 0x07 branch when no point
     * record has been seen.
     */
    private void getPointInfo() {
        ICLoggerHandler.logInfo(device.getMacAddr(),"get point info");
        Map<String,Object> config = new HashMap<>();
        config.put("device_type",getDeviceType());
        List<byte[] > values = _protocolHandler.encodeData((HashMap<String, Object>) config, 5);
        if (_bWriteWithResp == false) {
            for (byte[] value : values) {
                writeData(value, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else {
            addWriteDatasNoEventId(values);
        }
    }



    /**
     * Any reported Bluetooth state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();


    }

    /**
     * Connected starts service discovery. Any other state stops the delay timer so no final
     * reading is posted late, clears the stable flag, ends the worker and posts Disconnected.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception exception) {
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        }else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null );
        }
    }

    /**
     * The discovered list and the exception are not examined; characteristic discovery always
     * targets SERVICE_UUID.
     */
    @Override
    public void onDiscoverServices(List<String> uuids, Exception exception) {
        discoverCharacteristics(SERVICE_UUID);
    }

    /**
     * Chooses the write mode from the write characteristic's property bits, then enables
     * notifications, whose callback sends the settings. A different service cancels the
     * connection. Only this method sets _bWriteWithResp true; initWorker sets it false.
     */
    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> models, Exception exception) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            for (ICBleCharacteristicModel m : models) {
                if (m.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                    // A bitwise AND against the Write property value: any overlap selects the
                    // acknowledged queue.
                    if ((m.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue()) > 0) {
                        _bWriteWithResp = true;
                    }
                }
            }
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
        }else {
            cancelConnect();
        }

    }

    /**
     * Handshake once notifications are on. Acknowledged mode queues user info, time and unit as
     * three commands and posts Connected on the type-3 acknowledgement. Direct mode writes each
     * setting twice and posts Connected right away.
     */
    @Override
    public void onUpdateNotificationState(String uuid, ICBleCharacteristicModel characteristic, Exception exception) {
        if (_bWriteWithResp) {
            updateUserInfo();
            updateTime();
            updateUnit(this.userInfo.weightUnit);
        }else {
            updateUserInfo();
            updateUserInfo();
            updateTime();
            updateTime();
            updateUnit(this.userInfo.weightUnit);
            updateUnit(this.userInfo.weightUnit);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null );
        }

    }

    /**
     * Only data reported under SERVICE_UUID is processed. A 20-byte notification starting with
     * 0xac and having 0xff as its third byte is held back. A later one starting with 0x01 is fed
     * after it, so the codec sees both. All other data goes straight to addData and
     * handlePacketData.
     */
    @Override
    public void onUploadData(byte[] data, String uuid, ICBleCharacteristicModel characteristic, Exception exception) {
        if (uuid.equalsIgnoreCase(SERVICE_UUID)) {
            if (data.length == 20) {
                ICStreamBuffer buffer = ICStreamBuffer.createWithData(data);
                int b = buffer.ReadByte();
                // ReadByte's result is compared with 0xac and 0x01 directly. Skip(1) passes over
                // the second byte before the 0xff test.
                if (b == 0xac) {
                    buffer.Skip(1);
                    b = buffer.ReadByte();
                    if (b == 0xff) {
                        _historyData = data;
                        return ;
                    }

                }else if(b == 0x01) {
                    // history
                    if (_historyData != null && _historyData.length > 0) {
                        // The held notification's own addData result is discarded; only the result
                        // for the second one is handled. It is cleared after use, so it is fed
                        // once.
                        _protocolHandler.addData(_historyData);
                        ICBleProtocolPacketData r = _protocolHandler.addData(data);
                        _historyData = null;
                        handlePacketData(r,characteristic.characteristic);
                        return ;
                    }
                }
                ICBleProtocolPacketData r = _protocolHandler.addData(data);
                handlePacketData(r,characteristic.characteristic);
            }else {
                ICBleProtocolPacketData r = _protocolHandler.addData(data);
                handlePacketData(r,characteristic.characteristic);
            }

        }

    }

    /**
     * Each completed write moves the queue forward, whether or not an exception is reported.
     */
    @Override
    public void onWriteResult(String uuid, ICBleCharacteristicModel characteristic, Exception exception) {
        writeNext();

    }

    /**
     * User info is always resent; the unit command is sent only when the unit actually changed.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        // 同步用户信息到固件上
        updateUserInfo();
        // 单位设置
        if (newInfo.weightUnit != oldInfo.weightUnit) {
            updateUnit(newInfo.weightUnit);
        }
    }

    /**
     * Only the set-unit command is supported. The user's unit is updated locally before the
     * command goes out, and feedback comes through updateUnitWithEventId. Every other code is
     * answered with FunctionIsNotSupport.
     */
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICConstant.ICWeightUnit v = (ICConstant.ICWeightUnit)data;
            this.self.userInfo.weightUnit = v;
            updateUnitWithEventId(v, eventId);

        }else {
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }

}
