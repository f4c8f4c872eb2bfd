/*
 * Builds a control request from fixed values, captures the HRequest it hands to the callback, and
 * parses its byte frame. The frame holds the lpv text, a zero int, s as the sequence, o as the
 * command, and then a JSON body with protocol, t and data.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class LocalControlTest {

    /** A local control frame: the protocol version, four placeholder bytes, sequence, command, then the JSON. */
    @Test
    public void sendLaysOutHeaderSequenceCommandAndPayload() {
        // A one-element array lets the anonymous callback store the request. The assertions below
        // assume that send calls back before it returns.
        final HRequest[] sent = new HRequest[1];
        new ControlRequestBuilder().setData(Collections.singletonMap("1", true)).setDevId("dev1").setFrameType(7)
                .setProtocol(5).setLpv("3.3").setT(1700000000L).setO(13).setS(258).build()
                .send(new RequestCallback<HRequest>() {
                    @Override
                    public void onSuccess(HRequest result) {
                        sent[0] = result;
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                    }
                });
        assertEquals("dev1", sent[0].getDevId());
        assertEquals(7, sent[0].getType());
        // ByteBuffer reads ints big-endian by default, so the three header ints are expected in
        // that byte order.
        ByteBuffer frame = ByteBuffer.wrap(sent[0].getData());
        byte[] header = new byte[3];
        frame.get(header);
        // lpv "3.3" is three ASCII characters, which is why exactly three header bytes are read.
        assertEquals("3.3", new String(header));
        assertEquals(0, frame.getInt());
        assertEquals(258, frame.getInt());
        assertEquals(13, frame.getInt());
        // Everything after the 15 header bytes (3 + 3 × 4) is taken as the JSON payload.
        JSONObject payload = JSON.parseObject(new String(Arrays.copyOfRange(sent[0].getData(), frame.position(), frame.limit())));
        assertEquals(5, payload.getIntValue("protocol"));
        assertEquals(1700000000L, payload.getLongValue("t"));
        assertEquals(true, payload.getJSONObject("data").getBoolean("1"));
    }
}
