package com.tuya.sdk.bluetooth;

import java.util.UUID;

/** Stand-in for the Tuya SDK's receiver of what a device notifies on a characteristic (the protocol delegates). */
public interface ConfigObserver {
    void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value);

    default void receiveData(UUID serviceUuid, UUID characteristicUuid, byte[] value) { onDataReceived(serviceUuid, characteristicUuid, value); }
}
