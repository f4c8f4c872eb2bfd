/*
 * Holds what is known about one scale: its MAC address, name, battery level, firmware version,
 * series and device type. The series is never set on its own; DeviceManager.getScaleType derives
 * it from the name, both in the constructor and in setDeviceName. The two therefore stay
 * consistent as long as the name is changed through that setter rather than through the
 * package-private field. Firmware version and device type stay null and 0 until their setters are
 * called.
 */
package com.norveto.ppscale.vo;

import com.norveto.ppscale.business.device.DeviceManager;

/**
 * 秤设备模型
 *
 *
 */
public class PPDeviceModel {
    /**
     * 秤mac地址
     */
    String deviceMac;
    /**
     * 秤名
     */
    String deviceName;
    /**
     * 秤电量
     */
    int batteryPower;
    /**
     * 固件版本号
     */
    String firmwareVersion;
    /**
     * 秤系列
     */
    String scaleType;
    /**
     * 秤的类型
     */
    int deviceType;

    /**
     * 秤构造
     * @param deviceMac mac地址
     * @param deviceName 秤名字
     * @param batteryPower 秤电量
     */
    public PPDeviceModel(String deviceMac, String deviceName, int batteryPower) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.batteryPower = batteryPower;
        // Derive the series from the name at construction; scaleType has no setter of its own.
        this.scaleType = DeviceManager.getScaleType(deviceName);
    }

    /**
     * 获取电量
     * @return
     */
    public int getBatteryPower() {
        return batteryPower;
    }

    /**
     * 获取秤mac地址
     * @return
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * 获取秤名字
     * @return
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 获取秤类型
     * @return
     */
    public int getDeviceType() {
        // Returns 0 until setDeviceType is called, because the constructor does not set it.
        return deviceType;
    }

    /**
     * 获取固件版本号
     * @return
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * 获取秤系列
     * @return
     */
    public String getScaleType() {
        return scaleType;
    }

    /**
     * 设置电量
     * @param batteryPower 秤电量
     */
    public void setBatteryPower(int batteryPower) {
        this.batteryPower = batteryPower;
    }

    /**
     * 设置秤mac地址
     * @param deviceMac 秤mac地址
     */
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * 设置秤名字
     * @param deviceName 秤名
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        // Recompute the series every time the name changes, so getScaleType never reports the
        // series of an earlier name.
        this.scaleType = DeviceManager.getScaleType(deviceName);
    }

    /**
     * 设置秤类型
     * @param deviceType 秤类型
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置固件版本号
     * @param firmwareVersion 固件版本号
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
