/*
 * Holds what a device scan reports about one device: its name, type and sub-type, MAC address,
 * service list, signal strength and the communication type used to connect. The fields are private
 * and reached only through getters and setters that store and return values as given. Every field
 * is therefore null until it is set.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

public class ICScanDeviceInfo {
    
    private String                                  name;                  // 设备名
    private ICConstant.ICDeviceType                 type;                // 设备类型
    private String                                  macAddr;
    private List<String>                            services;
    /**
     * A boxed Integer, so an absent reading stays null and is distinct from 0; unboxing it to an
     * int while null throws NullPointerException.
     */
    private Integer                                 rssi;
    private ICConstant.ICDeviceCommunicationType    communicationType;     // 连接该设备的通信类型
    private ICConstant.ICDeviceSubType     subType;        // 设备子类型

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ICConstant.ICDeviceType getType() {
        return type;
    }

    public void setType(ICConstant.ICDeviceType type) {
        this.type = type;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public ICConstant.ICDeviceCommunicationType getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(ICConstant.ICDeviceCommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public ICConstant.ICDeviceSubType getSubType() {
        return subType;
    }

    public void setSubType(ICConstant.ICDeviceSubType subType) {
        this.subType = subType;
    }
}
