/*
 * Carries one reported outcome (a state change, scanned device, discovered services or
 * characteristics, notify setting, read, write or RSSI) with a device identifier, a detail model
 * and an optional exception.
 */
package cn.galvilio.icdevicemanager.notify.ble.model;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;

public class ICBleUploadEvent extends ICBaseEvent {

    public ICBleUploadEventType type;
    public String identifier;
    public ICBleUBaseModel model;
    public Exception error;

    /**
     * Copies all four arguments as given, so any of them may be null. The eventId comes from the
     * ICBaseEvent constructor.
     */
    public static ICBleUploadEvent create(ICBleUploadEventType type, String identifier, ICBleUBaseModel model, Exception error) {
        ICBleUploadEvent event = new ICBleUploadEvent();
        event.error = error;
        event.type = type;
        event.model = model;
        event.identifier = identifier;
        return event;
    }

    public enum ICBleUploadEventType {
        ICBleUploadEventTypeStateChanged,
        ICBleUploadEventTypeScanDevice,
        ICBleUploadEventTypeSearch,
        ICBleUploadEventTypeConnectChanged,
        ICBleUploadEventTypeDiscoverService,
        ICBleUploadEventTypeDiscoverCharacteristic,
        ICBleUploadEventTypeSetNotify,
        ICBleUploadEventTypeReadData,
        ICBleUploadEventTypeWriteData,
        ICBleUploadEventTypeReadRSSI
    }
}
