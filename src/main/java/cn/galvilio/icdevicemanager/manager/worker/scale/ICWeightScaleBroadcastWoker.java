/*
 * Turns the advertisements of a broadcast body scale into weight, body-composition and left/right
 * balance results for the rest of the device manager. onScanDevice feeds each advertisement's
 * manufacturer data to a broadcast protocol decoder. handlePacketData then switches on the decoded
 * package_type and updates one shared ICWeightData per weighing, posting a clone on each change. A
 * weighing moves from real-time to stable, then waits up to five seconds on a timer for an
 * impedance packet; whichever comes first produces the final result, and _isCall records that it
 * was posted. For sub-type 2 scales the worker also pushes the user's weight unit to the scale by
 * encoding an app-broadcast packet and advertising it.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import android.os.Build;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;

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

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICBFAType.ICBFATypeWLA07;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType.ICDeviceTypeWeightScale;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData;

/**
 * The state of the weighing in progress is carried between packets in the fields below; it is
 * changed by initWorker, by the packet handlers with their helpers, and by the delay timer
 * callback.
 */
public class ICWeightScaleBroadcastWoker extends ICBaseWorker {
    /**
     * True once the final result of the current weighing has been posted. While it is set,
     * delayCall and stopDelayAndCall do nothing and the 0xa9, 0xcb/0xab and 0xa6 handlers return
     * early. A real-time packet (0xce/0xae, or 0xad with state 0) sets it back to false and so
     * opens a new weighing.
     */
    private boolean _isCall;
    /**
     * Set when a stable-weight packet has been taken for the current weighing. Repeated stable
     * packets then only restart the delay timer, and the next real-time packet uses this flag to
     * flush a stable result that was never posted.
     */
    private boolean _bStabilized;
    /**
     * Decoder for the scale's own advertisements, fed through addData in onScanDevice.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * Encoder for the unit-change advertisements sent to the scale. It is created only for
     * sub-type 2, which is also the only case where _bSupportUnitChange is true, so updateUnit's
     * early return keeps it from being used while null.
     */
    private ICBleProtocol _protocolHandlerApp;
    private boolean _bSupportUnitChange;
    /**
     * Set while a unit push started by checkWeight is outstanding, so a burst of packets still
     * showing the old unit triggers only one advertisement. checkWeight clears it once more than
     * two seconds have passed since _nLastChangeUnitTime.
     */
    private boolean _bStartChange;
    /**
     * Epoch seconds, truncated to int, of the last unit advertisement sent by updateUnit.
     */
    private int _nLastChangeUnitTime;
    /**
     * Last temperature read from a packet. It is copied into every stabilized result, even when
     * the packet that finalises the weighing carries no temperature.
     */
    private double _temperature;
    /**
     * The weighing being built up. Each post sends a clone, so later packets can keep changing
     * this object. It is set to null after most final posts so that the next packet starts from a
     * fresh record.
     */
    private ICWeightData _weightData;
    /**
     * Points to the same object as _weightData once a stable weight is taken; it is an alias, not
     * a copy. The balance handlers read the total kg, lb, precision and division from it even
     * after _weightData has been set to null.
     */
    private ICWeightData _weightDataCopy;
    /**
     * Created right after a final result is posted and null otherwise. While it is null, 0xa0 and
     * 0xa4 balance packets are dropped. 0xa4 nulls it again after posting, so it yields one final
     * balance result per weighing.
     */
    private ICWeightCenterData _weightCenterData;
    /**
     * Pending five-second fallback started by delayCall; null when nothing is pending.
     */
    private ICTimer _delayTimer;
    /**
     * Starts with no weighing in progress and no unit push pending, creates the decoders, then
     * scans; every later packet arrives through onScanDevice.
     */
    @Override
    public void initWorker() {
        _isCall = false;
        _bStabilized = false;
        _bSupportUnitChange = false;
        _bStartChange = false;
        _temperature = 0.0;
        _nLastChangeUnitTime = 0;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScale);
        // Only sub-type 2 scales accept unit changes, and only they get the app-broadcast encoder
        // that updateUnit needs.
        if (self.scanInfo.deviceSubType == 2) {
            _bSupportUnitChange = true;
            _protocolHandlerApp = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerAppBoradcast);
        }
        // The connected event is posted at once, with no link set up, and scanning then delivers
        // every packet.
        postWorkerEvent(ICWUploadEventTypeConnected,null);
        startScan();
    }
    @Override
    public void dealloc() {
        // Stops any pending fallback timer first, so its callback cannot post after the worker is
        // torn down.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Splits a pound value into whole stones of 14 lb and leftover pounds, returned as [Integer
     * stones, Double pounds]. For example, 165.0 lb gives 11 st and 165 − 154 = 11.0 lb. The int
     * cast truncates toward zero, so −3.0 gives 0 st and −3.0 lb.
     */
    private List toStLb(double lb){

        int st = (int) (lb / 14);
        double stlb = lb - st * 14;
        List<Object> lis = new ArrayList<>();
        lis.add(st);
        lis.add(stlb);
        return lis;
    }

    /**
     * Schedules the fallback final result. Unless a final result was already posted, it replaces
     * any pending timer with a new five-second one. That timer posts a stabilized snapshot taken
     * now, with BMI from the user's height, algorithm type and people type. Returns false only
     * when _isCall is already set. Because each call restarts the timer, a stream of repeated
     * stable packets keeps pushing the post out to five seconds after the latest one. An impedance
     * packet that arrives first cancels it through stopDelayCall.
     */
    public boolean delayCall() {
        if (_isCall) {
            return false;
        }
        stopDelayCall();
        // The snapshot is cloned here, so weight changes made after scheduling do not reach the
        // timed post.
        final ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = _temperature;
        Integer height = userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI((float)_weightData.weight_kg,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis() / 1000;
        _delayTimer = ICTimer.create(5 * 1000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // The callback clears its own timer, marks the weighing final and creates
                // _weightCenterData so balance packets can follow. Unlike stopDelayAndCall, it
                // leaves _weightData in place.
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                _isCall = true;
                postWorkerEvent(ICWUploadEventTypeUploadData,tempData);
                _weightCenterData = new ICWeightCenterData();
            }
        });
        _delayTimer.start();
        return true;
    }

    /**
     * Posts the same stabilized snapshot as delayCall, but at once, after cancelling the timer;
     * the balance handlers call it when a stable weight is still waiting. It then creates
     * _weightCenterData and drops _weightData, while _weightDataCopy still holds the record for
     * the balance split.
     */
    public void stopDelayAndCall() {
        if (_isCall) {
            return;
        }
        stopDelayCall();
        final ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = _temperature;
        Integer height = userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI((float)_weightData.weight_kg,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis() / 1000;
        _isCall = true;
        postWorkerEvent(ICWUploadEventTypeUploadData,tempData);
        _weightCenterData = new ICWeightCenterData();
        _weightData = null;
    }

    /**
     * Cancels the fallback without posting; does nothing when no timer is pending.
     */
    public void stopDelayCall() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
    }

    /**
     * Applies one assembled packet to the weighing state. Only a perfect packet is decoded, and
     * the first decoded map's package_type picks the branch. Each branch reads the keys it needs
     * with unboxing casts, so a missing key throws.
     */
    private void handlePacketData(ICBleProtocolPacketData data, String postDataId){
        // Defaults shared by the branches below; each branch overwrites only the ones it uses.
        Integer type = 0;
        double weight_kg  = 0.f;
        double weight_lb  = 0.f;
        Integer  weight_st  = 0;
        double weight_st_lb  = 0.f;
        Integer  weight_g  = 0;
        double  adc  = 0.f;
        double  temperature  = 0.f;
        double  weight_kg_l  = 0.f;
        double  weight_lb_l  = 0.f;
        Integer  weight_st_l  = 0;
        double weight_st_lb_l  = 0.f;
        double  weight_kg_r  = 0.f;
        double  weight_lb_r  = 0.f;
        Integer  weight_st_r  = 0;
        double weight_st_lb_r  = 0.f;
        Integer  weight_percent_l  = 0;
        Integer  weight_percent_r  = 0;
        Integer  weight_g_l  = 0;
        Integer  weight_g_r  = 0;
        Integer kg_scale_division =0;
        Integer lb_scale_division =0;
        Integer precision =0;
        Integer has_temperature =0;
        Integer unit = 0;

        // Error packets are dropped outright. A verify error is only logged, and any other status
        // besides perfect falls through with nothing done.
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr() ,"packet data error");
            return;
        }
        if(data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError){
            ICLoggerHandler.logWarn(device.getMacAddr() ,"verify data error");
        }
        else if(data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect){
            // Only the first decoded entry is examined; an empty list is logged with the raw bytes
            // in hex.
            List<Map<String, Object>> typelist = _protocolHandler.decodeData(data.data, 0);
            if(typelist.size() > 0){
                Map<String, Object> info = typelist.get(0);
                type = (Integer) info.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(),"decode data:%s",ICCommon.convertArrayToString(typelist));
                // 0xce and 0xae are both real-time weights, but only 0xce also compares
                // temperature when has_temperature is 1.
                if(type == 0xce || type == 0xae ){
                    // real-time weight; a pending stable result is flushed first
                    if(_bStabilized){
                        // A real-time packet after a stable one means a new weighing. The stable
                        // weight is posted now as final, without BMI, unless the timer or an
                        // impedance packet already did so.
                        stopDelayCall();
                        if(!_isCall){
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    }
                    // Opens the new weighing. An existing _weightData is kept, so the change test
                    // below compares against the last weight seen.
                    _isCall = false;
                    _bStabilized = false;
                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    // Clearing these drops any balance handling for the previous weighing until a
                    // new final result recreates them.
                    _weightCenterData = null;
                    _weightDataCopy = null;

                    weight_kg = (double) info.get("weight_kg");
                    weight_lb = (double) info.get("weight_lb");
                    weight_st = (int) info.get("weight_st");
                    weight_st_lb  = (double) info.get("weight_st_lb");
                    weight_g  = (int) info.get("weight_g");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");
                    precision =(int) info.get("precision");
                    has_temperature =(int) info.get("has_temperature");
                    unit = (int)info.get("unit");

                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    // checkWeight and the block below never both act, since each depends on
                    // _bSupportUnitChange the opposite way. With unit change supported, the scale
                    // is told the user's unit. Without it, the scale's unit is adopted as the
                    // user's and posted as a map with type 0x01.
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }

                    // A packet is posted only when the weight moves by more than 0.0001 kg or, for
                    // 0xce with temperature, the temperature moves by more than 0.001. Identical
                    // repeats are swallowed: 62.30 followed by 62.30 posts once, and a later 62.35
                    // posts again.
                    boolean isChange = false;
                    if(type == 0xce){
                        if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                            isChange = true;
                        }
                        if(has_temperature == 1){
                            // The new temperature also lands in _temperature, which later
                            // stabilized posts copy.
                            double temperatureChange = (double)info.get("temperature");
                            if(Math.abs(temperatureChange-_weightData.temperature) > 0.001f){
                                _temperature = temperatureChange;
                                _weightData.temperature = _temperature;
                                isChange = true;
                            }
                        }

                    }else{
                        if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                            isChange = true;
                        }
                    }

                    if(isChange){
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb =  weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        // Real-time posts are marked non-stable, and the single precision value is
                        // written for kg, lb and st:lb alike.
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());

                    }


                }
                else if (type == 0xa9) {
                    // real-time weight with temperature
                    unit = (int)info.get("unit");

                    // Unit handling runs even after the final result, but the weight update below
                    // is skipped then. Unlike 0xce/0xae, this packet never resets _isCall or
                    // _bStabilized, so it cannot open a new weighing.
                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }
                    if(_isCall){return;}

                    temperature = (double) info.get("temperature");
                    weight_kg = (double) info.get("weight_kg");
                    weight_lb = (double) info.get("weight_lb");
                    weight_st = (int) info.get("weight_st");
                    weight_st_lb  = (double) info.get("weight_st_lb");
                    weight_g  = (int) info.get("weight_g");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");
                    precision =(int) info.get("precision");

                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    // Temperature is stored on every packet, while the weight fields are written
                    // and posted only on a change above 0.0001 kg.
                    _temperature = temperature;
                    _weightData.temperature = _temperature;
                    if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb =  weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.isStabilized = false;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                }
                else if (type == 0xca || type == 0xaa) {
                    // stable weight
                    unit = (int)info.get("unit");

                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }

                    // A stable weight was already taken, so a repeat only restarts the five-second
                    // fallback, or does nothing once the result is final, and posts nothing.
                    if (_bStabilized) {
                        delayCall();
                        return;
                    }
                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }

                    weight_kg = (double) info.get("weight_kg");
                    weight_lb = (double) info.get("weight_lb");
                    weight_st = (int) info.get("weight_st");
                    weight_st_lb  = (double) info.get("weight_st_lb");
                    weight_g  = (int) info.get("weight_g");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");
                    precision =(int) info.get("precision");
                    has_temperature =(int) info.get("has_temperature");

                    // Reaching this point means _bStabilized was false, so isChange starts true
                    // and the first stable packet is always posted. The comparisons below cannot
                    // change that outcome, but for 0xca they still record a new temperature.
                    boolean isChange = !_bStabilized;
                    _bStabilized = true;
                    if(type == 0xca){
                        if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                            isChange = true;
                        }
                        if(has_temperature == 1){
                            double temperatureChange = (double)info.get("temperature");
                            if(Math.abs(temperatureChange-_weightData.temperature) > 0.001f){
                                _temperature = temperatureChange;
                                _weightData.temperature = _temperature;
                                isChange = true;
                            }
                        }
                    }else{
                        if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                            isChange = true;
                        }
                    }
                    if(isChange){
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb =  weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        // Shares the object with _weightData so later balance packets can split
                        // this total.
                        _weightDataCopy = _weightData;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        // The stable weight is posted right away, then the worker waits up to five
                        // seconds for impedance before the final result.
                        delayCall();
                    }
                }
                else if (type == 0xad){
                    // weight with state: 0 = real-time, otherwise stable
                    int state = (int) info.get("state");
                    // All fields are read before the state check. Precision arrives separately for
                    // kg and lb, the lb value also serves st:lb, and the dianji flag selects 8
                    // electrodes when it is 1 and 4 otherwise.
                    unit = (int)info.get("unit");
                    weight_kg = (double) info.get("weight_kg");
                    weight_lb = (double) info.get("weight_lb");
                    weight_st = (int) info.get("weight_st");
                    weight_st_lb  = (double) info.get("weight_st_lb");
                    weight_g  = (int) info.get("weight_g");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");
                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    int precision_kg = (int) info.get("precision_kg");
                    int precision_lb = (int) info.get("precision_lb");
                    int electrodeFlag = (int) info.get("dianji");
                    int supportZx = (int) info.get("supportZx");
                    int supportPh = (int) info.get("supportPh");
                    int supportHr = (int) info.get("supportHr");

                    if(state == 0){
                        // As in the 0xce branch, a real-time packet closes a stable weighing that
                        // was never posted. Here, however, BMI is added using the default
                        // algorithm type instead of the user's, and _weightData is dropped so the
                        // new weighing starts from a fresh record.
                        if(_bStabilized){
                            stopDelayCall();
                            if(!_isCall){
                                Integer sex = userInfo.sex.ordinal();
                                Integer height = userInfo.height;
                                Integer age = userInfo.age;
                                _weightData.bmi = ICAlgorithmManager.getBMI( (float)_weightData.weight_kg,height,ICCommon.getDefaultBFAType().getValue(),userInfo.peopleType.ordinal());
                                _weightData.isSupportHR = supportHr == 1;
                                _weightData.electrode = electrodeFlag == 1 ? 8 : 4;
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightData = null;
                            }
                        }
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if(_weightData == null){
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        checkWeight(unitt);
                        if (!_bSupportUnitChange) {
                            if (unitt != self.userInfo.weightUnit) {
                                self.userInfo.weightUnit = unitt;
                                Map<String, Object> weightPostData = new HashMap<>();
                                weightPostData.put("unit", unit);
                                weightPostData.put("type", 0x01);
                                postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                            }
                        }
                        // isSupportHR is refreshed on every real-time packet; the other fields
                        // change only when the weight moves by more than 0.0001 kg.
                        boolean isChange = Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f;
                        _weightData.isSupportHR = supportHr == 1;
                        if(isChange){
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.electrode = electrodeFlag == 1 ? 8 : 4;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_lb = _weightData.precision_st_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb =  weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    }else{
                        checkWeight(unitt);
                        if (!_bSupportUnitChange) {
                            if (unitt != self.userInfo.weightUnit) {
                                self.userInfo.weightUnit = unitt;
                                Map<String, Object> weightPostData = new HashMap<>();
                                weightPostData.put("unit", unit);
                                weightPostData.put("type", 0x01);
                                postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                            }
                        }
                        // As with 0xca/0xaa, a repeated stable state only restarts the fallback
                        // timer.
                        if (_bStabilized) {
                            delayCall();
                            return;
                        }
                        if(_weightData == null){
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        boolean isChange = !_bStabilized;
                        _bStabilized = true;
                        if(Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f){
                            isChange = true;
                        }
                        if(isChange){
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.electrode = electrodeFlag == 1 ? 8 : 4;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_lb =  weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightDataCopy = _weightData;
                            // Devices scanned as plain weight scales finish the weighing on this
                            // packet: it is posted as final with BMI, balance handling is enabled
                            // and _weightData is dropped. Other device types post the weight and
                            // wait on the fallback timer for an impedance packet.
                            if (self.scanInfo.type == ICDeviceTypeWeightScale) {
                                _weightData.isStabilized = true;
                                Integer sex = userInfo.sex.ordinal();
                                Integer height = userInfo.height;
                                Integer age = userInfo.age;
                                _weightData.bmi = ICAlgorithmManager.getBMI( (float)_weightData.weight_kg,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightCenterData = new ICWeightCenterData();
                                _isCall = true;
                                _weightData = null;
                            }else{
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                delayCall();
                            }
                        }
                    }
                }
                else if(type == 0xcb || type == 0xab){
                    // impedance nested in "data"
                    if(_isCall){return;}
                    // Unit and adc are read from the map nested under "data", not from the top
                    // level.
                    Map<String, Object> infoData = (Map<String, Object>) info.get("data");

                    unit = (int)infoData.get("unit");


                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }

                    adc  = (double)infoData.get("adc");

                    // A zero or negative adc posts nothing, leaving the fallback timer to finish
                    // the weighing with weight only. Values above 1500 are divided by ten before
                    // use; for example, 5200 becomes 520.
                    if(adc > 0){
                        if(adc > 1500){
                            adc /= 10;
                        }
                        // Without a weighing record the impedance is dropped. Otherwise the timer
                        // is cancelled and this packet produces the final result. Every body
                        // metric is computed by ICAlgorithmManager from the impedance, the user's
                        // sex, age and height, and the weight narrowed to float, with 0 passed as
                        // the second value.
                        if(_weightData != null){
                            stopDelayCall();
                            Integer sex = userInfo.sex.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            double weight = (float)_weightData.weight_kg;
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.bfa_type = userInfo.bfaType;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _isCall = true;
                            _weightData.imp = adc;
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData. musclePercent = ICAlgorithmManager.getMusclePercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.bmr = ICAlgorithmManager.getBMR(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal()).intValue();
                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            // Dropping the record and creating center data match the other final
                            // paths, so balance packets may follow.
                            _weightData = null;

                            _weightCenterData = new ICWeightCenterData();
                        }
                    }

                }
                else if(type == 0xa0){
                    // A balance packet that arrives while a stable weight is still waiting on the
                    // timer ends the wait: stopDelayAndCall posts the final result now and creates
                    // _weightCenterData.
                    if(_weightDataCopy != null){
                        if(!_isCall){
                            if(_bStabilized){
                                stopDelayAndCall();
                            }
                        }
                    }
                    // Balance needs both the center record, which exists only after a final post,
                    // and the stable total that it is split from.
                    if(_weightCenterData == null || _weightDataCopy == null){return;}

                    weight_kg_l = (double) info.get("weight_kg_l");
                    weight_lb_l = (double) info.get("weight_lb_l");
                    weight_st_l = (int) info.get("weight_st_l");

                    weight_st_lb_l  = (double) info.get("weight_st_lb_l");
                    weight_kg_r = (double) info.get("weight_kg_r");
                    weight_lb_r = (double) info.get("weight_lb_r");
                    weight_st_r = (int) info.get("weight_st_r");
                    weight_st_lb_r  = (double) info.get("weight_st_lb_r");
                    precision =(int) info.get("precision");

                    weight_percent_l  = (int) info.get("weight_percent_l");
                    weight_percent_r  = (int) info.get("weight_percent_r");
                   weight_g_l  = (int) info.get("weight_g_l");
                    weight_g_r  = (int) info.get("weight_g_r");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");
                    // Live balance updates are posted only when the left weight moves by 0.001 kg
                    // or more from the last posted value.
                    if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001) {
                        return;
                    }

                    // The right side is derived rather than read from the packet: it is the stable
                    // total minus the left. For a 70.0 kg total and 33.5 kg on the left, the right
                    // is 36.5 kg. The pound split works the same way, with the left kg converted
                    // at the stored lb precision.
                    weight_kg_r = _weightDataCopy.weight_kg - weight_kg_l;
                    // False marks a live update; the 0xa4 branch posts the same fields marked
                    // stable.
                    _weightCenterData.isStabilized = false;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 0;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    _weightCenterData.time = System.currentTimeMillis() / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_r;
                    weight_lb_l = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                    weight_lb_r = _weightDataCopy.weight_lb - weight_lb_l;

                    // Stone values for each side come from the derived pounds through toStLb,
                    // replacing the st fields read from the packet.
                    List list = toStLb(weight_lb_r);
                    weight_st_lb_r = ((double)list.get(1));
                    weight_st_r = (int) list.get(0);
                    List list1 = toStLb(weight_lb_l);
                    weight_st_lb_l = ((double)list1.get(1));
                    weight_st_l = (int) list1.get(0);
                    _weightCenterData.left_weight_lb = weight_lb_l;
                    _weightCenterData.right_weight_lb = weight_lb_r;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightCenterData.clone());
                }
                else if(type == 0xa4){
                    // Same flush as for 0xa0: a stable weight still waiting on the timer is posted
                    // as final first.
                    if(_weightDataCopy != null){
                        if(!_isCall){
                            if(_bStabilized){
                                stopDelayAndCall();
                            }
                        }
                    }
                    if(_weightCenterData == null || _weightDataCopy == null){return;}

                    weight_kg_l = (double) info.get("weight_kg_l");
                    weight_lb_l = (double) info.get("weight_lb_l");
                    weight_st_l = (int) info.get("weight_st_l");

                    weight_st_lb_l  = (double) info.get("weight_st_lb_l");
                    weight_kg_r = (double) info.get("weight_kg_r");
                    weight_lb_r = (double) info.get("weight_lb_r");
                    weight_st_r = (int) info.get("weight_st_r");
                    weight_st_lb_r  = (double) info.get("weight_st_lb_r");
                    precision =(int) info.get("precision");

                    weight_percent_l  = (int) info.get("weight_percent_l");
                    weight_percent_r  = (int) info.get("weight_percent_r");
                    weight_g_l  = (int) info.get("weight_g_l");
                    weight_g_r  = (int) info.get("weight_g_r");
                    kg_scale_division =(int) info.get("kg_scale_division");
                    lb_scale_division =(int) info.get("lb_scale_division");

                    // Unlike 0xa0, there is no unchanged-left check, so the final balance is
                    // always posted and is marked stable.
                    weight_kg_r = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.isStabilized = true;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 0;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    _weightCenterData.time = System.currentTimeMillis() / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_r;
                    weight_lb_l = ICCommon.kg2lb(weight_kg_l,_weightDataCopy.precision_lb);
                    weight_lb_r = _weightDataCopy.weight_lb - weight_lb_l;

                    List list = toStLb(weight_lb_r);
                    weight_st_lb_r = ((double)list.get(1));
                    weight_st_r = (int) list.get(0);
                    List list1 = toStLb(weight_lb_l);
                    weight_st_lb_l = ((double)list1.get(1));
                    weight_st_l = (int) list1.get(0);
                    _weightCenterData.left_weight_lb = weight_lb_l;
                    _weightCenterData.right_weight_lb = weight_lb_r;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightCenterData.clone());

                    // Clearing the record makes any later balance packet of this weighing return
                    // early.
                    _weightCenterData = null;
                }
                else if(type == 0xaf){
                    // impedance and heart rate
                    unit = (int)info.get("unit");
                    // There is no _isCall check here; this packet acts whenever _weightData is
                    // still set.
                    adc  = (double) info.get("adc");
                    Integer  hr  = (int) info.get("hr");

                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }
                    // With a record present, this packet always finishes the weighing: heart rate,
                    // BMI and temperature are set and the result is posted as final. Impedance
                    // above 1500 is divided by ten, as for 0xcb/0xab.
                    if(_weightData != null){
                        Integer sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        double weight = (float)_weightData.weight_kg;
                        _weightData.hr = hr;
                        _weightData.bfa_type = userInfo.bfaType;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight,height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _isCall = true;
                        if(adc > 1500.0){
                            adc /= 10;
                        }
                        _weightData.imp = adc;
                        // A positive impedance adds the body metrics and cancels the timer;
                        // otherwise the weight-only result is posted.
                        if(adc > 0.0){
                            stopDelayCall();
                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData. musclePercent = ICAlgorithmManager.getMusclePercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.bmr = ICAlgorithmManager.getBMR(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal()).intValue();
                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());
                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc,(double)0, sex, age, weight, height,userInfo.bfaType.getValue(),userInfo.peopleType.ordinal());

                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            _weightData = null;

                            _weightCenterData = new ICWeightCenterData();
                        }else{
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            _weightData = null;
                            _weightCenterData = new ICWeightCenterData();
                        }
                    }

                }
                else if(type == 0xa6){
                    // impedance with scale-selected algorithm
                    if(_isCall){return;}
                    // The packet carries its own algorithm type and heart rate alongside the
                    // impedance.
                    unit = (int)info.get("unit");


                    ICConstant.ICWeightUnit unitt = ICConstant.ICWeightUnit.valueOf(unit);
                    checkWeight(unitt);
                    if (!_bSupportUnitChange) {
                        if (unitt != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unitt;
                            Map<String, Object> weightPostData = new HashMap<>();
                            weightPostData.put("unit", unit);
                            weightPostData.put("type", 0x01);
                            postWorkerEvent(ICWUploadEventTypeUploadData, weightPostData);
                        }
                    }

                    adc  = (double) info.get("adc");
                    Integer bdType = (Integer) info.get("bfaType");
                    Integer  hr  = (int) info.get("hr");


                    ICConstant.ICBFAType bfaType = self.userInfo.bfaType;
                    // A nonzero bfaType in the packet overrides the user's algorithm type for this
                    // result; 0 keeps the user's.
                    if(bdType != 0){
                        bfaType = ICCommon.getBFAType(bdType);
                    }

                    if(_weightData != null){
                        stopDelayCall();
                        Integer sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        double weight = (float)_weightData.weight_kg;
                        _weightData.imp = adc;
                        _weightData.hr = hr;
                        // For WLA07 with an impedance of 1500 or more, the raw value is rescaled
                        // using the weight: imp = (imp − 1000 − weight_kg × 4) / 0.6 / 10. For
                        // 1600 at 60 kg this gives 1600 − 1000 − 240 = 360, then / 0.6 = 600, then
                        // / 10 = 60. Any value still above 1500 is then divided by ten.
                        if(bfaType == ICBFATypeWLA07 && _weightData.imp >= 1500){
                            _weightData.imp = (_weightData.imp - 1000 + _weightData.weight_kg*10*-0.4)/0.6/10.0;
                        }
                        if(_weightData.imp > 1500){
                            _weightData.imp /= 10;
                        }
                        double imp = _weightData.imp;
                        // This BMI is replaced by the one the algorithm returns below.
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight,height,bfaType.getValue(),userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _isCall = true;
                        _weightData.bfa_type = bfaType;
                        // Metrics here come from a single ICBodyFatAlgorithms.calc call, instead
                        // of the per-metric ICAlgorithmManager calls used by the other impedance
                        // packets. imp2 to imp5 are passed from whatever the record holds.
                        // Algorithm type and people type are converted by numeric value and by
                        // ordinal respectively.
                        ICBodyFatAlgorithmsParams params = new ICBodyFatAlgorithmsParams();
                        params.weight = weight;
                        params.height = self.userInfo.height;
                        params.sex = self.userInfo.sex== ICConstant.ICSexType.ICSexTypeMale?ICBodyFatAlgorithmsSex.Male:ICBodyFatAlgorithmsSex.Female;
                        params.age = self.userInfo.age;
                        params.imp1 = _weightData.imp;
                        params.imp2 = _weightData.imp2;
                        params.imp3 = _weightData.imp3;
                        params.imp4 = _weightData.imp4;
                        params.imp5 = _weightData.imp5;
                        params.algType = ICBodyFatAlgorithmsType.valueOf(_weightData.bfa_type.getValue());
                        params.peopleType = ICBodyFatAlgorithmsPeopleType.valueOf(self.userInfo.peopleType.ordinal());

                        ICBodyFatAlgorithmsResult result = ICBodyFatAlgorithms.calc(params);
                        _weightData.bmi = result.bmi;
                        _weightData.bodyFatPercent = result.bfr;
                        _weightData.subcutaneousFatPercent = result.subcutfat;
                        _weightData.visceralFat = result.vfal;
                        _weightData. musclePercent = result.muscle;
                        _weightData.bmr = result.bmr;
                        _weightData.boneMass = result.bone;
                        _weightData.moisturePercent = result.water;
                        _weightData.physicalAge = result.age;
                        _weightData.proteinPercent = result.protein;
                        _weightData.smPercent = result.sm;
                        _weightData.bodyScore = result.bodyScore;

                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        _weightData = null;

                        _weightCenterData = new ICWeightCenterData();
                    }

                }
            }
            else {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
            }
        }

    }


    /**
     * Marks the worker stopped, ends scanning, then reports the worker finished.
     */
    @Override
    public void stop() {
        bStop = true;
        stopScan();
        postWorkerOver();
    }

    /**
     * Any Bluetooth state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();
    }

    /**
     * Only advertisements with manufacturer data are used; the decoder's addData returns a packet
     * whose status handlePacketData checks before decoding.
     */
    @Override
    public void onScanDevice(ICBleUScanDeviceModel model) {
        if(model.manfactureData != null){
            ICBleProtocolPacketData data = _protocolHandler.addData(model.manfactureData);
            handlePacketData(data, "A");
        }
    }

    /**
     * A unit change in the user info is pushed to the scale; updateUnit does nothing for scales
     * without unit support.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo, oldInfo);
        if (newInfo.weightUnit != oldInfo.weightUnit) {
            updateUnit(newInfo.weightUnit);
        }
    }

    /**
     * Handles only the set-scale-unit command, and only on unit-capable scales running Android 5.0
     * (API 21) or later; everything else reports not supported. A unit equal to the current one
     * reports success without advertising. A new unit is stored on the user info before updateUnit
     * sends it.
     */
    @Override
    public void onSettingCmdEvent(Integer callbackId, ICSettingPublishEvent.ICSettingPublishCode code, Object value){
        if (_bSupportUnitChange && code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) value;
            if (self.userInfo.weightUnit == unit) {
                postFeedBackSettingEvent(callbackId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
                return;
            }
            self.userInfo.weightUnit = unit;
            updateUnit(unit);
            postFeedBackSettingEvent(callbackId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }
        else{
            self.postFeedBackSettingEvent(callbackId, ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }

    /**
     * Called with the unit each weight packet reports. When the scale shows a unit other than the
     * user's, it resends the user's unit once, then ignores further mismatches until more than two
     * seconds have passed since the last send. For example, after a send at second 100, a mismatch
     * at 102 is ignored because 2 is not greater than 2, while one at 103 triggers a resend.
     */
    private void checkWeight(ICConstant.ICWeightUnit unit) {

        if (!_bSupportUnitChange) {
            return;
        }

        if (((int)(System.currentTimeMillis() / 1000) - _nLastChangeUnitTime) > 2) {
            _bStartChange = false;
        }

        if (self.userInfo.weightUnit != unit) {
            if (!_bStartChange) {
                _bStartChange = true;
                ICConstant.ICWeightUnit tmpUnit = self.userInfo.weightUnit;
                updateUnit(tmpUnit);
            }
        }
    }

    /**
     * Stamps the send time that checkWeight measures its two-second window from, then encodes a
     * type-1 message through the app-broadcast encoder and advertises the first encoded packet.
     */
    private void updateUnit(ICConstant.ICWeightUnit unit) {

        if (!_bSupportUnitChange) {
            return;
        }

        _nLastChangeUnitTime = (int)(System.currentTimeMillis() / 1000);
        ICLoggerHandler.logInfo(device.getMacAddr(),"update weight unit:%s",unit);
        HashMap<String, Object> data = new HashMap<>();
        // The message carries the scanned MAC address with its colons removed and the unit's
        // numeric value.
        data.put("mac", scanInfo.macAddr.replace(":", ""));
        data.put("type", 1);
        data.put("unit", unit.getValue());
        List datas = _protocolHandlerApp.encodeData(data, 1);
        ICLoggerHandler.logInfo(self.device.macAddr ,"update weight unit:" + unit);
        postAdv((byte[]) datas.get(0));
    }
}
