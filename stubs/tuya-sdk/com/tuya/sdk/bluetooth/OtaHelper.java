package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.SafeHandler;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Runs one firmware upgrade of a BLE device: fetches the image from the address its controller hands on first (as the
// uuid: http(s) or a file), gives it with its version ("1.1.0" as 0x010100) to the protocol delegate (startOta,
// ConnectConfig.key and version) and reports progress and the outcome, with the version, to the controller and the
// upgrade listener.
public class OtaHelper {
    private final Builder b;
    private boolean upgrading;

    private OtaHelper(Builder b) {
        this.b = b;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void start() {
        upgrading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] image;
                try {
                    image = b.uuid.startsWith("http") ? new OkHttpClient().newCall(new Request.Builder().url(b.uuid).build())
                            .execute().body().bytes() : Files.readAllBytes(new File(b.uuid).toPath());
                } catch (Exception e) {
                    image = null;
                }
                final byte[] firmware = image;
                b.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (firmware == null) {
                            notifyEvent("BLE_OTA_DOWNLOAD_FAIL");
                        } else {
                            upgrade(firmware);
                        }
                    }
                });
            }
        }).start();
    }

    private void upgrade(byte[] firmware) {
        ConnectConfig config = new ConnectConfig();
        config.key = firmware;
        for (String part : String.valueOf(b.version).split("\\.")) {
            config.version = config.version << 8 | (part.matches("\\d+") ? Integer.parseInt(part) & 0xFF : 0);
        }
        final long size = firmware.length;
        b.connectManager.startOta(config, new OtaCallback() {
            @Override
            public void onFailure(int code, String msg) {
                notifyEvent(msg);
            }

            @Override
            public void onProgress(int progress) {
                b.callback.onProgress(progress);
                if (b.listener != null) {
                    b.listener.onUpgrade(progress);
                }
            }

            @Override
            public void onComplete(int code) {
                upgrading = false;
                b.callback.onSuccess(size, b.version);
                if (b.listener != null) {
                    b.listener.onSuccess();
                }
            }

            @Override
            public void onStart(int code) {
            }
        });
    }

    // The controller's handler messages 302 and 303 end a running upgrade as failed.
    public void onMessage(int what) {
        notifyEvent("BLE_OTA_MESSAGE_" + what);
    }

    // An event that breaks the upgrade (e.g. the link dropped).
    public void notifyEvent(String event) {
        if (upgrading) {
            upgrading = false;
            b.callback.onFailure(event, 0, b.version);
            if (b.listener != null) {
                b.listener.onFail(event, event);
            }
        }
    }

    public interface Callback {
        void onProgress(int progress);

        void onSuccess(long size, String version);

        void onFailure(String msg, long size, String version);
    }

    public static class Builder {
        SafeHandler handler;
        BleConnectionCallback connectManager;
        String productId;
        int type;
        String version;
        String uuid;
        OnBleUpgradeListener listener;
        Callback callback;

        public Builder setHandler(SafeHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setConnectManager(BleConnectionCallback connectManager) {
            this.connectManager = connectManager;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setListener(OnBleUpgradeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public OtaHelper build() {
            return new OtaHelper(this);
        }
    }
}
