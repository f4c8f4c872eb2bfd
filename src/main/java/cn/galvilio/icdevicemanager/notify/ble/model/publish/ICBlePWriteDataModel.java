/*
 * Describes a write of raw bytes to a service's characteristic, with or without response.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePWriteDataModel extends ICBlePBaseModel {
    public String service;
    public String characteristic;
    public byte[] data;
    public ICBlePWriteDataType type;
    /**
     * Starts at 100 unless the sender sets another value.
     */
    public int time = 100;

    public enum ICBlePWriteDataType {
        ICBlePWriteDataTypeWriteWithResponse,
        ICBlePWriteDataTypeWriteWithoutResponse
    }
}
