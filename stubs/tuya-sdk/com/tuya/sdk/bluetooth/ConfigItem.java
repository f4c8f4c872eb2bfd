package com.tuya.sdk.bluetooth;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tuya SDK's connect target: the device's address, how long a connect may take, whether Android keeps
 * the link up, and the characteristics (in their services) the device must offer.
 */
public class ConfigItem {
    private final String mac;
    private final long connectTimeout;
    private final boolean autoConnect;
    private final List<ConfigItemSpec> requiredSpecs;
    private final List<ConfigItemSpec> optionalSpecs;

    public ConfigItem(String mac, long connectTimeout, boolean autoConnect, List<ConfigItemSpec> requiredSpecs, List<ConfigItemSpec> optionalSpecs) {
        this.mac = mac;
        this.connectTimeout = connectTimeout;
        this.autoConnect = autoConnect;
        this.requiredSpecs = requiredSpecs;
        this.optionalSpecs = optionalSpecs;
    }

    public String getMac() {
        return mac;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public List<ConfigItemSpec> getRequiredSpecs() {
        return requiredSpecs;
    }

    public List<ConfigItemSpec> getOptionalSpecs() {
        return optionalSpecs;
    }

    /** A characteristic in its service; required unless said otherwise. */
    public static class ConfigItemSpec {
        public final UUID serviceUuid;
        public final UUID characteristicUuid;
        public final boolean required;

        public ConfigItemSpec(UUID serviceUuid, UUID characteristicUuid) {
            this(serviceUuid, characteristicUuid, true);
        }

        public ConfigItemSpec(UUID serviceUuid, UUID characteristicUuid, boolean required) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.required = required;
        }
    }
}
