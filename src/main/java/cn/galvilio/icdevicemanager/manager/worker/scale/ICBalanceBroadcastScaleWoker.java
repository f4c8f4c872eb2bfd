/*
 * Reads a broadcast balance scale without connecting: it scans advertisements and decodes the
 * weight packets carried in their manufacturer data. initWorker posts Connected straight away and
 * starts scanning; each advertisement with enough data passes bytes 8 to 15 to the protocol
 * handler, and handlePacketData acts on the result. Live weight packets (206, 174, 169) post a
 * clone of a shared ICWeightData when the weight, or for 206 the temperature, changes. A stable
 * packet (202, 170) is posted once and the shared object is discarded, after which 193 packets are
 * posted as coordinate data until the next live packet. _temperature carries the last temperature
 * across packets for readings that do not include one.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICBalanceBroadcastScaleWoker extends ICBaseWorker {
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";

    /**
     * Created in initWorker with the balance-scale format before scanning starts, since every scan
     * result is fed into it.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * Only ever stopped and cleared here, in dealloc.
     */
    private ICTimer _delayTimer;
    /**
     * Reading being built; created on demand by the weight branches, diffed against each new live
     * packet, and set to null after a stable reading is posted.
     */
    private ICWeightData _weightData;
    /**
     * Set by a stable packet and cleared by each 206 or 174 packet. While it is set, repeated
     * stable packets are ignored and 193 coordinate packets are posted.
     */
    private boolean _bStabilized;
    private boolean _bWriteUser;
    /**
     * Last temperature seen in 169, 206 or stable packets; a stable packet without its own
     * temperature reports this value.
     */
    private double _temperature;

    private boolean _isWriting;
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    private Integer _writeIndex;

    @Override
    public void initWorker() {
        ICLoggerHandler.logDebug(this.getClass().getName(), "scanInfo: "+ this.scanInfo.macAddr);
        _isWriting = false;
        _temperature = 0.0;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _bWriteUser = false;
        _bStabilized = false;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBalanceScale);
        // No connection is made, so Connected is posted before the first advertisement arrives.
        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);

        this.startScan();
    }

    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    private void handlePacketData(ICBleProtocolPacketData packetData, String characteristic) {

        // Error packets are logged and abandoned before any decode is tried.
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "packet data error");
            return;
        }
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Only the first decoded map is used; an empty list falls through to the decode-failed
            // log.
            List<Map<String, Object>> data_arrays = _protocolHandler.decodeData(packetData.data, 0);
            if (data_arrays.size() > 0) {
                Map<String, Object> dict = data_arrays.get(0);
                Integer package_type = (Integer)dict.get("package_type");
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(data_arrays));
                // Package 204 carries type and state only, which are logged and not posted.
                if (package_type.intValue() == 204) {
                    Integer type = (Integer)dict.get("type");
                    Integer state = (Integer)dict.get("state");
                    ICLoggerHandler.logDebug(ICWeightScaleWoker.class.getName(), "type : "+ type +"\t"+ state);
                }
                else if (package_type.intValue() == 206 || package_type.intValue() == 174) {
                    // Any live packet re-arms stable handling, so the next stable packet is
                    // reported again.
                    _bStabilized = false;
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    boolean bNeedNotify = false;
                    double weight_kg = (double)dict.get("weight_kg");
                    double weight_lb = (double)dict.get("weight_lb");
                    Integer weight_st = (Integer)dict.get("weight_st");
                    double weight_st_lb = (double)dict.get("weight_st_lb");
                    int weight_g = (int)dict.get("weight_g");
                    Integer kg_scale_division = (Integer)dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)dict.get("lb_scale_division");
                    Integer precision = (Integer)dict.get("precision");

                    Integer has_temperature = (Integer)dict.get("has_temperature");

                    // Package 206 may carry a temperature and is reported when either the weight
                    // or the temperature changes; 174 carries none and is reported only on a
                    // weight change.
                    if (package_type.intValue() == 206) {
                        // Example: stored 60.00 kg and new 60.00 kg gives no notify; a new 60.05
                        // kg differs by more than 0.0001 and triggers one.
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            bNeedNotify = true;
                        }

                        if (has_temperature.intValue() == 1) {
                            double temperature = (double)dict.get("temperature");
                            // The temperature is written to the shared data as soon as it changes,
                            // even before the other fields are filled below.
                            if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                bNeedNotify = true;
                                _temperature = temperature;
                                _weightData.temperature = _temperature;
                            }
                        }

                    }
                    else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            bNeedNotify = true;
                        }
                    }

                    // Every field of the live reading is refreshed only when something changed; it
                    // is always reported as not stabilized.
                    if (bNeedNotify == true) {
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.isStabilized = false;
                        _weightData.time = System.currentTimeMillis()/1000;
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                    }

                }
                else if (package_type.intValue() == 169) {
                    // Package 169 always carries a temperature, which is stored even when the
                    // weight is unchanged and the packet is therefore not posted.
                    _temperature = (double)dict.get("temperature");
                    double weight_kg = (double)dict.get("weight_kg");
                    double weight_lb = (double)dict.get("weight_lb");
                    Integer weight_st = (Integer)dict.get("weight_st");
                    double weight_st_lb = (double)dict.get("weight_st_lb");
                    int weight_g = (int)dict.get("weight_g");
                    Integer kg_scale_division = (Integer)dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)dict.get("lb_scale_division");
                    Integer precision = (Integer)dict.get("precision");

                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }

                    _weightData.temperature = _temperature;

                    // The weight comparison alone decides the post, so bNeedNotify is always true
                    // inside this block.
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        boolean bNeedNotify = true;
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.time = System.currentTimeMillis()/1000;
                        _weightData.isStabilized = false;

                        if (bNeedNotify == true) {
                            this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                        }
                    }
                }
                else if (package_type.intValue() == 202 || package_type.intValue() == 170) {
                    // Stable packets arriving after one has been handled are dropped until a 206
                    // or 174 packet clears the flag.
                    if (_bStabilized) {
                        return;
                    }

                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }

                    _bStabilized = true;
                    double weight_kg = (double)dict.get("weight_kg");
                    double weight_lb = (double)dict.get("weight_lb");
                    Integer weight_st = (Integer)dict.get("weight_st");
                    double weight_st_lb = (double)dict.get("weight_st_lb");
                    int weight_g = (int)dict.get("weight_g");
                    Integer kg_scale_division = (Integer)dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)dict.get("lb_scale_division");
                    Integer precision = (Integer)dict.get("precision");

                    Integer has_temperature = (Integer)dict.get("has_temperature");
                    if (has_temperature.intValue() == 1) {
                        double temperature = (double)dict.get("temperature");

                        if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                            _temperature = temperature;
                            _weightData.temperature = _temperature;
                        }
                    }

                    _weightData.weight_g = weight_g;
                    _weightData.kg_scale_division = kg_scale_division;
                    _weightData.lb_scale_division = lb_scale_division;
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    _weightData.temperature = _temperature;
                    _weightData.isStabilized = true;
                    _weightData.time = System.currentTimeMillis()/1000;
                    // The stable reading is posted as a clone, and the shared object is then
                    // dropped so the next live packet starts from a fresh ICWeightData.
                    this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                    _weightData = null;
                }
                else if (package_type.intValue() == 193) {
                    // Coordinate packets count only after a stable weight; the x and y values are
                    // passed to ICCoordData unchanged.
                    if (_bStabilized) {
                        Integer adc_out = (Integer) dict.get("x");
                        Integer sensor_id = (Integer) dict.get("y");
                        ICCoordData coordData = new ICCoordData();
                        coordData.setTime(System.currentTimeMillis()/1000);
                        coordData.setX(adc_out);
                        coordData.setY(sensor_id);
                        this.postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, coordData);
                    }
                }
            }
            else {
                // Reached when the protocol handler reports a complete packet that decodes to no
                // maps.
                ICLoggerHandler.logWarn(this.device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        }
        else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        }
        else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
        }
    }

    @Override
    public void stop() {

        // With no connection to close, stopping means setting bStop, ending the scan and finishing
        // the worker.
        this.bStop = true;

        this.stopScan();
        this.postWorkerOver();
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any BLE adapter state change ends this worker, whatever the new state.
        this.postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel model) {
        // Advertisements whose manufacturer data is missing or shorter than 16 bytes are ignored.
        if (model.manfactureData != null && model.manfactureData.length >= 16) {
            // the protocol packet is carried in bytes 8..15 of the manufacturer data
            byte[] packet = new byte[8];
            System.arraycopy(model.manfactureData, 8, packet, 0, 8);

            // The eight-byte slice goes to the same addData and handlePacketData path a
            // notification would take.
            ICBleProtocolPacketData packetData = _protocolHandler.addData(packet);
            this.handlePacketData(packetData, "BB");
        }

    }

}
