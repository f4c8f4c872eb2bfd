package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.*;
import com.tuya.smart.android.common.utils.L;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers. Reassembles the frames a
 * device notifies, opens them with the owner's session key and reads them into Ret/Reps beans. The same layout is
 * used both ways (DeviceCommandRequest builds with seal and split):
 * <pre>
 * payload = sn (4 bytes) | code (2) | data length (2) | data | CRC-16/MODBUS of all before (2); integers big-endian
 * frame   = security level (1) | payload                                  when the level's key is empty
 *         | security level (1) | IV (16) | AES-128-CBC/PKCS5(payload)     otherwise (key: CipherUtils)
 * packets = frame cut to the packet size: the first is 0x00 | frame length (2) | bytes,
 *           the next ones are their index (1, 2, ... 255, then 1 again) | bytes
 * data points (reports and commands) = per dp: id (1) | type (1) | value length (2) | value
 * </pre>
 * Each code's payload is described in its Rep class; unknown codes give a plain Reps.
 */
public class PacketParser {
    private static final String TAG = "tyble_PacketParser";
    private static final Map<Integer, Class<? extends Reps>> REPS = new HashMap<>();

    static {
        REPS.put(0, DeviceInfoRep.class);
        REPS.put(1, PairRep.class);
        REPS.put(2, DpsSendRep.class);
        REPS.put(3, DeviceStatusSendRep.class);
        REPS.put(5, UnbindRep.class);
        REPS.put(6, ResetRep.class);
        REPS.put(12, OTAStartRep.class);
        REPS.put(13, OTAFileRep.class);
        REPS.put(14, OTAOffsetRep.class);
        REPS.put(15, OTASendRep.class);
        REPS.put(16, OTAResultRep.class);
        REPS.put(26, WiFiDevInfoRep.class);
        REPS.put(27, SendDevActivateInfoRep.class);
        REPS.put(28, SendWiFiInfoRep.class);
        REPS.put(30, DeviceNetStatusRep.class);
        REPS.put(33, SendWiFiInfoRep.class);
        REPS.put(34, WiFiConfigResultRep.class);
        REPS.put(35, DataTransferRep.class);
        REPS.put(32769, DpsReportRep.class);
        REPS.put(32771, TimeDpsReportRep.class);
        REPS.put(32772, StatusDpsReportRep.class);
        REPS.put(32773, StatusTimeDpsReportRep.class);
        REPS.put(32785, Time1ReqRep.class);
        REPS.put(32786, Time2ReqRep.class);
        // P4 (v4) devices
        REPS.put(7, BigDataSummaryRep.class);
        REPS.put(8, BulkDataSummaryRep.class);
        REPS.put(9, BulkDataRep.class);
        REPS.put(10, BigDataClearRep.class);
        REPS.put(21, SecurityAuth1Rep.class);
        REPS.put(22, SecurityAuth2Rep.class);
        REPS.put(23, SecurityAuth3Rep.class);
        REPS.put(64, SendWiFiInfoRep.class);
        REPS.put(65, SendWiFiInfoRep.class);
        REPS.put(32774, DpsReportV4Rep.class);
        REPS.put(32775, TimeDpsReportV4Rep.class);
    }

    private final BleDelegate owner;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int expected = -1;
    private int nextIndex;

    public PacketParser(BleDelegate owner) {
        this.owner = owner;
    }

    /** Takes one notified packet; returns the frame's Ret once it is whole, else null. */
    public synchronized Ret parse(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return null;
        }
        int index = packet[0] & 0xFF;
        if (index == 0) {
            if (packet.length < 3) {
                return null;
            }
            buffer.reset();
            expected = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
            buffer.write(packet, 3, packet.length - 3);
            nextIndex = 1;
        } else if (expected >= 0 && index == nextIndex) {
            buffer.write(packet, 1, packet.length - 1);
            nextIndex = nextIndex == 255 ? 1 : nextIndex + 1;
        } else {
            L.e(TAG, "packet out of order: " + index);
            expected = -1;
            return null;
        }
        if (buffer.size() < expected) {
            return null;
        }
        byte[] frame = Arrays.copyOf(buffer.toByteArray(), expected);
        expected = -1;
        try {
            return open(frame);
        } catch (RuntimeException e) {
            L.e(TAG, "frame not readable: " + e);
            return null;
        }
    }

    private Ret open(byte[] frame) {
        int level = frame[0] & 0xFF;
        byte[] key = owner.getSecretKey(level);
        byte[] payload = Arrays.copyOfRange(frame, 1, frame.length);
        if (key != null && key.length > 0) {
            payload = CipherUtils.decrypt(key, payload);
        }
        int end = payload.length - 2;
        if (crc16(payload, end) != (((payload[end] & 0xFF) << 8) | (payload[end + 1] & 0xFF))) {
            throw new IllegalArgumentException("crc");
        }
        int sn = (int) readUint(payload, 0, 4);
        int code = (int) readUint(payload, 4, 2);
        int length = (int) readUint(payload, 6, 2);
        byte[] data = Arrays.copyOfRange(payload, 8, 8 + length);
        Reps reps;
        try {
            Class<? extends Reps> type = REPS.get(code);
            reps = type == null ? new Reps() : type.newInstance();
        } catch (ReflectiveOperationException e) {
            reps = new Reps();
        }
        reps.parse(data);
        return new Ret(sn, code, reps);
    }

    public static byte[] seal(int level, byte[] key, int sn, int code, byte[] data) {
        byte[] head = {(byte) (sn >> 24), (byte) (sn >> 16), (byte) (sn >> 8), (byte) sn,
                (byte) (code >> 8), (byte) code, (byte) (data.length >> 8), (byte) data.length};
        byte[] body = CipherUtils.concat(head, data);
        int crc = crc16(body, body.length);
        byte[] payload = CipherUtils.concat(body, new byte[]{(byte) (crc >> 8), (byte) crc});
        if (key != null && key.length > 0) {
            payload = CipherUtils.encrypt(key, payload);
        }
        return CipherUtils.concat(new byte[]{(byte) level}, payload);
    }

    public static List<byte[]> split(byte[] frame, int packetSize) {
        List<byte[]> packets = new ArrayList<>();
        int first = Math.min(frame.length, packetSize - 3);
        packets.add(CipherUtils.concat(new byte[]{0, (byte) (frame.length >> 8), (byte) frame.length}, Arrays.copyOf(frame, first)));
        int index = 1;
        for (int pos = first; pos < frame.length; pos += packetSize - 1) {
            packets.add(CipherUtils.concat(new byte[]{(byte) index},
                    Arrays.copyOfRange(frame, pos, Math.min(frame.length, pos + packetSize - 1))));
            index = index == 255 ? 1 : index + 1;
        }
        return packets;
    }

    public static BLEDpResponseBean readDps(byte[] data, int offset) {
        BLEDpResponseBean bean = new BLEDpResponseBean();
        int pos = offset;
        while (pos + 4 <= data.length) {
            int length = (int) readUint(data, pos + 2, 2);
            bean.dpList.add(new BLEDpBean(data[pos] & 0xFF, data[pos + 1] & 0xFF, Arrays.copyOfRange(data, pos + 4, pos + 4 + length)));
            pos += 4 + length;
        }
        return bean;
    }

    private static long readUint(byte[] d, int offset, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (d[offset + i] & 0xFF);
        }
        return v;
    }

    static int crc16(byte[] d, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= d[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
