/*
 * Drives one jump-rope device over BLE, either through scanning in broadcast mode or through a
 * GATT connection, and turns its protocol packets into skip, history, battery and device-info
 * events. In connected mode the callbacks form a chain: onConnectState starts service discovery,
 * the device-information characteristics are read one at a time, then notifications on the main
 * service are enabled and onUpdateNotificationState sends an initial info command and reports the
 * worker connected. Notification bytes pass through the protocol handler's addData and then
 * handlePacketData, which keeps live-session state in _skipData, _lastTime and _battery between
 * packets. Setting commands and stop encode commands with the same handler and write each fragment
 * with a 150 ms pause.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocol.ICBleProtocolVer;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICSkipData;
import cn.galvilio.icdevicemanager.model.data.ICSkipFreqData;
import cn.galvilio.icdevicemanager.model.device.ICDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSkipMode;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ICSkipWorker extends ICBaseWorker {
    /**
     * The main service holds the write characteristic for commands and the notify characteristic
     * for device packets; the remaining constants belong to the device-information service, which
     * is read once after connecting.
     */
    static private final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    static private final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    static private final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    static private final String DEVINFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_MAC_UUID = "00002a23-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_MODEL_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_SOFTWAREVER_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_FIRMWAREVER_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_HARDWAREVER_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    static private final String CHARACTERISTICS_MANFNAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb";

    /**
     * Created for the jump-rope protocol version in initWorker; it collects notification fragments
     * across addData calls and both decodes packets and encodes outgoing commands.
     */
    private ICBleProtocol _protocolHandler;
    boolean _bStabilized;
    boolean _isCall;
    boolean _isConnected;
    /**
     * Last battery level reported, starting at -1 so the first battery value the device sends is
     * published; later values post an event only when they differ.
     */
    int _battery;
    /**
     * Live session built from real-time packets; it is null between sessions and is cleared after
     * an end packet, so the next real-time packet starts a fresh object.
     */
    ICSkipData _skipData;
    /**
     * Device-information characteristics in the order they are read; _deviceInfoUUIDsReadIndex is
     * the index of the next one to request and advances when a read is issued, not when its answer
     * arrives.
     */
    private ArrayList<String> _deviceInfoUUIDs;
    private int _deviceInfoUUIDsReadIndex;
    private ICDeviceInfo _deviceInfo;
    /**
     * Queue of multi-fragment writes: the head object's fragments go out one at a time,
     * _writeIndex points at the fragment in flight and _isWriting is set while one is outstanding.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    private Integer _writeIndex;
    private boolean _isWriting;

    @Override
    public void initWorker() {
        // All state is reset per worker start, because onUpdateNotificationState uses _isConnected
        // to run its connect steps once and the device-info reads must restart from index 0.
        _isConnected = false;
        _deviceInfoUUIDs = new ArrayList<String>();
        _deviceInfoUUIDs.add(CHARACTERISTICS_MAC_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MODEL_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_SOFTWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_FIRMWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_HARDWAREVER_UUID);
        _deviceInfoUUIDs.add(CHARACTERISTICS_MANFNAME_UUID);
        _deviceInfoUUIDsReadIndex = 0;
        _deviceInfo = new ICDeviceInfo();
        _bStabilized = false;
        _isCall = false;
        _isWriting = false;
        _writeDatas = new ArrayList<ICBleWriteDataObject>();
        _writeIndex = 0;
        _battery = -1;
        _protocolHandler = ICBleProtocol.create(ICBleProtocolVer.ICBleProtocolVerJumpRope);
        // Broadcast devices need no GATT link, so the worker reports itself connected at once and
        // scans; other devices go through connect and the callback chain below.
        if (self.scanInfo.communication_type == ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            // work
            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeConnected, null);
            startScan();
        } else {
            connect();
        }
    }

    /**
     * Stops and clears the delay timer before handing teardown to the base class; onConnectState
     * does the same on disconnect.
     */
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Wraps fragments that belong to no setting event with eventId 0 and queues them.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.eventId = 0;
        obj.datas = datas;
        addWriteDatas(obj);
    }

    /**
     * Appends a write job and starts sending only when the queue was empty and nothing is in
     * flight; otherwise the job waits until writeNext reaches it. Null or empty jobs are logged
     * and dropped, so the queue holds no object without a fragment to send.
     */
    private void addWriteDatas(ICBleWriteDataObject data) {
        if (data == null || data.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
            return;
        }
        Integer count = _writeDatas.size();
        _writeDatas.add(data);
        if (!_isWriting && count == 0) {
            _writeIndex = 0;
            List<byte[]> toSendDatas = _writeDatas.get(0).datas;
            _isWriting = true;
            writeData(toSendDatas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Advances after a fragment finishes: when the head job has no fragments left it is removed
     * and the next job starts from index 0, and when the queue empties the writing flag stays
     * cleared. For jobs of 2 and 1 fragments, after job1[0] successive calls send job1[1], then
     * job2[0], then stop.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex += 1;
        _isWriting = false;
        List<byte[]> datas = _writeDatas.get(0).datas;
        if (_writeIndex >= datas.size()) {
            _writeIndex = 0;
            _writeDatas.remove(0);
            if (_writeDatas.size() == 0) {
                datas = null;
            } else {
                datas = _writeDatas.get(0).datas;
            }
        }
        if (datas != null) {
            _isWriting = true;
            writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Estimates kcal with a fixed MET of 12 in whole-number arithmetic: weight is cut to whole
     * kilograms and each division truncates before ICCommon.ceil sees the value. For 600 s at 60.5
     * kg: 600 * (60 * 12) * 1000 / 3600 / 1000 = 120. A time under 1 s or a weight of zero or less
     * gives 0.
     */
    private double calcCalories(long time, double weight) {
        if (time < 1 || weight <= 0) {
            return 0;
        }
        //MET值：指运动时能量代谢是安静时能量代谢的倍数；
        long met = 12;
        long calories = time * ((long) weight * met) * 1000 / 3600 / 1000;
        return ICCommon.ceil(calories);//kcal
    }

    /**
     * Scales calories per second to an hourly rate: 120 kcal over 600 s gives 120 / 600 * 3600 =
     * 720. Time under 1 or non-positive calories return 0 before the division.
     */
    private double calcFatBurned(long time, double calories) {
        if (time < 1 || calories <= 0) {
            return 0;
        }
        double fatBurned = calories / time * (60 * 60);
        return ICCommon.ceil(fatBurned) ;
    }

    /**
     * Device time of the last end or history packet handled; both packet kinds share it, so a
     * packet carrying the same time as the previous one is skipped.
     */
    private int _lastTime = 0;
    /**
     * Only stopped and cleared, in dealloc and on disconnect.
     */
    private ICTimer _delayTimer;

    /**
     * Incomplete packets stay in the protocol handler and produce nothing; only a complete packet
     * is decoded. One packet may decode into several maps, each tagged with package_type: 0xA0
     * real-time progress, 0xA1 and 0xA4 session end, 0xA3 and 0xA5 posted as history, 0xA2
     * battery.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String characteristic) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            // decode handle error
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> c_datas = _protocolHandler.decodeData(packetData.data, 0);
            for (Map<String, Object> data : c_datas) {
                int package_type = (int)data.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(c_datas));
                if (package_type == 0xA0) {  // 实时
                    int mode = (int)data.get("mode");
                    int setting = (int)data.get("param");
                    int elapsedTime = (int)data.get("count_time");
                    int skipCount = (int)data.get("count");
                    int battery = (int)data.get("battery");
                    int _realTime = 0;
                    int type = (int)data.get("type");
                    // Type 1 packets carry a realTime field, which then replaces the count time
                    // for the calorie figures below.
                    if (type == 1) {
                        _realTime = (int)data.get("realTime");
                    }
                    // Battery changes are posted as a map with type 4 rather than as skip data.
                    if (_battery != battery) {
                        _battery = battery;
                        Map<String, Integer> params = new HashMap<String, Integer>();
                        params.put("battery", _battery);
                        params.put("type", 4);
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                    }
                    // A skip_count of -1 differs from any count of zero or more, so the first
                    // real-time packet of a session is always published.
                    if (_skipData ==  null) {
                        _skipData = new ICSkipData();
                        _skipData.skip_count = -1;
                    }
                    ICSkipMode _mode = ICSkipMode.ICSkipModeFreedom;
                    // This break leaves the whole for loop, so mode 0 also drops any maps decoded
                    // after this one; mode values above 3 keep the Freedom default.
                    if (mode == 0) {
                        break;
                    } else if (mode == 1) {
                        _mode = ICSkipMode.ICSkipModeFreedom;
                    } else if (mode == 2) {
                        _mode = ICSkipMode.ICSkipModeTiming;
                    } else if (mode == 3) {
                        _mode = ICSkipMode.ICSkipModeCount;
                    }
                    // A live packet is published only when the count, the elapsed time or the mode
                    // changes. Repeated identical packets are dropped here, and "continue" moves
                    // on to any later maps in the same batch.
                    if (!(_skipData.skip_count != skipCount || _skipData.elapsed_time != elapsedTime || _mode != _skipData.mode)) {
                        // 数据无变化
                        continue;
                    }
                    _skipData.mode = _mode;
                    // The time stored here is the phone clock in seconds at receipt, not a device
                    // field.
                    _skipData.time = (int)(System.currentTimeMillis()/1000);
                    _skipData.elapsed_time = elapsedTime;
                    _skipData.skip_count = skipCount;
                    _skipData.setting = setting;
                    long time = elapsedTime;
                    if (type == 1) {
                        time = _realTime;
                    }
                    // Calories use the weight in the current user info, so a later SetUserInfo
                    // command changes the figures for packets that follow.
                    _skipData.calories_burned = calcCalories(time, self.userInfo.weight);
                    _skipData.fat_burn_efficiency = calcFatBurned(time, _skipData.calories_burned);
                    _skipData.isStabilized = false;
                    // _skipData itself stays in place for the next change comparison; listeners
                    // receive its clone.
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _skipData.clone());
                } else if (package_type == 0xA1 || package_type == 0xA4) {
                    // 结束
                    int mode = (int)data.get("mode");
                    int setting = (int)data.get("setting");
                    int elapsedTime = (int)data.get("jumptime");
                    int time = (int)data.get("time");
                    int skipCount = (int)data.get("jump");
                    int avg = (int)data.get("avg");
                    int fastest = (int)data.get("fast");
                    List<Integer> durations = (List<Integer>)data.get("durations");
                    int _realTime = 0;
                    if (package_type == 0xA4) {
                        _realTime = (int)data.get("realTime");
                    }
                    // An equal device time is taken as no new summary, and break ends processing
                    // of the rest of this batch.
                    if (_lastTime == time) {
                        // 数据无更新
                        break;
                    }
                    if (_skipData == null) {
                        _skipData = new ICSkipData();
                    }
                    // Here time is the device's session time from the packet, unlike the phone
                    // clock used for real-time packets.
                    _skipData.time = time;
                    _skipData.isStabilized = true;
                    _lastTime = time;
                    // Mode 0 leaves whatever mode the object already holds.
                    if (mode == 0) {
                    } else if (mode == 1) {
                        _skipData.mode = ICSkipMode.ICSkipModeFreedom;
                    } else if (mode == 2) {
                        _skipData.mode = ICSkipMode.ICSkipModeTiming;
                    } else if (mode == 3) {
                        _skipData.mode = ICSkipMode.ICSkipModeCount;
                    }
                    // durations is read as flat pairs, even index the duration and odd index the
                    // skip count, so [30, 90, 30, 95] gives two entries; an odd-length list throws
                    // on the last get(i + 1).
                    List<ICSkipFreqData> _freqs = new ArrayList<ICSkipFreqData>();
                    for (int i = 0; i < durations.size(); i+= 2) {
                        ICSkipFreqData _d = new ICSkipFreqData();
                        _d.duration = durations.get(i);
                        _d.skip_count = durations.get(i+1);
                        _freqs.add(_d);
                    }
                    _skipData.freqs = _freqs;
                    _skipData.avg_freq = avg;
                    _skipData.fastest_freq = fastest;
                    _skipData.elapsed_time = elapsedTime;
                    _skipData.skip_count = skipCount;
                    _skipData.setting = setting;
                    long time2 = elapsedTime;
                    if (package_type == 0xA4) {
                        time2 = _realTime;
                    }
                    _skipData.calories_burned = calcCalories(time2, self.userInfo.weight);
                    _skipData.fat_burn_efficiency = calcFatBurned(time2, _skipData.calories_burned);
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _skipData.clone());
                    // Clearing the session lets the next real-time packet build a new one; the end
                    // packet is then acknowledged with its own package type.
                    _skipData = null;
                    writeResp((int)data.get("package_type"));
                } else if (package_type == 0xA3 || package_type == 0xA5) {
                    // 结束
                    int mode = (int)data.get("mode");
                    int setting = (int)data.get("setting");
                    int elapsedTime = (int)data.get("jumptime");
                    int time = (int)data.get("time");
                    int skipCount = (int)data.get("jump");
                    int avg = (int)data.get("avg");
                    int fastest = (int)data.get("fast");
                    List<Integer> durations = (List<Integer>)data.get("durations");
                    int _realTime = 0;
                    if (package_type == 0xA5) {
                        _realTime = (int)data.get("realTime");
                    }
                    if (_lastTime == time) {
                        // 数据无更新
                        break;
                    }
                    // History summaries use a separate object, so a live session held in _skipData
                    // is left untouched.
                    ICSkipData tmp = new ICSkipData();
                    tmp.time = time;
                    tmp.isStabilized = true;
                    _lastTime = time;
                    if (mode == 0) {
                    } else if (mode == 1) {
                        tmp.mode = ICSkipMode.ICSkipModeFreedom;
                    } else if (mode == 2) {
                        tmp.mode = ICSkipMode.ICSkipModeTiming;
                    } else if (mode == 3) {
                        tmp.mode = ICSkipMode.ICSkipModeCount;
                    }
                    List<ICSkipFreqData> _freqs = new ArrayList<ICSkipFreqData>();
                    for (int i = 0; i < durations.size(); i+= 2) {
                        ICSkipFreqData _d = new ICSkipFreqData();
                        _d.duration = durations.get(i);
                        _d.skip_count = durations.get(i+1);
                        _freqs.add(_d);
                    }
                    tmp.freqs = _freqs;
                    tmp.avg_freq = avg;
                    tmp.fastest_freq = fastest;
                    tmp.elapsed_time = elapsedTime;
                    tmp.skip_count = skipCount;
                    tmp.setting = setting;
                    long time2 = elapsedTime;
                    if (package_type == 0xA5) {
                        time2 = _realTime;
                    }
                    tmp.calories_burned = calcCalories(time2, self.userInfo.weight);
                    tmp.fat_burn_efficiency = calcFatBurned(time2, tmp.calories_burned);
                    // Posted as history data rather than live data, then acknowledged like an end
                    // packet.
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadHistoryData, tmp.clone());
                    writeResp((int)data.get("package_type"));
                } else if (package_type == 0xA2) {
                    // 电池数据
                    int battery = (int)data.get("battery");
                    // Same change-only battery event as in the real-time branch.
                    if (_battery != battery) {
                        _battery = battery;
                        Map<String, Integer> params = new HashMap<String, Integer>();
                        params.put("battery", _battery);
                        params.put("type", 4);
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, params);
                    }
                }
            }
            // A complete packet that decodes to no maps is logged with its raw bytes; nothing is
            // posted.
            if (c_datas.size() == 0) {
                // 数据decode失败
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // packet data waite

        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            // verify error
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Sends command 0xc0 with the phone clock in seconds, the chosen mode and setting, and the
     * default time zone's raw UTC offset in seconds, which leaves out daylight saving (UTC+8 gives
     * 28800). Fragments are written straight to the device, bypassing the write queue, with a 150
     * ms sleep after each that blocks the calling thread.
     */
    private void updateInfo(int skip_type, int skip_setting) {
        int time = (int) (System.currentTimeMillis() / 1000);
        int utc_offset = TimeZone.getDefault().getRawOffset()/1000;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_type", 0x60);
        params.put("time", time);
        params.put("mode", skip_type);
        params.put("param", skip_setting);
        params.put("utc_offset", utc_offset);
        List<byte[]> b_datas = _protocolHandler.encodeData(params, 0xc0);
        if (b_datas != null && b_datas.size() > 0) {
            for (byte[] bytes : b_datas) {
                writeData(bytes, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds command 0xc1 with ota_flag 1 and writes its fragments with the same 150 ms pacing.
     */
    private void enterOTA() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_type", 0x60);
        params.put("ota_flag", 1);
        List<byte[]> b_datas = _protocolHandler.encodeData(params, 0xc1);
        if (b_datas != null && b_datas.size() > 0) {
            for (byte[] bytes : b_datas) {
                writeData(bytes, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acknowledges a received packet: command 0xc2 with type 0 and the acknowledged package type
     * in cmd.
     */
    private void writeResp(int v) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_type", 0x60);
        params.put("type", 0);
        params.put("cmd", v);
        List<byte[]> b_datas = _protocolHandler.encodeData(params, 0xc2);
        if (b_datas != null && b_datas.size() > 0) {
            for (byte[] bytes : b_datas) {
                writeData(bytes, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same 0xc2 command with type 1 and no cmd field to end the session on the device.
     */
    private void stopSkip() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_type", 0x60);
        params.put("type", 1);
        List<byte[]> b_datas = _protocolHandler.encodeData(params, 0xc2);
        if (b_datas != null && b_datas.size() > 0) {
            for (byte[] bytes : b_datas) {
                writeData(bytes, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBleStateChange(ICBleState state) {
        // Any adapter state change ends the worker, whatever the new state.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICDeviceConnectState state, Exception e) {
        // Only the connected state moves on to service discovery; every other state stops the
        // timer, clears the stabilized flag and ends the worker before reporting the disconnect.
        if (state == ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> service_uuids, Exception error) {
        // When the device-information service is present it is read first, and the main service is
        // discovered only after the last info read; otherwise the main service is discovered at
        // once. A discovery error or a null list cancels the connection.
        if (error == null && service_uuids != null) {
            if (service_uuids.contains(DEVINFO_SERVICE_UUID)) {
                discoverCharacteristics(DEVINFO_SERVICE_UUID);
            } else {
                discoverCharacteristics(SERVICE_UUID);
            }
        } else {
            cancelConnect();
        }
    }

    @Override
    public void onDiscoverCharacteristics(String service_uuid, List<ICBleCharacteristicModel> characteristicModels, Exception error) {
        // Starts the read chain with the first info characteristic; onUploadData issues each
        // following read when the previous answer arrives.
        if (service_uuid.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
            readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
            _deviceInfoUUIDsReadIndex += 1;
        } else if (service_uuid.equalsIgnoreCase(SERVICE_UUID)) {
            boolean canWrite = false;
            for (ICBleCharacteristicModel characteristicModel : characteristicModels) {
                if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                    canWrite = (characteristicModel.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue()) == 1;
                    break;
                }
            }
            // Enabling notifications on the main service moves the chain on to
            // onUpdateNotificationState.
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
        }
    }

    @Override
    public void onWriteResult(String service_uuid, ICBleCharacteristicModel characteristicModel, Exception error) {

    }

    @Override
    public void onUpdateNotificationState(String service_uuid, ICBleCharacteristicModel characteristicModel, Exception error) {
        super.onUpdateNotificationState(service_uuid, characteristicModel, error);
        // The connect steps run only on the first notification-state callback; once _isConnected
        // is set, later callbacks only reach the base class.
        if (_isConnected) {
            return;
        }
        // Mode 0 and setting 0 with the current time go to the device before the worker is
        // reported connected, and the device info gathered so far is published with it.
        updateInfo(0,0);
        _isConnected = true;
        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeConnected, null);
        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadDeviceInfo, _deviceInfo.clone());
    }

    @Override
    public void onUploadData(byte[] data, String service_uuid, ICBleCharacteristicModel characteristicModel, Exception error) {
        if (service_uuid.equalsIgnoreCase(DEVINFO_SERVICE_UUID)) {
            if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_MAC_UUID)) {
                // Builds six bytes from the last three in reverse and then the first three in
                // reverse, so an 8-byte value a0..a7 becomes a7 a6 a5 a2 a1 a0; a value shorter
                // than three bytes throws here.
                byte b6 = data[data.length - 1];
                byte b5 = data[data.length - 2];
                byte b4 = data[data.length - 3];
                byte b3 = data[2];
                byte b2 = data[1];
                byte b1 = data[0];
                byte[] values = {b6, b5, b4, b3, b2, b1};
                String mac = ICCommon.byte2hex(values);
                mac = mac.replace(" ", "");
                mac = ICCommon.prettyMacAddr(mac);
                _deviceInfo.mac = mac;
            } else if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_MODEL_UUID)) {
                // Text values are decoded with the platform default charset.
                _deviceInfo.model = new String(data);
            } else if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_FIRMWAREVER_UUID)) {
                _deviceInfo.firmwareVer = new String(data);
            } else if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_SOFTWAREVER_UUID)) {
                _deviceInfo.softwareVer = new String(data);
            } else if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_HARDWAREVER_UUID)) {
                _deviceInfo.hardwareVer = new String(data);
            } else if (characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_MANFNAME_UUID)) {
                _deviceInfo.manufactureName = new String(data);
            }
            // The index counts reads issued, so it equals the list size only after the sixth
            // answer; then discovery moves to the main service, otherwise the next read is issued.
            if (_deviceInfoUUIDsReadIndex == _deviceInfoUUIDs.size()) {
                discoverCharacteristics(SERVICE_UUID);
            } else {
                readData(DEVINFO_SERVICE_UUID, _deviceInfoUUIDs.get(_deviceInfoUUIDsReadIndex));
                _deviceInfoUUIDsReadIndex += 1;
            }
        } else if (service_uuid.equalsIgnoreCase(SERVICE_UUID)) {
            // addData returns a packet with a status; an incomplete packet is held by the handler
            // until later notifications complete it.
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            handlePacketData(packetData, characteristicModel.characteristic);
        }
    }

    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishCode subcode, Object object) {
        // Until the connect chain finishes, every setting command is answered as failed.
        if (!_isConnected) {
            postFeedBackSettingEvent(eventId, ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            return;
        }
        if (subcode == ICSettingPublishCode.ICSettingPublishCodeSetUserInfo) {
            // User info is stored before the broadcast check, so the weight used by calcCalories
            // changes even when the command is then reported unsupported. For this subcode neither
            // branch below matches, so no feedback event is posted for it here.
            self.push_type = 1;
            self.userInfo = ((ICUserInfo)object).clone();
        }
        if (self.scanInfo.communication_type == ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            // not support
            self.postFeedBackSettingEvent(eventId, ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
            return;
        }
        if (subcode == ICSettingPublishCode.ICSettingPublishCodeSetSkipMode) {
            Map<String, Object> setting_params = (Map<String, Object>)object;
            ICConstant.ICSkipMode skipMode = (ICConstant.ICSkipMode)setting_params.get("mode");
            int skip_setting = (int)setting_params.get("setting");
            // The device's modes are numbered 1 to 3, as decoded in handlePacketData, and the enum
            // ordinal plus one is sent, so the enum's order must stay in step with those numbers.
            updateInfo(skipMode.ordinal() + 1, skip_setting);
            postFeedBackSettingEvent(eventId, ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        } else if (subcode == ICSettingPublishCode.ICSettingPublishCodeSetSkipStop) {
            // stopSkip sleeps 150 ms per fragment before success is reported.
            stopSkip();
            postFeedBackSettingEvent(eventId, ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }
    }

    @Override
    public void stop() {
        // Broadcast workers have no link to close, so setting bStop and stopping the scan come
        // before ending the worker.
        if (self.scanInfo.communication_type == ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            bStop = true;
            stopScan();
            postWorkerOver();
        } else {
            // Notifications are turned off only while connected, and the 150 ms sleep gives that
            // write time before the base stop runs.
            if (state == ICDeviceConnectState.ICDeviceConnectStateConnected) {
                // stop notify
                setNotify(false, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.stop();
        }
    }
}
