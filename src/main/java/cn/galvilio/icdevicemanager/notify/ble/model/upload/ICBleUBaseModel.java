/*
 * Common parent for upload models. Its enum gives each characteristic property a distinct
 * single-bit value, so several can be OR-ed into one int.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUBaseModel {
    public enum ICBleCharacteristicProperty{
        ICBleCharacteristicPropertyUnSupport(0x00),
        ICBleCharacteristicPropertyRead(0x01),
        ICBleCharacteristicPropertyWriteWithoutResponse(0x02),
        ICBleCharacteristicPropertyWrite(0x04),
        ICBleCharacteristicPropertyNotify(0x08);

        private final int value;

        ICBleCharacteristicProperty(final int value) {
            this.value = value;
        }

        /**
         * Example: Read and Notify together give 0x01 | 0x08 = 0x09.
         */
        public int getValue() { return value; }
    }
}
