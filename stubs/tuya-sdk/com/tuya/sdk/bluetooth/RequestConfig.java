package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// BleConnectParams as the P4 delegate builds them: the read item is the characteristic it writes its requests to
// (as its sendRequest does), the write item the one it is notified on. The OTA config and payload size are held only.
public class RequestConfig extends BleConnectParams {
    public OtaConfig otaConfig;
    public int maxPayloadSize;

    public static class Builder {
        private final RequestConfig params = new RequestConfig();

        public Builder setMac(String mac) {
            params.mac = mac;
            return this;
        }

        public Builder setReadItem(ConfigItem.ConfigItemSpec item) {
            params.primaryItem = item;
            return this;
        }

        public Builder setWriteItem(ConfigItem.ConfigItemSpec item) {
            params.secondaryItem = item;
            return this;
        }

        public Builder setConfigObserver(ConfigObserver observer) {
            params.configObserver = observer;
            return this;
        }

        public Builder setTimeout(long timeout) {
            params.timeout = timeout;
            return this;
        }

        public Builder setOtaConfig(OtaConfig otaConfig) {
            params.otaConfig = otaConfig;
            return this;
        }

        public Builder setMaxPayloadSize(int maxPayloadSize) {
            params.maxPayloadSize = maxPayloadSize;
            return this;
        }

        public Builder setConnectCallback(ConnectCallback callback) {
            params.connectCallback = callback;
            return this;
        }

        public RequestConfig build() {
            return params;
        }
    }
}
