/*
 * Operations a scale connection offers, implemented in this document by BleConnection: setup of
 * the Bluetooth client, options, listeners, user and auto-reconnect, then connect, measurement,
 * unit, Wi-Fi, zeroing and reset commands.
 */
package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPUserModel;

public interface ScaleController {
    void setOptions(BleOptions options);

    //设置蓝牙状态监听
    void setStateListener(PPBleStateInterface listener);

    void connect(SearchResult result, ConnectionListener listener);

    //设置单位
    void setUnit(PPUnitType unitType);

    //设置测量者的用户信息
    void setUserModel(PPUserModel userModel);

    //修改配网设备的ip
    void modifyServerIp(String ip);

    //设置是否自动重连
    void setAutoConnect(boolean autoConnect);

    void setBluetoothClient(BluetoothClient bluetoothClient);

    //开启测量
    void startMeasure();

    //设备是否处于连接状态
    boolean isDeviceConnected();

    //断开连接设备
    void disconnect();

    boolean isConnecting();

    //修改wifi配网的dns
    void modifyServerDns(String dns);

    void onSearchStopped();

    void deleteWifiConfig();

    void inquireWifiConfig();

    //重置设备
    void resetDevice();

    void enableBmdjMode();

    void toZeroScale();

    /**
     * BleConnection calls onConnected when a connect attempt starts and again when the link comes
     * up, and onDisconnected on status 33 and after Wi-Fi configuration ends.
     */
    interface ConnectionListener {

        void onConnected();

        void onDisconnected();

        void onSearchStopped();
    }
}
