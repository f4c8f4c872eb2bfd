/*
 * Drives a ruler that reports either through advertisements or over a connection, chosen from
 * scanInfo.communication_type in initWorker. In broadcast mode Connected is posted at once and
 * scanning starts. Manufacturer data from each scan result is then fed to the protocol handler. In
 * connected mode the worker discovers the service, enables notify, writes the current unit, mode
 * and clock, and feeds notifications to the same handler. handlePacketData turns complete packets
 * into live readings, final readings and history records, keeping the latest live reading in
 * _rulerData and syncing the device's unit and mode into userInfo. Unit or mode changes made in
 * the app are written back to the device through updateSetting.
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
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ICRulerGeneralWorker extends ICBaseWorker {
    private final static String SERVICE_UUID = "0000FEB0-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_NOTIFY_UUID = "0000FEB2-0000-1000-8000-00805F9B34FB";
    private final static String CHARACTERISTICS_WRITE_UUID = "0000FEB1-0000-1000-8000-00805F9B34FB";


    private boolean _bFirstUpload;
    private ICBleProtocol _protocolHandler;
    private boolean _bStabilized;
    private ICRulerData _rulerData;
    private ICTimer _delayTimer;
    @Override
    public void initWorker() {
        _bFirstUpload = true;
        _bStabilized = false;

        // The handler is created before either path starts, so both scan data and notifications
        // can be fed to it.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGeneral);
        // Broadcast devices are never connected, so Connected is posted here instead of after
        // characteristic discovery.
        if (self.scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            startScan();
        } else {
            connect();
        }
    }

    @Override
    public void dealloc(){
        if (_delayTimer != null)
        {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();

    }

    /**
     * Acts only on packets the protocol handler marks as perfect; error and verify failures are
     * logged, and imperfect packets get no action. Of the decoded maps, only the first is used.
     */
    private void handlePacketData(ICBleProtocolPacketData data,String characteristic){
        if ( data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError){
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
            return;
        }
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String,Object>> datas = _protocolHandler.decodeData(data.data, 0);

            if (datas.size() > 0) {
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s",ICCommon.convertArrayToString(datas));
                Map<String,Object> dataer = datas.get(0);

                // All fields are read from the one map before package_type is checked; which of
                // them matter depends on the package type.
                Integer package_type = (Integer)dataer.get("package_type");
                Integer lengthSrc = (Integer)dataer.get("length_src");
                Double lengthCm = (Double)dataer.get("length_cm");
                Double lengthIn = (Double)dataer.get("length_in");
                Integer pointIn = (Integer)dataer.get("point_in");
                Integer pointCm = (Integer)dataer.get("point_cm");
                Integer unit = (Integer)dataer.get("unit");
                Integer type = (Integer)dataer.get("type");
                Integer lengthFt = (Integer)dataer.get("length_ft");
                Double lengthFtIn = (Double)dataer.get("length_ft_in");
                boolean dirty = false;
                // Unit code 1 maps to centimetres and 3 to inches, and any other code also falls
                // back to centimetres.
                ICConstant.ICRulerUnit   newUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                if (unit == 1) {
                    newUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                }
                else if (unit == 3) {
                    newUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
                }

                // A unit change from the device is synced into userInfo for every package type. It
                // is posted as a type 2 event and marks the reading dirty, so a live reading goes
                // out even if its length is the same.
                if (newUnit != self.userInfo.rulerUnit ) {
                    self.userInfo.rulerUnit = newUnit;
                    dirty = true;
                    HashMap<String,Object> data2 = new HashMap<>();

                    data2.put("type",2);
                    data2.put("unit",newUnit);
                    self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,data2);
                }

                // 160 packets are stored as not stable and 161 packets as stable. Both carry the
                // measuring mode: type 1 is girth and anything else is length. 162 packets carry a
                // list of stored records.
                if (package_type == 160 || package_type == 161) {
                    ICConstant.ICRulerMeasureMode newMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    if (type == 1) {
                        newMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
                    }
                    // As with the unit, a mode change is synced into userInfo, posted as a type 3
                    // event and forces the next live reading out.
                    if (newMode != self.userInfo.rulerMode) {
                        self.userInfo.rulerMode = newMode;
                        dirty = true;
                        HashMap<String,Object> data2 = new HashMap<>();

                        data2.put("type",3);
                        data2.put("mode",newMode);
                        self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,data2);
                    }

                    if (package_type == 160) {
                        if (_rulerData == null) {
                            _rulerData = new ICRulerData();
                        }
                        // Live readings are posted only when dirty, meaning a new raw length or a
                        // unit or mode change in this packet. Example: two 160 packets with
                        // length_src 1250 in a row and no other change post once.
                        if (_rulerData.distance != lengthSrc) {
                            dirty = true;
                        }

                        // Every field is overwritten on each 160 packet whether or not it is
                        // posted, so _rulerData holds the latest live packet for a following 161.
                        _rulerData.unit = newUnit;
                        _rulerData.isStabilized = false;
                        _rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                        _rulerData.precision_cm = pointCm;
                        _rulerData.precision_in = pointIn;
                        _rulerData.distance_cm = lengthCm;
                        _rulerData.distance_in = lengthIn;
                        _rulerData.distance_ft = lengthFt;
                        _rulerData.distance_ft_in = lengthFtIn;
                        _rulerData.distance = lengthSrc;
                        _rulerData.mode = newMode;

                        _rulerData.time = (System.currentTimeMillis()/1000);

                        if (dirty == true) {
                            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _rulerData.clone());
                        }
                    }
                    else {
                        // For subtype 3 a fresh record is made, so a 161 packet is posted even
                        // without a preceding 160. For other subtypes it is posted only if a 160
                        // packet created _rulerData earlier.
                        if (scanInfo.deviceSubType == 3){
                            _rulerData = new ICRulerData();
                        }

                        if (_rulerData != null) {
                            _rulerData.unit = newUnit;
                            _rulerData.isStabilized = true;
                            _rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                            _rulerData.precision_cm = pointCm;
                            _rulerData.precision_in = pointIn;
                            _rulerData.distance_cm = lengthCm;
                            _rulerData.distance_in = lengthIn;
                            _rulerData.distance_ft = lengthFt;
                            _rulerData.distance_ft_in = lengthFtIn;
                            _rulerData.distance = lengthSrc;
                            _rulerData.mode = newMode;

                            _rulerData.time = (System.currentTimeMillis()/1000);
                            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _rulerData.clone());
                            // Clearing the record means that, except for subtype 3, a repeated 161
                            // packet is not posted again until a new 160 packet arrives.
                            _rulerData = null;
                        }

                    }
                }else if (package_type == 162) {
                    // Each stored record becomes its own history event marked stable. Its time
                    // value comes from the record rather than the current clock, and its unit from
                    // this packet's top-level unit code.
                    List<Map<String,Object>> its = (List<Map<String,Object>>)dataer.get("datas");
                    for (Map<String,Object> it : its) {
                        Integer lengthSrc1 = (Integer)it.get("length_src");
                        Double lengthCm1 = (Double)it.get("length_cm");
                        Double lengthIn1 = (Double)it.get("length_in");
                        Integer pointIn1 = (Integer)it.get("point_in");
                        Integer pointCm1 = (Integer)it.get("point_cm");
                        Integer type1 = (Integer)it.get("type");
                        Integer time1 = (Integer)it.get("time");
                        Integer lengthFt1 = (Integer)it.get("length_ft");
                        Double lengthFtIn1 = (Double)it.get("length_ft_in");

                        ICConstant.ICRulerMeasureMode newMode1 = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                        if (type1 == 1) {
                            newMode1 = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
                        }

                        ICRulerData _rulerData2 = new ICRulerData();
                        _rulerData2.unit = newUnit;
                        _rulerData2.isStabilized = true;
                        _rulerData2.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                        _rulerData2.precision_cm = pointCm1;
                        _rulerData2.precision_in = pointIn1;
                        _rulerData2.distance_cm = lengthCm1;
                        _rulerData2.distance_in = lengthIn1;
                        _rulerData2.distance_ft = lengthFt1;
                        _rulerData2.distance_ft_in = lengthFtIn1;
                        _rulerData2.distance = lengthSrc1;
                        _rulerData2.mode = newMode1;

                        _rulerData2.time = time1;

                        self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadHistoryData, _rulerData2.clone());

                    }

                }

            }
            else {
                // A perfect packet that decodes to nothing is logged with its bytes in hex.
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
            }

        }
        else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {

        }
        else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Writes the unit, the mode, the current Unix time in seconds and the zone's raw UTC offset in
     * seconds, with response. getRawOffset leaves out daylight saving, so a UTC+8 zone sends 28800
     * all year. Unit and mode come from userInfo, so callers must update it first, and only the
     * first encoded packet is written.
     */
    public void updateSetting(){
        int time = (int)(System.currentTimeMillis() / 1000);
        TimeZone tz = TimeZone.getDefault();
        int utc_offset = tz.getRawOffset() / 1000;
        HashMap<String,Object> data = new HashMap<>();
        data.put("unit",self.userInfo.rulerUnit.getValue());
        data.put("type",self.userInfo.rulerMode.getValue());
        data.put("time",time);
        data.put("utc_offset",utc_offset);
        ICLoggerHandler.logInfo(device.getMacAddr(), "update setting :%s",ICCommon.convertDictToString(data));

        List<byte[]> datas = _protocolHandler.encodeData(data,1);
        writeData(datas.get(0),SERVICE_UUID,CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);

    }


    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any adapter state change ends the worker.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception error) {
        // A connect starts discovery; any other state stops the timer, clears the stable flag,
        // ends the worker and posts Disconnected.
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        }else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
           _bStabilized = false;
            postWorkerOver();
            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null);

        }
    }

    @Override
    public void onDiscoverServices(List<String> serviceUUIDs, Exception error) {
        // Only the ruler service is explored, whatever services were found.
        discoverCharacteristics(SERVICE_UUID);

    }

    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception error) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)){
            setNotify(true,SERVICE_UUID,
                    CHARACTERISTICS_NOTIFY_UUID);

            // Blocks this callback thread for 300 ms after notify is requested and before the
            // settings write.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // The settings are written before Connected is posted, so the device is sent the app's
            // unit, mode and clock first.
            updateSetting();
            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null);
        }
    }

    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)){
            // Every notification goes to the protocol handler, and the returned status says
            // whether a whole packet is ready.
            ICBleProtocolPacketData model1 =  _protocolHandler.addData(data);
           handlePacketData( model1,
                   model.characteristic);

        }
    }


    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo,oldInfo);
        // The else-if sends a single write when both unit and mode change, since updateSetting
        // sends both values anyway.
        if (newInfo.rulerUnit != oldInfo.rulerUnit) {
            updateSetting();
        }
        else if (newInfo.rulerMode != oldInfo.rulerMode) {
            updateSetting();
        }
    }


    @Override
    public void onSettingCmdEvent(Integer eventId,ICSettingPublishEvent.ICSettingPublishCode code,Object data){
    // Unit and mode commands set userInfo before calling updateSetting because it reads its values
    // from there. Success is posted right after that call, and every other code is answered as not
    // supported.
    if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerUnit){
        ICConstant.ICRulerUnit units = (ICConstant.ICRulerUnit)data;

        self.userInfo.rulerUnit = units;
        updateSetting();

        self.postFeedBackSettingEvent(eventId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
    }else if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerMode){
        ICConstant.ICRulerMeasureMode mode = (ICConstant.ICRulerMeasureMode)data;
        self.userInfo.rulerMode = mode;
        updateSetting();

        self.postFeedBackSettingEvent(eventId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
    }else {
        self.postFeedBackSettingEvent(eventId,ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }
    }

    @Override
    public void stop() {
        // In broadcast mode there is no connection to close, so stopping sets bStop, ends the scan
        // and ends the worker; connected mode uses the base stop.
        if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            bStop = true;
            stopScan();
            postWorkerOver();
        }else {
            super.stop();
        }
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel model){
        // Scan results without manufacturer data are ignored; the rest go through the same packet
        // path as notifications.
        if (model.manfactureData != null){
            handlePacketData(_protocolHandler.addData(model.manfactureData),"A");
        }
    }
}
