package com.tuya.smart.interior.api;

import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.IDeviceHardwareResponseListener;

/** Stand-in for the Tuya SDK's device services started after login. */
public interface ITuyaDeviceService {
    void startServerService();

    void startHardwareService();

    void removeDevCache(String devId);

    void registerDeviceHardwareResponseListener(int frameType, IDeviceHardwareResponseListener listener);

    void unRegisterDeviceHardwareResponseListener(IDeviceHardwareResponseListener listener);

    <T> void registerDeviceMqttListener(Class<T> beanClass, IDeviceMqttProtocolListener<T> listener);

    <T> void unRegisterDeviceMqttListener(Class<T> beanClass, IDeviceMqttProtocolListener<T> listener);
}
