/*
 * Manages one BLE link to a scale and drives the steps after connecting. connectDevice opens the
 * link with retrying options, the library's discovery response reaches onServicesDiscovered, and
 * GattProfileHandler reports characteristics back through the GattCallback methods, which
 * subscribe to notifications, read battery and firmware, and send the first commands.
 * Notifications and read results go into the shared SearchDataParser singleton, while
 * onConnectStatusChanged reports state to the PPBleStateInterface and ConnectionListener.
 * currentResult is the device commands target, pendingResult the last one requested, and the
 * connecting flag blocks overlapping attempts. Every command reads the options, so setOptions must
 * be called before any command.
 */
package com.norveto.ppscale.business.ble.connect;

import android.os.Handler;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.data.callback.ResultCallback;
import com.norveto.ppscale.business.analysis.SearchDataParser;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.command.ConfigWifiCallback;
import com.norveto.ppscale.business.ble.command.builder.CommandBuilder;
import com.norveto.ppscale.business.ble.connect.ScaleController.ConnectionListener;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.UUID;

public class BleConnection extends BleConnectStatusListener implements ScaleController, BleConnectResponse, ResultCallback, GattCallback {

    private BluetoothClient bluetoothClient;
    UUID serviceUuid;
    UUID characteristicUuid;
    /**
     * Shared by every connect call: 5 retries and a 7000 ms timeout, both for the link and for
     * service discovery.
     */
    private final BleConnectOptions connectOptions = new BleConnectOptions.Builder()
            .setConnectRetry(5).setConnectTimeout(7000)
            .setServiceDiscoverRetry(5).setServiceDiscoverTimeout(7000)
            .build();
    /**
     * Set by connectDevice; cleared by service discovery, characteristic setup, any status change
     * other than 33, or a disconnect with no current device.
     */
    public boolean connecting = false;
    BleOptions options;
    private PPBleStateInterface stateListener;
    ConnectionListener connectionListener;
    /**
     * Device that commands and reads are addressed to; cleared when the link is reported down.
     */
    private SearchResult currentResult;
    /**
     * Last device handed to connectDevice for connecting; it survives disconnects so status 16 can
     * restore currentResult and auto-reconnect can reuse it.
     */
    private SearchResult pendingResult;
    private PPUserModel userModel;
    private SearchDataParser analyzer;
    private boolean busy = false;
    /**
     * When set, a scale that drops the link is connected again.
     */
    private boolean autoConnect = false;

    /**
     * Registers this object with the singleton parser, whose buffer is the same for every caller
     * of getInstance.
     */
    public BleConnection() {
        this.analyzer = SearchDataParser.getInstance();
        analyzer.registerCallback(this);
    }

    /**
     * Connect status 2 from the library is the only value treated as connected, here and in
     * isConnectedDevice.
     */
    private boolean isAddressConnected(String address) {
        return bluetoothClient.getConnectStatus(address) == 2;
    }

    @Override
    public void startMeasure() {
        // Sent with the disconnect flag set; returns quietly when no device is current.
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(true).startMeasure();
    }

    @Override
    public void onDeviceTypeChanged(int deviceType) {
        // Stores the new type in the options, then reconnects to the current device when it is
        // known but not linked; returns at once while busy.
        if (busy) return;
        if (options != null) {
            options.setDeviceType(deviceType);
        }
        if (currentResult != null && !isAddressConnected(currentResult.getAddress())) {
            connectDevice(currentResult, connectionListener);
        }
    }

    public void onServicesDiscovered(int code, BleGattProfile profile) {
        Logger.e("dev_ code = " + code);
        // Only code 0 goes on to characteristic discovery, and BMDJ device types use their own
        // discovery routine. The connecting flag is cleared whatever the code, so a failed
        // discovery does not block the next attempt.
        if (code == 0) {
            if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
                GattProfileHandler.discoverBmdjCharacteristics(profile, this);
            } else {
                GattProfileHandler.discoverCharacteristics(profile, this);
            }
        }
        connecting = false;
    }

    public void setBluetoothClient(BluetoothClient bluetoothClient) {
        this.bluetoothClient = bluetoothClient;
    }

    public void connectDevice(final SearchResult result, ConnectionListener listener) {
        if (result != null) {
            // Devices with an empty name or a name on the pure broadcast list are skipped without
            // changing any state.
            if (TextUtils.isEmpty(result.getName()) || DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(result.getName())) {
                return;
            }
        }
        Logger.d("isConnecting = " + connecting);
        // Only one attempt at a time: a second call while connecting returns without notifying
        // anyone.
        if (connecting) return;
        connecting = true;
        if (stateListener != null) {
            stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnecting);
        }
        if (bluetoothClient != null) {
            if (listener != null) {
                // The listener hears onConnected here, before the link exists, and again from
                // status 16 once it is up.
                listener.onConnected();
            }
            //关闭扫描
            bluetoothClient.stopSearch();
            Logger.d("连接状态 " + isAddressConnected(result.getAddress()));
            // When the address is already linked, no target is changed and no connect is issued.
            if (!isAddressConnected(result.getAddress())) {
                currentResult = result;
                pendingResult = result;
                bluetoothClient.connect(result.getAddress(), connectOptions, this);
                // Removing any earlier registration of this listener before adding it again keeps
                // repeated connects to one registration per address.
                bluetoothClient.unregisterConnectStatusListener(result.getAddress(), this);
                bluetoothClient.registerConnectStatusListener(result.getAddress(), this);
            }
        }
    }

    public void setOptions(BleOptions options) {
        this.options = options;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setStateListener(PPBleStateInterface stateListener) {
        this.stateListener = stateListener;
    }

    public void changeUnit(PPUnitType unitType) {
        if (currentResult == null) return;
        // The options unit goes to the builder, while the requested unitType is what the command
        // sends.
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().changeUnit(unitType);
    }

    public void setUserModel(PPUserModel userModel) {
        this.userModel = userModel;
    }

    public void modifyServerIp(String ip) {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().modifyServerIp(ip);
    }

    @Override
    public void readSoftwareVersion(UUID service, UUID character) {
        // The reply is logged both as hex and through byteArrayToStr; only the second form becomes
        // the firmware version, stored with -1 in the third model field.
        bluetoothClient.read(currentResult.getAddress(), service, character, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                String versionRead = ByteUtils.byteToString(data);
                String softWareRevisionRead = ByteUtil.byteArrayToStr(data);
                Logger.d("softWareRevisionRead = " + versionRead + " version = " + softWareRevisionRead);
                PPDeviceModel deviceModel = new PPDeviceModel(currentResult.getAddress(), currentResult.getName(), -1);
                deviceModel.setFirmwareVersion(softWareRevisionRead);
                analyzer.setDeviceModel(deviceModel);
            }
        });
    }

    @Override
    public void enableNotify(UUID service, UUID character) {
        if (currentResult == null) return;
        connecting = false;
        // The callback reads currentResult and options when each value arrives, not when
        // subscribing, so routing follows the device type current at that moment.
        bluetoothClient.notify(currentResult.getAddress(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Logger.d("connected " + " mac = " + currentResult.getAddress() + " value = " + ByteUtils.byteToString(value));
                // BMDJ data goes to analysisData, Wi-Fi configuration scales pass through
                // handleScanResult with the options and scan result, and every other type is
                // parsed as a final frame with -1 where a signal value would be.
                if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
                    analyzer.analysisData(value);
                } else if (PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType())) {
                    analyzer.handleScanResult(options, value,currentResult);
                } else {
                    PPDeviceModel deviceModel = new PPDeviceModel(currentResult.getAddress(), currentResult.getName(), -1);
                    analyzer.parseFinalData(value, deviceModel);
                }
            }

            @Override
            public void onResponse(int code) {
                Logger.d("reciveDataCode--------- " + code);
            }
        });
        // For BMDJ types the notify characteristic also becomes the command target, and the BMDJ
        // start command is sent over it while keeping the link.
        if (PPDeviceType.Scale.isBMDJScale(options.getDeviceType())) {
            serviceUuid = service;
            characteristicUuid = character;
            new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                    .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                    .build().setDisconnect(false).startBmdj();
        }
    }

    @Override
    public void disconnectDevice() {
        if (currentResult != null) {
            Logger.d("disconnect device start");
            // The three device names listed here and Wi-Fi configuration scales are released by a
            // disconnect command sent to the scale; every other device is dropped locally after a
            // short delay.
            if (!currentResult.getName().equals("Health Scale5") && !currentResult.getName().equals("Health Scale6") && !PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType()) && !currentResult.getName().equals("Kitchen Scale")) {
                delayDisconnect();
            } else {
                disconnectWifiDevice();
            }
        } else {
            connecting = false;
        }
    }

    public void modifyServerDns(String dns) {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().modifyServerDns(dns);
    }

    @Override
    public void onWriteCharacteristicFound(UUID service, UUID character) {
        Logger.d("发现可写特征值 curentDevice " + (currentResult == null ? " is null " : currentResult.getAddress()));
        if (currentResult == null) return;
        serviceUuid = service;
        characteristicUuid = character;
        connecting = false;
        // The device type for the commands comes from the advertised name through DeviceManager,
        // not from the options; whether Wi-Fi is configured is still decided by the options type.
        int deviceType = DeviceManager.getDeviceType(currentResult.getName());
        // Search tag 0 configures Wi-Fi or sends measurement settings, tag 2 sends user data, and
        // any other tag sends nothing once the characteristic is found.
        if (options.getSearchTag() == 0) {
            // Wi-Fi configuration needs a non-empty SSID; success and failure both end with the
            // listener's onDisconnected.
            if (PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType()) && !TextUtils.isEmpty(options.getSsid())) {
                new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                        .setWifiInfo(options.getSsid(), options.getPassword()).build().setDisconnect(false).setConfigWifiCallback(new ConfigWifiCallback() {
                    @Override
                    public void onSuccess() {
                        if (connectionListener != null) {
                            connectionListener.onDisconnected();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (connectionListener != null) {
                            connectionListener.onDisconnected();
                        }
                    }
                }).configWifi();
            } else {
                // Whether the link is dropped after the settings depends on
                // DeviceManager.isDisconnect for this type.
                new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                        .setUnitType(options.getUnitType()).setDeviceType(deviceType)
                        .setUserModel(userModel).build().setDisconnect(DeviceManager.isDisconnect(deviceType)).sendMeasureSettings();
            }
        } else if (options.getSearchTag() == 2) {
            new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                    .setUnitType(options.getUnitType()).setDeviceType(deviceType)
                    .setUserModel(userModel).build().setDisconnect(false).sendUserData();
        }
    }

    @Override
    public void onSearchStopped() {
        if (connectionListener != null) {
            connectionListener.onSearchStopped();
        }
    }

    @Override
    public void readBattery(UUID service, UUID character) {
        // The reply bytes become hex and then a number through hexToTen. That number fills the
        // third model field, the one analyzeBeacons fills with the signal byte, and is reported
        // through notifyDeviceChanged.
        bluetoothClient.read(currentResult.getAddress(), service, character, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                String batteryRead = ByteUtils.byteToString(data);
                Logger.d("batteryRead = " + batteryRead);
                int battery = ByteUtil.hexToTen(batteryRead);
                PPDeviceModel deviceModel = new PPDeviceModel(currentResult.getAddress(), currentResult.getName(), battery);
                analyzer.notifyDeviceChanged(deviceModel);
            }
        });
    }

    /**
     * Waits 300 ms before dropping the link. The no-argument Handler posts to the calling thread's
     * Looper, so this must run on a thread that has one. currentResult is checked again after the
     * delay because a status change may have cleared it meanwhile.
     */
    public void delayDisconnect() {
        if (currentResult != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentResult != null) {
                        bluetoothClient.disconnect(currentResult.getAddress());
                    }
                }
            },300);
        } else {
            connecting = false;
        }
    }

    public void disconnectWifiDevice() {
        if (currentResult != null) {
            Logger.d("disconnect wifi device start");
            new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient).build().setDisconnect(true).disconnectWifi();
        }
    }

    public boolean isConnectedDevice() {
        if (bluetoothClient != null && currentResult != null) {
            Logger.d(" address =  " + currentResult.getAddress() + "connect state " + bluetoothClient.getConnectStatus(currentResult.getAddress()));
            return bluetoothClient.getConnectStatus(currentResult.getAddress()) == 2;
        }
        return false;
    }

    public void startDeviceMode() {
       if(options != null){
           // Device type 19 is written into the options even when no device is current, so later
           // commands and notification routing use it.
           options.setDeviceType(19);
       }
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(true).sendDeviceMode();
    }

    public void enterBmdj() {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().enterBmdj();
    }

    public void exitBmdj() {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().exitBmdj();
    }

    public void toZeroScale() {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().toZero();
    }

    public void stopWifiConfig() {
        if (currentResult == null) return;
        new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender().stopWifiConfig();
    }

    @Override
    public void onConnectStatusChanged(String address, int status) {
        //16：连接成功
        if (status == 16) {
            connecting = false;
            // The device from the last connectDevice call becomes the command target, listeners
            // hear Connected, and scanning stops.
            currentResult = pendingResult;
            if (stateListener != null) {
                Logger.d("connect device success");
                //回调连接状态
                stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnected);
            }
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
            if (bluetoothClient != null) {
                bluetoothClient.stopSearch();
            }
        } else if (status == 33) {
            // For status 33, currentResult is cleared and onDisconnected is sent only when a state
            // listener is set. The reconnect below runs either way, as long as autoConnect is on
            // and a device was requested before.
            if (stateListener != null) {
                Logger.d("disconnect device end status = " + status);
                stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected);
                currentResult = null;
                if (connectionListener != null) {
                    connectionListener.onDisconnected();
                }
            }
            if (autoConnect && pendingResult != null) {
                connectDevice(pendingResult, connectionListener);
            }
        } else {
            // Any other status also counts as a disconnect and clears connecting so that a new
            // attempt can start.
            connecting = false;
            if (stateListener != null) {
                Logger.d("disconnect device end status = " + status);
                stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected);
                currentResult = null;
            }
        }
    }

    @Override
    public void onResponse(int code, BleGattProfile data) {
        onServicesDiscovered(code, data);
    }

    @Override
    public void connect(SearchResult result, ConnectionListener listener) {
        connectDevice(result, listener);
    }

    @Override
    public void setUnit(PPUnitType unitType) {
        changeUnit(unitType);
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public boolean isDeviceConnected() {
        return isConnectedDevice();
    }

    @Override
    public void disconnect() {
        disconnectDevice();
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void deleteWifiConfig() {
        if (currentResult == null) return;
        sender().deleteWifiConfig();
    }

    @Override
    public void inquireWifiConfig() {
        if (currentResult == null) return;
        sender().inquireWifiConfig();
    }

    @Override
    public void resetDevice() {
        if (currentResult == null) return;
        sender().resetDevice();
    }

    @Override
    public void enableBmdjMode() {
        enterBmdj();
    }

    /**
     * Builds a command sender for currentResult that keeps the link open; callers check
     * currentResult before calling it.
     */
    private CommandBuilder.Sender sender() {
        return new CommandBuilder().setSearchResult(currentResult).setServiceUuid(serviceUuid).setCharacteristicUuid(characteristicUuid).setBluetoothClient(bluetoothClient)
                .setUnitType(options.getUnitType()).setDeviceType(options.getDeviceType())
                .build().setDisconnect(false).getCommandSender();
    }
}
