/*
 * Holds one device's MAC, type, device id, sequence number, product id, token, payload and enabled
 * flag, copied from a BeaconSpecBuilder when build() is called. The constructor reads each builder
 * field through the builder's static getters; timeout has no builder field and so stays at its
 * default. Equality and hashing use productId alone, so two specs with the same productId are
 * equal and collide in sets and maps whatever their other fields hold.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import java.util.Objects;

public class BeaconSpec {
    public String mac;
    public int type;
    public String deviceId;
    public long sn;
    /**
     * 60 * 1000 = 60000 milliseconds; nothing in the builder changes it.
     */
    public long timeout = 60 * 1000;
    public String productId;
    public boolean enabled = false;
    public String token;
    public String payload;

    public BeaconSpec(BeaconSpecBuilder builder) {
        sn = BeaconSpecBuilder.getSn(builder);
        productId = BeaconSpecBuilder.getProductId(builder);
        mac = BeaconSpecBuilder.getMac(builder);
        deviceId = BeaconSpecBuilder.getDeviceId(builder);
        type = BeaconSpecBuilder.getType(builder);
        enabled = BeaconSpecBuilder.isEnabled(builder);
        token = BeaconSpecBuilder.getToken(builder);
        payload = BeaconSpecBuilder.getPayload(builder);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getType() {
        return type;
    }

    public long getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || BeaconSpec.class != object.getClass()) {
            return false;
        }
        BeaconSpec spec = (BeaconSpec) object;
        // TextUtils.equals treats two null productIds as equal, so specs built without one all
        // compare equal.
        return TextUtils.equals(productId, spec.productId);
    }

    @Override
    public int hashCode() {
        // Hashes only productId to stay consistent with equals.
        return Objects.hash(productId);
    }

    /**
     * Each setter returns the builder so calls can be chained; fields left unset keep Java
     * defaults (null, 0, false).
     */
    public static class BeaconSpecBuilder {
        public long sn;
        public String productId;
        public String mac;
        public String deviceId;
        public boolean enabled = false;
        public int type;
        public String token;
        public String payload;

        public static long getSn(BeaconSpecBuilder builder) {
            return builder.sn;
        }

        public static String getProductId(BeaconSpecBuilder builder) {
            return builder.productId;
        }

        public static String getMac(BeaconSpecBuilder builder) {
            return builder.mac;
        }

        public static String getDeviceId(BeaconSpecBuilder builder) {
            return builder.deviceId;
        }

        public static boolean isEnabled(BeaconSpecBuilder builder) {
            return builder.enabled;
        }

        public static int getType(BeaconSpecBuilder builder) {
            return builder.type;
        }

        public static String getToken(BeaconSpecBuilder builder) {
            return builder.token;
        }

        public static String getPayload(BeaconSpecBuilder builder) {
            return builder.payload;
        }

        public BeaconSpecBuilder setSn(long sn) {
            this.sn = sn;
            return this;
        }

        public BeaconSpecBuilder setProductId(String productId) {
            this.deviceId = productId;
            return this;
        }

        public BeaconSpecBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public BeaconSpecBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * This setter is the one that fills productId, the field that equals and hashCode compare.
         */
        public BeaconSpecBuilder setProductIdOrDeviceId(String productIdOrDeviceId) {
            this.productId = productIdOrDeviceId;
            return this;
        }

        public BeaconSpecBuilder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public BeaconSpecBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BeaconSpecBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call creates a new BeaconSpec from the builder's current values, so one builder can
         * produce several specs.
         */
        public BeaconSpec build() {
            return new BeaconSpec(this);
        }
    }
}
