package com.tuya.sdk.hardware.model;

import android.content.Context;

import com.tuya.sdk.hardware.ControlCallback;
import com.tuya.sdk.hardware.DevConfigResultListener;
import com.tuya.sdk.hardware.DevFindListener;
import com.tuya.sdk.hardware.DevResponseListener;
import com.tuya.sdk.hardware.NetworkErrorCode;
import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.sdk.hardware.enums.FrameTypeEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/**
 * Part of the Tuya SDK's LAN layer that the first commit lacks; written from its callers. Keeps the gateways known on
 * the LAN and one TCP link to each (port 6668); a frame is the 55AA head, sequence, command, length, data, CRC32 and
 * the AA55 tail. Each frame a gateway sends back goes to the response listeners, the answers to pairing frames also
 * to the config listeners.
 */
public class GwTransferModel {
    private static final String TAG = "GwTransferModel";
    private static final int PORT = 6668;
    private static final int PREFIX = 0x000055AA;
    private static final int SUFFIX = 0x0000AA55;

    private final Map<String, HgwBean> gateways = new ConcurrentHashMap<>();
    private final Map<String, Socket> links = new ConcurrentHashMap<>();
    private final List<DevFindListener> findListeners = new CopyOnWriteArrayList<>();
    private final List<DevConfigResultListener> deviceListeners = new CopyOnWriteArrayList<>();
    private final List<DevResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private ExecutorService executor;

    public synchronized void startService(Context context) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public synchronized void stopTransfer(Context context) {
        for (String devId : links.keySet()) {
            close(devId);
        }
    }

    public synchronized void stopService(Context context) {
        stopTransfer(context);
        gateways.clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void addHgw(HgwBean bean) {
        if (bean == null || bean.getGwId() == null) {
            return;
        }
        if (gateways.put(bean.getGwId(), bean) == null) {
            List<HgwBean> all = queryDev();
            for (DevFindListener listener : findListeners) {
                listener.onFind(all);
            }
        }
    }

    /** A 3.4 gateway; its frames go over the same link. */
    public void addHgw(HgwBean bean, String bssid) {
        addHgw(bean);
    }

    public void deleteDev(String devId) {
        close(devId);
        gateways.remove(devId);
    }

    public HgwBean getDevId(String devId) {
        return devId == null ? null : gateways.get(devId);
    }

    public List<HgwBean> queryDev() {
        return new ArrayList<>(gateways.values());
    }

    public void sendData(final String devId, final int type, final byte[] data, final ControlCallback callback) {
        ExecutorService service = executor;
        if (service == null) {
            callback.onError(NetworkErrorCode.ERROR_CODE, "LAN service not started");
            return;
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataOutputStream out = new DataOutputStream(link(devId).getOutputStream());
                    out.write(frame(sequence.incrementAndGet(), type, data));
                    out.flush();
                    callback.onSuccess();
                } catch (IOException e) {
                    close(devId);
                    callback.onError(NetworkErrorCode.ERROR_CODE, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    static byte[] frame(int seq, int type, byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(16 + data.length + 8);
        buffer.putInt(PREFIX).putInt(seq).putInt(type).putInt(data.length + 8).put(data);
        CRC32 crc = new CRC32();
        crc.update(buffer.array(), 0, 16 + data.length);
        buffer.putInt((int) crc.getValue()).putInt(SUFFIX);
        return buffer.array();
    }

    private synchronized Socket link(final String devId) throws IOException {
        Socket socket = links.get(devId);
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            return socket;
        }
        final HgwBean bean = gateways.get(devId);
        if (bean == null || bean.getIp() == null) {
            throw new IOException("gateway not on the LAN: " + devId);
        }
        final Socket created = new Socket();
        created.connect(new InetSocketAddress(bean.getIp(), PORT), 5000);
        links.put(devId, created);
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(devId, bean, created);
            }
        }, TAG).start();
        return created;
    }

    private void read(String devId, HgwBean bean, Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                if (in.readInt() != PREFIX) {
                    continue;
                }
                int seq = in.readInt();
                int type = in.readInt();
                int length = in.readInt();
                byte[] rest = new byte[length];
                in.readFully(rest);
                if (length < 12) {
                    continue;
                }
                int code = ByteBuffer.wrap(rest, 0, 4).getInt();
                String payload = new String(Arrays.copyOfRange(rest, 4, length - 8), StandardCharsets.ISO_8859_1);
                HResponse response = new HResponse(devId, bean.getVersion(), seq, type, code, payload);
                for (DevResponseListener listener : responseListeners) {
                    listener.onDevResponse(response);
                }
                if (type == FrameTypeEnum.AP_CONFIG.getType() || type == FrameTypeEnum.ACTIVE.getType()) {
                    for (DevConfigResultListener listener : deviceListeners) {
                        listener.notifyConfigResult(payload);
                    }
                }
            }
        } catch (IOException e) {
            L.d(TAG, "link closed: " + devId);
        } finally {
            if (links.get(devId) == socket) {
                close(devId);
            }
        }
    }

    private void close(String devId) {
        Socket socket = links.remove(devId);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public void addDevFindListener(DevFindListener listener) {
        findListeners.add(listener);
    }

    public void removeDevFindListener(DevFindListener listener) {
        findListeners.remove(listener);
    }

    public void addDeviceListener(DevConfigResultListener listener) {
        deviceListeners.add(listener);
    }

    public void removeDeviceListener(DevConfigResultListener listener) {
        deviceListeners.remove(listener);
    }

    public void addHgwListener(DevResponseListener listener) {
        responseListeners.add(listener);
    }
}
