package cn.galvilio.icbleprotocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the device manager's protocol library (cn.galvilio.icbleprotocol), which can't
 * be had: a byte codec between the workers and their devices, one instance per device and version,
 * that codes the tape ruler's frames only.
 *
 * The ruler frame (ICBleProtocolVerRuler, notify FEB2 / write FEB1):
 * <pre>
 *   0xAC | package_type | n | payload (n bytes) | checksum
 * </pre>
 * checksum is the low byte of the sum of package_type, n and the payload. A frame may arrive in
 * several notifications; addData joins them. Packages:
 * <ul>
 *   <li>7, ruler to phone, n = 4: state (1 stable, 0 measuring), type (body part code, 0 unknown),
 *   distance (unsigned 16 bits, big endian, tenths of the ruler's current unit). Decoded as
 *   package_type, state, type (Integer) and distance (Double).</li>
 *   <li>3, phone to ruler, n = 1: the unit code (ICRulerUnit value); encodeData(map{unit}, 3).</li>
 *   <li>2, phone to ruler, n = 1: the body part code; encodeData(map{type}, 2).</li>
 * </ul>
 * No app job uses the other versions: for them addData answers Error and decodeData and
 * encodeData give empty lists, which is how this codec says it cannot decode or encode them.
 */
public class ICBleProtocol {

    public enum ICBleProtocolVer {
        ICBleProtocolVerScale,
        ICBleProtocolVerScaleNew,
        ICBleProtocolVerScaleNew2,
        ICBleProtocolVerScaleA4,
        ICBleProtocolVerWeightGeneral,
        ICBleProtocolVerBroadcastScale,
        ICBleProtocolVerBroadcastScaleBM15,
        ICBleProtocolVerAppBoradcast,
        ICBleProtocolVerBalanceScale,
        ICBleProtocolVerKitchenScale,
        ICBleProtocolVerKitchenScaleGeneral,
        ICBleProtocolVerRuler,
        ICBleProtocolVerRulerGem,
        ICBleProtocolVerRulerGeneral,
        ICBleProtocolVerJumpRope,
        ICBleProtocolVerWeightScaleOTA
    }

    private static final int RULER_HEAD = 0xAC;
    private static final int RULER_MEASURE = 7;

    private final ICBleProtocolVer _ver;
    private final ByteArrayOutputStream _buffer = new ByteArrayOutputStream();

    private ICBleProtocol(ICBleProtocolVer ver) {
        _ver = ver;
    }

    public static ICBleProtocol create(ICBleProtocolVer ver) {
        return new ICBleProtocol(ver);
    }

    /**
     * Adds received bytes and returns the first whole frame. Bytes that cannot start a frame are
     * dropped with Error; a frame with a wrong checksum is dropped with VerifyError.
     */
    public ICBleProtocolPacketData addData(byte[] data) {
        if (_ver != ICBleProtocolVer.ICBleProtocolVerRuler || data == null) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, null);
        }
        _buffer.write(data, 0, data.length);
        byte[] buf = _buffer.toByteArray();
        if ((buf[0] & 0xff) != RULER_HEAD) {
            _buffer.reset();
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, null);
        }
        if (buf.length < 3 || buf.length < (buf[2] & 0xff) + 4) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect, null);
        }
        int size = (buf[2] & 0xff) + 4;
        byte[] frame = new byte[size];
        System.arraycopy(buf, 0, frame, 0, size);
        _buffer.reset();
        _buffer.write(buf, size, buf.length - size);
        if (checksum(frame, size - 1) != (frame[size - 1] & 0xff)) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError, null);
        }
        return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect, frame);
    }

    public List<Map<String, Object>> decodeData(byte[] data, int type) {
        return decodeData(data, type, null);
    }

    /**
     * Decodes a whole frame from addData (type 0). Gives an empty list for what it cannot decode.
     */
    public List<Map<String, Object>> decodeData(byte[] data, int type, Map<String, Object> param) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (_ver != ICBleProtocolVer.ICBleProtocolVerRuler || type != 0 || data == null || data.length < 4) {
            return list;
        }
        int packageType = data[1] & 0xff;
        int n = data[2] & 0xff;
        if (packageType != RULER_MEASURE || n < 4 || data.length < n + 4) {
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("package_type", packageType);
        map.put("state", data[3] & 0xff);
        map.put("type", data[4] & 0xff);
        map.put("distance", (((data[5] & 0xff) << 8) | (data[6] & 0xff)) / 10.0);
        list.add(map);
        return list;
    }

    /**
     * Builds the frames of command cmd: 3 sets the unit (key "unit"), 2 the body part (key
     * "type"). Gives an empty list for what it cannot encode.
     */
    public List<byte[]> encodeData(Map<String, Object> data, int cmd) {
        List<byte[]> list = new ArrayList<>();
        if (_ver != ICBleProtocolVer.ICBleProtocolVerRuler) {
            return list;
        }
        Object value = cmd == 3 ? data.get("unit") : cmd == 2 ? data.get("type") : null;
        if (value == null) {
            return list;
        }
        byte[] frame = {(byte) RULER_HEAD, (byte) cmd, 1, ((Integer) value).byteValue(), 0};
        frame[4] = (byte) checksum(frame, 4);
        list.add(frame);
        return list;
    }

    private static int checksum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 1; i < end; i++) {
            sum += frame[i] & 0xff;
        }
        return sum & 0xff;
    }
}
