/*
 * Reports the notify setting, on or off, of one characteristic in a service.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUSetNotifyModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
    public boolean enable;
}
