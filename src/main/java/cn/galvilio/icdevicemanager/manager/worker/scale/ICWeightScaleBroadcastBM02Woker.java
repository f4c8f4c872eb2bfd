/*
 * Turns the advertisement bytes of a scale into weight, body-composition and left/right balance
 * events, without opening a connection. initWorker creates a scale protocol decoder, posts the
 * connected event and starts scanning. onScanDevice cuts an 8-byte payload from each
 * advertisement's manufacturer data, feeds it to the decoder and passes the result to
 * handlePacketData, which dispatches on each decoded packet's type. Live and stable weights build
 * up one shared ICWeightData; a stable reading becomes final through a 5-second timer (delayCall),
 * at once when a balance or new live packet arrives, or when impedance or scale-side results
 * complete the measurement. The _isCall and _bStabilized flags, and whether _weightData,
 * _weightDataCopy and _weightCenterData are null, carry the measurement's phase from packet to
 * packet, so the order of packet types decides which events are posted.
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
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData;

/**
 * Uses state inherited from ICBaseWorker: userInfo supplies height, sex, age, body-fat algorithm
 * and people type for every algorithm call, device supplies the MAC address used in logs, scanInfo
 * feeds getDeviceType, and postWorkerEvent delivers every result.
 */
public class ICWeightScaleBroadcastBM02Woker extends ICBaseWorker {
    /**
     * True once the final result of the current measurement has been posted; while it is set,
     * stable, 0xA9 and body-data packets are ignored until a live 0xCE/0xAE packet clears it.
     */
    private boolean _isCall;
    private boolean _is_get_point;
    private int _point_st;
    private int _point_kg;
    private int _point_lb;
    private int _point_src;
    private Map<String, Object> _points;
    /**
     * Measurement being built from the current run of packets; it is null after most final posts
     * until the next live or stable weight packet creates it again.
     */
    private ICWeightData _weightData;
    /**
     * Balance record filled by 0xA0/0xC0 and 0xA4/0xC4 packets; it is non-null only after a final
     * weight post, and the stable balance packets null it again so later balance packets are
     * skipped.
     */
    private ICWeightCenterData _weightCenterData;
    /**
     * Reference to the ICWeightData that became stable, not a clone; it outlives _weightData being
     * nulled and supplies the total kg, lb and precisions from which the right-side balance values
     * are derived.
     */
    private ICWeightData _weightDataCopy;
    /**
     * Pending 5-second timer from delayCall; the other final-post paths stop it first so its
     * snapshot is not posted a second time.
     */
    private ICTimer _delayTimer;
    /**
     * Reassembles and decodes payloads; it is created in initWorker, so scan results must not
     * reach onScanDevice before that.
     */
    private ICBleProtocol _protocol_handler;
    private boolean _bWriteWithResp;
    private boolean _isWriting;
    /**
     * When true, body composition is computed here from the impedance in 0xFD/0xA001 packets; when
     * false, metrics reported by the scale in 0xFE packets and the 0xFB completion signal are used
     * instead.
     */
    private boolean _is_app_calc;

    /**
     * Latest temperature seen, copied into each stable result, because _weightData may be
     * recreated between the temperature packet and the final post.
     */
    private double _temperature;
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";

    private ArrayList<ICBleWriteDataObject> _writeDatas;
    private Integer _writeIndex;
    private boolean _bWriteUser;
    /**
     * Set by the first stable weight packet and cleared by a live one; it decides whether a live
     * packet must first flush the stable reading and whether a repeated stable packet only
     * restarts the timer.
     */
    private boolean _bStabilized;

    @Override
    public void initWorker() {
        // Every flag is reset before scanning starts, so the first decoded packet sees no
        // measurement in progress; app-side calculation is on by default.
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
        // The decoder must exist before startScan, because scan results go straight into addData.
        _protocol_handler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        // No connection is made here, so the connected event is posted at once, before scanning
        // begins and before any weight arrives.
        postWorkerEvent(ICWUploadEventTypeConnected,null);
        startScan();
    }

    @Override
    public void dealloc() {
        // Stops the pending delay timer before release so its callback cannot post a result
        // afterwards.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }
    /**
     * Splits pounds into whole stones of 14 lb and leftover pounds, returned as a two-element list
     * [Integer st, Double lb] that callers cast by position. For 154.3 lb, st = (int)(154.3 / 14)
     * = 11 and the remainder is 154.3 - 154 = 0.3, up to floating-point rounding. The int cast
     * truncates toward zero, so -5 lb gives 0 st and -5 lb.
     */
    private List toStLb(double lb) {
        int st = (int)(lb / 14);
        double stLb = lb - (st * 14);
        ArrayList<Object> stLbArr = new ArrayList<>();
        stLbArr.add(st);
        stLbArr.add(stLb);
        return stLbArr;
    }
    /**
     * Schedules the final report of the current stable weight 5 seconds from now; it returns false
     * and does nothing if the result is already out. The snapshot is taken now, so later edits to
     * _weightData are not included. Each call replaces both the timer and the snapshot, so the
     * report leaves 5 seconds after the last call. Requires _weightData to be non-null.
     */
    public boolean delayCall() {
        if (_isCall) {
            return false;
        }
        // Cancels any earlier timer so two snapshots are never queued at once.
        stopDelayCall();
        ICWeightData tmp_weight_data = this._weightData.clone();
        tmp_weight_data.isStabilized = true;
        tmp_weight_data.temperature = _temperature;
        Integer height = userInfo.height;
        // BMI is computed from the live weight and the user's height, body-fat algorithm and
        // people type; it goes into the snapshot only, not into _weightData.
        tmp_weight_data.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
        // Time is stored in epoch seconds, as in every other post.
        tmp_weight_data.time = System.currentTimeMillis() / 1000;
        final ICWeightData d = tmp_weight_data;
        _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // Drops the timer reference first, so stopDelayCall and dealloc find nothing left
                // to stop.
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                _isCall = true;
                postWorkerEvent(ICWUploadEventTypeUploadData, d);
                // A fresh, empty balance record lets the 0xA0/0xC0 packets that follow start
                // filling the left/right split; _weightData is left as it is on this path.
                _weightCenterData = new ICWeightCenterData();

            }
        });
        _delayTimer.start();
        return true;
    }

    /**
     * Posts the current stable weight at once instead of waiting for the timer; the balance
     * branches call it because a balance packet means weighing is over. It does nothing if the
     * result is already out. Unlike the timer callback it also nulls _weightData, while
     * _weightDataCopy still points to the same object for the balance split.
     */
    public void stopDelayAndCall() {
        if (_isCall) {
            return;
        }
        stopDelayCall();
        ICWeightData tmp_weight_data = this._weightData.clone();
        tmp_weight_data.isStabilized = true;
        tmp_weight_data.temperature = _temperature;
        Integer height = userInfo.height;
        tmp_weight_data.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
        tmp_weight_data.time = System.currentTimeMillis() / 1000;
        // Set before posting, so any packet handled afterwards sees the measurement as finished.
        _isCall = true;
        postWorkerEvent(ICWUploadEventTypeUploadData, tmp_weight_data);
        _weightCenterData = new ICWeightCenterData();
        _weightData = null;
    }

    /**
     * Cancels a pending delayed report without posting anything; it does nothing when no timer is
     * pending.
     */
    public void stopDelayCall() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
    }

    /**
     * Handles one decoder result: only complete packets are decoded, and each decoded map is
     * dispatched on its package_type. Maps in a batch are handled in order and share the worker's
     * state, so an earlier map can change what a later one does. Most skips use continue, but the
     * 0xA9 path returns and drops the rest of the batch.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String tmp) {

        // Error and verify-error packets are only logged; imperfect packets get no action and post
        // no event.
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
        } else {
            if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {

                // One payload may decode into several packet maps; an empty list is logged after
                // the loop.
                List<Map<String, Object>> ret = _protocol_handler.decodeData(packetData.data, 0);
                for(Map<String, Object> packet_info: ret) {
                    Integer packet_type = (Integer) packet_info.get("package_type");

                    ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(ret));

                    // Live, not yet stable weight; 0xCE can also carry a temperature, while 0xAE
                    // does not.
                    if (packet_type == 0xCE || packet_type == 0xAE) {
                        // A live reading after a stable one means a new weighing has begun, so the
                        // stable reading is posted now if it has not been already, and is then
                        // discarded.
                        if (this._bStabilized) {
                            this.stopDelayCall();
                            if (!_isCall && _weightData != null) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                            _weightData = null;
                        }
                        // These resets make the next stable packet start a new measurement and
                        // switch off balance handling until the next final post.
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        // Events are posted only when something changed, so repeated identical
                        // broadcasts do not flood listeners.
                        boolean bUpdate = false;
                        // The casts expect the decoder to fill each key with the matching boxed
                        // type; a missing key makes the unboxing throw NullPointerException.
                        double weight_kg = (double) packet_info.get("weight_kg");
                        double weight_lb = (double) packet_info.get("weight_lb");
                        Integer weight_st = (Integer) packet_info.get("weight_st");
                        double weight_st_lb = (double) packet_info.get("weight_st_lb");
                        Integer precision =  (Integer)packet_info.get("precision");
                        Integer weight_g =  (Integer)packet_info.get("weight_g");
                        Integer kg_scale_division =  (Integer) packet_info.get("kg_scale_division");
                        Integer lb_scale_division =  (Integer) packet_info.get("lb_scale_division");
                        Integer has_temperature =  (Integer) packet_info.get("has_temperature");
                        if (packet_type == 0xCE) {
                            // A change of more than 0.0001 kg counts: 70.00 to 70.05 posts, while
                            // 70.00 sent again does not.
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                                bUpdate = true;
                            }
                            // Temperature is read only when the packet says it has one, and it has
                            // its own 0.001 threshold, so a change in temperature alone also
                            // posts.
                            if (has_temperature == 1) {
                                double temperature = (double) packet_info.get("temperature");
                                if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                    bUpdate = true;
                                    _temperature = temperature;
                                    _weightData.temperature = temperature;
                                }
                            }
                        } else {
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                                bUpdate = true;
                            }
                        }

                        if (bUpdate) {
                            // One precision value goes to the kg, lb and st:lb display fields
                            // alike.
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.precision_kg = precision;
                            _weightData.precision_st_lb = precision;
                            _weightData.precision_lb  = precision;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            // Posted as a clone so listeners never see later edits to the shared
                            // object.
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else if (packet_type == 0xA9) {
                        // 0xA9 always carries a temperature; it is ignored once the result is out,
                        // and it edits the existing _weightData, so a live or stable packet must
                        // have created one first.
                        if (this._isCall) {
                            return;
                        }
                        double temperature = (double) packet_info.get("temperature");
                        double weight_kg = (double) packet_info.get("weight_kg");
                        double weight_lb = (double) packet_info.get("weight_lb");
                        Integer weight_st = (Integer) packet_info.get("weight_st");
                        double weight_st_lb = (double) packet_info.get("weight_st_lb");
                        Integer weight_g =  (Integer)packet_info.get("weight_g");
                        Integer kg_scale_division =  (Integer) packet_info.get("kg_scale_division");
                        Integer lb_scale_division =  (Integer) packet_info.get("lb_scale_division");
                        Integer precision =  (Integer) packet_info.get("precision");

                        // Temperature is stored every time, but the weight fields change only on a
                        // move of more than 0.0001 kg, and a change in temperature alone is not
                        // posted here.
                        this._temperature = temperature;
                        this._weightData.temperature = _temperature;
                        if (Math.abs(weight_kg - this._weightData.weight_kg) > 0.0001f) {
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.precision_kg = precision;
                            _weightData.precision_st_lb = precision;
                            _weightData.precision_lb  = precision;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.isStabilized = false;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else if (packet_type == 0xCA || packet_type == 0xAA) {
                        // Stable weight. Once stable, each repeat only restarts the 5-second
                        // timer, so the final report goes out 5 seconds after the scale stops
                        // repeating it.
                        if (this._bStabilized) {
                            this.delayCall();
                            continue;
                        }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        double weight_kg = (double) packet_info.get("weight_kg");
                        double weight_lb = (double) packet_info.get("weight_lb");
                        Integer weight_st = (Integer) packet_info.get("weight_st");
                        double weight_st_lb = (double) packet_info.get("weight_st_lb");
                        Integer weight_g =  (Integer)packet_info.get("weight_g");
                        Integer kg_scale_division =  (Integer) packet_info.get("kg_scale_division");
                        Integer lb_scale_division =  (Integer) packet_info.get("lb_scale_division");
                        Integer precision =  (Integer) packet_info.get("precision");
                        Integer has_temperature =  (Integer) packet_info.get("has_temperature");
                        // The stable case has already continued above, so bUpdate starts true here
                        // and the first stable packet is always posted.
                        boolean bUpdate = !this._bStabilized;
                        this._bStabilized = true;
                        if (packet_type == 0xCA) {
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                                bUpdate = true;
                            }
                            if (has_temperature == 1) {
                                double temperature = (double) packet_info.get("temperature");
                                if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                    _temperature = temperature;
                                    _weightData.temperature = temperature;
                                    bUpdate = true;
                                }
                            }
                        } else {
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                                bUpdate = true;
                            }
                        }

                        if (bUpdate) {
                            _weightData.weight_g = weight_g;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.precision_kg = precision;
                            _weightData.precision_st_lb = precision;
                            _weightData.precision_lb  = precision;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            // Keeps a reference for the balance branches, which still need the
                            // total weight after _weightData is nulled.
                            this._weightDataCopy = this._weightData;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            // The clone above is an interim update; the final stable copy follows
                            // from delayCall's timer unless a balance, live or body-data packet
                            // finalizes it sooner.
                            this.delayCall();
                        }
                    } else if (packet_type == 0xA0) {
                        // A balance packet means weighing is done: a stable weight still waiting
                        // on the timer is posted now, and that also creates _weightCenterData.
                        if (this._weightDataCopy != null && !this._isCall && this._bStabilized) {
                            this.stopDelayAndCall();
                        }

                        // Balance values need both a started balance record and the stable total;
                        // without either, the packet is skipped.
                        if (this._weightCenterData == null || this._weightDataCopy == null) {
                            continue;
                        }

                        double weight_kg_l = (double) packet_info.get("weight_kg_l");
                        double weight_lb_l = (double)packet_info.get("weight_lb_l");
                        int weight_st_l = (Integer)packet_info.get("weight_st_l");
                        double weight_st_lb_l = (double)packet_info.get("weight_st_lb_l");
                        double weight_kg_r = (double)packet_info.get("weight_kg_r");
                        double weight_lb_r = (double)packet_info.get("weight_lb_r");
                        int weight_st_r = (Integer)packet_info.get("weight_st_r");
                        double weight_st_lb_r = (double)packet_info.get("weight_st_lb_r");
                        Integer precision = (Integer)packet_info.get("precision");

                        int leftPercent = (Integer)packet_info.get("weight_percent_l");
                        int rightPercent = (Integer)packet_info.get("weight_percent_r");
                        Integer weight_g_l = (Integer)packet_info.get("weight_g_l");
                        Integer weight_g_r = (Integer)packet_info.get("weight_g_r");
                        Integer kg_scale_division = (Integer)packet_info.get("kg_scale_division");
                        Integer lb_scale_division = (Integer)packet_info.get("lb_scale_division");

                        // Unchanged left weights (within 0.001 kg) are skipped; later packets of
                        // the decoded batch are still handled, as in the 0xC0 branch.
                        if (Math.abs(weight_kg_l - this._weightCenterData.left_weight_kg) < 0.001) {
                            continue;
                        }

                        // The right side is the stable total minus the left reading: a total of
                        // 70.0 kg with 30.5 kg on the left gives 39.5 kg on the right.
                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.isStabilized = false;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;
                        // Balance records from 0xA0/0xA4 store a kg scale division of 0 and those
                        // from 0xC0/0xC4 store 3; the lb division follows the stable weight.
                        this._weightCenterData.kg_scale_division = 0;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;
                        this._weightCenterData.time = System.currentTimeMillis() / 1000;
                        this._weightCenterData.leftPercent = leftPercent;
                        this._weightCenterData.rightPercent = rightPercent;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;

                        // Left lb is converted from left kg at the stable reading's lb precision,
                        // and right lb is what remains of the stable lb total, so the two sides
                        // sum to the total lb.
                        double _left_weight_lb = ICCommon.kg2lb(weight_kg_l, this._weightDataCopy.precision_lb);
                        double _right_weight_lb = this._weightDataCopy.weight_lb - _left_weight_lb;
                        // Both sides are then split into stones and pounds by toStLb.
                        List st_lb_model = this.toStLb(_right_weight_lb);
                        double _right_weight_st_lb = (Double)st_lb_model.get(1);
                        int _right_weight_st = (Integer)st_lb_model.get(0);
                        st_lb_model = this.toStLb(_left_weight_lb);
                        double _left_weight_st_lb = (Double)st_lb_model.get(1);
                        int _left_weight_st = (Integer)st_lb_model.get(0);

                        this._weightCenterData.left_weight_lb = _left_weight_lb;
                        this._weightCenterData.right_weight_lb = _right_weight_lb;
                        this._weightCenterData.left_weight_st = _left_weight_st;
                        this._weightCenterData.right_weight_st = _right_weight_st;
                        this._weightCenterData.left_weight_st_lb = _left_weight_st_lb;
                        this._weightCenterData.right_weight_st_lb = _right_weight_st_lb;
                        // kg precision comes from the packet, while lb and st:lb precision follow
                        // the stable reading.
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        // Sent as a clone because the same record keeps changing with later
                        // balance packets.
                        postWorkerEvent(ICWUploadEventTypeUploadData, this._weightCenterData.clone());

                    } else if (packet_type == 0xA4) {
                        // Stable balance result: derived as for 0xA0 but with no check for an
                        // unchanged left weight, and the record is nulled after posting so later
                        // balance packets are ignored until the next final weight.
                        if (this._weightDataCopy != null && !this._isCall && this._bStabilized) {
                            this.stopDelayAndCall();
                        }

                        if (this._weightCenterData == null || this._weightDataCopy == null) {
                            continue;
                        }

                        double weight_kg_l = (double)packet_info.get("weight_kg_l");
                        double weight_lb_l = ((Double)packet_info.get("weight_lb_l")).doubleValue();
                        int weight_st_l = (Integer)packet_info.get("weight_st_l");
                        double weight_st_lb_l = (double)packet_info.get("weight_st_lb_l");
                        double weight_kg_r = (double)packet_info.get("weight_kg_r");
                        double weight_lb_r = (double)packet_info.get("weight_lb_r");
                        int weight_st_r = (Integer)packet_info.get("weight_st_r");
                        double weight_st_lb_r = (double)packet_info.get("weight_st_lb_r");
                        Integer precision = (Integer)packet_info.get("precision");

                        int leftPercent = (Integer)packet_info.get("weight_percent_l");
                        int rightPercent = (Integer)packet_info.get("weight_percent_r");
                        Integer weight_g_l = (Integer)packet_info.get("weight_g_l");
                        Integer weight_g_r = (Integer)packet_info.get("weight_g_r");
                        Integer kg_scale_division = (Integer)packet_info.get("kg_scale_division");
                        Integer lb_scale_division = (Integer)packet_info.get("lb_scale_division");


                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        // Marked stable, unlike the 0xA0 updates.
                        this._weightCenterData.isStabilized = true;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;
                        this._weightCenterData.kg_scale_division = 0;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;
                        this._weightCenterData.time = System.currentTimeMillis() / 1000;
                        this._weightCenterData.leftPercent = leftPercent;
                        this._weightCenterData.rightPercent = rightPercent;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;

                        double _left_weight_lb = ICCommon.kg2lb(weight_kg_l, this._weightDataCopy.precision_lb);
                        double _right_weight_lb = this._weightDataCopy.weight_lb - _left_weight_lb;
                        List st_lb_model = this.toStLb(_right_weight_lb);
                        double _right_weight_st_lb = (Double)st_lb_model.get(1);
                        int _right_weight_st = (Integer)st_lb_model.get(0);
                        st_lb_model = this.toStLb(_left_weight_lb);
                        double _left_weight_st_lb = (Double)st_lb_model.get(1);
                        int _left_weight_st = (Integer)st_lb_model.get(0);

                        this._weightCenterData.left_weight_lb = _left_weight_lb;
                        this._weightCenterData.right_weight_lb = _right_weight_lb;
                        this._weightCenterData.left_weight_st = _left_weight_st;
                        this._weightCenterData.right_weight_st = _right_weight_st;
                        this._weightCenterData.left_weight_st_lb = _left_weight_st_lb;
                        this._weightCenterData.right_weight_st_lb = _right_weight_st_lb;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;

                        postWorkerEvent(ICWUploadEventTypeUploadData, this._weightCenterData.clone());
                        // Nulling ends balance handling for this measurement; the next final
                        // weight post creates a new record.
                        this._weightCenterData = null;

                    } else if (packet_type == 0xC0) {
                        // Handled as 0xA0 is, except that the kg scale division is recorded as 3.
                        if (this._weightDataCopy != null && !this._isCall && this._bStabilized) {
                            this.stopDelayAndCall();
                        }
                        if (this._weightCenterData == null || this._weightDataCopy == null) {
                            continue;
                        }

                        double weight_kg_l = (double)packet_info.get("weight_kg_l");
                        double weight_lb_l = ((Double)packet_info.get("weight_lb_l")).doubleValue();
                        int weight_st_l = (Integer)packet_info.get("weight_st_l");
                        double weight_st_lb_l = (double)packet_info.get("weight_st_lb_l");
                        double weight_kg_r = (double)packet_info.get("weight_kg_r");
                        double weight_lb_r = (double)packet_info.get("weight_lb_r");
                        int weight_st_r = (Integer)packet_info.get("weight_st_r");
                        double weight_st_lb_r = (double)packet_info.get("weight_st_lb_r");
                        Integer precision = (Integer)packet_info.get("precision");

                        int leftPercent = (Integer)packet_info.get("weight_percent_l");
                        int rightPercent = (Integer)packet_info.get("weight_percent_r");
                        Integer weight_g_l = (Integer)packet_info.get("weight_g_l");
                        Integer weight_g_r = (Integer)packet_info.get("weight_g_r");
                        Integer kg_scale_division = (Integer)packet_info.get("kg_scale_division");
                        Integer lb_scale_division = (Integer)packet_info.get("lb_scale_division");


                        // A left reading within 0.001 kg of the last one is taken as a repeat of
                        // the same broadcast.
                        if (Math.abs(weight_kg_l - this._weightCenterData.left_weight_kg) < 0.001) {
                            continue;
                        }

                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.isStabilized = false;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;
                        this._weightCenterData.kg_scale_division = 3;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;
                        this._weightCenterData.time = System.currentTimeMillis() / 1000;
                        this._weightCenterData.leftPercent = leftPercent;
                        this._weightCenterData.rightPercent = rightPercent;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;

                        double _left_weight_lb = ICCommon.kg2lb(weight_kg_l, this._weightDataCopy.precision_lb);
                        double _right_weight_lb = this._weightDataCopy.weight_lb - _left_weight_lb;
                        List st_lb_model = this.toStLb(_right_weight_lb);
                        double _right_weight_st_lb = (Double)st_lb_model.get(1);
                        int _right_weight_st = (Integer)st_lb_model.get(0);
                        st_lb_model = this.toStLb(_left_weight_lb);
                        double _left_weight_st_lb = (Double)st_lb_model.get(1);
                        int _left_weight_st = (Integer)st_lb_model.get(0);

                        this._weightCenterData.left_weight_lb = _left_weight_lb;
                        this._weightCenterData.right_weight_lb = _right_weight_lb;
                        this._weightCenterData.left_weight_st = _left_weight_st;
                        this._weightCenterData.right_weight_st = _right_weight_st;
                        this._weightCenterData.left_weight_st_lb = _left_weight_st_lb;
                        this._weightCenterData.right_weight_st_lb = _right_weight_st_lb;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        postWorkerEvent(ICWUploadEventTypeUploadData, this._weightCenterData.clone());

                    } else if (packet_type == 0xC4) {
                        // Stable counterpart of 0xC0: posts a final balance record and clears it,
                        // as 0xA4 does.
                        if (this._weightDataCopy != null && !this._isCall && this._bStabilized) {
                            this.stopDelayAndCall();
                        }
                        if (this._weightCenterData == null || this._weightDataCopy == null) {
                            continue;
                        }

                        double weight_kg_l = (double)packet_info.get("weight_kg_l");
                        double weight_lb_l = ((Double)packet_info.get("weight_lb_l")).doubleValue();
                        int weight_st_l = (Integer)packet_info.get("weight_st_l");
                        double weight_st_lb_l = (double)packet_info.get("weight_st_lb_l");
                        double weight_kg_r = (double)packet_info.get("weight_kg_r");
                        double weight_lb_r = (double)packet_info.get("weight_lb_r");
                        int weight_st_r = (Integer)packet_info.get("weight_st_r");
                        double weight_st_lb_r = (double)packet_info.get("weight_st_lb_r");
                        Integer precision = (Integer)packet_info.get("precision");

                        int leftPercent = (Integer)packet_info.get("weight_percent_l");
                        int rightPercent = (Integer)packet_info.get("weight_percent_r");
                        Integer weight_g_l = (Integer)packet_info.get("weight_g_l");
                        Integer weight_g_r = (Integer)packet_info.get("weight_g_r");
                        Integer kg_scale_division = (Integer)packet_info.get("kg_scale_division");
                        Integer lb_scale_division = (Integer)packet_info.get("lb_scale_division");

                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.isStabilized = true;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;
                        this._weightCenterData.kg_scale_division = 3;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;
                        this._weightCenterData.time = System.currentTimeMillis() / 1000;
                        this._weightCenterData.leftPercent = leftPercent;
                        this._weightCenterData.rightPercent = rightPercent;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;

                        double _left_weight_lb = ICCommon.kg2lb(weight_kg_l, this._weightDataCopy.precision_lb);
                        double _right_weight_lb = this._weightDataCopy.weight_lb - _left_weight_lb;
                        List st_lb_model = this.toStLb(_right_weight_lb);
                        double _right_weight_st_lb = (Double)st_lb_model.get(1);
                        int _right_weight_st = (Integer)st_lb_model.get(0);
                        st_lb_model = this.toStLb(_left_weight_lb);
                        double _left_weight_st_lb = (Double)st_lb_model.get(1);
                        int _left_weight_st = (Integer)st_lb_model.get(0);

                        this._weightCenterData.left_weight_lb = _left_weight_lb;
                        this._weightCenterData.right_weight_lb = _right_weight_lb;
                        this._weightCenterData.left_weight_st = _left_weight_st;
                        this._weightCenterData.right_weight_st = _right_weight_st;
                        this._weightCenterData.left_weight_st_lb = _left_weight_st_lb;
                        this._weightCenterData.right_weight_st_lb = _right_weight_st_lb;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        postWorkerEvent(ICWUploadEventTypeUploadData, this._weightCenterData.clone());
                        this._weightCenterData = null;

                    } else if (packet_type == 0xCB || packet_type == 0xAB) {
                        // Body-data packets, ignored once the result is out; the inner type
                        // selects impedance (0xFD, 0xA001), metrics computed by the scale (0xFE)
                        // or a completion signal (0xFB).
                        if (this._isCall) {
                            continue;
                        }
                        Integer type = (Integer)packet_info.get("type");
                        Map data_dict = (Map)packet_info.get("data");
                        if (type == 0xFD || type == 0xA001) {
                            // The impedance needs a weight to attach to; without one the packet is
                            // dropped.
                            if (_weightData != null) {
                                int state = (Integer)data_dict.get("state");
                                // state 1 carries an impedance value (adc); state 2 ends the
                                // measurement with weight and BMI only.
                                if (state == 1) {
                                    double adc = (double)data_dict.get("adc");
                                    Integer sex = userInfo.sex.ordinal();
                                    Integer height = userInfo.height;
                                    Integer age = userInfo.age;
                                    float weight = (float)_weightData.weight_kg;
                                    // With app-side calculation a positive adc finalizes the
                                    // measurement here; an adc of zero or below only logs and
                                    // waits for a later packet.
                                    if (this._is_app_calc) {
                                        // BMI is stored even when adc is not yet positive, so the
                                        // record keeps it for a later post.
                                        _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                        if (adc > 0) {

                                            // The timer's snapshot lacks body composition, so the
                                            // timer is cancelled before this fuller result is
                                            // posted.
                                            this.stopDelayCall();
                                            _weightData.isStabilized = true;
                                            _weightData.temperature = _temperature;
                                            _weightData.time = System.currentTimeMillis() / 1000;
                                            _weightData.imp = adc;

                                            // Every ICAlgorithmManager call below gets the same
                                            // inputs: adc, this zero second impedance, and the
                                            // user's sex, age, weight, height, body-fat algorithm
                                            // and people type.
                                            double _impedance = 0;
                                            _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //脂肪率
                                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //皮下脂肪率
                                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //内脏脂肪
                                            _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //肌肉
                                            _weightData.bmr = ICAlgorithmManager.getBMR(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //基础代谢
                                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //骨量
                                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //水分
                                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //身体年龄
                                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //蛋白质
                                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc, _impedance, sex, age, weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal()); //骨骼肌百分比

                                            // After this post further body data is ignored, the
                                            // next weight packet starts a new record, and balance
                                            // packets are accepted, as after the other final
                                            // posts.
                                            this._isCall = true;
                                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                            _weightData = null;
                                            this._weightCenterData = new ICWeightCenterData();
                                        } else {
                                            ICLoggerHandler.logInfo(this.device.getMacAddr(), "imp...");
                                        }
                                    } else {
                                        // With scale-side calculation only the raw impedance is
                                        // kept; the metrics arrive later in 0xFE packets.
                                        _weightData.imp = adc;
                                    }
                                } else if (state == 2) {
                                    if (_isCall) {
                                        return;
                                    }
                                    // Ends the measurement without body composition: cancels the
                                    // pending timer and posts the weight with BMI.
                                    this.stopDelayCall();

                                    Integer height = userInfo.height;
                                    float weight = (float)_weightData.weight_kg;
                                    _weightData.isStabilized = true;
                                    _weightData.temperature = _temperature;
                                    _weightData.time = System.currentTimeMillis() / 1000;
                                    _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
                                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                    _isCall = true;
                                    _weightData = null;
                                    this._weightCenterData = new ICWeightCenterData();
                                }
                            }
                        } else if (type == 0xFE) {
                            // Metrics computed by the scale arrive one per packet, chosen by the
                            // inner type; they are used only when app calculation is off and a
                            // weight exists.
                            if (this._is_app_calc || this._weightData == null) {
                                continue;
                            }
                            Integer type1 = (Integer)data_dict.get("type");
                            Integer state = (Integer)data_dict.get("state");
                            // Each packet marks the record stable and refreshes its temperature,
                            // but nothing is posted until state 1.
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            if (type1 == 1) {
                                // 体质指数（BMI）
                                _weightData.bmi = (double )data_dict.get("bmi");
                            } else if (type1 == 2) {
                                // 脂肪率
                                _weightData.bodyFatPercent = (double)data_dict.get("fatRate");
                            } else if (type1 == 3) {
                                // 皮下脂肪率
                                _weightData.subcutaneousFatPercent = (double)data_dict.get("subcutaneousFat");
                            } else if (type1 == 4) {
                                // 内脏脂肪
                                _weightData.visceralFat = (int)data_dict.get("visceralFat");
                            } else if (type1 == 5) {
                                // 肌肉
                                _weightData.musclePercent = (double)data_dict.get("muscle");
                            } else if (type1 == 6) {
                                // 基础代谢（BMR）
                                _weightData.bmr = (int)data_dict.get("bmr");
                            } else if (type1 == 7) {
                                // 骨量
                                _weightData.boneMass = (double)data_dict.get("boneMass");
                            } else if (type1 == 8) {
                                // 水分
                                _weightData.moisturePercent = (double)data_dict.get("moisture");
                            } else if (type1 == 9) {
                                // 身体年龄
                                _weightData.physicalAge = (int)data_dict.get("physicalAge");
                            } else if (type1 == 10) {
                                // 蛋白质
                                _weightData.proteinPercent = (double)data_dict.get("proteinRate");
                            }
                            // Completion posts everything gathered so far; a metric whose packet
                            // never arrived keeps the value _weightData already held.
                            if (state == 1) {
                                // 测量完成
                                if (_delayTimer != null) {
                                    _delayTimer.stop();
                                    _delayTimer = null;
                                }
                                _isCall = true;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightData = null;
                                this._weightCenterData = new ICWeightCenterData();
                            }
                        } else if (type == 0xFB) {
                            // 测量完成状态
                            if (this._is_app_calc) {
                                continue;
                            }

                            // Completion with no further metrics: skipped when the result is
                            // already out or no weight exists; otherwise the timer is cancelled
                            // and the current record is posted as final.
                            if (this._weightData == null || this._isCall) {
                                continue;
                            }
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            Integer height = userInfo.height;
                            double weight = _weightData.weight_kg;
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            this._isCall = true;
                            _weightData = null;
                            this._weightCenterData = new ICWeightCenterData();
                        }
                    } else if (packet_type == 0x10) {
                        // A 0x10 packet switches calculation to the app side.
                        this._is_app_calc = true;
                    }
                }
                // Checked after the loop: an empty decode result is logged with the raw bytes in
                // hex.
                if (ret.size() == 0) {
                    ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
                }
            } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {

            } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
            }
        }
    }
    /**
     * Maps the scanned device type and communication mode to a small code: fat scale or balance
     * give 2 when the mode is Connect and 0 otherwise, fat scale with temperature gives 3 or 1,
     * and any other type gives 0.
     */
    private Integer getDeviceType() {
        Integer type = 0;
        switch (scanInfo.type) {
            case ICDeviceTypeFatScale:
                type = scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect?2:0;
                break;
            case ICDeviceTypeFatScaleWithTemperature:
                type = scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect?3:1;
                break;
            case ICDeviceTypeBalance:
                type = scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect?2:0;
                break;
            default:
                break;
        }
        return type;
    }
    @Override
    public void stop() {
        // Marks the worker stopped, stops scanning so no more payloads reach the decoder, and
        // reports the worker as finished.
        bStop = true;
        stopScan();
        postWorkerOver();
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth state change, whatever the new state, ends this worker.
        postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel scanDevice) {
        // Advertisements without manufacturer data are ignored.
        byte[] bytes = scanDevice.manfactureData;
        if (bytes != null) {
            byte[] obj = new byte[8];
            // The payload is the 8 bytes at offsets 12 to 19 of the manufacturer data; shorter
            // data makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(bytes, 12, obj, 0, 8);
            // addData returns a packet whose status is complete, partial or invalid;
            // handlePacketData decodes only complete ones.
            ICBleProtocolPacketData packetData = this._protocol_handler.addData(obj);
            this.handlePacketData(packetData, "BM02");
        }
    }

}
