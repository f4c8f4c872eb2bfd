/*
 * Pairs a characteristic id with its property, held as an Integer.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleCharacteristicModel {
    public String characteristic;
    public Integer property;
}
