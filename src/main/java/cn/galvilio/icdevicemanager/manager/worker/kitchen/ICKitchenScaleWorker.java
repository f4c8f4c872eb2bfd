/*
 * Drives one Bluetooth kitchen scale from connection to readings and back. On connect it discovers
 * the fixed service, writes the user's unit to the scale, enables notifications and reports
 * Connected. Each notification is fed into the protocol handler, which assembles packets; complete
 * packets are decoded into unit reports or weight snapshots. A snapshot is posted only when it
 * differs from the last one. Setting events are turned into encoded command packets on the write
 * characteristic, and each one gets a success or failure reply.
 */
package cn.galvilio.icdevicemanager.manager.worker.kitchen;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 厨房秤
 */
public class ICKitchenScaleWorker extends ICBaseWorker {

    /**
     * Every write goes to the write characteristic and every notification comes from the notify
     * characteristic, both under this one service.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";


    /**
     * Created in initWorker before connect, since onUploadData and the command methods use it for
     * packet assembly, encoding and decoding.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * Put under "device_type" in every outgoing command map.
     */
    private Integer _deviceType;

    /**
     * Last weight snapshot, created on the first weight packet and reused so each new packet can
     * be compared with it.
     */
    private ICKitchenScaleData _weightData;

    private boolean _bStabilized;

    private boolean _bWriteUser;

    /**
     * Sets up the flags, device type and protocol handler before calling connect, so the handler
     * exists by the time data arrives.
     */
    @Override
    public void initWorker() {
        _bWriteUser = false;
        _bStabilized = false;
        _deviceType = 4;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerKitchenScale);
        connect();
    }

    @Override
    public void dealloc() {
        super.dealloc();
    }

    /**
     * Only complete packets are decoded. Imperfect ones produce nothing here while the handler
     * waits for more bytes, and error or bad-checksum packets are only logged.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String uuid){
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            byte[] data = packetData.data;
            // Only the first decoded map is used, even if the list holds more than one.
            List<Map<String, Object>> list = _protocolHandler.decodeData(data, 0);
            if(list.size() > 0){
                Map dataMap = list.get(0);
                Integer packageType = (Integer) dataMap.get("package_type");
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(list));
                // Type 204 reports a unit change from the scale. It is forwarded only if its code
                // is not above the Oz unit's value.
                if(packageType == 204){
                    Integer unit = (Integer) dataMap.get("unit");
                    if(unit != null && unit <= ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitOz.getValue()){
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unit);
                    }
                }else if(packageType == 202 || packageType == 206){
                    Integer precision = (Integer) dataMap.get("precision");
                    Integer type = (Integer) dataMap.get("type");
                    // Each of these keys must be present, since unboxing a null value throws.
                    double weight_g = (double) dataMap.get("weight");
                    int weight_lb = (int) dataMap.get("weight_lb");
                    double weight_lb_oz = (double) dataMap.get("weight_lb_oz");
                    double weight_ml = (double) dataMap.get("weight_ml");
                    double weight_fl_oz = (double) dataMap.get("weight_fl_oz");

                    // The unit defaults to the user's chosen unit and is taken from the packet
                    // only when its type is 1.
                    Integer unitCode = userInfo.kitchenUnit.getValue();
                    if(type == 1){
                        unitCode = (Integer) dataMap.get("unit");
                    }

                    if(_weightData == null){
                        _weightData = new ICKitchenScaleData();
                    }
                    boolean isStabilized = packageType == 202;
                    // A snapshot is posted if stability flips, grams move by more than 0.001, or
                    // the stored unit differs from the user's. Example: stored 100.0 g stable, new
                    // packet 100.0 g type 206, so it posts because stability changed; a later
                    // 100.0 g type 206 posts nothing.
                    boolean bPost = _weightData.isStabilized() != isStabilized;
                    if(Math.abs(weight_g - _weightData.value_g) > 0.001f){
                        bPost = true;
                    }
                    // The comparison runs before the unit is reassigned below, so a unit change
                    // made through updateUnit is seen on the next packet.
                    if(_weightData.getUnit() != userInfo.kitchenUnit){
                        bPost = true;
                    }

                    _weightData.isStabilized = isStabilized;
                    _weightData.unit = ICConstant.ICKitchenScaleUnit.value(unitCode);

                    _weightData.unitType = 2;
                    _weightData.value_g = weight_g;
                    _weightData.value_lb = weight_lb;
                    _weightData.value_lb_oz = weight_lb_oz;
                    _weightData.value_ml = weight_ml;
                    _weightData.value_fl_oz = weight_fl_oz;

                    _weightData.precision = precision;
                    // Time is stored in whole seconds since the epoch.
                    _weightData.time =System.currentTimeMillis() / 1000;

                    if(bPost){
                        // Posts a clone rather than the reused snapshot object itself.
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }

                }
            }
            else{
                // An empty decode result logs the raw packet bytes as hex.
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data));

            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Stores the unit on userInfo first, so later packets that don't carry their own unit are
     * labelled with it, and the change check in handlePacketData picks it up. Encodes with command
     * code 3 and sends only the first encoded packet.
     */
    private void updateUnit(ICConstant.ICKitchenScaleUnit unit){
        this.userInfo.kitchenUnit = unit;
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "update unit=%s", unit);

        Map<String, Object> mDict = new HashMap<>();
        mDict.put("device_type", _deviceType);
        mDict.put("unit", unit.getValue());

        byte[] data = (byte[]) _protocolHandler.encodeData(mDict, 3).get(0);
        this.writeData(data, this.SERVICE_UUID, this.CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Sends a weight value using command code 5, first encoded packet only.
     */
    private void setWeight(Integer weight){
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "update weight=%d", weight);
        Map<String, Object> mDict = new HashMap<>();
        mDict.put("device_type", _deviceType);
        mDict.put("weight", weight);

        byte[] data = (byte[]) _protocolHandler.encodeData(mDict, 5).get(0);
        this.writeData(data, this.SERVICE_UUID, this.CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Builds the command byte as 0xb1 plus the enum ordinal, except sugar, which uses 0xe0.
     * Example: ordinal 2 gives 0xb3. Reordering the enum changes the bytes sent.
     */
    private void setCommand(Integer value, ICConstant.ICKitchenScaleNutritionFactType type){
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "update command=%s, value=%d", type, value);
        Integer cmdType = 0xb1;
        if(type ==  ICConstant.ICKitchenScaleNutritionFactType.ICKitchenScaleNutritionFactTypeSugar){
            cmdType = 0xe0;
        }else{
            cmdType += type.ordinal();
        }

        Map<String, Object> mDict = new HashMap<>();
        mDict.put("device_type", _deviceType);
        mDict.put("value", value);
        mDict.put("type", cmdType);

        byte[] data = (byte[]) _protocolHandler.encodeData(mDict, 1).get(0);
        this.writeData(data, this.SERVICE_UUID, this.CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }


    /**
     * Power-off uses command code 4 and carries only the device type.
     */
    private void powerOff(){
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "power off");

        Map<String, Object> mDict = new HashMap<>();
        mDict.put("device_type", _deviceType);

        byte[] data = (byte[]) _protocolHandler.encodeData(mDict, 4).get(0);
        this.writeData(data, this.SERVICE_UUID, this.CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Tare uses command code 2 and carries only the device type.
     */
    private void setShelling(){
        ICLoggerHandler.logInfo(this.device.getMacAddr(), "tare");

        Map<String, Object> mDict = new HashMap<>();
        mDict.put("device_type", _deviceType);

        byte[] data = (byte[]) _protocolHandler.encodeData(mDict, 2).get(0);
        this.writeData(data, this.SERVICE_UUID, this.CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth adapter state change ends the worker.
        this.postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception e) {
        // Only the Connected state continues setup. Every other state clears the stable flag, ends
        // the worker and reports a disconnect.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            this.discoverServices();
        } else {
            this._bStabilized = false;
            this.postWorkerOver();
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> list, Exception e) {
        // Ignores the discovered list and any error, and always asks for the characteristics of
        // the fixed service.
        this.discoverCharacteristics(this.SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String serviceUuid, List<ICBleCharacteristicModel> list, Exception e) {
        // The unit is written before notifications are enabled, and Connected is reported only
        // after both.
        if (serviceUuid.equalsIgnoreCase(this.SERVICE_UUID)) {
            updateUnit(this.userInfo.kitchenUnit);
            this.setNotify(true,SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }


    @Override
    public void onUploadData(byte[] data, String serviceUuid, ICBleCharacteristicModel characteristic, Exception exception) {
        // Data from other services is ignored. addData may return an incomplete packet, which
        // handlePacketData then skips.
        if (serviceUuid.equalsIgnoreCase(this.SERVICE_UUID)) {
            ICBleProtocolPacketData packetData = this._protocolHandler.addData(data);
            this.handlePacketData(packetData, characteristic.characteristic);
        }
    }

    @Override
    public void onSettingCmdEvent(Integer requestId, ICSettingPublishEvent.ICSettingPublishCode code, Object model) {
        // Defaults to failure, so any unmatched code replies failed. Matched codes reply success
        // once the write is issued, since writes are sent without response.
        ICConstant.ICSettingCallBackCode callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
        if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleUnit){
            updateUnit((ICConstant.ICKitchenScaleUnit) model);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleTareWeight){
            setShelling();
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScalePowerOff){
            powerOff();
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleWeight){
            setWeight((Integer) model);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetKitchenScaleCMD){
            // The model must be a map holding a nutrition-fact enum under "type" and an Integer
            // under "value".
            Map<String, Object>map = (Map<String, Object>)model;
            ICConstant.ICKitchenScaleNutritionFactType type = (ICConstant.ICKitchenScaleNutritionFactType) map.get("type");
            setCommand((Integer)map.get("value"),type);
            callBackCode = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
        }
        // Exactly one feedback event is posted for each setting request.
        this.postFeedBackSettingEvent(requestId, callBackCode);
    }
}
