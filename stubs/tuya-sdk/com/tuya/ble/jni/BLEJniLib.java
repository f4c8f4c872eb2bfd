package com.tuya.ble.jni;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.bluetooth.ParseContext;

import java.util.Collections;
import java.util.List;

/**
 * Plain Java stand-in for the Tuya SDK's native BLE library, which frames, parses and keys the P1 protocol of the oldest
 * Tuya BLE devices (device types 100 and 102). The native code is not to be had: this stand-in builds empty requests,
 * parses no answer (null) and derives no session key (the output stays zero), so a P1 device never pairs and its
 * requests end in the delegates' timeouts.
 */
public class BLEJniLib {
    private static final BLEJniLib INSTANCE = new BLEJniLib();
    private static final byte[] NONE = new byte[0];

    public static BLEJniLib getInstance() {
        return INSTANCE;
    }

    public static void madeSessionKey(byte[] material, int length, byte[] key) {
    }

    public Object parseReceived(byte[] data, ParseContext context) {
        return null;
    }

    public byte[] getDeviceInfoRequest() {
        return NONE;
    }

    public byte[] generateExtRequest(int type, byte[] data) {
        return NONE;
    }

    public byte[] getCombineDpsNoEncrypt(byte[] dpIds, byte[] dpTypes, int[] lengths, byte[][] values) {
        return NONE;
    }

    public byte[] getUpgradeSendOverRequest(int fileSize, int fileCrc, int fileVersion) {
        return NONE;
    }

    public List<RequestPackage> getDeviceStatusQuery() {
        return none();
    }

    public List<RequestPackage> getDpsCommandList(int[] dpIds, int[] dpTypes, int[] lengths, byte[][] values, byte[] sessionKey) {
        return none();
    }

    public List<RequestPackage> getSetPasswordRequest(String authKey) {
        return none();
    }

    public List<RequestPackage> getPairRequest(String uuid, String authKey, byte[] sessionKey) {
        return none();
    }

    public List<RequestPackage> getUnbindDeviceRequest() {
        return none();
    }

    public List<RequestPackage> getReplayAckRequest() {
        return none();
    }

    public List<RequestPackage> getUpgradeRequest() {
        return none();
    }

    public List<RequestPackage> getOTA2FileInfo(byte[] fileInfo, int length) {
        return none();
    }

    public List<RequestPackage> getOTA2FileOffset(byte[] offset) {
        return none();
    }

    public List<RequestPackage> getOTA2FileData(byte[] data) {
        return none();
    }

    public List<RequestPackage> getOTA2FileDataSendOver() {
        return none();
    }

    private static List<RequestPackage> none() {
        return Collections.emptyList();
    }
}
