package com.tuya.sdk.bluetooth;

import java.util.ArrayList;
import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What BleDeviceManager.connect needs: the device, the write (primary) and notify (secondary) characteristics, who
// reads the notified frames and who hears the link's status, and how long connecting may take. Further characteristics
// (a P1 device's data channel) are asked for as optional; the mode is held only.
public class BleConnectParams {
    public String mac;
    public ConfigItem.ConfigItemSpec primaryItem;
    public ConfigItem.ConfigItemSpec secondaryItem;
    public ConfigObserver configObserver;
    public ConnectCallback connectCallback;
    public long timeout;
    public String eventId;
    public boolean autoConnect;
    public List<ConfigItem.ConfigItemSpec> extraItems = new ArrayList<>();
    public BleMode mode;

    // As the P1 delegates build their params: the characteristics in the order given, first the one written to, then
    // the one notifying, then any further ones, whatever each call is named.
    public static class RequestConfigBuilder {
        private final BleConnectParams params = new BleConnectParams();

        private RequestConfigBuilder add(ConfigItem.ConfigItemSpec spec) {
            if (params.primaryItem == null) {
                params.primaryItem = spec;
            } else if (params.secondaryItem == null) {
                params.secondaryItem = spec;
            } else {
                params.extraItems.add(spec);
            }
            return this;
        }

        public RequestConfigBuilder mac(String mac) {
            params.mac = mac;
            return this;
        }

        public RequestConfigBuilder setMac(String mac) { return mac(mac); }

        public RequestConfigBuilder writeSpec(ConfigItem.ConfigItemSpec spec) { return add(spec); }

        public RequestConfigBuilder notifySpec(ConfigItem.ConfigItemSpec spec) { return add(spec); }

        public RequestConfigBuilder setNotifySpec(ConfigItem.ConfigItemSpec spec) { return add(spec); }

        public RequestConfigBuilder addSpec(ConfigItem.ConfigItemSpec spec) { return add(spec); }

        public RequestConfigBuilder dataListener(ConfigObserver observer) {
            params.configObserver = observer;
            return this;
        }

        public RequestConfigBuilder setObserver(ConfigObserver observer) { return dataListener(observer); }

        public RequestConfigBuilder mode(BleMode mode) {
            params.mode = mode;
            return this;
        }

        public RequestConfigBuilder timeout(long timeout) {
            params.timeout = timeout;
            return this;
        }

        public RequestConfigBuilder setTimeout(long timeout) { return timeout(timeout); }

        public RequestConfigBuilder setEventId(String eventId) {
            params.eventId = eventId;
            return this;
        }

        public RequestConfigBuilder connectListener(ConnectCallback callback) {
            params.connectCallback = callback;
            return this;
        }

        public RequestConfigBuilder setConnectCallback(ConnectCallback callback) { return connectListener(callback); }

        public BleConnectParams build() {
            return params;
        }
    }
}
