package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What pairing sends to a device.
public class AuthInfo {
    public String uuid;
    public String mac;
    public String authCode;
    public String productId;
    public String authKey;
    public String devId;
    public String loginKey;
    public boolean useActiveKey;
    public boolean emptyAuth;
    public boolean emptyIdentity;
    public boolean v4Mode;
    public boolean shared;
    public String extra;
    public boolean connecting;
    public boolean preConnecting;
    // P1 devices: whether the device already holds its password (else it is set first), pairing with the login key,
    // and the key of its data channel.
    public boolean passwordSet;
    public boolean useLoginKey;
    public String channelKey;
    // P4 devices: whether a server certificate (hex) goes with the pairing.
    public boolean withCert;
    public String serverCertHex;
}
