package com.tuya.smart.android.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Tuya SDK's AES helper (missing from the SDK), over javax.crypto: the cipher named by setALGO with the
 * key given; text results in hex ("encrypt"), in Base64 or as bytes.
 */
public class AESUtil {
    private String algo = "AES";
    private byte[] keyValue;

    public void setALGO(String algo) {
        this.algo = algo;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algo);
        cipher.init(mode, new SecretKeySpec(keyValue, "AES"));
        return cipher.doFinal(data);
    }

    public byte[] encryptWithBytes(String data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"));
    }

    public String encrypt(String data) throws Exception {
        return HexUtil.bytesToHexString(encryptWithBytes(data));
    }

    public String encryptWithBase64(String data) throws Exception {
        return Base64.encodeToString(encryptWithBytes(data), Base64.NO_WRAP);
    }

    public byte[] decryptWithBytes(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }

    public String decrypt(byte[] data) throws Exception {
        return new String(decryptWithBytes(data), "UTF-8");
    }

    public String decrypt(String hex) throws Exception {
        return decrypt(HexUtil.hexStringToBytes(hex));
    }

    public String decryptWithBase64(String data) throws Exception {
        return decrypt(Base64.decode(data, Base64.NO_WRAP));
    }
}
