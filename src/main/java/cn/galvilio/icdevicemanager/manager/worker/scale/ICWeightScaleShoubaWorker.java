/*
 * Drives a Bluetooth body-composition scale. initWorker connects, and the connection callbacks
 * then chain through discovery of the FFF0 service, enabling FFF1 notify, then discovering 181B
 * (the standard Body Composition service) and enabling notify on 2A9C. Each notified packet goes
 * to handlePacketData, which decodes impedance, weight and unit and posts one shared ICWeightData.
 * Packets from FFF1 post live, unstable weights; packets from any other characteristic add
 * body-composition figures from ICAlgorithmManager and mark the record stabilized. Unit changes
 * are written straight to FFF2, while queued writes advance one chunk per write result.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 体脂秤
 */
public class ICWeightScaleShoubaWorker extends ICBaseWorker {

    /**
     * FFF0 carries both the FFF1 notify and the FFF2 write characteristic, while 181B carries only
     * the 2A9C notify, so every write goes through SERVICE_UUID.
     */
    private static final String SERVICE_UUID = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String SERVICE_UUID2 = "0000181B-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFF1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID2 = "00002A9C-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFF2-0000-1000-8000-00805F9B34FB";


    /**
     * Queue of write jobs; only the entry at index 0 is ever sent, and _writeIndex points at the
     * chunk of its datas currently in flight.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    private Integer _writeIndex;

    private ICWeightData _weightData;
    private ICWeightData _weightDataCopy;
    private ICWeightCenterData _weightCenterData;
    private byte[] _historyData;

    private ICTimer _delayTimer;

    private Map<String, Object> _points;
    private boolean _is_get_point;

    private int _point_src; // 原始单位的小数点
    private int _point_kg; // kg的小数点
    private int _point_lb; // lb的小数点
    private int _point_st; // st的小数点


    private boolean _isCall;
    private double _temperature;
    private boolean _isWriting;
    private boolean _bWriteWithResp;
    private ICBleProtocol _protocolHandler;

    private boolean _bWriteUser;

    private boolean _bStabilized;

    private boolean _is_app_calc;

    /**
     * Resets every flag before connect(), because the rest of the setup runs from the connection
     * callbacks that connect() triggers.
     */
    @Override
    public void initWorker() {
        _is_get_point = false;
        _isCall = false;
        _bWriteWithResp = false;
        _isWriting = false;
        _temperature = 0.0;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _bWriteUser = false;
        _bStabilized = false;
        _is_app_calc = true;
        connect();
        return;
    }

    /**
     * Stops the delay timer before base teardown so it cannot fire on a released worker.
     */
    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
        return;
    }

    /**
     * Wraps raw chunks in a job with event id 0 so they can use the same queue as jobs that carry
     * an id.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject writeData = new ICBleWriteDataObject();
        writeData.eventId = 0;
        writeData.datas = datas;
        addWriteDatas(writeData);
    }

    /**
     * A null or empty job is dropped with a warning. Sending starts only when the queue was empty
     * and nothing is in flight; otherwise the job just waits behind the current head.
     */
    private void addWriteDatas(ICBleWriteDataObject object) {
        if (object == null || object.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
            return;
        }
        Integer oldCount = _writeDatas.size();
        _writeDatas.add(object);
        if (_isWriting == false && oldCount.intValue() == 0) {
            _writeIndex = 0;
            List<byte[]> writeData = _writeDatas.get(0).datas;
            _isWriting = true;
            writeData(writeData.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
        return;
    }

    /**
     * Runs after each write result. It moves to the next chunk of the head job and writes it with
     * response. Once the index passes the last chunk, it resets to 0 and clears _isWriting, so no
     * further chunk is sent.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex = _writeIndex + 1;
        _isWriting = false;

        List<byte[]> writeData = _writeDatas.get(0).datas;
        if (_writeIndex >= writeData.size()) {
            _writeIndex = 0;
            writeData = null;
        }
        if (writeData != null) {
            _isWriting = true;
            writeData(writeData.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
        return;
    }

    /**
     * Moves src from _point_src decimals to grams; with _point_src 1, 655 becomes 655 × 10² =
     * 65500.
     */
    private int toG(int src) {
        return (int) (src * Math.pow(10, 3 - _point_src));
    }

    /**
     * Rounds half up at _point_kg decimals by checking the first dropped digit. For src 6554 with
     * _point_src 2 and _point_kg 1: 65.54 × 10 = 655.4, digit 4 keeps 655, result 65.5.
     */
    private double toKg(Integer src) {
        double kg = src / Math.pow(10, _point_src) * Math.pow(10, _point_kg);
        int intKg = (int) kg;
        int kgDiv = (int) (kg % 1 * 10);
        if (kgDiv >= 5) {
            intKg += 1;
        }
        return (double) intKg / Math.pow(10, _point_kg);
    }

    /**
     * Multiplies by 2.2046 in int arithmetic, truncating, and truncates again at _point_lb
     * decimals. For src 655 with both points at 1: 655 × 22046 / 10000 = 1444, giving 144.4 lb.
     * Any src above 97409 overflows the int product.
     */
    private double toLb(Integer src) {
        int src2 = src * 22046 / 10000;
        double lb = src2 / Math.pow(10, _point_src) * Math.pow(10, _point_lb);
        return (int) lb / Math.pow(10, _point_lb);
    }

    /**
     * Splits pounds at 14 lb per stone and returns [Integer stones, Double pounds left]; 144.4
     * gives 10 and about 4.4.
     */
    private List<Object> toStLb(double lb) {
        int st = (int) (lb / 14);
        List<Object> pair = new ArrayList<Object>();
        pair.add(st);
        pair.add(lb - 14 * st);
        return pair;
    }

    /**
     * Truncates to point decimals and rounds up only when the dropped fraction is above 0.9. With
     * point 2, 65.495 gives 65.49, but 65.4995 gives 65.5.
     */
    private double fixWeight(double src, int point) {
        src = src * Math.pow(10, point);
        int temp = (int) src;
        if (src - temp > 0.9f) {
            temp += 1;
        }

        src = temp / Math.pow(10, point);
        return src;
    }

    /**
     * Weight and impedance are both read as tenths. Which characteristic the packet came from, not
     * its contents, decides whether it is a live reading or a final result.
     */
    private void handlePacketData(byte[] bytes, String characteristicsUUID) {
        ICStreamBuffer rdata = ICStreamBuffer.createWithData(bytes);
        rdata.SetLittleEndian(true);
        int flag = rdata.ReadShort();
        // The 16-bit flag is read little-endian and must equal 0x603; anything else is ignored and
        // leaves _weightData untouched.
        if (flag != 0x603) {
            return;
        }
        // All fields after the flag are big-endian.
        rdata.SetLittleEndian(false);
        rdata.Skip(7);
        double imp = (double) (rdata.ReadShort()) / 10.0;
        int weightG = rdata.ReadShort();
        double weight = (double) weightG / 10.0;
        rdata.Skip(2);
        // bits 3-4 of the unit byte: 1 = lb, 0 = kg
        int type = (rdata.ReadByte() & 0x18) >> 3;

        double weightKg = 0;
        double weightLb = 0;

        int weight_st = 0;
        double weight_st_lb = 0;

        // Unit code 1 means the weight is in pounds. Kilograms are derived and truncated to one
        // decimal: 144.4 lb × 0.4535924 ≈ 65.4987, truncated to 65.4, and grams come from that
        // truncated value.
        if (type == 1) {
            weightKg = (int) (weight * 0.45359240 * 10.0) / 10.0;
            // The stone split uses 14 lb per stone, as toStLb does.
            weight_st = (int) (weight / 14);
            weight_st_lb = weight - weight_st * 14;

            weightLb = weight;
            weightG = (int) (weightKg * 1000.0);
        } else if (type == 0) {
            weightLb = (int) (weight * 2.20462260 * 10.0) / 10.0;
            weight_st = (int) (weightLb / 14);
            weight_st_lb = weightLb - weight_st * 14;

            weightKg = weight;
            weightG = weightG * 100;
        } else {
            weightKg = weight;
            weightG = 0;
        }

        // A stabilized record is replaced here, so each weighing starts a fresh object. A live
        // update is posted only when kilograms change by more than 0.0001, so repeated readings
        // are not re-sent.
        if (characteristicsUUID.equalsIgnoreCase(CHARACTERISTICS_NOTIFY_UUID)) {
            if (_weightData != null && _weightData.isStabilized) {
                _weightData = null;
            }
            if (_weightData == null) {
                _weightData = new ICWeightData();
                _weightData.bfa_type = userInfo.bfaType;
            }

            boolean isWeightUpdate = false;
            if (Math.abs(weightKg - _weightData.weight_kg) > 0.0001) {
                isWeightUpdate = true;
            }

            _weightData.isSupportHR = false;
            if (isWeightUpdate) {
                _weightData.kg_scale_division = 1;
                _weightData.lb_scale_division = 1;
                _weightData.electrode = 4;
                _weightData.precision_kg = 1;
                _weightData.precision_st_lb = 1;
                _weightData.precision_lb = 1;
                _weightData.weight_g = weightG;
                _weightData.weight_kg = weightKg;
                _weightData.weight_lb = weightLb;
                _weightData.weight_st = weight_st;
                _weightData.weight_st_lb = weight_st_lb;
                _weightData.time = System.currentTimeMillis() / 1000L;
                _weightData.isStabilized = false;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData);
            }
        } else {
            // Once a result is stabilized, further measurement packets are ignored until an FFF1
            // packet starts a new record.
            if (_weightData != null && _weightData.isStabilized) {
                return;
            }
            if (_weightData == null) {
                _weightData = new ICWeightData();
                _weightData.bfa_type = userInfo.bfaType;
            }
            // Sex and peopleType go to the algorithms as enum ordinals, bfaType as its value.
            int sex = userInfo.sex.ordinal();
            int height = userInfo.height;
            int age = userInfo.age;
            double bmi = ICAlgorithmManager.getBMI(weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.bmi = bmi;
            double bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.bodyFatPercent = bodyFatPercent;

            double subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.subcutaneousFatPercent = subcutaneousFatPercent;

            double visceralFat = ICAlgorithmManager.getVisceralFat(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.visceralFat = visceralFat;

            double musclePercent = ICAlgorithmManager.getMusclePercent(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.musclePercent = musclePercent;

            double bmr = ICAlgorithmManager.getBMR(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.bmr = bmr;

            double boneMass = ICAlgorithmManager.getBoneMass(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.boneMass = boneMass;

            double moisturePercent = ICAlgorithmManager.getMoisturePercent(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.moisturePercent = moisturePercent;

            Integer physicalAge = ICAlgorithmManager.getPhysicalAge(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.physicalAge = physicalAge.intValue();

            double protein = ICAlgorithmManager.getProtein(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.proteinPercent = protein;

            double skeletalMuscle = ICAlgorithmManager.getSkeletalMuscle(imp, 0, sex, age, weightKg, height, userInfo.bfaType.getValue(), userInfo.peopleType.ordinal());
            _weightData.smPercent = skeletalMuscle;

            // Setting this flag makes the guard above drop repeats and makes the next live packet
            // allocate a new record.
            _weightData.isStabilized = true;

            _weightData.isSupportHR = false;
            _weightData.imp = imp;
            _weightData.kg_scale_division = 1;
            _weightData.lb_scale_division = 1;
            _weightData.electrode = 4;
            _weightData.precision_kg = 1;
            _weightData.precision_st_lb = 1;
            _weightData.precision_lb = 1;
            _weightData.weight_g = weightG;
            _weightData.weight_kg = weightKg;
            _weightData.weight_lb = weightLb;
            _weightData.weight_st = weight_st;
            _weightData.weight_st_lb = weight_st_lb;
            _weightData.time = System.currentTimeMillis() / 1000L;
            // Posts the same object the live updates used, now holding both weight and
            // composition.
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData);
        }
    }

    /**
     * Sends a two-byte command, 0x01 followed by the unit code, without waiting for a response and
     * outside the write queue. Unit value 2 is sent as 3, 3 as 2, and other values unchanged.
     */
    private void updateUnit(ICConstant.ICWeightUnit weightUnit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", weightUnit);
        // the scale swaps the codes of units 2 and 3
        int type = weightUnit.getValue();
        if (weightUnit.getValue() == 2) {
            type = 3;
        } else if (weightUnit.getValue() == 3) {
            type = 2;
        }

        ICStreamBuffer wdata = ICStreamBuffer.createWithSize(8);
        wdata.WriteByte((byte) 0x01);
        wdata.WriteByte((byte) type);
        writeData(wdata.GetBuffer(), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
    }

    /**
     * Any change of adapter state ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState bleState) {
        postWorkerOver();
    }

    /**
     * On any state other than connected, it stops the timer and clears _bStabilized before ending
     * the worker and reporting the disconnect.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState connectState, Exception e) {
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;

            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
        return;
    }

    /**
     * Only FFF0 is requested here, even though discovery returned a list of services.
     */
    @Override
    public void onDiscoverServices(List<String> services, Exception e) {
        // FFF0 first; 181B is requested once FFF0 notify is set, one descriptor write at a time.
        discoverCharacteristics(SERVICE_UUID);
    }

    /**
     * Reaches 181B only after the FFF0 notify has been set; a notify change on 181B starts nothing
     * further.
     */
    @Override
    public void onUpdateNotificationState(String serviceUUID, ICBleCharacteristicModel characteristic, Exception e) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            discoverCharacteristics(SERVICE_UUID2);
        }
    }

    /**
     * When FFF2 has the write property, _bWriteWithResp is set. Connected is reported as soon as
     * the 2A9C notify is requested, without waiting for its confirmation, and a callback for any
     * other service cancels the connection.
     */
    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> modelList, Exception e) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            for (ICBleCharacteristicModel model : modelList) {
                if (model.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                    int temp = (model.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue());
                    if (temp > 0) {
                        _bWriteWithResp = true;
                    }
                }
            }
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
        } else if (serviceUUID.equalsIgnoreCase(SERVICE_UUID2)) {
            setNotify(true, SERVICE_UUID2, CHARACTERISTICS_NOTIFY_UUID2);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        } else {
            cancelConnect();
        }
    }

    /**
     * Passes the characteristic UUID, which is what handlePacketData branches on.
     */
    @Override
    public void onUploadData(byte[] bytes, String serviceUUID, ICBleCharacteristicModel
            characteristicModel, Exception e) {
        handlePacketData(bytes, characteristicModel.characteristic);
    }

    /**
     * Every write result, including one carrying an error, moves the queue on.
     */
    @Override
    public void onWriteResult(String serviceUUID, ICBleCharacteristicModel
            characteristicModel, Exception e) {
        writeNext();
    }

    /**
     * Only a change of weight unit is sent to the scale; other profile changes only reach the
     * algorithms on the next result.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo newUserInfo, ICUserInfo oldUserInfo) {
        if (newUserInfo.weightUnit != oldUserInfo.weightUnit) {
            updateUnit(newUserInfo.weightUnit);
        }
    }

    /**
     * The new unit is stored in userInfo before it is sent, so the next onUpdateUserInfo
     * comparison sees it. Every other setting code is answered as not supported.
     */
    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) object;
            self.userInfo.weightUnit = unit;
            updateUnit(unit);
        } else {
            self.postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
        return;
    }

}
