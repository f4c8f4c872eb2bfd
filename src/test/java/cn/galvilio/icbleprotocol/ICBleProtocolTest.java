package cn.galvilio.icbleprotocol;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ICBleProtocolTest {

    /** A measurement frame split over two notifications decodes into the length. */
    @Test
    public void rulerFrameDecodesIntoLength() {
        ICBleProtocol protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRuler);
        // 0xAC, package 7, 4 bytes: stable, body part 1, 652 tenths; checksum 7+4+1+1+2+0x8C.
        ICBleProtocolPacketData first = protocol.addData(new byte[]{(byte) 0xAC, 7, 4, 1});
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect, first.status);
        ICBleProtocolPacketData packet = protocol.addData(new byte[]{1, 0x02, (byte) 0x8C, (byte) 0x9B});
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect, packet.status);

        Map<String, Object> map = protocol.decodeData(packet.data, 0).get(0);
        assertEquals(7, map.get("package_type"));
        assertEquals(1, map.get("state"));
        assertEquals(1, map.get("type"));
        assertEquals(65.2, (double) map.get("distance"), 1e-9);
    }

    @Test
    public void rulerCommandFrame() {
        ICBleProtocol protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRuler);
        List<byte[]> frames = protocol.encodeData(Collections.<String, Object>singletonMap("unit", 2), 3);
        assertArrayEquals(new byte[]{(byte) 0xAC, 3, 1, 2, 6}, frames.get(0));
    }

    @Test
    public void badFramesAreRefused() {
        ICBleProtocol protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRuler);
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError,
                protocol.addData(new byte[]{(byte) 0xAC, 7, 4, 1, 1, 0x02, (byte) 0x8C, 0}).status);
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError,
                protocol.addData(new byte[]{0x55, 7}).status);
        // After those, a good frame still decodes.
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect,
                protocol.addData(new byte[]{(byte) 0xAC, 7, 4, 1, 1, 0x02, (byte) 0x8C, (byte) 0x9B}).status);
    }

    /** A version no job uses is refused: nothing decodes or encodes. */
    @Test
    public void unknownVersionIsRefused() {
        ICBleProtocol protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        ICBleProtocolPacketData packet = protocol.addData(new byte[]{(byte) 0xAC, 7, 4, 1, 1, 0x02, (byte) 0x8C, (byte) 0x9B});
        assertEquals(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, packet.status);
        assertNull(packet.data);
        assertTrue(protocol.decodeData(new byte[]{(byte) 0xAC, 7, 4, 1, 1, 0x02, (byte) 0x8C, (byte) 0x9B}, 0).isEmpty());
        assertTrue(protocol.encodeData(Collections.<String, Object>singletonMap("unit", 2), 3).isEmpty());
    }
}
