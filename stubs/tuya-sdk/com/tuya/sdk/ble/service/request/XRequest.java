package com.tuya.sdk.ble.service.request;

import com.tuya.sdk.bluetooth.CommandCallback;
import com.tuya.sdk.bluetooth.PacketParser;

import java.util.List;
import java.util.UUID;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// One sealed frame for a device, written as GATT packets (PacketParser.split) to the given characteristic.
public class XRequest {
    public final byte[] frame;
    public final CommandCallback callback;
    public UUID serviceUuid;
    public UUID characteristicUuid;
    public String mac;
    public boolean last = true;
    public boolean otaPacket;
    public int packetSize = 20;

    public XRequest(byte[] frame, CommandCallback callback) {
        this.frame = frame;
        this.callback = callback;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public void setCharacterUuid(UUID characteristicUuid) { setCharacteristicUuid(characteristicUuid); }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setOtaPacket(boolean otaPacket) {
        this.otaPacket = otaPacket;
    }

    public List<byte[]> getPackets() {
        return PacketParser.split(frame, packetSize);
    }

    public void onSuccess() {
        if (callback != null) {
            callback.onCommandSuccess();
        }
    }

    public void onError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
