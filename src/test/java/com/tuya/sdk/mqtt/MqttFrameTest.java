/*
 * Tests the MQTT path in three layers. MqttPacketDecoder checks a frame's CRC and returns the
 * body, decrypting it with the key when the flag calls for it. The built request dispatches a
 * frame's protocol and inner data object to a ResponseCallback. PublishRequestBuilder yields a
 * JSON envelope for pv 2.0 and a version-prefixed encrypted body for pv 2.2, and the frame helper
 * builds every input frame.
 */
package com.tuya.sdk.mqtt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.CRC32Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MqttFrameTest {
    /**
     * Sixteen ASCII characters give a 16-byte key, the size AES-128 takes.
     */
    private static final String KEY = "0123456789abcdef";

    /** A 55AA frame: magic, prefix 0, flag, length, the body, then the CRC-32 of all before it. */
    private static byte[] frame(int flag, byte[] body) {
        // Eight header bytes (four shorts), the body, and four CRC bytes; for example, the 14-byte
        // body {"protocol":4} gives a 26-byte frame.
        ByteBuffer bb = ByteBuffer.allocate(8 + body.length + 4);
        bb.putShort((short) 0x55AA).putShort((short) 0).putShort((short) flag).putShort((short) body.length).put(body);
        // The CRC covers only the header and body, copied out of the backing array before the CRC
        // is appended.
        bb.putInt(CRC32Utils.crc32(Arrays.copyOf(bb.array(), 8 + body.length)));
        return bb.array();
    }

    @Test
    public void decoderChecksCrcAndDecryptsTheBody() throws Exception {
        byte[] plain = "{\"protocol\":4}".getBytes();
        assertArrayEquals(plain, MqttPacketDecoder.decodePacket(KEY, frame(MqttPacketDecoder.PLAIN_FLAG, plain)));

        AESUtil aes = new AESUtil();
        aes.setKeyValue(KEY.getBytes());
        byte[] sealed = frame(MqttPacketDecoder.ENCRYPTED_FLAG, aes.encryptWithBytes("{\"dps\":{\"1\":true}}"));
        assertEquals("{\"dps\":{\"1\":true}}", new String(MqttPacketDecoder.decodePacket(KEY, sealed)));

        byte[] broken = frame(MqttPacketDecoder.PLAIN_FLAG, plain);
        // Byte 9 is the second body byte, so flipping it leaves the header intact but breaks the
        // CRC. The decoder answers null rather than throwing.
        broken[9] ^= 1;
        assertNull(MqttPacketDecoder.decodePacket(KEY, broken));
    }

    @Test
    public void dispatcherHandsOnTheProtocolAndDataOfAReceivedFrame() {
        byte[] body = "{\"protocol\":4,\"t\":1,\"data\":{\"devId\":\"d1\"}}".getBytes();
        final Object[] got = new Object[2];
        // onError also writes into got[0], so a failed dispatch makes the first assertion fail,
        // since it finds a String code instead of 4.
        new RequestBuilder().setPayload(frame(MqttPacketDecoder.PLAIN_FLAG, body)).build().dispatch(new ResponseCallback() {
            @Override
            public void onResult(int protocol, JSONObject payload) {
                got[0] = protocol;
                got[1] = payload.getString("devId");
            }

            @Override
            public void onError(String code, String msg) {
                got[0] = code;
            }
        });
        // The protocol is the frame's top-level field, while the payload passed on is the inner
        // "data" object, which is why devId is read from it directly.
        assertEquals(4, got[0]);
        assertEquals("d1", got[1]);
    }

    @Test
    public void publishersBuildTheFrameOfTheirProtocolVersion() throws Exception {
        final byte[][] out = new byte[1][];
        PublishCallback keep = new PublishCallback() {
            @Override
            public void onPublish(byte[] payload) {
                out[0] = payload;
            }
        };
        // One builder serves both versions; only pv changes between the two builds.
        PublishRequestBuilder request = new PublishRequestBuilder().setGwId("gw").setKey(KEY).setProtocol(5)
                .setTime(100).setData(Collections.singletonMap("dps", Collections.singletonMap("1", true)));

        request.setPv("2.0").build().publish(keep);
        JSONObject v20 = JSON.parseObject(new String(out[0]));
        assertEquals("2.0", v20.getString("pv"));
        // With pv 2.0 the output is plain JSON carrying a 16-character sign. Its data field is an
        // encrypted string that AESUtil.decrypt turns back into the original JSON text.
        assertEquals(16, v20.getString("sign").length());
        AESUtil aes = new AESUtil();
        aes.setKeyValue(KEY.getBytes());
        assertEquals("{\"dps\":{\"1\":true}}", aes.decrypt(v20.getString("data")));

        out[0] = null;
        request.setPv("2.2").build().publish(keep);
        assertNotNull(out[0]);
        // With pv 2.2 the output starts with the three ASCII bytes of the version. The rest is the
        // encrypted JSON of the whole message, protocol included.
        assertEquals("2.2", new String(out[0], 0, 3));
        JSONObject v22 = JSON.parseObject(aes.decrypt(Arrays.copyOfRange(out[0], 3, out[0].length)));
        assertEquals(5, v22.getIntValue("protocol"));
        assertEquals(true, v22.getJSONObject("data").getJSONObject("dps").getBoolean("1"));
    }
}
