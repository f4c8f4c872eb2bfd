package com.tuya.sdk.blelib.model;

import java.util.UUID;

/** Replacement for the BLE library's characteristic of a connected device. */
public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
