package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the Tuya SDK's beacon layer that the first commit lacks; written from its callers (BeaconConnector,
 * BleAdvertiseService). A frame is raw advertising data of 28 bytes, as BleAdvertiseService sends it: an 8-byte local
 * name (mac 6 bytes, version, 0) and a 128-bit service UUID that carries [cmd, sn 3 bytes, params length, params (at
 * most 11 bytes)] encrypted with the device key (AES-128-ECB; a key that is not 16 bytes through AesCodec.deriveKey).
 */
public class BeaconParser {
    private static final int NAME = 0x09;
    private static final int UUID_128 = 0x07;
    private static final int MAX_PARAMS = 11;

    public static List<byte[]> buildFrames(byte cmd, String mac, long sn, byte[] params, String secretKey) {
        byte[] body = new byte[16];
        int length = params == null ? 0 : params.length;
        if (length > MAX_PARAMS) {
            return Collections.emptyList();
        }
        body[0] = cmd;
        body[1] = (byte) (sn >> 16);
        body[2] = (byte) (sn >> 8);
        body[3] = (byte) sn;
        body[4] = (byte) length;
        if (params != null) {
            System.arraycopy(params, 0, body, 5, length);
        }
        byte[] frame = new byte[28];
        frame[0] = 9;
        frame[1] = NAME;
        System.arraycopy(CipherUtils.hexToBytes(mac.replace(":", "")), 0, frame, 2, 6);
        frame[10] = 17;
        frame[11] = UUID_128;
        System.arraycopy(aes(Cipher.ENCRYPT_MODE, secretKey, body), 0, frame, 12, 16);
        List<byte[]> frames = new ArrayList<>();
        frames.add(frame);
        return frames;
    }

    /**
     * The mac and version of a beacon frame in a scan record; the rest stays encrypted (raw) until applySecretKey. Another
     * advertisement gives a bean with an empty mac and command 0, which BeaconConnector drops.
     */
    public static BeaconRecvBean parse(byte[] scanRecord) {
        BeaconRecvBean bean = new BeaconRecvBean();
        bean.setMac("");
        byte[] head = null;
        byte[] body = null;
        for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] > 0; i += scanRecord[i] + 1) {
            int length = scanRecord[i] - 1;
            if (i + 2 + length > scanRecord.length) {
                break;
            }
            if (scanRecord[i + 1] == NAME && length == 8) {
                head = Arrays.copyOfRange(scanRecord, i + 2, i + 10);
            } else if (scanRecord[i + 1] == UUID_128 && length == 16) {
                // Android writes a 128-bit UUID least significant byte first.
                body = ByteUtils.reverse(Arrays.copyOfRange(scanRecord, i + 2, i + 18));
            }
        }
        if (head == null || body == null) {
            return bean;
        }
        // In the form of a device's mac (Android's address form), e.g. "DC:23:4D:10:20:31".
        bean.setMac(CipherUtils.toHexString(Arrays.copyOf(head, 6)).toUpperCase().replaceAll("(..)(?!$)", "$1:"));
        bean.setVersion(head[6] & 0xff);
        bean.setRaw(body);
        return bean;
    }

    /** Decrypts the frame's body with the device key into command, sequence and params. */
    public static void applySecretKey(BeaconRecvBean bean, String secretKey) {
        if (bean == null || bean.getRaw() == null) {
            return;
        }
        byte[] body = aes(Cipher.DECRYPT_MODE, secretKey, bean.getRaw());
        int length = Math.min(body[4] & 0xff, MAX_PARAMS);
        bean.setCommand(body[0] & 0xff);
        bean.setSequence(ByteUtils.readRange(body, 1, 3));
        bean.setParams(Arrays.copyOfRange(body, 5, 5 + length));
    }

    /** One dp as a beacon command's params: id, type, length, value. */
    public static byte[] buildDpPayload(int dpId, int dpType, int len, byte[] data) {
        byte[] payload = new byte[3 + len];
        payload[0] = (byte) dpId;
        payload[1] = (byte) dpType;
        payload[2] = (byte) len;
        System.arraycopy(data, 0, payload, 3, len);
        return payload;
    }

    private static byte[] aes(int mode, String secretKey, byte[] block) {
        byte[] key = secretKey.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key.length == 16 ? key : AesCodec.deriveKey(key), "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
