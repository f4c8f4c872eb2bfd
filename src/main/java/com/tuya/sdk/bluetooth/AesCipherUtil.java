/*
 * Provides AES block encryption for BLE frames and builds a counter-plus-tag scheme on top of it.
 * encrypt reverses both the key and the message before one no-padding cipher call, and
 * encryptAndReverse reverses the output again, so every block is handled in reversed byte order.
 * encryptAndReverse swallows exceptions and returns null instead. ccmEncrypt and ccmDecrypt chain
 * encryptAndReverse calls on 16-byte blocks. One pass folds the payload into a running block to
 * get a two-byte tag; the other XORs the payload with a keystream built from the uuid and a
 * counter byte. Both change the caller's data array in place.
 */
package com.tuya.sdk.bluetooth;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipherUtil
{
    public static final boolean ENABLED = true;
    /**
     * Only single characters of this string feed the transformation names below; the string itself
     * is never passed to Cipher.getInstance.
     */
    public static final String CIPHER_SPEC = "AES/GCM/NoPadding";

    public static byte[] encryptAndReverse(byte[] aesKey, byte[] bytes)
    {
        try
        {
            // Reverses the ciphertext, so the result comes back in the same reversed byte order
            // that encrypt applied to its inputs.
            byte[] res = ByteUtils.reverse(encrypt(aesKey, bytes));
            return res;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }
        // Every crypto failure is printed and turned into null, so each caller has to check for
        // null.
        return null;
    }

    public static byte[] decrypt(byte[] aesKey, byte[] encrypted) throws IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, NoSuchProviderException
    {
        // Unlike encrypt, this method uses the key and the input as given, without reversing them.
        SecretKeySpec skey = new SecretKeySpec(aesKey, "AES");
        // the transformation is derived from CIPHER_SPEC and resolves to "AES/ECB/NoPadding"
        Cipher cipher = Cipher.getInstance("AES/" + (char) (CIPHER_SPEC.charAt(4) - 2) + CIPHER_SPEC.charAt(5) + (char) (CIPHER_SPEC.charAt(6) - 11) + "/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Encrypt a raw message.
     *
     * @param aesKey
     *            AES key
     * @param message
     *            message block
     * @return the encrypted message
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws NoSuchProviderException
     */
    public static byte[] encrypt(byte[] aesKey, byte[] message) throws NoSuchAlgorithmException, NoSuchPaddingException,
            UnsupportedEncodingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            NoSuchProviderException
    {
        // Both inputs are reversed into new arrays first, so the cipher sees them last byte first
        // while the caller's arrays stay unchanged.
        byte[] aesKey1 = ByteUtils.reverse(aesKey);
        byte[] message1 = ByteUtils.reverse(message);
        SecretKeySpec skey = new SecretKeySpec(aesKey1, "AES");
        // Same transformation as in decrypt.
        Cipher cipher = Cipher.getInstance("AES/" + (char) (CIPHER_SPEC.charAt(4) - 2) + CIPHER_SPEC.charAt(5) + (char) (CIPHER_SPEC.charAt(6) - 11) + "/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        byte[] encrypted = cipher.doFinal(message1);
        return encrypted;
    }

    /**
     * Computes a two-byte tag over the 15 bytes data[5..19] and stores it at data[3] and data[4].
     * It then encrypts those 15 bytes in place, so data needs at least 20 bytes and uuid at least
     * 8.
     */
    public static byte[] ccmEncrypt(byte[] key,byte[] uuid,byte data[]){
        //加密
        byte msg[] = new byte[16];
        byte res[] = new byte[16];
        System.arraycopy(uuid,0,msg,0,8);
        // The first tag block is uuid[0..7], then this byte in position 8, with the remaining
        // bytes zero.
        msg[8] = 0x000f;//始终是0x000f
        msg = encryptAndReverse(key, msg);
        if (msg == null)
            return null;
        // Folds each payload byte into the running block. Because i stays below 15, i & 0x0f is
        // just i, and the block is re-encrypted only once, after the last byte (i == 14).
        for (int i = 0;i < 15;i++){
            if (msg != null)
                msg[i & 0x000f] ^= data[i + 5];
            if ((i & 0x000f) == 0x000f || i == 0x000e)
                msg = encryptAndReverse(key, msg);
        }
        // The first two bytes of the final block become the tag.
        for (int i = 0;i < 2;i++){
            if (msg != null)
                data[i + 3] = msg[i];
        }
        if (msg != null)
            for (int i = 0;i < msg.length;i++){
                msg[i] = 0;
            }
        // Counter block: byte 0 is the counter starting at 0, bytes 1 to 8 hold the uuid, and the
        // rest stay zero.
        if (msg != null)
            System.arraycopy(uuid, 0, msg, 1, 8);
        // aa restarts every 16 bytes, and each restart makes a new keystream block and then
        // increments the counter. With 15 bytes only the block for counter 0 is ever used.
        for (int i = 0,aa = 0;i < 15;i++,aa++){

            if ((aa & 0x000f) == 0){
                res = encryptAndReverse(key, msg);
                if (msg != null)
                    msg[0]++;
                aa = 0;
            }
            // If that encryption failed, res is null and the byte is left as it was.
            if (res != null)
                data[i + 5] ^= res[aa];

        }

        return data;

    }
    /**
     * Decrypts data[7..19] in place with the same counter keystream, which is why the encrypt
     * direction is used. It then recomputes the tag over those 13 bytes and compares it with
     * data[5] and data[6]. It returns data on a match and null otherwise, and data needs at least
     * 20 bytes.
     */
    public static byte[] ccmDecrypt(byte[] key, byte[] uuid, byte[] data){
        //逻辑是先解密，在加密并验证
        //解密
        byte [] msg = new byte[16];
        byte [] res = new byte[16];
        System.arraycopy(uuid,0,msg,1,8);
        int pos = 0;
        for (int i = 0;i < 13;i++,pos++){
            if ((pos & 0x000f) == 0){
                // One keystream block, made from counter 0, covers all 13 bytes.
                res = encryptAndReverse(key, msg);
                msg[0]++;
                pos = 0;
            }
            if (res != null)
                data[i + 7] ^= res[pos];
        }

        for (int i = 0;i < 16;i++){
            msg[i] = 0;
        }
        System.arraycopy(uuid,0,msg,0,8);
        // This tag block has 0x0d in byte 8, where ccmEncrypt uses 0x0f.
        msg[8] = (byte) 0x000d;
        msg = encryptAndReverse(key,msg);
        for (int i = 0;i < 13;i++){
            if (msg!= null)
                msg[i & 0x000f] ^= data[i + 7];
            int a = i & 0x000f;
            // (a ^ 0x0f) == 0 never holds while i is below 13, so the block is re-encrypted once,
            // after the last byte (i == 12).
            if ((a ^ 0x000f) == 0 || i == 12){
                msg = encryptAndReverse(key,msg);
            }
        }

        for (int i = 0;i < 2;i++){
            // On a mismatch data has already been decrypted in place, so the caller's array holds
            // the decrypted bytes even though null is returned.
            if (msg == null || (data[i + 5] ^ msg[i]) != 0){
                return null;
            }
        }

        return data;
    }



}
