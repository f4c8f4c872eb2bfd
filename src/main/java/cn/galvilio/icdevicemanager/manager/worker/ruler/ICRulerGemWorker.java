/*
 * Drives a ruler that streams text records ended by carriage returns over one notify
 * characteristic. initWorker builds the protocol decoder and connects. The connection callbacks
 * then discover the service, enable notifications and post a Connected event. Each notification is
 * appended to a shared stream buffer and split into records, and the complete ones are decoded by
 * handlePacketData. That method keeps the last reading in _rulerData and posts a copy only when
 * the distance or the stable flag changes. Unit changes reported by the device go into userInfo
 * and are posted as their own event, and every setting command is answered as not supported.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICRulerGemWorker extends ICBaseWorker {
    private final static String SERVICE_UUID = "0783B03E-8535-B5A0-7140-A304D2495CB7";
    private final static String CHARACTERISTICS_NOTIFY_UUID = "0783B03E-8535-B5A0-7140-A304D2495CB8";
    private final static String CHARACTERISTICS_WRITE_UUID = "0783B03E-8535-B5A0-7140-A304D2495CBA";


    private boolean _bFirstUpload;
    private ICBleProtocol _protocolHandler;
    private boolean _bStabilized;
    private ICRulerData _rulerData;
    private ICTimer _delayTimer;
    /**
     * Holds the bytes of a record not yet ended by '\r' between notifications; it is created with
     * size 64 in initWorker, and onUploadData clears and refills it on every call.
     */
    private ICStreamBuffer _uploadData;

    @Override
    public void initWorker() {
        _bFirstUpload = true;
        _bStabilized = false;
        _uploadData = ICStreamBuffer.createWithSize(64);

        // The decoder is created before connect() so notifications can be decoded as soon as
        // notify is enabled.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGem);
        connect();
    }

    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();

    }

    /**
     * Decodes one or more complete '\r'-terminated records; each decoded map with type 0 is one
     * reading, and an empty result is logged with the raw bytes as hex.
     */
    private void handlePacketData(byte[] data, String characteristic) {
        List<Map<String, Object>> datas = _protocolHandler.decodeData(data, 0);
        for (Map<String, Object> map : datas) {
            ICLoggerHandler.logInfo(self.device.getMacAddr(), "decode data:%s", ICCommon.convertDictToString(map));

            Integer type = (Integer) map.get("type");
            if (type == 0) {
                int state = (int) map.get("state");
                Double in = (Double) map.get("inch");
                Double cm = (Double) map.get("cm");
                Integer mm = (Integer) map.get("mm");
                Integer unit = (Integer) map.get("unit");
                Integer mode = (Integer) map.get("mode");



                if (_rulerData == null) {
                    _rulerData = new ICRulerData();
                }
                boolean isStabilized = false;
                // State 1 is treated as a stable reading; any other state counts as still moving.
                if (state == 1) isStabilized = true;
                boolean  bNeedUpload = false;

                // Unit code 0 maps to centimetres and every other code to inches.
                ICConstant.ICRulerUnit newUnit  = ICConstant.ICRulerUnit.ICRulerUnitInch;
                if (unit == 0) {
                    newUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                }
                // This runs before the duplicate check below, so a unit switch on the device is
                // posted as a type 2 event even when the reading itself is unchanged.
                if (self.userInfo.rulerUnit !=newUnit) {
                    self.userInfo.rulerUnit = newUnit;
                    HashMap<String,Object> data2 = new HashMap<>();

                    data2.put("type",2);
                    data2.put("unit",newUnit);
                    self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,data2);
                }

                // Drops a repeat of an already stable reading: if the stored value is stable and
                // cm lies within 0.001 of it, the whole method returns, so any later maps from the
                // same decode are not looked at either.
                if (_rulerData.isStabilized == true && Math.abs(cm - _rulerData.distance_cm) < 0.001f) {
                    return;
                }
                // Otherwise a reading is posted when its stable flag flips, for example the same
                // 12.5 cm going from moving to stable, or when cm moves by more than 0.001.
                if (_rulerData.isStabilized != isStabilized) {
                    bNeedUpload = true;
                }
                if (Math.abs(cm - _rulerData.distance_cm) > 0.001f) {
                    bNeedUpload = true;
                }

                if (bNeedUpload == true) {
                    _rulerData.isStabilized = isStabilized;
                    _rulerData.distance_in = in;
                    _rulerData.distance_cm = cm;
                    // distance holds hundredths of a centimetre, truncated toward zero: 12.5 cm is
                    // stored as 1250.
                    _rulerData.distance = (int) (cm * 100);
                    // userInfo was just synced above with this packet's unit code, so the stored
                    // unit matches the packet.
                    _rulerData.unit = self.userInfo.rulerUnit;
                    // Mode, both precisions and the body part are set to fixed values here rather
                    // than taken from the packet.
                    _rulerData.mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    _rulerData.precision_in = 2;
                    _rulerData.precision_cm = 1;
                    _rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                    _rulerData.time = System.currentTimeMillis() / 1000;
                    if (bNeedUpload == true) {
                        // Posts a clone, and _rulerData stays as the baseline that the next packet
                        // is compared against.
                        self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _rulerData.clone());
                    }

                }
            }else if (type == 1) {


            }
        }
        if (datas.size() == 0) {
            ICLoggerHandler.logWarn(self.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data));
        }
    }


    /**
     * Encodes the unit code through the protocol handler and writes only the first encoded packet,
     * without response.
     */
    private void updateUnit(ICConstant.ICRulerUnit unit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);
        HashMap<String, Object> map = new HashMap<>();
        map.put("unit", unit.getValue());
        List<byte[]> datas = _protocolHandler.encodeData(map, 3);
        writeData(datas.get(0), SERVICE_UUID,
                CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }


    /**
     * Same write path as updateUnit, with the body-part code in place of the unit.
     */
    private void updateBodyPartsType(ICConstant.ICRulerBodyPartsType type) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update body parts type type:%s", type);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type.getValue());
        List<byte[]> datas = _protocolHandler.encodeData(map, 2);
        writeData(datas.get(0), SERVICE_UUID,
                CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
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
        } else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;
            postWorkerOver();
            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> serviceUUIDs, Exception error) {
        // Only the ruler service is explored, whatever services were found.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception error) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            setNotify(true, SERVICE_UUID,
                    CHARACTERISTICS_NOTIFY_UUID);
            // Connected is posted once notify has been requested, so listeners see the device as
            // ready only after this step.
            self.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        // Notifications from other services are ignored.
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {

            // Packets are separated by '\r'; an unterminated tail is kept for the next notification
            _uploadData.WriteData(data);
            // Converts the whole buffer with the platform default charset, so the text holds any
            // tail left from the last call followed by the new bytes.
            String s = new String(_uploadData.GetBuffer());

            // Example: buffered 'A\rB' sends 'A\r' to the decoder and keeps 'B'; 'A\rB\r' sends
            // both records and keeps nothing. Empty pieces from consecutive '\r' are dropped.
            ArrayList<String> ss = new ArrayList<String>();
            String[] sss = s.split("\r");
            if (sss.length == 0) return;
            for (String ssss : sss) {
                if (ssss.length() > 0) {
                    ss.add(ssss);
                }
            }
            ICStreamBuffer temp = ICStreamBuffer.createWithSize(64);
            // Every piece but the last is complete, so each is copied to temp with its '\r'
            // restored.
            for (int i = 0; i < ss.size() - 1; i++) {

                temp.WriteData(ss.get(i).getBytes());
                temp.WriteByte((byte) 0x0d);
            }

            _uploadData.Clear();

            String lastS = ss.get(ss.size() - 1);
            // The last piece is complete only if the joined text ends in '\r', because split drops
            // a trailing empty piece and so the piece list alone cannot show it.
            if (s.charAt(s.length() - 1) != 0x0d) {
                _uploadData.WriteData(lastS.getBytes());
            } else {
                temp.WriteData(lastS.getBytes());
                temp.WriteByte((byte) 0x0d);
            }
            handlePacketData(temp.GetBuffer(), model.characteristic);
        }
    }


    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {

        // Every setting command, whatever its code, is answered as not supported.
        self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);

    }
}
