/*
 * Drives a firmware update over a BLE DFU service. It loads the image through an ICBleProtocol
 * handler, connects, checks a version characteristic, enables notifications and then walks a
 * numbered state machine in handleFlow. _cur_op and _cur_sub_op hold the position: handleFlow
 * encodes the next command, onWriteResult advances the steps within a phase, and control-point
 * notifications parsed in handlePacketData move the flow to the next phase. Every outgoing packet
 * passes through the _writedatas queue, where checkNext sends at most one at a time, guarded by
 * _writing. Progress and results go out as upload events of type 5, and a CRC failure at
 * validation restarts the whole sequence once.
 */
package cn.galvilio.icdevicemanager.manager.worker.ota;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseOTAWorker;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICNrfOTAWorker extends ICBaseOTAWorker {
    /**
     * The write and notify characteristic strings are identical, so commands are written to, and
     * responses arrive on, one characteristic, while image data goes to the no-response
     * characteristic.
     */
    private static final String SERVICE_UUID = "00001530-1212-EFDE-1523-785FEABCD123";
    private static final String CHARACTERISTICS_WRITE_UUID = "00001531-1212-EFDE-1523-785FEABCD123";
    private static final String CHARACTERISTICS_READ_UUID = "00001534-1212-EFDE-1523-785FEABCD123";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "00001531-1212-EFDE-1523-785FEABCD123";
    private static final String CHARACTERISTICS_WRITE_NORESP_UUID = "00001532-1212-EFDE-1523-785FEABCD123";
    /**
     * Created in initWorker with the OTA protocol version; it decodes the file (selector 1),
     * encodes every command and parses device notifications (selector 2).
     */
    private ICBleProtocol _protocolHandler;
    /**
     * First map from the file decode; its "code" must be 0 before "file_size" is read as the image
     * length.
     */
    HashMap<String, Object> _ota_file_info;

    int _file_size;
    /**
     * Byte offset of the image the device has accepted; it is overwritten by "receivedSize" on
     * each packet receipt notification and passed back as "sent_size" when the next batch is
     * encoded.
     */
    int _already_sent_size;
    /**
     * Packet receipt notification interval handed to the encoder for the phase 3 setup command and
     * for every data batch.
     */
    int _prn;
    /**
     * Guards the single retry: once true, a second CRC error reports failure instead of
     * restarting.
     */
    boolean _is_re_upgrade = false; // 是否重新升级一次.

    /**
     * Current phase of handleFlow, 1 through 5; only initWorker and device responses in
     * handlePacketData change it.
     */
    int _cur_op;
    /**
     * Step within the current phase; handleFlow bumps it before each write so that the next call,
     * usually from onWriteResult, runs the following step.
     */
    int _cur_sub_op;
    /**
     * When true, a disconnect ends the worker instead of asking for a reconnect; it is set after
     * activation is sent and also when the retry is used up.
     */
    boolean _is_ota_success;
    /**
     * Highest upgrading percentage already posted, so progress events only ever increase.
     */
    int _percent;

    /**
     * Resets all flow state to phase 1 step 0, decodes the file at otaFilePath and connects only
     * if the decode reports code 0. Failures are posted on the work thread as FailFileInvalid
     * followed by worker over, never from inside this call.
     */
    public void initWorker() {
        _is_re_upgrade = false;
        _percent = 0;
        _file_size = 0; _already_sent_size = 0;
        _cur_op = 1; _cur_sub_op = 0; _prn = 12;
        _writedatas = new ArrayList<ICWriteDataObject>();
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerWeightScaleOTA);

        HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
        configParamsMap.put("filepath", self.otaFilePath);

        byte[] dst = new byte[1];
        // Selector 1 with the "filepath" entry loads the image; a null or empty result is treated
        // as an unreadable file.
        List<Map<String, Object>> arrayList = _protocolHandler.decodeData(dst, 1, configParamsMap);
        if (arrayList != null && arrayList.size() > 0) {
            _ota_file_info = (HashMap<String, Object>)arrayList.get(0);
            int code = (Integer)_ota_file_info.get("code");
            ICLoggerHandler.logInfo(self.device.macAddr, "load file: " + code);
            if (code == 0) {
                _file_size = (Integer)_ota_file_info.get("file_size");
                connect();
            } else {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFailFileInvalid);
                        postWorkerOver();
                    }
                });
            }
        } else {
            ICLoggerHandler.logInfo(self.device.macAddr, "load file fail, " + self.otaFilePath);
            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFailFileInvalid);
                    postWorkerOver();
                }
            });
        }
    }

    @Override
    public void dealloc() {
        super.dealloc();
    }

    /**
     * Posts a status with a percentage. Upgrading uses accepted bytes over file size truncated to
     * an int, success forces 100 and every other status sends 0. Example: 3000 of 8000 bytes gives
     * (int)37.5 = 37, and if 37 or more was already posted nothing is sent.
     */
    void postUpgradePercent(ICConstant.ICUpgradeStatus status) {
        int p = 0;
        if (status == ICConstant.ICUpgradeStatus.ICUpgradeStatusUpgrading) {
            p = (int)(_already_sent_size * 1.0 / (_file_size * 1.0) * 100);
            if (_percent >= p) {
                return;
            }
            _percent = p;
        } else if (status == ICConstant.ICUpgradeStatus.ICUpgradeStatusSuccess) {
            p = 100;
        }
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("type", 5);
        event.put("status", status);
        event.put("percent", p);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, event);
    }

    /**
     * Request op codes that a response echoes in "requestOpCode"; handlePacketData compares that
     * field against the literal values 1 to 4.
     */
    private static final int startDfu = 1;
    private static final int initDfuParameters = 2;
    private static final int receiveFirmwareImage = 3;
    private static final int validateFirmware = 4;
    private static final int activateAndReset = 5;

    /**
     * Status values a response may carry; only success and crcError change the flow.
     */
    private static final int success = 1;
    private static final int notSupported = 3;
    private static final int crcError = 5;
    private static final int operationFailed = 6;

    private static final int invalidState = 2;
    private static final int dataSizeExceedsLimit = 4;
    private static final int reset = 6;
    private static final int reportReceivedImageSize = 7;

    // 与DFU 控制点通知返回
    private static final int responseCode = 16;
    // command
    private static final int packetReceiptNotificationRequest = 8;
    /**
     * Op code of a packet receipt notification, which carries "receivedSize".
     */
    private static final int packetReceiptNotification = 17;

    /**
     * Decodes one notification into a list of maps and applies each in order. A success response
     * to request n moves the flow to phase n+1 at step 0 and runs handleFlow. Other statuses,
     * except a CRC error on validation, leave the state as it is.
     */
    private void handlePacketData(byte[] data, String characteristics) {
        List arrayList = _protocolHandler.decodeData(data, 2);
        ICLoggerHandler.logInfo(self.device.macAddr, "decode data: " + ICCommon.convertArrayToString(arrayList));
        for (Object obj : arrayList) {
            Map<String, Object> map = (Map<String, Object>) obj;
            int opCode = (Integer)map.get("opCode");
            if (opCode == responseCode) {
                int opCode2 = (Integer)map.get("requestOpCode");
                int status = (Integer)map.get("status");
                if (opCode2 == 1) {
                    if (status == success) {
                        _cur_op = 2;
                        _cur_sub_op = 0;
                        handleFlow();
                    }
                } else if (opCode2 == 2) {
                    if (status == success) {
                        _cur_op = 3;
                        _cur_sub_op = 0;
                        handleFlow();
                    }
                } else if (opCode2 == 3) {
                    if (status == success) {
                        _cur_op = 4;
                        _cur_sub_op = 0;
                        // Cleared here as well as in onWriteResult so the phase 4 command is not
                        // held back by a data write that has not reported yet.
                        _writing = false;
                        handleFlow();
                    }
                } else if (opCode2 == 4) {
                    if (status == success) {
                        _cur_op = 5;
                        _cur_sub_op = 0;
                        _writing = false;
                        handleFlow();
                    } else if (status == crcError) {
                        ICLoggerHandler.logWarn(self.device.macAddr, "crc error");
                        // First CRC failure: empties the queue, zeroes progress and restarts at
                        // phase 1 step 0, marking the retry as used.
                        if (_is_re_upgrade == false) {
                            _cur_sub_op = 0;
                            _already_sent_size = 0;
                            _cur_op = 1;
                            _writing = false;
                            _writedatas = new ArrayList<ICWriteDataObject>();
                            _is_re_upgrade = true;
                            _is_ota_success = false;
                            handleFlow();
                        } else {
                            // Retry already used: reports failure, and the success flag makes the
                            // next disconnect end the worker rather than reconnect.
                            _is_ota_success = true;
                            postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFail);
                        }
                    }
                }
            } else if (opCode == packetReceiptNotification) {
                // Received PRN
                _already_sent_size = (Integer)map.get("receivedSize");
                // Returns to the data step of phase 3 so handleFlow encodes the next batch from
                // the reported offset.
                _cur_sub_op = 2;
                _cur_op = 3;
                postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusUpgrading);
                handleFlow();
            }
        }

    }

    /**
     * One queued batch of packets, sent one per write; writeIndex points at the next packet, and
     * delay and type are passed to writeData for each packet.
     */
    static class ICWriteDataObject {
        int writeIndex;
        List<byte[]> datas;
        int delay;
        ICBlePWriteDataModel.ICBlePWriteDataType type;
        public static ICNrfOTAWorker.ICWriteDataObject create(List<byte[]> datas, int delay, ICBlePWriteDataModel.ICBlePWriteDataType type) {
            ICNrfOTAWorker.ICWriteDataObject writeDataObject = new ICWriteDataObject();
            writeDataObject.writeIndex = 0;
            writeDataObject.datas = datas;
            writeDataObject.delay = delay;
            writeDataObject.type = type;
            return writeDataObject;
        }
    }

    /**
     * FIFO of pending batches; the head batch is drained before the next one starts.
     */
    ArrayList<ICWriteDataObject> _writedatas;
    /**
     * True while a write is outstanding; checkNext sets it, and onWriteResult and the moves into
     * phases 4 and 5 clear it.
     */
    boolean _writing = false;

    /**
     * Sends the next single packet from the head batch unless a write is outstanding or the queue
     * is empty. The head is removed as soon as its last packet is taken, so a 3-packet batch goes
     * out over three calls (indexes 0, 1, 2) and is gone after the third. The check at the top
     * also drops a head that is already exhausted.
     */
    private void checkNext() {
        if (_writing) {
            ICLoggerHandler.logInfo(self.device.macAddr, "writing");
            return;
        }
        if (_writedatas.size() == 0) {
            ICLoggerHandler.logInfo(self.device.macAddr, "write size = 0");
            return;
        }
        ICWriteDataObject ntf = _writedatas.get(0);
        if (ntf.datas.size() == ntf.writeIndex) {
            _writedatas.remove(0);
           if (_writedatas.size() == 0) return;
           ntf = _writedatas.get(0);
        }
        byte[] objects = ntf.datas.get(ntf.writeIndex);
        ntf.writeIndex = ntf.writeIndex + 1;
        _writing = true;
        if (ntf.datas.size() == ntf.writeIndex) {
            _writedatas.remove(0);
        }
        // No-response batches go to the data characteristic; every other type goes to the control
        // characteristic.
        if (ntf.type == ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse) {
            writeData(objects, SERVICE_UUID, CHARACTERISTICS_WRITE_NORESP_UUID, ntf.type, ntf.delay);
        } else {
            writeData(objects, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ntf.type, ntf.delay);
        }
    }

    /**
     * Queues a with-response batch with a delay of 100 and tries to send it at once.
     */
    private void writeResp(List<byte[]> objects) {
        _writedatas.add(ICNrfOTAWorker.ICWriteDataObject.create(objects, 100, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse));
        checkNext();
    }

    private void writeResp(List<byte[]> objects, int delay) {
        _writedatas.add(ICNrfOTAWorker.ICWriteDataObject.create(objects, delay, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse));
        checkNext();
    }

    /**
     * Default delay of 5 for no-response batches.
     */
    private void writeNoResp(List<byte[]> objects) {
        writeNoResp(objects, 5);
    }

    private void writeNoResp(List<byte[]> objects, int delay) {
        _writedatas.add(ICWriteDataObject.create(objects, delay, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse));
        checkNext();
    }

    /**
     * Runs one step of the current phase. In phases 1 to 3 the step counter moves before the
     * write, so the matching onWriteResult runs the next step. The last step of each of those
     * phases writes and then waits for a device response. Phases 4 and 5 send one command each,
     * and write results do not advance them.
     */
    private void handleFlow() {
        ICLoggerHandler.logInfo(self.device.macAddr, "cur_op=%d, sub_op=%d", _cur_op, _cur_sub_op);
        switch (_cur_op) {
            // Step 0 sends selector 1 with response and step 1 sends selector 2 without; step 2 is
            // the wait for the response to request 1.
            case 1: {
                if (_cur_sub_op == 0) {
                    _cur_sub_op = 1;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 1);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects);
                    }
                } else if (_cur_sub_op == 1) {
                    _cur_sub_op = 2;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 2);
                    if (objects != null && objects.size() > 0) {
                        writeNoResp(objects, 1);
                    }
                }
            }
            break;
            // Three writes in a row (selectors 3, 4 and 5); step 3 waits for the response to
            // request 2.
            case 2: {
                if (_cur_sub_op == 0) {
                    _cur_sub_op = 1;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 3);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects, 1);
                    }
                } else if (_cur_sub_op == 1) {
                    _cur_sub_op = 2;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 4);
                    if (objects != null && objects.size() > 0) {
                        writeNoResp(objects, 1);
                    }
                } else if (_cur_sub_op == 2) {
                    _cur_sub_op = 3;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 5);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects, 1);
                    }
                }
            }
            break;
            // Steps 0 and 1 send selector 6 (with the PRN value) and selector 7. Step 2 encodes a
            // data batch from the current offset, and step 3 drains it one packet per write
            // result.
            case 3:{
                if (_cur_sub_op == 0) {
                    _cur_sub_op = 1;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    configParamsMap.put("prn", _prn);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 6);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects);
                    }
                } else if (_cur_sub_op == 1) {
                    // Send Image Size
                    _cur_sub_op = 2;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 7);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects);
                    }
                } else if (_cur_sub_op == 2) {
                    // send file;
                    if (_writedatas.size() != 0) {
                        // Leftover packets from the previous batch go first, and the flow stays at
                        // step 2, so a new batch is encoded only once the queue is empty.
                        checkNext();
                        return;
                    }
                    // Example: with 8000 bytes and 8000 already reported, no batch is encoded and
                    // the step becomes 4, which onWriteResult does not advance; phase 4 then
                    // starts only from the response to request 3.
                    if (_already_sent_size < _file_size) {
                        HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                        configParamsMap.put("filepath", self.otaFilePath);
                        configParamsMap.put("sent_size", _already_sent_size);
                        configParamsMap.put("prn", _prn);
                        if (_writedatas.size() == 0) {
                            List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 8);
                            writeNoResp(objects, 1);
                        }
                        // From step 3 each write result sends the next packet; once the queue is
                        // empty, the flow waits for a packet receipt notification to return to
                        // step 2.
                        _cur_sub_op = 3;
                    } else {
                        _cur_sub_op = 4;
                    }
                } else if (_cur_sub_op == 3) {
                    checkNext();
                }
            }
            break;
            // Sends selector 9 once; the response to request 4 chooses between activation and the
            // CRC retry.
            case 4: {
                _cur_sub_op = 0;
                HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                configParamsMap.put("filepath", self.otaFilePath);
                List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 9);
                if (objects != null && objects.size() > 0) {
                    writeResp(objects);
                }
            }
            break;
            // Sends selector 10 and reports success straight away, without waiting for its write
            // result, so the device's following disconnect ends the worker.
            case 5: {

                if (_cur_sub_op == 0) {
                    _cur_sub_op = 1;
                    HashMap<String, Object> configParamsMap = new HashMap<String, Object>();
                    configParamsMap.put("filepath", self.otaFilePath);
                    List<byte[]> objects = _protocolHandler.encodeData(configParamsMap, 10);
                    if (objects != null && objects.size() > 0) {
                        writeResp(objects);
                    }
                    _is_ota_success = true;
                    postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusSuccess);
                }
            }
        }

    }

    /**
     * Any Bluetooth adapter state change ends this worker.
     */
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();
    }

    /**
     * On connect, starts service discovery. On disconnect, finishes if success has been flagged
     * and otherwise asks for a reconnect; a later connection runs the same discovery path, and
     * handleFlow continues from the stored phase and step.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception e) {
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (_is_ota_success) {
                postWorkerOver();
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
            } else {
                postReConnect();
            }
        }
    }

    @Override
    public void onDiscoverServices(List<String> services, Exception e) {
        if (e != null) {
            postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFail);
            cancelConnect();
            return;
        }
        // Service UUIDs are matched case-insensitively; without the DFU service the update is
        // reported as not supported.
        boolean findService = false;
        for (String s : services) {
            if (s.equalsIgnoreCase(SERVICE_UUID)) {
                findService = true;
            }
        }
        if (findService == false) {
            postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFailNotSupport);
            stop();
        } else {
            discoverCharacteristics(SERVICE_UUID);
        }
    }

    /**
     * Once characteristics are found, reads the version characteristic; the reply handled in
     * onUploadData decides whether notifications are enabled.
     */
    @Override
    public void onDiscoverCharacteristics(String service, List<ICBleCharacteristicModel> characteristics, Exception e) {
        if (e != null) {
            postUpgradePercent(ICConstant.ICUpgradeStatus.ICUpgradeStatusFail);
            cancelConnect();
            return;
        }
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            ICLoggerHandler.logInfo(self.device.macAddr, "Reading DFU Version number...");
            readData(SERVICE_UUID, CHARACTERISTICS_READ_UUID);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onUpdateNotificationState(String service, ICBleCharacteristicModel characteristic, Exception e) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            if (e != null) {
                ICLoggerHandler.logInfo(self.device.macAddr, "set notify error: %s", e);
                cancelConnect();
            } else {
                // Enabled notifications start or resume the flow, so handleFlow runs here from the
                // current phase and step.
                handleFlow();
            }
        }
    }

    /**
     * Sends the version read to the version check and every other upload on the DFU service to
     * handlePacketData.
     */
    @Override
    public void onUploadData(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception e) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            if (characteristic.characteristic.equalsIgnoreCase(CHARACTERISTICS_READ_UUID)) {
                if (e != null) {
                    ICLoggerHandler.logInfo(self.device.macAddr, "Reading DFU Version number Error: %s", e);
                    cancelConnect();
                } else {

                    // Only a 2-byte reply whose first byte is 0 is accepted; for example {0, 8}
                    // logs version 8, and any other length or first byte drops the connection.
                    if (data.length == 2) {
                        if (data[0] == 0) {
                            ICLoggerHandler.logInfo(self.device.macAddr, "DFU Version number=%d", data[1]);
                        } else {
                            ICLoggerHandler.logWarn(self.device.macAddr, "Reading DFU Version number First Byte=%d", data[0]);
                            cancelConnect();
                            return;
                        }
                    } else {
                        ICLoggerHandler.logWarn(self.device.macAddr, "Reading DFU Version number Exceprtion Data: %s", ICCommon.byte2hex(data));
                        cancelConnect();
                        return;
                    }

                    setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
                }
            } else {
                handlePacketData(data, characteristic.characteristic);
            }
        }
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo, oldInfo);
    }

    /**
     * Setting commands are always answered as not supported.
     */
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object model) {
        self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }

    /**
     * Every write result on the DFU service frees the writer. The step then advances only where
     * handleFlow still has work in that phase: phase 1 below step 2, phase 2 below step 3 and
     * phase 3 below step 4.
     */
    @Override
    public void onWriteResult(String service, ICBleCharacteristicModel characteristic, Exception e) {
        if (service.equalsIgnoreCase(SERVICE_UUID)) {
            _writing = false;
            if (_cur_op == 1 && _cur_sub_op != 2) {
                handleFlow();
            }
            if (_cur_op == 2 && _cur_sub_op != 3) {
                handleFlow();
            }
            if (_cur_op == 3 && _cur_sub_op != 4) {
                handleFlow();
            }
        }
    }

    /**
     * For broadcast communication, marks the worker stopped, ends the scan and finishes; other
     * communication types use the base stop.
     */
    @Override
    public void stop() {
        if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            bStop = true;
            stopScan();
            postWorkerOver();
        } else {
            super.stop();
        }
    }
}
