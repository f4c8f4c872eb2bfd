package cn.galvilio.icdevicemanager.callback;

import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;

/**
 * 扫描设备回调协议
 * 这里的扫描回调是过滤后的扫描结果回调，过滤包含三方过滤器和用户ScanParam设置的过滤
 *
 */
public interface ICScanDeviceDelegate
{
    /**
     * 扫描结果回调
     * 需要扫描到设备并且设备通过过滤，才会有回调
     * @param scanDeviceInfo 扫描到的设备info @ref ICScanDeviceInfo
     */
    public void onScanResult(ICScanDeviceInfo scanDeviceInfo);
}
