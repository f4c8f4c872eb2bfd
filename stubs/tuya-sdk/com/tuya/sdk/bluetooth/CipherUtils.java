package com.tuya.sdk.bluetooth;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Byte helpers and the frames' AES: AES-128-CBC with PKCS5 padding, a random 16-byte IV put in front of the cipher text.
// A 16-byte key is used as is, any other key through AesCodec.deriveKey (MD5).
public class CipherUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a == null ? new byte[0] : a, (a == null ? 0 : a.length) + (b == null ? 0 : b.length));
        if (b != null) {
            System.arraycopy(b, 0, out, out.length - b.length, b.length);
        }
        return out;
    }

    public static byte[] concatAll(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    public static String toArrayString(byte[] bytes) { return ByteUtils.toArrayString(bytes); }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }

    /** A scan record as text for the cloud (Base64). */
    public static String encodeScanRecord(byte[] scanRecord) {
        return scanRecord == null ? null : android.util.Base64.encodeToString(scanRecord, android.util.Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return concat(iv, aes(Cipher.ENCRYPT_MODE, key, iv, data, 0, data.length));
    }

    public static byte[] decrypt(byte[] key, byte[] ivAndData) {
        return aes(Cipher.DECRYPT_MODE, key, Arrays.copyOf(ivAndData, 16), ivAndData, 16, ivAndData.length - 16);
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data, int offset, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = key.length == 16 ? key : AesCodec.deriveKey(key);
            cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, offset, length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
