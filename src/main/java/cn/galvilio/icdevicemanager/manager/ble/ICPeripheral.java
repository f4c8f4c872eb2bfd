package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * One entry of ICBleHandler's peripheral table.
 */
public class ICPeripheral {
    public String identifier;
    public String macAddr;
    public String broadcastName;
    public List<String> services;
    public ICConstant.ICDeviceType deviceType;
    public ICConstant.ICDeviceCommunicationType communication_type;
    public int subType;
    public int deviceSubType;
    public ICConstant.ICDeviceConnectState connectState;
    public BluetoothDevice peripheral;
    public BluetoothGatt gatt;
    public long lastConnectTime;
}
