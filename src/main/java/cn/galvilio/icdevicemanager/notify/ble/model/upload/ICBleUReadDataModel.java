/*
 * Delivers bytes read from a characteristic, together with its service and characteristic model.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUReadDataModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
    public byte[] data;
}
