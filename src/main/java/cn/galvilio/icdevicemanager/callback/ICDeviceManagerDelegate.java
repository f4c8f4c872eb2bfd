package cn.galvilio.icdevicemanager.callback;

import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * What the app hears from its added devices, on the main thread.
 */
public interface ICDeviceManagerDelegate
{
    void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state);

    void onReceiveRulerData(ICDevice device, ICRulerData data);
}
