/*
 * Collects what a scan reported about one device: type and subtypes, supported units and features,
 * maximum user count, communication type, pole count and impendence fields, bfDataCalcType and
 * bfaType, scale divisions, battery and OTA types, raw manufacturer bytes, advertised name,
 * identifier and service list.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

public class ICBleUScanDeviceModel extends ICBleUBaseModel {
    public ICConstant.ICDeviceType type;
    public int subType;
    public int deviceSubType;
    public boolean isSupportUnitKg;
    public boolean isSupportUnitLb;
    public boolean isSupportUnitJin;
    public boolean isSupportUnitStLb;
    public boolean isSupportOffline;
    public boolean isSupportUserInfo;
    public boolean isSupportOTA;
    public boolean isSupportGravity;
    public boolean isSupportBalance;
    public boolean isSupportHr;
    public int maxUserCount;
    public ICConstant.ICDeviceCommunicationType communication_type;
    public boolean supportEnableMeasureImpendence;
    public boolean supportEnableMeasureGravity;
    public boolean supportEnableMeasureBalance;
    public boolean supportEnableMeasureHr;
    public String macAddr;
    public int pole;
    public int impendenceType;
    public int impendenceProperty;
    public int bfDataCalcType;
    public ICConstant.ICBFAType bfaType;
    public int lb_scale_division;
    public int kg_scale_division;
    public int batteryType;
    public int otaType;
    public byte[] manfactureData;
    public String broadcastName;
    public String identifier;
    public List<String> services;

    /**
     * The only boxed number in this class, so it can be null when unset, while the int fields
     * default to 0 and the booleans to false.
     */
    public Integer rssi;

}
