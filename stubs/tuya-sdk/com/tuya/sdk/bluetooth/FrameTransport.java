package com.tuya.sdk.bluetooth;

import java.util.UUID;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Writes GATT packets for WriteThread.
public interface FrameTransport {
    void checkStateLock();

    boolean writeFrame(UUID serviceUuid, UUID characterUuid, byte[] frame);

    boolean writeFrameNoRsp(UUID serviceUuid, UUID characterUuid, byte[] frame);
}
