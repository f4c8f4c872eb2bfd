/*
 * Connects to the BLE device in target, checks that its GATT services hold the expected
 * characteristics, and reports success, error or disconnect to the bound callback. bind must run
 * before startAction, which either reuses a live connection to the same address or disconnects
 * another one and calls connectDevice. connectDevice arms a timeout message, registers
 * connectStatusListener and connects; the response leads to discoverServices, which ends in
 * onConnectSuccess or onConnectError. The flags isConnecting and isConnected are shared by these
 * paths and by the status listener to drop late responses and to decide whether a status change
 * counts as a disconnect.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.List;

public class BleConnectAction extends BleAction implements BleConnectCallback2 {
    public static final String TAG = "tyble_BleConnectAction";
    public HashMap<String, String> uuidServiceMap;
    public ConfigItem target;
    public BleConnectCallback2 callback;

    public boolean isConnecting = false; // 是否正在连接设备
    public boolean isConnected = false; // 是否已和设备建立连接
    public String connectedMac = ""; // 已连接成功的 Mac 地址

    /**
     * 监听连接状态
     */
    public BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BleLogger.i(TAG, "onConnectStatusChanged() called with: mac = [" + mac + "], status = ["
                    + status + "], isConnecting = [" + isConnecting + "],isConnected =[" + isConnected + "]");
            // 当前正在连接，忽略断开的消息
            if (status == 32 && !isConnecting) {
                // Status 32 is the only value acted on, and only once a connection had been made,
                // so a drop after success leads to onDisconnected, which destroys this action.
                if (isConnected) {
                    onDisconnected(mac);
                }
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Message 100 is the timeout armed in connectDevice; with auto-connect on it is
                // ignored and no error is reported.
                if (!target.isAutoConnect()) {
                    onConnectError(target.getMac(), 205105, "MSG_CONN_ERROR_CONNECT_TIMEOUT");
                    BleSdkInitializer.getInstance().getBleController().disconnect(target.getMac());
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    private void connectDevice() {
        BleConnectOptions conOptions = new BleConnectOptions.Builder()
                // 总共重试 3 次
                .setConnectRetry(3)
                // 连接的总超时时间
                .setConnectTimeout(10000)
                // 第 1 次连接超时 8 秒
                .setConnectTimeoutTimes(1, 8000)
                // 第 2 次连接超时 10 秒
                .setConnectTimeoutTimes(2, 10000)
                // 第 3 次连接超时 16 秒
                .setConnectTimeoutTimes(3, 16000)
                // getGattService 超时重试 1 次
                .setServiceDiscoverRetry(1)
                // getGattService 重试时间 3 秒
                .setServiceDiscoverTimeout(3000)
                .setAutoConnect(target.isAutoConnect())
                .build();
        isConnecting = true;
        isConnected = false;
        connectedMac = "";
        // The timeout uses target's own value, separate from the 10000 ms given to the options;
        // onConnectSuccess and onConnectError remove it.
        handler.sendEmptyMessageDelayed(100, target.getConnectTimeout());
        BleSdkInitializer.getInstance().getBleController().registerConnectStatusListener(target.getMac(), connectStatusListener);
        BleSdkInitializer.getInstance().getBleController().connect(target.getMac(), conOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                BleLogger.i(TAG, "connect onResponse code " + code);
                // isConnecting is cleared by the timeout error, by other errors and by destroy, so
                // a response arriving after any of them is dropped.
                if (!isConnecting) {
                    return;
                }
                if (profile == null) {
                    onConnectError(target.getMac(), 205101, "MSG_CONN_ERROR_CONNECT_STAT");
                } else {
                    if (profile.getServices() == null) {
                        onConnectError(target.getMac(), 205102, "MSG_CONN_ERROR_DISCOVER_SERVICE");
                    } else {
                        discoverServices(profile.getServices());
                    }
                }
            }
        });
    }

    @Override
    public void onConnectSuccess(String mac) {
        this.connectedMac = mac;
        // Removing message 100 cancels the pending timeout so it cannot report an error after
        // success.
        handler.removeMessages(100);
        isConnecting = false;
        isConnected = true;
        L.i(TAG, "onConnectSuccess: response" + callback);
        if (null != callback) {
            callback.onConnectSuccess(mac);
        }
    }

    public HashMap<String, String> getUuidServiceMap() {
        return uuidServiceMap;
    }

    public void bind(ConfigItem target, BleConnectCallback2 callback) {
        this.callback = callback;
        this.target = target;
    }

    // 检查连接状态
    public int checkConnectStatus(String mac){
        int connectStatus = BleSdkInitializer.getInstance().getBleController().getConnectStatus(mac);
        // Status 2 is the value that counts as still connected; any other value while isConnected
        // is set is treated as a lost link, which destroys this action and notifies and drops the
        // callback.
        if (isConnected && connectStatus != 2){
            onDisconnected(target.getMac());
        }
        return connectStatus;
    }

    @Override
    public void startAction() {
        // checkConnectStatus may reach onDisconnected, which sets callback to null, so the
        // caller's callback is saved here and restored before connecting.
        BleConnectCallback2 requester = callback;
        if (isConnected && checkConnectStatus(target.getMac()) == 2) {
            // 已经连接成功
            if (TextUtils.equals(connectedMac, target.getMac())){
                onConnectSuccess(target.getMac());
                return;
            }
            L.d(TAG, "startAction: isConnected = " + isConnected);
            BleSdkInitializer.getInstance().getBleController().disconnect(connectedMac);
        }
        callback = requester;
        connectDevice();
    }

    @Override
    public void destroy() {
        // Clearing both flags before disconnecting makes the status listener and any late connect
        // response ignore what follows.
        isConnecting = false;
        isConnected = false;
        BleSdkInitializer.getInstance().getBleController().unregisterConnectStatusListener(target.getMac(), connectStatusListener);
        L.i(TAG, "destroyAction: ");
        BleSdkInitializer.getInstance().getBleController().disconnect(target.getMac());
        if (null != uuidServiceMap) {
            uuidServiceMap.clear();
            uuidServiceMap = null;
        }
    }

    private void discoverServices(List<BleGattService> services) {
        BleLogger.i(TAG, "discoverServices...");
        List<ConfigItem.ConfigItemSpec> required = target.getRequiredSpecs();
        List<ConfigItem.ConfigItemSpec> optional = target.getOptionalSpecs();
        // Keyed by characteristic UUID with its service UUID as value; if two services hold the
        // same characteristic UUID, the one listed later wins.
        uuidServiceMap = new HashMap<>();
        for (BleGattService service : services) {
            String serviceUUID = service.getUUID().toString();
            for (BleGattCharacter character : service.getCharacters()) {
                String characterUUID = character.getUuid().toString();
                uuidServiceMap.put(characterUUID, serviceUUID);
            }
        }
        boolean notMatch = false;
        // A spec matches only when its characteristic was found under its own service; for example
        // characteristic X found under service T while the spec names S gives a mismatch and error
        // 205103. Only specs whose required flag is set are checked, in both lists.
        for (ConfigItem.ConfigItemSpec spec : required) {
            if (spec.required) {
                if (!TextUtils.equals(uuidServiceMap.get(spec.characteristicUuid.toString()), spec.serviceUuid.toString())) {
                    notMatch = true;
                    break;
                }
            }
        }
        if (!notMatch) {
            for (ConfigItem.ConfigItemSpec spec : optional) {
                if (spec.required) {
                    if (!TextUtils.equals(uuidServiceMap.get(spec.characteristicUuid.toString()), spec.serviceUuid.toString())) {
                        notMatch = true;
                        break;
                    }
                }
            }
        }
        if (!notMatch) {
            BleLogger.i(TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            onConnectSuccess(target.getMac());
        } else {
            BleLogger.w(TAG, "initRemoteDeviceData ... data error.");
            onConnectError(target.getMac(), 205103, "MSG_CONN_ERROR_SERVICE_NOT_MATCH");
        }
    }

    @Override
    public void onConnectError(String mac, int error, String label) {
        // Clearing the timeout and both flags first makes any later response or status change for
        // this attempt be ignored.
        handler.removeMessages(100);
        isConnecting = false;
        isConnected = false;
        if (null != callback) {
            callback.onConnectError(mac, error, label);
        }
    }

    @Override
    public void onDisconnected(String mac) {
        // destroy runs before the callback is told, and the callback is then set to null, so after
        // one notice further disconnects reach no one until bind sets a new callback.
        destroy();
        if (null != callback) {
            callback.onDisconnected(mac);
            callback = null;
        }
    }
}
