/*
 * Names the service and characteristic that a completed write concerns.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUWriteDataResultModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
}
