/*
 * Unpacks a framed MQTT payload and returns the body bytes. decodePacket first checks that the
 * frame is at least 8 bytes long and calls verifyCrc to compare its trailing 4-byte CRC32. It then
 * reads four big-endian 16-bit header fields, copies out the body from offset 8, and calls decrypt
 * with the local key only when the flag is 0. Rejected frames yield null.
 */
package com.tuya.sdk.mqtt;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.CRC32Utils;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.common.utils.L;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class MqttPacketDecoder {

    public static final String TAG = "MqttTransfer";

    /**
     * Compared with a signed short read from bytes 0-1. 0x55AA is 21930, which is below
     * Short.MAX_VALUE, so a frame starting with bytes 55 AA matches.
     */
    public static final int MAGIC_HEADER = 0x55AA;
    /**
     * Flag 0 selects AES decryption and flag 1 returns the body unchanged. Any other flag value
     * also returns the body unchanged.
     */
    public static final int ENCRYPTED_FLAG = 0;
    public static final int RAW_FLAG = 0;
    public static final int PLAIN_FLAG = 1;

    public static void main(String args[]){
    }

    /**
     *
     * @param content encryptData
     * @return decoded payload, or null if the packet is invalid
     */
    public static byte[] decodePacket(String localKey, byte[] content) {

        if (L.getLogStatus()) {
            L.d(TAG, HexUtil.bytesToHexString(content));
        }

        // Eight bytes is the smallest length that can hold the header, so shorter input is dropped
        // before any parsing.
        if (content == null || content.length < 8) {
            return null;
        }

        // The CRC covers every byte before the last four, header included, so a damaged frame is
        // rejected before its header is read.
        if(!verifyCrc(content)){
            return null;
        }

        // Each field is read big-endian, the ByteBuffer default, through a short view of a
        // two-byte window. For example, bytes 00 0C at offset 6 give pktLen 12.
        ByteBuffer bf = ByteBuffer.wrap(content, 0, 2);
        ShortBuffer sb = bf.asShortBuffer();
        short magic = sb.get();

        bf = ByteBuffer.wrap(content, 2, 2);
        sb = bf.asShortBuffer();
        short prefix = sb.get();

        bf = ByteBuffer.wrap(content, 4, 2);
        sb = bf.asShortBuffer();
        short encrptFlag = sb.get();

        bf = ByteBuffer.wrap(content, 6, 2);
        sb = bf.asShortBuffer();
        short pktLen = sb.get();

        // The body starts at offset 8 and must fit in the bytes after the header, so a 20-byte
        // frame allows pktLen 0 to 12. A length field above 32767 reads as a negative short and is
        // rejected.
        if (pktLen < 0 || pktLen > content.length - 8) {
            return null;
        }

        byte[] hexByte;

        if (MAGIC_HEADER == magic && prefix == 0 && encrptFlag == ENCRYPTED_FLAG) {
            hexByte = new byte[pktLen];
            System.arraycopy(content, 8, hexByte, 0, pktLen);

            L.d(TAG, "original Data: " + HexUtil.bytesToHexString(hexByte));

            // decrypt returns null for an empty key or a failed decryption. In that case the
            // caller gets null either way, through the return or through the catch.
            byte[] realData = decrypt(hexByte, localKey);
            try {
                L.d(TAG, "real Data: " + HexUtil.bytesToHexString(realData));
                return realData;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if ((MAGIC_HEADER == magic && prefix == 0 && PLAIN_FLAG == encrptFlag)) {
            hexByte = new byte[pktLen];
            System.arraycopy(content, 8, hexByte, 0, pktLen);
            L.d(TAG, "original Data: " + HexUtil.bytesToHexString(hexByte));
            return hexByte;

        } else if (MAGIC_HEADER == magic && prefix == 0) {
            hexByte = new byte[pktLen];
            System.arraycopy(content, 8, hexByte, 0, pktLen);
            L.d(TAG, "original Data: " + HexUtil.bytesToHexString(hexByte));
            return hexByte;

        }
        // Reached when the magic differs or the prefix is not zero.
        return null;
    }

    /**
     *
     * description : decrypt mqtt p2p data
     * @param content content
     * @param localKey localKey
     * @return byte[]
     */
    public static byte[] decrypt(final byte[] content, String localKey) {
        // A null or empty key skips decryption and yields null. Otherwise the key's bytes in the
        // platform default charset become the AES key.
        if(!TextUtils.isEmpty(localKey)){
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                return aes.decryptWithBytes(content);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * description : verifyCrc
     * @param content content
     * @return boolean
     */
    public static boolean verifyCrc(byte[] content) {
        // Fewer than 4 bytes cannot hold a CRC.
        if (content == null || content.length < 4) {
            return false;
        }
        byte[] withoutCrcByte = new byte[content.length - 4];
        System.arraycopy(content, 0, withoutCrcByte, 0, content.length - 4);
        int calculatedCrc = CRC32Utils.crc32(withoutCrcByte);
        byte[] crcBytes = new byte[4];
        System.arraycopy(content, content.length - 4, crcBytes, 0, 4);
        // The stored CRC is read big-endian from the last four bytes and compared, as a signed
        // int, with the CRC32Utils result over everything before it.
        ByteBuffer byteBuffer = ByteBuffer.wrap(crcBytes);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        int messageCrc = intBuffer.get();
        return messageCrc == calculatedCrc;
    }
}
