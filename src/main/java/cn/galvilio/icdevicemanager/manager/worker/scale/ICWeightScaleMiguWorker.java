/*
 * Drives a Bluetooth LE body scale over service FFF0: it connects, enables notifications on FFF1,
 * queues user-profile and clock frames for FFF2, then turns each notified packet into weight,
 * history or state events posted to the worker layer. Connection setup is a callback chain,
 * initWorker to onConnectState to onDiscoverServices to onDiscoverCharacteristics, each step
 * starting the next. Outgoing frames go through a queue that sends one write-with-response at a
 * time and moves on only when onWriteResult fires. handlePacketData keeps the last measurement, a
 * 10-second timer and a reported flag across packets, so repeated readings of the same weight are
 * not posted again.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Written frames start with 0xBD, then a length byte counting the command byte plus payload, then
 * the command byte and payload, and most carry a trailing XOR byte from xorData. Read frames start
 * with 0xDB followed by a type byte and a command byte. All multi-byte fields are big-endian.
 */
public class ICWeightScaleMiguWorker extends ICBaseWorker {
    private static final String SERVICE_UUID = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFF1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFF2-0000-1000-8000-00805F9B34FB";
    /**
     * Pending batches of frames; the head batch is the one being written, and it is removed only
     * after onWriteResult has fired for every frame in it.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Position within the head batch of the frame most recently written.
     */
    private Integer _writeIndex;
    /**
     * True from the moment a frame is handed to writeData until the next write result reaches
     * writeNext.
     */
    private boolean _isWriting;
    int _last_weight;
    /**
     * Pending stable-weight timer started by the status-1 path; stopped and nulled by the other
     * status paths, by its own callback and on disconnect.
     */
    ICTimer _timer;
    /**
     * Last measurement; its weight_kg is the reference each new reading is compared against, and
     * posted events carry clones of it.
     */
    ICWeightData _weightData;
    @Override
    public void initWorker() {
        _writeDatas = new ArrayList<>();
        _last_weight = 0;
        _isCall = false;
        // connect() starts the setup chain that continues in onConnectState.
        connect();
    }

    /**
     * Set once a stabilized result has been posted for the current weight, by the timer or the
     * status-2 path, so further stable packets are dropped until the weight moves by more than
     * 0.05 kg or a settling packet with a different weight arrives.
     */
    boolean _isCall;

    /**
     * Wraps a list of frames as one batch with eventId 0.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.datas = datas;
        obj.eventId = 0;
        addWriteDatas(obj);
    }
    private void addWriteDataNoEventId(byte[] data) {
        ArrayList lists = new ArrayList<byte[]>();
        lists.add(data);
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.datas = lists;
        obj.eventId = 0;
        addWriteDatas(obj);
    }
    /**
     * Appends a batch, starting its first frame only when the queue was empty and idle. Null or
     * empty batches are dropped, since writeNext reads at least one frame from every batch.
     */
    private void addWriteDatas(ICBleWriteDataObject data) {
        if (data == null || data.datas.size() == 0) {
            return;
        }
        Integer oldCount = _writeDatas.size();
        _writeDatas.add(data);
        // A frame is already in flight or earlier batches are waiting; writeNext will reach this
        // batch, so writing here would put two frames in flight at once.
        if (_isWriting || oldCount != 0) {
            return;
        }

        _writeIndex = 0;
        List<byte[]> datas = _writeDatas.get(0).datas;
        _isWriting = true;
        writeData(datas.get(_writeIndex), SERVICE_UUID,CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Runs after each write result: advances to the next frame of the head batch, or drops the
     * finished batch and starts the next one at index 0. Example: batches A (one frame) and B (two
     * frames) go out as A0; then index 1 exceeds A's size so A is removed and B0 follows; then B1;
     * then B is removed and _isWriting stays false.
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
            if (_writeDatas.size() != 0) {
                datas = _writeDatas.get(0).datas;
            }else {
                datas = null;
            }
        }
        if (datas != null) {
            _isWriting = true;
            try {
                // Spaces successive frames 100 ms apart; this blocks the thread delivering
                // onWriteResult.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            writeData(datas.get(_writeIndex), SERVICE_UUID,CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Parses one notification: frames not starting with 0xDB are ignored, command 0x01 is a live
     * reading, 0x02 a stored history record, 0x03 a state report, and any other command is
     * ignored.
     */
    private void handlePacketData(byte[] datas, String uuid) {
        ICStreamBuffer buffer = ICStreamBuffer.createWithData(datas);
        buffer.SetLittleEndian(false);
        Integer head = buffer.ReadByte();
        if (head != 0xdb) {
            return;
        }
        Integer type = buffer.ReadByte();
        Integer cmd = buffer.ReadByte();
        // Live reading layout after the header: weight as 16 bits in hundredths of a kilogram, a
        // 16-bit adc value used as impedance, a 32-bit time and a status byte (named unit here)
        // where 1 is stable, 2 stable with impedance and anything else still settling.
        if (cmd == 0x01) {
            Integer weight = buffer.ReadShort();
            Integer adc = buffer.ReadShort();
            Integer time = buffer.ReadInt();
            Integer unit = buffer.ReadByte();

            // Example: a raw weight of 6543 gives 65.43 kg here and 65430 g below.
            double kg = weight / 100.0f;
            ICLoggerHandler.logInfo(device.macAddr, "weight="+weight+",adc="+adc+",isStable="+unit);
            if (unit == 0x01) {// stable
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                }
                // A stabilized result was already posted but the weight has since moved by more
                // than 0.05 kg, so a new measurement cycle starts.
                if (_isCall && ( Math.abs(_weightData.weight_kg - kg) > 0.05) ) {
                    _isCall = false;
                    _weightData.isStabilized = false;
                }
                // Drops the packet if a stabilized result stands, or if the weight is within 0.005
                // kg of the last one while its timer is still running, so the timer is not
                // restarted for the same weight.
                if (_isCall || (Math.abs(kg - _weightData.weight_kg) < 0.005 && _timer != null)) {
                    return;
                }
                _weightData.isSupportHR = false;
                _weightData.bfa_type = ICCommon.getDefaultBFAType();
                _weightData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
                _weightData.kg_scale_division = 0;
                _weightData.lb_scale_division = 4;
                _weightData.electrode = 4;
                _weightData.precision_kg = 2;
                _weightData.precision_st_lb = 1;
                _weightData.precision_lb = 1;
                _weightData.weight_g = weight*10;
                _weightData.weight_kg = kg;
                _weightData.weight_lb = ICCommon.kg2lb(kg, 1);

                // Stones and pounds split: for 143.3 lb, weight_st is 10 and weight_st_lb is 3.3.
                _weightData.weight_st = (int)(_weightData.weight_lb / 14.0);
                _weightData.weight_st_lb = _weightData.weight_lb - _weightData.weight_st * 14;
                _weightData.isStabilized = false;
                _weightData.imp = 0;
                _weightData.time = time;

                // Posts the reading at once as not yet stabilized.
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());

                // The timer posts wData, the clone taken here with isStabilized set, not
                // _weightData itself.
                final ICWeightData wData = _weightData.clone();
                wData.isStabilized = true;

                // report the weight as stabilized after 10 seconds
                _timer = ICTimer.create(10*1000, new ICTimer.ICTimerCallBack() {
                    // Runs once after 10 seconds unless a later status-2 or settling packet, or a
                    // disconnect, stops the timer first; it clears _timer and sets _isCall so
                    // later stable packets for this weight are dropped.
                    @Override
                    public void onCallBack() {
                        if (_timer != null) {
                            _timer.stop();
                            _timer = null;
                        }
                        _isCall = true;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,wData);
                    }
                });
                _timer.start();


            } else if (unit == 0x02) {// stable with impedance
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                }
                if (_isCall && ( Math.abs(_weightData.weight_kg - kg) > 0.05) ) {
                    _isCall = false;
                    _weightData.isStabilized = false;
                }
                // This check runs even when _isCall is false, so isStabilized is cleared on any
                // move beyond 0.05 kg and the values below are recomputed.
                if ( Math.abs(_weightData.weight_kg - kg) > 0.05 ) {
                    _isCall = false;
                    _weightData.isStabilized = false;
                }
                // Drops the packet when a stabilized result already stands or the same weight,
                // within 0.005 kg, is already marked stabilized.
                if (_isCall || (Math.abs(kg - _weightData.weight_kg) < 0.005 && _weightData.isStabilized)) {
                    return;
                }
                // Cancels the pending status-1 timer so it cannot post a second, impedance-free
                // stabilized result after this one.
                if (_timer != null) {
                    _timer.stop();
                    _timer = null;
                }

                _weightData.isSupportHR = false;
                _weightData.bfa_type = ICCommon.getDefaultBFAType();
                _weightData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
                _weightData.kg_scale_division = 0;
                _weightData.lb_scale_division = 4;
                _weightData.electrode = 4;
                _weightData.precision_kg = 2;
                _weightData.precision_st_lb = 1;
                _weightData.precision_lb = 1;
                _weightData.weight_g = weight*10;
                _weightData.weight_kg = kg;
                _weightData.weight_lb = ICCommon.kg2lb(kg, 1);

                _weightData.weight_st = (int)(_weightData.weight_lb / 14.0);
                _weightData.weight_st_lb = _weightData.weight_lb - _weightData.weight_st * 14;
                _weightData.imp = (double) adc;
                _weightData.time = time;
                _weightData.isStabilized = true;
                // Marks the result as posted so repeated status-2 packets for this weight are
                // dropped.
                _isCall = true;
                // A zero adc value skips the body-composition figures. Raw values of 1500 or more
                // are rescaled: adc 5000 at 60 kg gives (5000 - 1000 - 240) / 0.6 / 10 = 626.67;
                // values below 1500 are used as received.
                if (_weightData.imp != 0) {
                    _weightData.imp = (double) adc;
                    if (_weightData.imp >= 1500) {
                        _weightData.imp = (_weightData.imp - 1000 +  (_weightData.weight_kg*10) * (-0.4)) / 0.6/10;
                    }
                    _weightData.bfa_type = ICCommon.getDefaultBFAType();
                    _weightData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
                    // Sex and people type are passed as enum ordinals, and every algorithm call
                    // gets the same impedance, user profile and WLA07 type.
                    int sex = userInfo.sex.ordinal();
                    int  height = userInfo.height;
                    int  age = userInfo.age;

                    _weightData.bmi = ICAlgorithmManager.getBMI(kg,height,_weightData.bfa_type.getValue(), userInfo.peopleType.ordinal());
                    _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(_weightData.imp,0, sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(_weightData.imp,0, sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.bmr = ICAlgorithmManager.getBMR(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.boneMass = ICAlgorithmManager.getBoneMass(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal()).intValue();
                    _weightData.proteinPercent = ICAlgorithmManager.getProtein(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                    _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(_weightData.imp,0,sex, age, kg,height, _weightData.bfa_type.getValue(),userInfo.peopleType.ordinal());
                }

                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
            } else {
                // Still-settling reading: starts a fresh _weightData on every packet and cancels
                // any pending stable timer.
                double oldWeight = 0.0f;
                if (_weightData != null) {
                    oldWeight = _weightData.weight_kg;
                }
                // The fresh object stays in place even when the duplicate check below returns, so
                // the next packet is compared against its weight_kg instead of the old reading.
                _weightData = null;
                _weightData = new ICWeightData();

                if (_timer != null) {
                    _timer.stop();
                    _timer = null;
                }
                    // Skips posting when the weight is unchanged within 0.005 kg, leaving _isCall
                    // as it was.
                    if (Math.abs(kg - oldWeight) < 0.005) { return; }

                // A changed settling weight ends any stabilized state, so the next stable packet
                // is handled afresh.
                _isCall = false;
                _weightData.isSupportHR = false;
                _weightData.bfa_type = ICCommon.getDefaultBFAType();
                _weightData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
                _weightData.kg_scale_division = 0;
                _weightData.lb_scale_division = 4;
                _weightData.electrode = 4;
                _weightData.precision_kg = 2;
                _weightData.precision_st_lb = 1;
                _weightData.precision_lb = 1;
                _weightData.weight_g = weight*10;
                _weightData.weight_kg = kg;
                _weightData.weight_lb = ICCommon.kg2lb(kg, 1);

                _weightData.weight_st = (int)(_weightData.weight_lb / 14.0);
                _weightData.weight_st_lb = _weightData.weight_lb - _weightData.weight_st * 14;

                _weightData.weight_kg = kg;
                // Settling readings carry the raw adc value, without the rescaling applied to
                // stable ones.
                _weightData.imp = (double) adc;
                _weightData.time = time;
                _weightData.isStabilized = false;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
            }
        }else if (cmd == 0x03) {
            // State report: only bytes 0x03 and 0x04 are forwarded, as state 1 and 0 in a map with
            // type 1; other values are dropped.
            Integer unit = buffer.ReadByte();
            Map<String, Object> info = new HashMap<>();
            if (unit == 0x03) {
                unit = 1;
            }else if (unit == 0x04) {
                unit = 0;
            }else {
                return;
            }
            info.put("type", 1);
            info.put("state", unit);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,info);
        }else if (cmd == 0x02) {
            // History record with the live-reading layout; the status byte is read but does not
            // affect the record, and no body-composition values are computed.
            Integer weight = buffer.ReadShort();
            Integer adc = buffer.ReadShort();
            Integer time = buffer.ReadInt();
            Integer unit = buffer.ReadByte();
            ICWeightHistoryData historyData = new ICWeightHistoryData();
            historyData.bfa_type = ICCommon.getDefaultBFAType();
            historyData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
            historyData.kg_scale_division = 0;
            historyData.lb_scale_division = 4;
            historyData.electrode = 4;
            historyData.precision_kg = 2;
            historyData.precision_st_lb = 1;
            historyData.precision_lb = 1;
            historyData.weight_g = weight*10;
            historyData.weight_kg = weight/100.0f;
            historyData.weight_lb = ICCommon.kg2lb(historyData.weight_kg, 1);

            historyData.weight_st = (int)(historyData.weight_lb / 14.0);
            historyData.weight_st_lb = historyData.weight_lb - historyData.weight_st * 14;
            historyData.weight_kg = historyData.weight_kg;
            historyData.imp = (double) adc;
            historyData.time = time;
            historyData.imp = (double) adc;
            // Same rescaling as the live status-2 path; values below 1500, including 0, are kept
            // as received.
            if (historyData.imp >= 1500) {
                historyData.imp = (historyData.imp - 1000 +  (historyData.weight_kg*10) * (-0.4)) / 0.6/10;
            }
            historyData.bfa_type = ICCommon.getDefaultBFAType();
            historyData.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,historyData);
        }
    }

    /**
     * Returns the frame with one appended byte, the XOR of all its bytes; for input bytes 0xBD,
     * 0x01, 0x04 the appended byte is 0xBD ^ 0x01 ^ 0x04 = 0xB8.
     */
    byte[] xorData(byte[] data) {
        ICStreamBuffer b2 = ICStreamBuffer.createWithData(data);
        b2.SetLittleEndian(false);
        Integer xor = 0;
        for (int i = 0; i < data.length; i++) {
            Integer v1 = xor;
            Integer v2 = b2.ReadByte();
            // byteValue keeps only the low 8 bits, so the checksum byte is the same whether
            // ReadByte yields signed or unsigned values.
            xor = v1 ^ v2;
        }
        ICStreamBuffer buffer = ICStreamBuffer.createWithSize(32);
        b2.SetLittleEndian(false);
        int ret = buffer.WriteData(data);
        ret = buffer.WriteByte(xor.byteValue());
        return buffer.GetBuffer();
    }

    /**
     * Sends the user profile as command 0: height and age as single bytes, 1 for female and 0
     * otherwise, weight in hundredths of a kilogram as 16 bits, then three zero bytes.
     */
    void updateUserInfo() {
        double weight = userInfo.weight*100.0;
        ICStreamBuffer buffer = ICStreamBuffer.createWithSize(32);
        buffer.SetLittleEndian(false);
        int ret = 0;
        ret = buffer.WriteByte((byte) 0xBD);
        // Length 9 counts the command byte and the eight payload bytes after it, not the 0xBD or
        // the checksum.
        ret = buffer.WriteByte((byte) 9);
        ret = buffer.WriteByte((byte) 0);
        ret = buffer.WriteByte((byte) (userInfo.height.intValue()));
        ret = buffer.WriteByte((byte) (userInfo.age.intValue()));
        ret = buffer.WriteByte((byte) ((userInfo.sex == ICConstant.ICSexType.ICSexTypeFemal)?1:0));
        // Example: 65.5 kg becomes 6550; fractions of a hundredth are truncated and only the low
        // 16 bits are kept, so values above 655.35 kg wrap.
        ret = buffer.WriteShort((short) ((int)weight));
        ret = buffer.WriteShort((short) 0);
        ret = buffer.WriteByte((byte) 0);
        addWriteDataNoEventId(xorData(buffer.GetBuffer()));
    }
    /**
     * Sends the clock as command 1; length 5 is the command byte plus the four time bytes.
     */
    void updateTime() {
        ICStreamBuffer buffer = ICStreamBuffer.createWithSize(32);
        buffer.SetLittleEndian(false);
        int ret = 0;
        ret = buffer.WriteByte((byte) 0xBD);
        ret = buffer.WriteByte((byte) 5);
        ret = buffer.WriteByte((byte) 1);
        // Whole seconds since the Unix epoch, truncated to a 32-bit int.
        ret = buffer.WriteInt((int)(System.currentTimeMillis()/1000));
        addWriteDataNoEventId(xorData(buffer.GetBuffer()));
    }

    /**
     * Queues the password as command 4 and then the SSID as command 5, each split into frames of
     * at most 16 bytes.
     */
    void configWifi(String ssid,String pwd) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "config Wifi");
        {
            // An empty password is sent as a single command-4 frame with no payload.
            if (pwd.length() == 0) {
                ICStreamBuffer buffer = ICStreamBuffer.createWithSize(32);
                buffer.SetLittleEndian(false);
                int ret = 0;
                ret = buffer.WriteByte((byte) 0xBD);
                ret = buffer.WriteByte((byte) 1);
                ret = buffer.WriteByte((byte) 4);
                addWriteDataNoEventId(xorData(buffer.GetBuffer()));
            }else {
                byte[] bytes = pwd.getBytes();
                int bytes_offset = 16;
                boolean isLast = false;
                // Frame count is the byte length rounded up to whole 16-byte chunks: a 20-byte
                // password gives 2 frames of 16 and 4 bytes, and exactly 16 gives one full frame.
                // getBytes uses the platform default charset, so the limit is in bytes, not
                // characters.
                int count = bytes.length / bytes_offset;
                if (bytes.length % 16 != 0) {
                    count += 1;
                    isLast = true;
                }
                ICStreamBuffer buffer = ICStreamBuffer.createWithData(bytes);
                buffer.SetLittleEndian(false);
                for (int index = 0; index < count; index++) {
                    int offset = 16;
                    if (index == (count - 1) && isLast) {
                        offset = bytes.length % 16;
                    }
                    byte[] pwdBytes = new byte[16];
                    buffer.Read(pwdBytes, offset);
                    int type = 0;
                    // Type 0 marks a value that fits one frame; longer values send 1 on the first
                    // frame and 2 on each later one.
                    if (bytes.length > 16) {
                        if (index == 0) {
                            type = 0x01;
                        }else {
                            type = 0x02;
                        }
                    }
                    ICStreamBuffer tmp = ICStreamBuffer.createWithSize(32);
                    tmp.SetLittleEndian(false);
                    int ret = 0;
                    ret = tmp.WriteByte((byte) 0xBD);
                    // Length counts the command byte, the type byte and the chunk.
                    ret = tmp.WriteByte((byte) (offset + 2));
                    ret = tmp.WriteByte((byte) 4);
                    ret = tmp.WriteByte((byte) type);
                    for (int i = 0; i < offset; i++) {
                        ret = tmp.WriteByte(pwdBytes[i]);
                    }
                    // Full 16-byte chunks are queued without the trailing XOR byte; shorter chunks
                    // get it.
                    addWriteDataNoEventId(offset != 16?xorData(tmp.GetBuffer()):tmp.GetBuffer());
                }

            }
        }
        {
            // SSID frames follow the password layout with command 5; an empty SSID yields no
            // frames because count is 0.
            byte[] bytes = ssid.getBytes();
            int bytes_offset = 16;
            boolean isLast = false;
            int count = bytes.length / bytes_offset;
            if (bytes.length % 16 != 0) {
                count += 1;
                isLast = true;
            }
            ICStreamBuffer buffer = ICStreamBuffer.createWithData(bytes);
            buffer.SetLittleEndian(false);
            for (int index = 0; index < count; index++) {
                int offset = 16;
                if (index == (count - 1) && isLast) {
                    offset = bytes.length % 16;
                }
                byte[] pwdBytes = new byte[16];
                buffer.Read(pwdBytes, offset);
                int type = 0;
                if (bytes.length > 16) {
                    if (index == 0) {
                        type = 0x01;
                    }else {
                        type = 0x02;
                    }
                }
                ICStreamBuffer tmp = ICStreamBuffer.createWithSize(32);
                tmp.SetLittleEndian(false);
                int ret = 0;
                ret = tmp.WriteByte((byte) 0xBD);
                ret = tmp.WriteByte((byte) (offset + 2));
                ret = tmp.WriteByte((byte) 5);
                ret = tmp.WriteByte((byte) type);
                for (int i = 0; i < offset; i++) {
                    ret = tmp.WriteByte(pwdBytes[i]);
                }
                addWriteDataNoEventId(offset != 16?xorData(tmp.GetBuffer()):tmp.GetBuffer());
            }
        }
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any adapter state change ends this worker.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState connectState, Exception exception) {
        // Once connected, service discovery starts; any other state cancels the pending stable
        // timer so it cannot post after the link is gone, then ends the worker and reports the
        // disconnect.
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        }else {
            if (_timer != null) {
                _timer.stop();
                _timer = null;
            }
            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected,null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> services, Exception exception) {
        // The discovered list and error are not checked; FFF0 characteristics are requested
        // directly.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> characteristics, Exception exception) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            // Notifications are enabled, then the callback thread blocks for 100 ms before the
            // first write is queued.
            setNotify(true, SERVICE_UUID,CHARACTERISTICS_NOTIFY_UUID);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each profile and clock frame is queued twice; the first goes out at once and the
            // other three follow one per write result. Connected is posted without waiting for
            // them.
            updateUserInfo();
            updateUserInfo();
            updateTime();
            updateTime();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected,null);
        }
    }

    @Override
    public void onUploadData(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception exception) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            // Only notifications from FFF0 are parsed.
            handlePacketData(data, characteristic.characteristic);
        }
    }

    @Override
    public void onUpdateNotificationState(String service, ICBleCharacteristicModel characteristic, Exception exception) {
        super.onUpdateNotificationState(service, characteristic, exception);
    }

    @Override
    public void onWriteResult(String service, ICBleCharacteristicModel characteristic, Exception exception) {
        super.onWriteResult(service, characteristic, exception);
        // The queue advances on every write result, including failed ones, since the exception is
        // not checked; without this call the queue would stop after its first frame.
        writeNext();
    }

    @Override
    public void stop() {
        // Notifications are turned off before the base class stops the worker.
        setNotify(false, SERVICE_UUID,CHARACTERISTICS_NOTIFY_UUID);
        super.stop();
    }
}
