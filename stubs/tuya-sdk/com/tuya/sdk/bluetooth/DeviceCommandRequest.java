package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.request.XRequest;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Builds one command frame for a device (layout in PacketParser).
public class DeviceCommandRequest extends XRequest {

    public DeviceCommandRequest(byte[] frame, CommandCallback callback) {
        super(frame, callback);
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public static class Builder {
        public int sn;
        public int code;
        public byte[] data = new byte[0];
        public int length;
        public byte[] secretKey;
        public byte[] secondKey;
        public int securityLevel;
        public int packetSize = 20;
        public CommandCallback callback;
        public int header;
        public int subCommand;
        public byte[] nonce;

        public Builder setSn(int sn) {
            this.sn = sn;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public Builder setSecretKey(byte[] secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        // Held only: the frames are sealed with the secret key alone.
        public Builder setSecondKey(byte[] secondKey) {
            this.secondKey = secondKey;
            return this;
        }

        // Held only, as the second key: BleBaseConnect's handshake frames are laid out like the others.
        public Builder setHeader(int header) {
            this.header = header;
            return this;
        }

        public Builder setSubCommand(int subCommand) {
            this.subCommand = subCommand;
            return this;
        }

        public Builder setNonce(byte[] nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder setSecurityLevel(int securityLevel) {
            this.securityLevel = securityLevel;
            return this;
        }

        public Builder setPacketSize(int packetSize) {
            this.packetSize = packetSize;
            return this;
        }

        public Builder setCallback(CommandCallback callback) {
            this.callback = callback;
            return this;
        }

        // The names P4SecurityProtocolDelegate calls.
        public Builder setProtocolVersion(int sn) { return setSn(sn); }

        public Builder setCmd(int code) { return setCode(code); }

        public Builder setDataLength(int length) { return setLength(length); }

        public Builder setKeyType(int securityLevel) { return setSecurityLevel(securityLevel); }

        public Builder setSecondaryKey(byte[] secondKey) { return setSecondKey(secondKey); }

        public Builder setTag(CommandCallback tag) { return setCallback(tag); }

        // The names P1SecurityDelegate calls.
        public Builder setType(int code) { return setCode(code); }

        public Builder setPayload(byte[] data) { return setData(data); }

        public Builder setKey(byte[] secretKey) { return setSecretKey(secretKey); }

        public Builder setCommandCode(int code) { return setCode(code); }

        public Builder setIv(byte[] secondKey) { return setSecondKey(secondKey); }

        public Builder setFlags(int securityLevel) { return setSecurityLevel(securityLevel); }

        public DeviceCommandRequest build() {
            DeviceCommandRequest request = new DeviceCommandRequest(PacketParser.seal(securityLevel, secretKey, sn, code, data), callback);
            request.packetSize = packetSize;
            return request;
        }
    }
}
