package com.tuya.smart.android.common.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the Tuya SDK's RSA helper. generateRSAPublicKey takes "modulus\nexponent" (decimal) as the cloud's token
 * gives them; encrypt uses the last key generated and returns Base64.
 */
public class RSAUtil {
    private static PublicKey publicKey;

    public static void generateRSAPublicKey(String alias, String key) throws Exception {
        String[] parts = key.split("\n");
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(parts[0].trim()), new BigInteger(parts[1].trim()));
        publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public static String encrypt(String transformation, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
