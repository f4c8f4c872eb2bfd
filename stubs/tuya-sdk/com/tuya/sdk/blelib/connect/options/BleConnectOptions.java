package com.tuya.sdk.blelib.connect.options;

/**
 * Replacement for the connect options of the Tuya SDK's BLE library: retries and timeouts of the connect and of the
 * service discovery, a timeout per connect attempt, and whether a link is kept up by Android (auto connect).
 */
public class BleConnectOptions {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;
    public final boolean autoConnect;

    BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = Math.max(builder.connectTimeout, builder.longestAttempt);
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
        autoConnect = builder.autoConnect;
    }

    public static class Builder {
        private int connectRetry;
        private int connectTimeout = 30000;
        private int serviceDiscoverRetry;
        private int serviceDiscoverTimeout = 30000;
        private int longestAttempt;
        private boolean autoConnect;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** The timeout of the given attempt (1 = the first); the link waits as long as the longest one. */
        public Builder setConnectTimeoutTimes(int attempt, int timeout) {
            longestAttempt = Math.max(longestAttempt, timeout);
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            serviceDiscoverTimeout = timeout;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
