package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// BleConnectParams as the P2 delegate builds them (named in full inside, where BleConnectParams' own builder is meant).
public class RequestConfigBuilder extends BleConnectParams {

    public static class Builder {
        private final com.tuya.sdk.bluetooth.RequestConfigBuilder params = new com.tuya.sdk.bluetooth.RequestConfigBuilder();

        public Builder setMac(String mac) {
            params.mac = mac;
            return this;
        }

        public Builder setPrimaryItem(ConfigItem.ConfigItemSpec item) {
            params.primaryItem = item;
            return this;
        }

        public Builder setSecondaryItem(ConfigItem.ConfigItemSpec item) {
            params.secondaryItem = item;
            return this;
        }

        public Builder setConfigObserver(ConfigObserver observer) {
            params.configObserver = observer;
            return this;
        }

        public Builder setConnectCallback(ConnectCallback callback) {
            params.connectCallback = callback;
            return this;
        }

        public Builder setTimeout(long timeout) {
            params.timeout = timeout;
            return this;
        }

        public Builder setEventId(String eventId) {
            params.eventId = eventId;
            return this;
        }

        public com.tuya.sdk.bluetooth.RequestConfigBuilder build() {
            return params;
        }
    }
}
