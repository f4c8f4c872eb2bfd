/*
 * Wraps outgoing OTA writes in a write-value BLE event model, setting the model's time field that
 * the base class leaves unset. The four-argument form overrides the base writeData, fixing time at
 * 100 and dropping the hex log. The five-argument overload takes time from the caller.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;

public class ICBaseOTAWorker extends ICBaseWorker {

    public void writeData(final byte[] data, final String service, final String characteristic, final ICBlePWriteDataModel.ICBlePWriteDataType type)
    {
        ICBlePWriteDataModel writeDataModel = new ICBlePWriteDataModel();
        writeDataModel.service = service;
        writeDataModel.characteristic = characteristic;
        writeDataModel.data = data;
        writeDataModel.type = type;
        writeDataModel.time = 100;

        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeWriteValue, writeDataModel);
    }

    /**
     * Same as the override above, except that time comes from the caller instead of being fixed at
     * 100.
     */
    public void writeData(final byte[] data, final String service, final String characteristic, final ICBlePWriteDataModel.ICBlePWriteDataType type, int time)
    {
        ICBlePWriteDataModel writeDataModel = new ICBlePWriteDataModel();
        writeDataModel.service = service;
        writeDataModel.characteristic = characteristic;
        writeDataModel.data = data;
        writeDataModel.type = type;
        writeDataModel.time = time;

        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeWriteValue, writeDataModel);
    }

}
