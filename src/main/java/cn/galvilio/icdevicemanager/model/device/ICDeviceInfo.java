/*
 * Describes a device by its MAC address, model, serial number, firmware, software and hardware
 * versions and manufacturer name, plus an extension object. The string fields start as empty
 * strings, so they can be read without a null check unless a caller sets one to null; extInfo
 * starts as null. The scale and kitchen subclasses inherit these fields and this clone.
 */
package cn.galvilio.icdevicemanager.model.device;

public class ICDeviceInfo implements Cloneable {
    public String mac = "";
    public String model = "";
    public String sn = "";
    public String firmwareVer = "";
    public String softwareVer = "";
    public String hardwareVer = "";
    public String manufactureName = "";
    public ICDeviceInfoExt extInfo = null;  // 用于存放各个设备的扩展，app层面无须关注，设备或驱动层使用

    @Override
    public ICDeviceInfo clone() {
        try {
            ICDeviceInfo clone = (ICDeviceInfo) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getManufactureName() {
        return manufactureName;
    }

    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
    }

    public ICDeviceInfoExt getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ICDeviceInfoExt extInfo) {
        this.extInfo = extInfo;
    }
}
