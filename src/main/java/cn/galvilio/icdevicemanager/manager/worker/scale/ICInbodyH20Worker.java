/*
 * Runs one Bluetooth session with a body composition scale. initWorker connects, and each callback
 * starts the next step in order: connected, then discover services, then discover characteristics,
 * then enable notifications. Once notifications are on, the worker queues a user profile packet
 * and reports connected. Notifications are reassembled into allData, starting from a header packet
 * that carries the total length. A finished record is posted as a comma-separated string, and a
 * 2-second timer then cancels the connection. Writes that need a response go out one byte array at
 * a time from writeDatas, and each onWriteResult calls writeNext.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUUploadDataExModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ICInbodyH20Worker extends ICBaseWorker {
    private static final String SERVICE_UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String CHARACTERISTICS_WRITE_UUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * When true, batches are queued and sent one at a time, each waiting for its write result;
     * when false, addWriteDatas sends a whole batch at once without response.
     */
    boolean isWriteWithResp;
    /**
     * True while a write with response is waiting for its onWriteResult.
     */
    private boolean isWriting;
    /**
     * Queue of batches; the head batch is the one being sent, and writeIndex points at its current
     * byte array.
     */
    private ArrayList<ICBleWriteDataObject> writeDatas;
    private Integer writeIndex;
    /**
     * allData collects one frame, allDataLen is the frame length read from its header, and readLen
     * counts bytes copied so far; allDataLen of 0 means no frame is in progress.
     */
    byte[] allData;
    int allDataLen;
    int readLen;
    ICTimer timer;

    @Override
    public void initWorker() {
        isWriteWithResp = true;
        isWriting = false;
        writeDatas = new ArrayList<>();
        writeIndex = 0;
        allData = new byte[35*8];
        allDataLen = 0;
        readLen = 0;
        // Starts the callback chain that ends in onUpdateNotificationState.
        connect();
    }

    @Override
    public void dealloc() {
        // Stops any pending disconnect timer armed after a decoded record before the base
        // teardown.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.dealloc();
    }

    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject writeDataObject = new ICBleWriteDataObject();
        // Event id 0 marks a batch that is sent without a tied event.
        writeDataObject.eventId = 0;
        writeDataObject.datas = datas;
        addWriteDatas(writeDataObject);
    }

    private void addWriteDatas(ICBleWriteDataObject writeDataObject) {
        if (writeDataObject == null || writeDataObject.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
            return;
        }

        // The queue size before the add is 0 only when nothing is queued, so the write starts at
        // once; otherwise the batch waits until writeNext reaches it.
        Integer directWriteIndex = writeDatas.size();
        writeDatas.add(writeDataObject);
        if (isWriteWithResp && !isWriting && directWriteIndex == 0) {
            writeIndex = 0;
            List<byte[]> datas = writeDatas.get(0).datas;
            isWriting = true;
            writeData(datas.get(writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        } else if (!isWriteWithResp) {
            // Without-response writes get no onWriteResult to advance the queue, so the batch is
            // not kept there.
            writeDatas.remove(writeDataObject);
            for (byte[] b : writeDataObject.datas)
                writeData(b, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
        }
    }

    /**
     * Called from onWriteResult; if the head batch holds 2 arrays and writeIndex was 1, it becomes
     * 2, the batch is removed, and the next batch starts at index 0.
     */
    private void writeNext() {
        if (writeDatas.size() == 0) {
            writeIndex = 0;
            isWriting = false;
            return;
        }
        writeIndex++;
        // Left false when nothing remains, so a later addWriteDatas can start a write immediately.
        isWriting = false;
        List<byte[]> datas = writeDatas.get(0).datas;
        if (writeIndex >= datas.size()) {
            writeIndex = 0;
            writeDatas.remove(0);
            if (writeDatas.size() != 0) {
                datas = writeDatas.get(0).datas;
            } else {
                datas = null;
            }

        }
        if (datas != null) {
            isWriting = true;
            writeData(datas.get(writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }


    /**
     * Wraps a measurement step and its model into an extended upload event.
     */
    private void postUploadData(ICConstant.ICMeasureStep step, Object model) {
        ICWUUploadDataExModel dataExModel = new ICWUUploadDataExModel();
        dataExModel.step = step;
        dataExModel.model = model;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, dataExModel);
    }


    private void handlePacketData(byte[] data, String UUID) {
        if (data == null) {
            return;
        }
        // A header packet has at least 4 bytes and starts with 0x02 and 'H'. Bytes 2 and 3 each
        // have 10 subtracted and are masked to 6 bits, giving the low and high parts of the
        // length, plus 4. For example, 0x12 and 0x0D give 8 + (3<<6) + 4 = 204.
        if(data.length >= 4 && data[0] == 2 && data[1] == 'H') {
            allDataLen = 4+(((data[2]-10)&0x3f)+(((data[3]-10)&0x3f)<<6));
            allData = new byte[248];
            readLen = 0;
            // A header longer than the buffer clears allDataLen, so the continuation packets that
            // follow are dropped.
            if (data.length > allData.length - readLen) {
                allDataLen = 0;
                return;
            }
            System.arraycopy(data, 0, allData, readLen, data.length);
            readLen += data.length;
            ICLoggerHandler.logError(this.getClass().getSimpleName(), "readlen="+readLen+", all_len="+allDataLen);
            return;
        } else {
            // A continuation packet is only kept while a frame longer than 100 bytes is expected.
            // A header packet always returns above, so a frame completes only on a continuation
            // packet.
            if (allDataLen <= 100) {
                return;
            }
            // A packet that would run past the 248-byte buffer discards the partial frame.
            if (readLen < 0 || data.length > allData.length - readLen) {
                allDataLen = 0;
                readLen = 0;
                return;
            }
            System.arraycopy(data, 0, allData, readLen, data.length);
            readLen += data.length;
            ICLoggerHandler.logError(this.getClass().getSimpleName(), "readlen="+readLen+", all_len="+allDataLen);
        }
        if(readLen >= allDataLen) {
            ICStreamBuffer streamBuffer = ICStreamBuffer.createWithData(allData);
            streamBuffer.SetLittleEndian(true);
            // The first six bytes are skipped; the fields after them are little-endian shorts,
            // mostly in tenths.
            streamBuffer.Skip(6);
            // Weight is truncated after scaling: raw 705 gives 70.5, then 70.
            int weight = (int) (streamBuffer.ReadShort() / 10.0);
            double bmi = streamBuffer.ReadShort() / 10.0;
            double pbf =  streamBuffer.ReadShort() / 10.0;
            double whr = streamBuffer.ReadShort() / 10.0;
            // Two bytes combine as first times 10 plus second, so 1 and 2 give 12.0.
            double vfal = (streamBuffer.ReadByte()*10) + streamBuffer.ReadByte();
            // Field order: weight, bmi, sex ordinal, age, pbf, whr, vfal, then ten segment values,
            // each followed by a comma, including the last.
            StringBuilder mUploadBuffer = new StringBuilder();

            mUploadBuffer.append(weight+",");
            mUploadBuffer.append(bmi+",");
            mUploadBuffer.append(userInfo.sex.ordinal()+",");
            mUploadBuffer.append(userInfo.age+",");
            mUploadBuffer.append(pbf+",");
            mUploadBuffer.append(whr+",");
            mUploadBuffer.append(vfal+",");
            List<Double> body = new ArrayList<>();
            // Reads 41 shorts. Indices 16 to 20 are divided by 1000, index 3 by 100 and the rest
            // by 10, so a raw 1234 at index 3 becomes 12.34. Only indices 31 to 40 go into the
            // output.
            for (int i = 0; i<41;i++) {
                double value =  streamBuffer.ReadShort();
                if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                    value = value / 1000.0;
                } else if (i == 3) {
                    value = value / 100.0;
                } else {
                    value = value / 10.0;
                }

                body.add(value);
            }

            double samRightArmLuFm = body.get(31);
            double samLeftArmLuFm = body.get(32);
            double trunkLuFm = body.get(33);
            double samRightLegLuFm = body.get(34);
            double samLeftLegLuFm = body.get(35);
            double samRightArmFm = body.get(36);
            double samLeftArmFm = body.get(37);
            double trunkFm = body.get(38);
            double samRightLegFm = body.get(39);
            double samLeftLegFm = body.get(40);
            mUploadBuffer.append(samRightArmLuFm+",");
            mUploadBuffer.append(samLeftArmLuFm+",");
            mUploadBuffer.append(trunkLuFm+",");
            mUploadBuffer.append(samRightLegLuFm+",");
            mUploadBuffer.append(samLeftLegLuFm+",");
            mUploadBuffer.append(samRightArmFm+",");
            mUploadBuffer.append(samLeftArmFm+",");
            mUploadBuffer.append(trunkFm+",");
            mUploadBuffer.append(samRightLegFm+",");
            mUploadBuffer.append(samLeftLegFm+",");
            ICLoggerHandler.logError(this.getClass().getSimpleName(),  "upload data: "+mUploadBuffer.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("data",mUploadBuffer.toString());
            // The map carries the string under "data" and a fixed type code under "type".
            map.put("type", 1048576);
            // State is reset before posting, so the next header packet starts a fresh frame.
            allDataLen = 0;
            readLen = 0;
            allData = new byte[248];
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
            // Any earlier timer is replaced, so only one disconnect is pending; after 2000 ms it
            // stops itself and cancels the connection.
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            timer = ICTimer.create(2000, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    timer.stop();
                    cancelConnect();
                }
            });
            timer.start();
        }
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any adapter state change ends the worker, whatever the new state is.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState deviceConnectState, Exception e) {
        // Any state other than connected ends the worker and reports a disconnect.
        if (deviceConnectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> UUIDs, Exception e) {
        // The discovered list and error are ignored; the fixed service is always asked for its
        // characteristics.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String UUID, List<ICBleCharacteristicModel> characteristics, Exception e) {
        // The outcome arrives in onUpdateNotificationState, which sends the profile.
        setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
    }

    @Override
    public void onUploadData(byte[] value, String UUID, ICBleCharacteristicModel characteristicModel, Exception e) {
        // The characteristic id is passed along, but packets are told apart only by their bytes.
        handlePacketData(value, characteristicModel.characteristic);
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo newInfo, ICUserInfo oldInfo) {
        super.onUpdateUserInfo(newInfo, oldInfo);
        // The profile is sent again whenever the user info changes.
        updateUser();
    }

    // User info packet: 02 48 10 0A 48 43 SEX AGE HEIGHT_H HEIGHT_L CHECKSUM 03
    // The checksum is the low 6 bits of the sum of bytes 1..9, plus 10
    public void updateUser() {
        // Height is truncated to whole units, then scaled and split big-endian. For example, 170.5
        // becomes 170, then 1700 = 0x06A4, giving bytes 0x06 and 0xA4.
        Integer height = self.userInfo.height.intValue() * 10;
        byte[] userData = new byte[12];
        userData[0] = 0x02;
        userData[1] = 0x48;
        userData[2] = 0x10;
        userData[3] = 0x0a;
        userData[4] = 0x48; //命令字高字节
        userData[5] = 0x43; //命令字低字节
        userData[6] = (byte) (self.userInfo.sex == ICConstant.ICSexType.ICSexTypeMale ? 1 : 0);
        userData[7] = self.userInfo.age.byteValue();
        userData[8] = (byte) ((height & 0xff00) >> 8);
        userData[9] = (byte) (height & 0xff);
        userData[10] = 0x00;
        userData[11] = 0x03;
        // The sum builds up in byte 10, which starts at 0 and may wrap, but only its low 6 bits
        // are kept. For a male, age 30 and 1700, the sum is 438, its low six bits are 54, and the
        // checksum byte is 64.
        for (int i = 1;i<userData.length-2;i++) {
            userData[userData.length-2] += userData[i];
        }
        userData[userData.length-2] = (byte)((userData[userData.length-2]&0x3f)+10);
        List<byte[]> datas = new ArrayList<>();
        datas.add(userData);
        // Goes through the write-with-response queue, so it waits behind any batch already in
        // flight.
        addWriteDatasNoEventId(datas);
    }

    @Override
    public void onUpdateNotificationState(String UUID, ICBleCharacteristicModel characteristicModel, Exception e) {
        // Only the notify characteristic of the fixed service triggers the profile send.
        if (UUID.equalsIgnoreCase(SERVICE_UUID) && characteristicModel.characteristic.equalsIgnoreCase(CHARACTERISTICS_NOTIFY_UUID)) {
            isWriteWithResp = true;
            try {
                // Blocks the callback thread for 160 ms. An interrupt is only printed, and the
                // profile is still sent.
                Thread.sleep(160);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            updateUser();
            // Connected is reported after the profile packet is queued.
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onWriteResult(String UUID, ICBleCharacteristicModel characteristicModel, Exception e) {
        // Every write result advances the queue; the error argument is not checked.
        writeNext();
    }
}
