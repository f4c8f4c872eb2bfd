package tuyarope;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device stand-in for the skipping rope, a Tuya BLE device of the P2 protocol (device type 200), over Robolectric's
 * Bluetooth shadows. A connect gets a link offering the Tuya BLE service 1910 with 2B10 (notify) and 2B11 (write).
 * Made with its identity (uuid, product, local key) it is the whole device: advertise() sends the advertisement laid
 * out as the SDK's BleScanParser reads it (bound, or unbound when made without a local key); the packets written to
 * 2B11 are put together into frames, read with the frame layout of the SDK's PacketParser (its own few lines here, so
 * that a mismatch shows) and answered: device info (code 0) with the firmware version it runs ("1.0.0" at first),
 * whether it is bound, its auth key and a fresh srand, pairing (1) accepted when the frame opens with the session key
 * and names its uuid (an unbound rope takes the login key and device id that follow: it is then bound), data points
 * (2) kept (dps()), a status query (3) answered with all its data points, a firmware upgrade
 * (12 start, 13 file info: type, file type, version, size, MD5; 14 offset; 15 packets of index and data; 16 end)
 * taken and checked against the announced size and MD5 (firmware()), after which it runs the announced version
 * (the last three bytes of its version field as major, minor, patch), any other command with status 0. reportDps() reports data points (32769); the phone's acks are counted (acks()). Session keys: level 2
 * is MD5(MD5(link key) | srand), the link key being the login key (the local key's first six characters), or the auth
 * key on a link that began unbound; nothing gives it the keys of the other levels, so those frames go plain. A frame
 * that does not open or fails its CRC is dropped. Made with characteristics only it is the link alone: it keeps what
 * is written (written()) and notifies raw values (report). goAway() drops the link.
 */
public class TuyaRopeDevice {
    public static final UUID SERVICE = uuid16(0x1910);
    public static final UUID NOTIFY = uuid16(0x2B10);
    public static final UUID WRITE = uuid16(0x2B11);
    private static final int PACKET = 20;

    private final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic notify;
    private final List<byte[]> written = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> dps = new LinkedHashMap<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final ByteArrayOutputStream upgrade = new ByteArrayOutputStream();
    private byte[] otaInfo;
    private byte[] firmware;
    private String version = "1.0.0";
    private String uuid;
    private String productId;
    /** The first six characters of its local key; null while unbound. */
    private String loginKey;
    private String devId;
    /** The key of the link, fixed when it began: the login key, or the auth key while unbound. */
    private String linkKey;
    private byte[] srand;
    private int expected = -1;
    private int sn;
    private int acks;
    private BluetoothGatt gatt;
    private boolean notifying;

    /** The whole rope: its uuid, product and local key, as the cloud holds them; unbound, waiting to be paired, with none. */
    public TuyaRopeDevice(String mac, String uuid, String productId, String localKey) {
        this(mac, NOTIFY, WRITE);
        this.uuid = uuid;
        this.productId = productId;
        this.loginKey = localKey == null ? null : localKey.substring(0, 6);
    }

    /** The link alone, whose service offers the given characteristics (NOTIFY and WRITE for a whole one). */
    public TuyaRopeDevice(String mac, UUID... characteristics) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        for (UUID uuid : characteristics) {
            service.addCharacteristic(uuid.equals(NOTIFY) ? notify
                    : new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                gatt = newGatt;
                final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                shadowGatt.addDiscoverableService(service);
                shadowGatt.allowCharacteristicNotification(notify);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowGatt.setGattCallback(new Keeping(shadowGatt.getGattCallback()));
                        shadowGatt.notifyConnection(TuyaRopeDevice.this.mac);
                    }
                });
            }
        });
    }

    /** One advertisement (bound, device type 200): to scans running now and, as Robolectric keeps it, to later ones. */
    public void advertise() {
        byte[] product = productId.getBytes(StandardCharsets.US_ASCII);
        byte[] id = uuid.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06, (byte) (3 + 4 + product.length + id.length), 0x16, 0x10, 0x19, (byte) (loginKey != null ? 1 : 0), 0, (byte) 200,
                (byte) product.length}, 0, 11);
        record.write(product, 0, product.length);
        record.write(id, 0, id.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.toByteArray()));
        ScanResult result = new ScanResult(device, scanRecord, -50, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        shadowScanner.addScanResult(result);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The data points it holds, by id: Boolean, Integer or String. */
    public Map<String, Object> dps() {
        return dps;
    }

    /** Reports data points ({"3":25}): it holds them and sends them to the phone (code 32769). */
    public void reportDps(String json) {
        JSONObject values = JSONObject.parseObject(json);
        dps.putAll(values);
        send(5, 32769, encodeDps(values));
    }

    /** The firmware image it was last upgraded with, once whole (size and MD5 as announced); null before. */
    public byte[] firmware() {
        return firmware;
    }

    /** How many of its reports the phone acknowledged. */
    /** The auth key it was made with, which the cloud holds of its uuid. */
    public String authKey() {
        return "auth" + uuid;
    }

    /** The firmware version it runs. */
    public String version() {
        return version;
    }

    public int acks() {
        return acks;
    }

    public List<byte[]> written() {
        return written;
    }

    public void report(byte[] value) {
        if (!isConnected()) return;
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
    }

    public boolean notifying() {
        return notifying && isConnected();
    }

    public void goAway() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Takes one packet written to 2B11; a whole frame is answered. */
    private void receive(byte[] packet) {
        if ((packet[0] & 0xFF) == 0) {
            incoming.reset();
            expected = u16(packet, 1);
            incoming.write(packet, 3, packet.length - 3);
        } else if (expected >= 0) {
            incoming.write(packet, 1, packet.length - 1);
        }
        if (expected < 0 || incoming.size() < expected) {
            return;
        }
        byte[] frame = Arrays.copyOf(incoming.toByteArray(), expected);
        expected = -1;
        int level = frame[0] & 0xFF;
        byte[] payload = crypt(Cipher.DECRYPT_MODE, level, Arrays.copyOfRange(frame, 1, frame.length));
        if (payload == null || payload.length < 10 || crc16(payload, payload.length - 2) != u16(payload, payload.length - 2)) {
            return;
        }
        int code = u16(payload, 4);
        byte[] data = Arrays.copyOfRange(payload, 8, 8 + u16(payload, 6));
        if (code == 0) {
            srand = new byte[6];
            new SecureRandom().nextBytes(srand);
            linkKey = loginKey != null ? loginKey : authKey();
            JSONObject info = new JSONObject();
            info.put("dv", version);
            info.put("pv", "2.2");
            info.put("isBind", loginKey != null);
            info.put("authKey", authKey());
            info.put("srand", hex(srand));
            send(level, 0, info.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (code == 1) {
            boolean mine = new String(data, StandardCharsets.UTF_8).startsWith(uuid);
            if (mine && loginKey == null) {
                int at = uuid.length();
                loginKey = new String(data, at, 6, StandardCharsets.UTF_8);
                devId = new String(data, at + 6, data.length - at - 6, StandardCharsets.UTF_8).trim();
            }
            send(level, 1, new byte[]{(byte) (mine ? 0 : 1)});
        } else if (code == 2) {
            for (int pos = 0; pos + 4 <= data.length; pos += 4 + u16(data, pos + 2)) {
                byte[] value = Arrays.copyOfRange(data, pos + 4, pos + 4 + u16(data, pos + 2));
                int type = data[pos + 1];
                dps.put(String.valueOf(data[pos] & 0xFF), type == 1 ? (Object) (value[0] != 0)
                        : type == 2 ? (Object) ((u16(value, 0) << 16) | u16(value, 2)) : new String(value, StandardCharsets.UTF_8));
            }
            send(level, 2, new byte[]{0});
        } else if (code == 12) {
            send(level, 12, new byte[]{0, 3, 0, (byte) 200});
        } else if (code == 13) {
            otaInfo = data;
            upgrade.reset();
            send(level, 13, new byte[]{0, 0, 0, 0, 0});
        } else if (code == 14) {
            send(level, 14, Arrays.copyOfRange(data, 1, 5));
        } else if (code == 15) {
            upgrade.write(data, 2, data.length - 2);
            send(level, 15, new byte[]{0});
        } else if (code == 16) {
            byte[] image = upgrade.toByteArray();
            boolean whole = image.length == ((u16(otaInfo, 6) << 16) | u16(otaInfo, 8)) && Arrays.equals(md5(image), Arrays.copyOfRange(otaInfo, 10, 26));
            firmware = whole ? image : firmware;
            version = whole ? (otaInfo[3] & 0xFF) + "." + (otaInfo[4] & 0xFF) + "." + (otaInfo[5] & 0xFF) : version;
            send(level, 16, new byte[]{(byte) (whole ? 0 : 1)});
        } else if (code >= 0x8000) {
            acks++;
        } else {
            send(level, code, new byte[]{0});
            if (code == 3 && !dps.isEmpty()) {
                send(5, 32769, encodeDps(dps));
            }
        }
    }

    private static byte[] encodeDps(Map<String, Object> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> dp : values.entrySet()) {
            Object v = dp.getValue();
            int type = v instanceof Boolean ? 1 : v instanceof Number ? 2 : 3;
            int n = v instanceof Number ? ((Number) v).intValue() : 0;
            byte[] value = type == 1 ? new byte[]{(byte) ((Boolean) v ? 1 : 0)}
                    : type == 2 ? new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n} : String.valueOf(v).getBytes(StandardCharsets.UTF_8);
            out.write(new byte[]{(byte) Integer.parseInt(dp.getKey()), (byte) type, (byte) (value.length >> 8), (byte) value.length}, 0, 4);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** Sends one frame as 20-byte notifications on 2B10, after the phone's write has been answered. */
    private void send(int level, int code, byte[] data) {
        int frameSn = ++sn;
        byte[] head = {(byte) (frameSn >> 24), (byte) (frameSn >> 16), (byte) (frameSn >> 8), (byte) frameSn,
                (byte) (code >> 8), (byte) code, (byte) (data.length >> 8), (byte) data.length};
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(head, 0, 8);
        payload.write(data, 0, data.length);
        int crc = crc16(payload.toByteArray(), payload.size());
        payload.write(crc >> 8);
        payload.write(crc);
        byte[] body = crypt(Cipher.ENCRYPT_MODE, level, payload.toByteArray());
        final byte[] frame = new byte[body.length + 1];
        frame[0] = (byte) level;
        System.arraycopy(body, 0, frame, 1, body.length);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int pos = 0, index = 0; pos < frame.length; index = index == 255 ? 1 : index + 1) {
                    int skip = index == 0 ? 3 : 1;
                    int end = Math.min(frame.length, pos + PACKET - skip);
                    byte[] packet = new byte[skip + end - pos];
                    packet[0] = (byte) index;
                    if (index == 0) {
                        packet[1] = (byte) (frame.length >> 8);
                        packet[2] = (byte) frame.length;
                    }
                    System.arraycopy(frame, pos, packet, skip, end - pos);
                    report(packet);
                    pos = end;
                }
            }
        });
    }

    /** AES-128-CBC/PKCS5 with the 16-byte IV in front, under the level's session key; as is when it has none. */
    private byte[] crypt(int mode, int level, byte[] data) {
        if (level != 2) {
            return data;
        }
        try {
            byte[] key = md5(concat(md5(linkKey.getBytes()), srand));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.DECRYPT_MODE) {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
                return cipher.doFinal(data, 16, data.length - 16);
            }
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return concat(iv, cipher.doFinal(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static int u16(byte[] d, int at) {
        return ((d[at] & 0xFF) << 8) | (d[at + 1] & 0xFF);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** CRC-16/MODBUS. */
    private static int crc16(byte[] d, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= d[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** Hands every GATT event to the phone's callback, keeping (and, for a whole rope, answering) what the phone writes. */
    private class Keeping extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Keeping(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            if (c.getUuid().equals(WRITE)) written.add(value);
            if (c.getUuid().equals(WRITE) && uuid != null) receive(value);
            phone.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getCharacteristic() == notify) notifying = true;
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            phone.onCharacteristicChanged(g, c, value);
        }
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
