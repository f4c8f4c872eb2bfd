/*
 * Turns a data-point map into JSON bytes, which PacketSplitter splits into chunks that callers
 * read in order. Builder stores the map and one int type; setSequence and setPreDp overwrite the
 * same field as setType. build then produces the packet.
 */
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class DpsPacket {

    public final byte[][] chunks;
    public int readIndex = 0;

    public DpsPacket(byte[][] chunks) {
        this.chunks = chunks;
    }


    /**
     * Each call, including through toBytes and getBytes, advances readIndex; reading past the last
     * chunk throws ArrayIndexOutOfBoundsException.
     */
    public byte[] nextChunk() {
        return chunks[readIndex++];
    }

    public byte[] toBytes() { return nextChunk(); }

    public byte[] getBytes() { return nextChunk(); }



    public static class Builder {
        public Map<String, Object> params;
        public int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSequence(int type) { return setType(type); }

        public Builder setPreDp(int type) { return setType(type); }

        public Builder setDps(Map<String, Object> params) { return setParams(params); }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public DpsPacket build() {
            byte[] payload = ByteUtils3.toBytes(JSON.toJSONString(params));
            byte[][] chunks = PacketSplitter.split(2, payload, payload.length, type);
            return new DpsPacket(chunks);
        }
    }
}
