/*
 * Drives one Bluetooth LE weighing scale and turns its packets into weight, body-composition,
 * balance and history events. In broadcast mode the worker scans and reads advertisement
 * manufacturer data; otherwise it connects, discovers the fixed service, subscribes to
 * notifications and sends the unit and clock. Both routes feed bytes into one protocol handler,
 * and handlePacketData branches on each decoded map's package_type. A measurement moves from
 * changing readings, to a stable reading held behind a delay timer, to one final upload from the
 * timer, from a balance packet or from an impedance packet. The flags _bStabilized and _isCall,
 * shared by every branch, keep that final upload from repeating within a weighing.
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
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICWeightScaleNewWorker extends ICBaseWorker {
    /**
     * Balance (left/right) record. It is created fresh after each final weight upload and set to
     * null by measuring packets and by stable balance packets. Balance packets are handled only
     * while it is non-null.
     */
    ICWeightCenterData _weightCenterData;
    /**
     * Last temperature from a 0xA9 packet. It is copied into final results and reset only in
     * initWorker, so it carries over from one weighing to the next.
     */
    double _temperature;
    /**
     * The reading being built for the current weighing. It is set to null once its final result
     * has been posted by stopDelayAndCall, by the impedance branch or by the measuring-branch
     * flush.
     */
    ICWeightData _weightData;
    /**
     * Holds the same object as _weightData, not a clone, from the first stable packet on. Balance
     * packets read its weight_kg and weight_lb as the total, even after _weightData itself is set
     * to null.
     */
    ICWeightData _weightDataCopy;
    boolean _bWriteUser;
    /**
     * True from the first stable run-state packet until the next measuring packet or a disconnect.
     * Later stable packets only restart the delay while it is set.
     */
    boolean _bStabilized;
    /**
     * True once the final weight for the current weighing has been posted. It blocks delayCall,
     * stopDelayAndCall and temperature updates, and only a measuring packet clears it.
     */
    boolean _isCall;
    /**
     * Set only at the end of onDiscoverCharacteristics. onSettingCmdEvent rejects every command
     * while it is false.
     */
    boolean _isConnected;
    boolean _isSupportPH;
    /**
     * Service and characteristics in the standard Bluetooth base-UUID form. Unit and time commands
     * go to the write characteristic, and notifications from the notify one reach onUploadData.
     */
    private final static String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    /**
     * Pending delayed upload started by delayCall. It is null when nothing is pending, and every
     * path that cancels it also sets it to null.
     */
    private ICTimer _delayTimer;
    /**
     * Decodes incoming bytes and encodes outgoing commands. onScanDevice and onUploadData use it,
     * so it must exist before scanning or connecting starts.
     */
    private ICBleProtocol _protocolHandler;

    /**
     * Resets the per-session flags, then picks a path. Broadcast devices are reported as connected
     * at once and are read from scan results. Others go through connect, and onConnectState
     * continues the setup.
     */
    @Override
    public void initWorker(){
        _isConnected = false;
        _bWriteUser = false;
        _bStabilized = false;
        _isCall = false;
        _temperature = 0;
        _isSupportPH = false;
        // Created before startScan or connect so that the first scan result or notification
        // already finds a handler.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleNew);
        if (this.self.scanInfo.communication_type == ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeConnected,null);
            startScan();
        }else {
            connect();
        }
    }

    /**
     * Cancels any pending delayed upload before the base cleanup, so the timer callback cannot
     * post an event after the worker has been released.
     */
    @Override
    public void dealloc(){
        if (this._delayTimer != null){
            this._delayTimer.stop();
            this._delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Splits pounds into whole stones (14 lb each) and leftover pounds, returned as [Integer,
     * Double]. Example: 150.5 lb gives (int)(150.5/14) = 10 st and 150.5 - 140 = 10.5 lb. The cast
     * truncates toward zero, so -3 lb gives 0 st and -3 lb.
     */
    private List toStLb(double lb){
        int st = (int) (lb/14);
        double st_lb = lb - (st*14);
        List res = new ArrayList();
        res.add(st);
        res.add(st_lb);
        return res;
    }

    /**
     * 延时回调数据
     */
    public boolean delayCall(){
        // Snapshots the current reading now and posts it only when the timer fires, unless it is
        // cancelled first. It returns false with no effect once the final result is out. It needs
        // _weightData to be non-null.
        if (_isCall) return false;
        // A repeat call replaces the pending timer, so the upload fires 5 * 1000 after the latest
        // call and not the first one.
        this.stopDelayCall();
        // Because the clone is taken here, a temperature or weight that changes _weightData
        // afterwards is not in the delayed upload.
        final ICWeightData weightData = _weightData.clone();
        weightData.isStabilized = true;
        weightData.temperature = this._temperature;
        // BMI uses the user's configured bfaType and height, with the weight cast to float. The
        // scale's own bfaType is only taken into account in the impedance branch.
        weightData.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg,this.userInfo.height,this.userInfo.bfaType.getValue(),this.userInfo.peopleType.ordinal());
        // Time in whole seconds since the epoch, as in every other timestamp in this class.
        weightData.time = System.currentTimeMillis()/1000;
        this._delayTimer = ICTimer.create(5 * 1000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // The callback clears its own timer so that stopDelayCall and dealloc later find
                // nothing pending.
                if (_delayTimer != null){
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                // Set before posting so that a stable packet arriving next makes delayCall return
                // false instead of scheduling a second upload.
                _isCall = true;
                postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,weightData);
                // A fresh center record arms the balance branches (0xA0, 0xA4, 0xC0, 0xC4), which
                // do nothing while it is null.
                _weightCenterData = new ICWeightCenterData();
            }
        });
        this._delayTimer.start();
        return true;
    }

    /**
     * 停止延时并立即回调数据
     */
    public void stopDelayAndCall(){
        // Posts the same enriched snapshot as delayCall, but at once. The balance branches call it
        // when a stable weight is still waiting on the timer, so the final weight goes out before
        // the balance data.
        if (_isCall)return;
        // Cancels the pending timer first so the same weighing is not posted twice.
        this.stopDelayCall();
        ICWeightData weightData = this._weightData.clone();
        weightData.isStabilized = true;
        weightData.temperature = this._temperature;
        weightData.bmi = ICAlgorithmManager.getBMI((float) _weightData.weight_kg,this.userInfo.height,this.userInfo.bfaType.getValue(),this.userInfo.peopleType.ordinal());
        weightData.time = System.currentTimeMillis()/1000;
        this._isCall = true;
        this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,weightData);
        this._weightCenterData = new ICWeightCenterData();
        // Unlike the timer callback, this also clears _weightData, so the next run-state packet
        // starts a new record. _weightDataCopy still points at the posted object.
        this._weightData = null;
    }

    /**
     * 停止延时不回调数据
     */
    public void stopDelayCall(){
        // Cancels without posting, and does nothing when no timer is pending. Callers set _isCall
        // or post a replacement themselves.
        if (this._delayTimer != null){
            this._delayTimer.stop();
            this._delayTimer = null;
        }
    }

    /**
     * Error packets are logged and dropped, Perfect packets are decoded and dispatched, and verify
     * errors are logged. Imperfect packets get no handling here.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String device_console_uuid){
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
            return;
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // One packet can decode into several maps, which are handled in list order. A return
            // inside any branch below also skips the maps that come after it in the same list.
            List<Map<String,Object>> list = _protocolHandler.decodeData(packetData.data,0);
            for (Map<String,Object> map:list){
                // Kept boxed, so the comparisons below unbox it. A map without "package_type"
                // would throw NullPointerException there.
                Integer package_type = (Integer) map.get("package_type");
                // The whole decoded list is logged once per map, so a list of three maps is logged
                // three times.
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(list));
                // Both package types share this handling, and the run state inside the packet
                // decides between the measuring path and the stable path.
                if (package_type == 0xA5 || package_type == 0xAD) {//run state data
                    // Every field is cast out of the map, so a missing key or a different boxed
                    // type throws before any state changes.
                    int run_state = (int) map.get("state");
                    int electrode = (int) map.get("dianji");
                    int supportZx = (int) map.get("supportZx");
                    int supportPh = (int) map.get("supportPh");
                    int supportHr = (int) map.get("supportHr");
                    int unit_tag = (int) map.get("unit");
                    int precision_lb = (int) map.get("precision_lb");
                    int precision_kg = (int) map.get("precision_kg");
                    double weight_st_lb = (double) map.get("weight_st_lb");
                    int weight_st = (int) map.get("weight_st");
                    double weight_lb = (double) map.get("weight_lb");
                    int weight_g = (int) map.get("weight_g");
                    double weight_kg = (double) map.get("weight_kg");
                    int kg_scale_division = (int) map.get("kg_scale_division");
                    int lb_scale_division = (int) map.get("lb_scale_division");
                    int has_temperature = (int) map.get("has_temperature");

                    if (run_state == 0){//测量中
                        // A measuring packet that arrives after a stable reading flushes that
                        // reading. It cancels the timer, posts the reading marked stable unless it
                        // was already posted, and discards it. This flush posts _weightData as it
                        // is, without the BMI, temperature and time that delayCall adds.
                        if (this._bStabilized) {//稳定了重量
                            this.stopDelayCall();
                            if (_weightData != null) {
                                _weightData.isStabilized = true;
                                if (!_isCall) postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightData = null;
                            }
                        }
                        // Starts a new weighing. Clearing _weightCenterData and _weightDataCopy
                        // disables the balance branches until the next final upload.
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null){
                            _weightData = new ICWeightData();
                            // A new record takes the user's configured bfaType. Only the impedance
                            // branch may replace it with the one the scale reports.
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }
                        // When the scale reports a unit different from the stored one, the stored
                        // unit is updated and a map {"unit": tag, "type": 1} is posted as upload
                        // data. The same sync runs in the stable, temperature, impedance and
                        // history branches.
                        ICConstant.ICWeightUnit w_unit = ICConstant.ICWeightUnit.valueOf(unit_tag);
                        if (w_unit != this.self.userInfo.weightUnit) {
                            this.self.userInfo.weightUnit = w_unit;
                            Map data = new HashMap();
                            data.put("unit", unit_tag);
                            data.put("type", 1);
                            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                        }
                        boolean isChange = false;
                        // A float literal widened to double, so the tolerance is about 1e-4 kg.
                        // Example: going from 60.00 to 60.00 posts nothing, while going to 60.05
                        // posts an update.
                        final double kAllowDiff = 0.0001f;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > kAllowDiff){
                            isChange = true;
                        }
                        // Updated on every packet, but it only reaches listeners together with the
                        // next weight change.
                        _weightData.isSupportHR = supportHr == 1;
                        if (isChange) {
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            // An electrode flag of 1 maps to 8 and any other value maps to 4. The
                            // stable and history branches use the same mapping.
                            _weightData.electrode = electrode == 1?8:4;
                            _weightData.precision_kg = precision_kg;
                            // Stone-pound precision is taken from the pound precision, because the
                            // packet carries no separate value for it.
                            _weightData.precision_lb = _weightData.precision_st_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.time = System.currentTimeMillis()/1000;
                            // Changing readings are marked not stable. Each change is posted as a
                            // clone() of the live record.
                            _weightData.isStabilized = false;
                            this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else {//重量稳定
                        ICConstant.ICWeightUnit w_unit = ICConstant.ICWeightUnit.valueOf(unit_tag);
                        if (w_unit != this.self.userInfo.weightUnit) {
                            this.self.userInfo.weightUnit = w_unit;
                            Map data = new HashMap();
                            data.put("unit", unit_tag);
                            data.put("type", 1);
                            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                        }
                        // After the first stable packet, later stable packets do not update the
                        // weight. They only restart the delay through delayCall, so the upload
                        // happens 5 * 1000 after the last stable packet. The return also skips any
                        // later maps in this list.
                        if (_bStabilized){
                            this.delayCall();
                            return;
                        }
                        if (_weightData == null){
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = this.userInfo.bfaType;
                        }
                        // At this point _bStabilized is always false, because the true case
                        // returned above. The first stable packet therefore always posts, even
                        // when the weight matches the last measuring value.
                        boolean isChange = !_bStabilized;
                        _bStabilized = true;
                        final double kAllowDiff = 0.0001f;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > kAllowDiff){
                            isChange = true;
                        }
                        _weightData.isSupportHR = supportHr == 1;
                        _isSupportPH = supportPh == 1;
                        if (isChange) {
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.electrode = electrode == 1?8:4;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_lb = _weightData.precision_st_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            // From here on, balance packets use this object's kg and lb weights as
                            // the total to split between left and right.
                            this._weightDataCopy = _weightData;
                            // This immediate post does not set isStabilized. Only the snapshots
                            // taken in delayCall and stopDelayAndCall force it to true.
                            this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            // Opens the delay window. An impedance packet or a balance packet
                            // arriving first replaces the delayed upload with its own final post.
                            this.delayCall();
                        }
                    }

                } else if (package_type == 0xA0) {//测量过程中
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
                    // If a stable weight is still waiting on the timer, it is posted now.
                    // stopDelayAndCall also creates a fresh _weightCenterData, so the check below
                    // then goes on to handle this packet.
                    if (this._weightDataCopy != null && !this._isCall && this._bStabilized){//有稳定了，但是没及时的回调，提前回调
                        this.stopDelayAndCall();
                    }
                    // Both records are needed: the center record, which a final upload arms, and
                    // the stable total in _weightDataCopy.
                    if (this._weightCenterData != null && this._weightDataCopy != null) {
                        //数据不更新
                        if (Math.abs(weight_kg_l -this._weightCenterData.left_weight_kg) < 1e-3) {
                            // A left weight within 1e-3 kg of the last one counts as no change and
                            // is dropped. Like every return here, this also skips the remaining
                            // maps.
                            return;
                        }
                        // The right side is worked out as the stable total minus the left side,
                        // not read from the packet. Example: a total of 70.0 kg and a left side of
                        // 32.5 kg give 37.5 kg on the right.
                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;

                        // The kg division is fixed at 0 for 0xA0/0xA4 packets and at 3 for
                        // 0xC0/0xC4 packets. The lb division comes from the stable reading.
                        this._weightCenterData.kg_scale_division = 0;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;

                        this._weightCenterData.isStabilized = false;
                        this._weightCenterData.time = System.currentTimeMillis()/1000;
                        this._weightCenterData.leftPercent = weight_percent_l;
                        this._weightCenterData.rightPercent = weight_percent_r;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;
                        // The left side in pounds is converted from kg with the stable reading's
                        // pound precision, and the right side is the total in pounds minus the
                        // left. Example: a total of 154.3 lb and a left side of 71.7 lb give 82.6
                        // lb on the right. toStLb then gives 5 st 12.6 lb for the right and 5 st
                        // 1.7 lb for the left.
                        double left_weight_lb = ICCommon.kg2lb(weight_kg_l,this._weightDataCopy.precision_lb);
                        double right_weight_lb = this._weightDataCopy.weight_lb - left_weight_lb;
                        List r_st_lb = this.toStLb(right_weight_lb);
                        int r_st_l = (int) r_st_lb.get(0);
                        double r_st_lb_l = (double) r_st_lb.get(1);
                        List l_st_lb = this.toStLb(left_weight_lb);
                        int l_st_l = (int) l_st_lb.get(0);
                        double l_st_lb_l = (double) l_st_lb.get(1);
                        this._weightCenterData.left_weight_lb = left_weight_lb;
                        this._weightCenterData.right_weight_lb = right_weight_lb;
                        this._weightCenterData.left_weight_st = l_st_l;
                        this._weightCenterData.right_weight_st = r_st_l;
                        this._weightCenterData.left_weight_st_lb = l_st_lb_l;
                        this._weightCenterData.right_weight_st_lb = r_st_lb_l;
                        // The kg precision comes from this packet, while both pound precisions
                        // come from the stable reading.
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        // The record is kept, so later in-progress packets keep updating and
                        // posting it until a stable balance packet arrives.
                        this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,this._weightCenterData.clone());
                    }
                } else if (package_type == 0xA4) {//测量稳定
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
                    if (this._weightDataCopy != null && !this._isCall && this._bStabilized){//有稳定了，但是没及时的回调，提前回调
                        this.stopDelayAndCall();
                    }
                    if (this._weightCenterData != null && this._weightDataCopy != null) {
                        // The stable balance packet has no unchanged-value filter. It is always
                        // posted marked stable when both records exist.
                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;

                        this._weightCenterData.kg_scale_division = 0;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;

                        this._weightCenterData.isStabilized = true;
                        this._weightCenterData.time = System.currentTimeMillis()/1000;
                        this._weightCenterData.leftPercent = weight_percent_l;
                        this._weightCenterData.rightPercent = weight_percent_r;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;
                        double left_weight_lb = ICCommon.kg2lb(weight_kg_l,this._weightDataCopy.precision_lb);
                        double right_weight_lb = this._weightDataCopy.weight_lb - left_weight_lb;
                        List r_st_lb = this.toStLb(right_weight_lb);
                        int r_st_l = (int) r_st_lb.get(0);
                        double r_st_lb_l = (double) r_st_lb.get(1);
                        List l_st_lb = this.toStLb(left_weight_lb);
                        int l_st_l = (int) l_st_lb.get(0);
                        double l_st_lb_l = (double) l_st_lb.get(1);
                        this._weightCenterData.left_weight_lb = left_weight_lb;
                        this._weightCenterData.right_weight_lb = right_weight_lb;
                        this._weightCenterData.left_weight_st = l_st_l;
                        this._weightCenterData.right_weight_st = r_st_l;
                        this._weightCenterData.left_weight_st_lb = l_st_lb_l;
                        this._weightCenterData.right_weight_st_lb = r_st_lb_l;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, this._weightCenterData.clone());
                        // Clearing the record ends balance handling for this weighing. Balance
                        // packets that follow are ignored until another final upload arms it
                        // again.
                        this._weightCenterData = null;
                    }
                } else if (package_type == 0xC0) {//测量过程中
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
                    if (this._weightDataCopy != null && !this._isCall && this._bStabilized){//有稳定了，但是没及时的回调，提前回调
                        this.stopDelayAndCall();
                    }
                    if (this._weightCenterData != null && this._weightDataCopy != null) {
                        //数据不更新
                        if (Math.abs(weight_kg_l -this._weightCenterData.left_weight_kg) < 1e-3) {
                            return;
                        }
                        // Same derivation as the 0xA0 branch. Only the kg division differs, being
                        // 3 here instead of 0.
                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;

                        this._weightCenterData.kg_scale_division = 3;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;

                        this._weightCenterData.isStabilized = false;
                        this._weightCenterData.time = System.currentTimeMillis()/1000;
                        this._weightCenterData.leftPercent = weight_percent_l;
                        this._weightCenterData.rightPercent = weight_percent_r;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;
                        double left_weight_lb = ICCommon.kg2lb(weight_kg_l,this._weightDataCopy.precision_lb);
                        double right_weight_lb = this._weightDataCopy.weight_lb - left_weight_lb;

                        List r_st_lb = this.toStLb(right_weight_lb);
                        int r_st_l = (int) r_st_lb.get(0);
                        double r_st_lb_l = (double) r_st_lb.get(1);
                        List l_st_lb = this.toStLb(left_weight_lb);
                        int l_st_l = (int) l_st_lb.get(0);
                        double l_st_lb_l = (double) l_st_lb.get(1);
                        this._weightCenterData.left_weight_lb = left_weight_lb;
                        this._weightCenterData.right_weight_lb = right_weight_lb;
                        this._weightCenterData.left_weight_st = l_st_l;
                        this._weightCenterData.right_weight_st = r_st_l;
                        this._weightCenterData.left_weight_st_lb = l_st_lb_l;
                        this._weightCenterData.right_weight_st_lb = r_st_lb_l;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,this._weightCenterData.clone());
                    }
                } else if (package_type == 0xC4) {//测量稳定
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
                    if (this._weightDataCopy != null && !this._isCall && this._bStabilized){//有稳定了，但是没及时的回调，提前回调
                        this.stopDelayAndCall();
                    }
                    if (this._weightCenterData != null && this._weightDataCopy != null) {
                        // Same as the 0xA4 branch, but with a kg division of 3. The record is
                        // cleared after posting.
                        double right_weight_kg = this._weightDataCopy.weight_kg - weight_kg_l;
                        this._weightCenterData.left_weight_g = weight_g_l;
                        this._weightCenterData.right_weight_g = weight_g_r;

                        this._weightCenterData.kg_scale_division = 3;
                        this._weightCenterData.lb_scale_division = this._weightDataCopy.lb_scale_division;

                        this._weightCenterData.isStabilized = true;
                        this._weightCenterData.time = System.currentTimeMillis()/1000;
                        this._weightCenterData.leftPercent = weight_percent_l;
                        this._weightCenterData.rightPercent = weight_percent_r;
                        this._weightCenterData.left_weight_kg = weight_kg_l;
                        this._weightCenterData.right_weight_kg = right_weight_kg;
                        double left_weight_lb = ICCommon.kg2lb(weight_kg_l,this._weightDataCopy.precision_lb);
                        double right_weight_lb = this._weightDataCopy.weight_lb - left_weight_lb;
                        List r_st_lb = this.toStLb(right_weight_lb);
                        int r_st_l = (int) r_st_lb.get(0);
                        double r_st_lb_l = (double) r_st_lb.get(1);
                        List l_st_lb = this.toStLb(left_weight_lb);
                        int l_st_l = (int) l_st_lb.get(0);
                        double l_st_lb_l = (double) l_st_lb.get(1);
                        this._weightCenterData.left_weight_lb = left_weight_lb;
                        this._weightCenterData.right_weight_lb = right_weight_lb;
                        this._weightCenterData.left_weight_st = l_st_l;
                        this._weightCenterData.right_weight_st = r_st_l;
                        this._weightCenterData.left_weight_st_lb = l_st_lb_l;
                        this._weightCenterData.right_weight_st_lb = r_st_lb_l;
                        this._weightCenterData.precision_kg = precision;
                        this._weightCenterData.precision_lb = this._weightDataCopy.precision_lb;
                        this._weightCenterData.precision_st_lb = this._weightDataCopy.precision_st_lb;
                        this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,this._weightCenterData.clone());
                        this._weightCenterData = null;
                    }
                } else if (package_type == 0xA9) {//温度
                    // Temperature is ignored once the final weight is out, so a late reading does
                    // not change _temperature for this weighing. The return also skips the
                    // remaining maps.
                    if (this._isCall){
                        return;
                    }
                    double temperature = (double) map.get("temperature");
                    int unit = (int) map.get("unit");
                    ICConstant.ICWeightUnit w_unit = ICConstant.ICWeightUnit.valueOf(unit);
                    if (w_unit != this.self.userInfo.weightUnit){
                        this.self.userInfo.weightUnit = w_unit;
                        Map data = new HashMap<>();
                        data.put("unit", unit);
                        data.put("type",1);
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                    }
                    // A temperature that arrives after delayCall took its snapshot reaches
                    // _weightData and later weighings, but not the pending delayed upload.
                    this._temperature = temperature;
                    if (_weightData != null) {
                        _weightData.temperature = this._temperature;
                    }
                } else if (package_type == 0xA6) {
                    double adc = (double) map.get("adc1");
                    int unit = (int) map.get("unit");
                    // A bfaType of 0 keeps the user's configured type, and any other value is
                    // mapped through ICCommon.getBFAType.
                    int bfa_type = (int) map.get("bfaType");
                    ICConstant.ICBFAType o_bfaType = this.self.userInfo.bfaType;
                    if (bfa_type != 0){
                        o_bfaType = ICCommon.getBFAType(bfa_type);
                    }
                    ICConstant.ICWeightUnit w_unit = ICConstant.ICWeightUnit.valueOf(unit);
                    if (w_unit != this.self.userInfo.weightUnit){
                        this.self.userInfo.weightUnit = w_unit;
                        Map data = new HashMap<>();
                        data.put("unit", unit);
                        data.put("type",1);
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                    }
                    // Without a pending reading, for example after stopDelayAndCall, only the unit
                    // sync runs and the impedance is dropped.
                    if (_weightData != null){
                        _weightData.imp = adc;
                        // Raw values of 1500 or more are rescaled as (imp - 1000 - 4 * weight_kg)
                        // / 6. Example: 2000 at 70 kg gives (2000 - 1000 - 280) / 6 = 120. For
                        // WLA07 the rescale runs here, and the general check below rescales again
                        // only if the result is still 1500 or more.
                        if (o_bfaType == ICConstant.ICBFAType.ICBFATypeWLA07 && _weightData.imp >= 1500){
                            _weightData.imp = (_weightData.imp -1000 + (_weightData.weight_kg * 10*(-0.4)))/0.6/10.0;
                        }
                        //数值校准
                        if (_weightData.imp >= 1500){
                            _weightData.imp = (_weightData.imp -1000 + (_weightData.weight_kg * 10*(-0.4)))/0.6/10.0;
                        }
                        // The sex enum is passed as its ordinal. Age and height come from the
                        // current userInfo.
                        Integer sex = this.userInfo.sex.ordinal();
                        Integer height = this.userInfo.height;
                        Integer age = this.userInfo.age;
                        float weight_kg = (float) _weightData.weight_kg;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis()/1000;
                        // The branch depends on the raw adc and not on the rescaled imp. Every
                        // metric is computed from the rescaled imp, the user profile and the
                        // scale-reported bfa type.
                        if (adc > 0){//有阻抗
                            // The pending delayed upload is cancelled so that this fuller record
                            // is the final post for the weighing.
                            this.stopDelayCall();
                            _weightData.bfa_type = o_bfaType;
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.bmr = ICAlgorithmManager.getBMR(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal()).intValue();
                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(_weightData.imp,0,sex,age,weight_kg,height,o_bfaType.getValue(),this.userInfo.peopleType.ordinal());
                            // Completes the weighing: _isCall is set, the record is posted,
                            // _weightData is cleared and a fresh center record arms the balance
                            // branches.
                            this._isCall = true;
                            this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                            this._weightData = null;
                            this._weightCenterData = new ICWeightCenterData();
                        }else {//没有阻抗
                            this.stopDelayCall();
                            this._isCall = true;
                            this.postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                            this._isCall = true;
                            this._weightData = null;
                            this._weightCenterData = new ICWeightCenterData();
                        }
                    }
                } else if (package_type == 0xA8) {
                    int precision_lb = (int) map.get("precision_lb");
                    int precision_kg = (int) map.get("precision_kg");
                    double weight_st_lb = (double) map.get("weight_st_lb");
                    int weight_st = (int) map.get("weight_st");
                    double weight_lb = (double) map.get("weight_lb");
                    int weight_g = (int) map.get("weight_g");
                    double weight_kg = (double) map.get("weight_kg");
                    int kg_scale_division = (int) map.get("kg_scale_division");
                    int lb_scale_division = (int) map.get("lb_scale_division");
                    int time = (int) map.get("time");
                    int hr = (int) map.get("hr");
                    double adc = (double) map.get("adc");
                    int electrode = (int) map.get("dianji");
                    int unit = (int) map.get("unit");
                    int bfa_type = (int) map.get("bfaType");
                    ICConstant.ICWeightUnit w_unit = ICConstant.ICWeightUnit.valueOf(unit);
                    if (w_unit != this.self.userInfo.weightUnit) {
                        this.self.userInfo.weightUnit = w_unit;
                        Map data = new HashMap();
                        data.put("unit", unit);
                        data.put("type", 1);
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                    }
                    ICWeightHistoryData weightHistoryData = new ICWeightHistoryData();
                    weightHistoryData.weight_g = weight_g;
                    weightHistoryData.weight_kg = weight_kg;
                    weightHistoryData.weight_lb = weight_lb;
                    weightHistoryData.weight_st = weight_st;
                    weightHistoryData.weight_st_lb = weight_st_lb;
                    weightHistoryData.hr = hr;
                    weightHistoryData.time = time;
                    weightHistoryData.imp = adc;
                    // Same rescale as the live impedance branch, (imp - 1000 - 4 * weight_kg) / 6
                    // for values of 1500 or more, without the WLA07 special case.
                    if (weightHistoryData.imp >= 1500) {
                        weightHistoryData.imp = (weightHistoryData.imp - 1000 + (weightHistoryData.weight_kg * 10 * (-0.4))) / 0.6 / 10.0;
                    }
                    weightHistoryData.precision_kg = precision_kg;
                    weightHistoryData.precision_st_lb = weightHistoryData.precision_lb = precision_lb;
                    weightHistoryData.kg_scale_division = kg_scale_division;
                    weightHistoryData.lb_scale_division = lb_scale_division;
                    weightHistoryData.electrode = electrode == 1?8:4;
                    ICConstant.ICBFAType o_bfaType = this.self.userInfo.bfaType;
                    if (bfa_type != 0) {
                        o_bfaType = ICCommon.getBFAType(bfa_type);
                    }
                    weightHistoryData.bfa_type = o_bfaType;

                    // The optional balance sub-map is copied as decoded, including both sides. The
                    // live branches instead derive the right side from the total. A single
                    // precision is used for both kg and lb.
                    if (map.containsKey("center")) {
                        HashMap center = (HashMap) map.get("center");
                        double weight_kg_l = (double) center.get("weight_kg_l");
                        double weight_lb_l = (double) center.get("weight_lb_l");
                        int weight_st_l = (int) center.get("weight_st_l");
                        double weight_st_lb_l = (double) center.get("weight_st_lb_l");
                        double weight_kg_r = (double) center.get("weight_kg_r");
                        double weight_lb_r = (double) center.get("weight_lb_r");
                        int weight_st_r = (int) center.get("weight_st_r");
                        double weight_st_lb_r = (double) center.get("weight_st_lb_r");
                        int precision = (int) center.get("precision");
                        int weight_percent_l = (int) center.get("weight_percent_l");
                        int weight_percent_r = (int) center.get("weight_percent_r");
                        int weight_g_l = (int) center.get("weight_g_l");
                        int weight_g_r = (int) center.get("weight_g_r");
                        int kg_scale_division_c = (int) center.get("kg_scale_division");
                        int lb_scale_division_c = (int) center.get("lb_scale_division");
                        ICWeightCenterData weightCenterData = new ICWeightCenterData();
                        weightCenterData.precision_lb = precision;
                        weightCenterData.precision_kg = precision;
                        weightCenterData.kg_scale_division = kg_scale_division_c;
                        weightCenterData.lb_scale_division = lb_scale_division_c;
                        weightCenterData.left_weight_g = weight_g_l;
                        weightCenterData.right_weight_g = weight_g_r;
                        weightCenterData.leftPercent = weight_percent_l;
                        weightCenterData.rightPercent = weight_percent_r;
                        weightCenterData.left_weight_lb = weight_lb_l;
                        weightCenterData.left_weight_kg = weight_kg_l;
                        weightCenterData.left_weight_st = weight_st_l;
                        weightCenterData.left_weight_st_lb = weight_st_lb_l;
                        weightCenterData.right_weight_lb = weight_lb_r;
                        weightCenterData.right_weight_kg = weight_kg_r;
                        weightCenterData.right_weight_st = weight_st_r;
                        weightCenterData.right_weight_st_lb = weight_st_lb_r;
                        weightCenterData.isStabilized = true;
                        weightHistoryData.centerData = weightCenterData;
                    }
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, weightHistoryData);
                }
            }
            // An empty decode result is logged with the raw bytes in hex.
            if (list.size() == 0) {
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(),"verify data error");
        }
    }

    /**
     * Sends the current epoch seconds, cast to int, as encode type 6 for device type 0x20. Only
     * the first encoded packet is written, while updateUnit writes every packet.
     */
    void updateTime(){
        ICLoggerHandler.logInfo(this.device.getMacAddr(),"update time");
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("device_type", 0x20);
        dataMap.put("time", (int) (System.currentTimeMillis() / 1000));
        List<byte[]> list = _protocolHandler.encodeData(dataMap, 6);
        byte[] data = list.get(0);
        this.writeData(data,SERVICE_UUID,CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Encodes the unit's value as type 4 for device type 0x20 and writes each resulting packet in
     * order, with write-with-response.
     */
    private void updateUnit(ICConstant.ICWeightUnit unit){
        ICLoggerHandler.logInfo(this.device.getMacAddr(),"update weight unit:%s",unit);
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("device_type", 0x20);
        dataMap.put("unit", unit.getValue());
        List<byte[]> list = _protocolHandler.encodeData(dataMap, 4);
        for (byte[] data:list){
            this.writeData(data,SERVICE_UUID,CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Any Bluetooth adapter state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICBleState state) {
        this.postWorkerOver();
    }

    /**
     * A connection leads on to service discovery. Any other state cancels the pending delayed
     * upload, which drops that stable reading without posting it. It then clears _bStabilized,
     * ends the worker and reports the disconnect.
     */
    @Override
    public void onConnectState(ICDeviceConnectState state, Exception exception) {
        if (state == ICDeviceConnectState.ICDeviceConnectStateConnected){
            this.discoverServices();
        }else {
            if (this._delayTimer != null){
                this._delayTimer.stop();
                this._delayTimer = null;
            }
            _bStabilized = false;
            this.postWorkerOver();
            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeDisConnected,null);
        }
    }

    /**
     * The discovered list and any exception are ignored. Characteristic discovery is requested for
     * the fixed service.
     */
    @Override
    public void onDiscoverServices(List<String> services, Exception exception) {
            discoverCharacteristics(SERVICE_UUID);
    }

    /**
     * The setup order is: enable notifications, pause 100 ms on the calling thread, push the
     * user's unit, sync the clock, and only then mark the worker connected and report it. Results
     * for other services are ignored.
     */
    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> characteristics, Exception exception) {
            if (service.equalsIgnoreCase(SERVICE_UUID)) {
                setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
                // If the sleep is interrupted, the stack trace is printed and setup carries on.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updateUnit(this.userInfo.weightUnit);
                updateTime();
                this._isConnected = true;
                postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeConnected,null);
            }
    }

    /**
     * Only data from the fixed service is used. Each notification goes to addData, and the
     * returned packet status decides the handling in handlePacketData.
     */
    @Override
    public void onUploadData(byte[] value, String service, ICBleCharacteristicModel characteristic, Exception exception) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(value);
            handlePacketData(packetData, characteristic.characteristic);
        }
    }

    /**
     * The base handler runs first. A unit command is sent only when the unit actually changed.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo newUserInfo, ICUserInfo oldUserInfo) {
        super.onUpdateUserInfo(newUserInfo, oldUserInfo);
        if (newUserInfo.weightUnit != oldUserInfo.weightUnit){
            updateUnit(newUserInfo.weightUnit);
        }
    }

    /**
     * Since _isConnected is set only after characteristic discovery, commands fail until the
     * connected setup finishes. Setting the unit is the only supported command: it is stored,
     * sent, and reported as successful without waiting for the write. publishContent must be an
     * ICWeightUnit, or the cast throws.
     */
    @Override
    public void onSettingCmdEvent(Integer cmdId, ICSettingPublishEvent.ICSettingPublishCode publishCode, Object publishContent) {
        if (this._isConnected == false){
            this.self.postFeedBackSettingEvent(cmdId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            return;
        }
        if (publishCode == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit){
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) publishContent;
           this.self.userInfo.weightUnit = unit;
           this.updateUnit(unit);
            this.self.postFeedBackSettingEvent(cmdId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }else {
            this.self.postFeedBackSettingEvent(cmdId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }

    /**
     * In broadcast mode there is no connection to close, so stop sets bStop, stops scanning and
     * ends the worker itself. Connected devices use the base stop.
     */
    @Override
    public void stop() {
        if (this.scanInfo.communication_type == ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            bStop = true;
            this.stopScan();
            this.postWorkerOver();
        }else {
            super.stop();
        }
    }

    /**
     * Advertisements without manufacturer data are skipped. Otherwise their bytes go through the
     * same handler and dispatch as notifications.
     */
    @Override
    public void onScanDevice(ICBleUScanDeviceModel model) {
        if (model.manfactureData != null){
            ICBleProtocolPacketData packetData = _protocolHandler.addData(model.manfactureData);
            handlePacketData(packetData, "A");
        }
    }
}
