package com.tuya.sdk.hardware.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.hardware.DevUpdateListener;
import com.tuya.sdk.hardware.LanStatusListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the Tuya SDK's LAN layer that the first commit lacks; written from its callers. Listens for the gateways'
 * UDP announcements (port 6666, plain JSON), tells the update listeners when one appears and, when one has not
 * announced itself for 30 s, that it left.
 */
public class GwBroadcastMonitorModel {
    private static final String TAG = "GwBroadcastMonitor";
    private static final int PORT = 6666;
    private static final long LOST_MILLIS = 30000;

    private final Map<String, HgwBean> gateways = new ConcurrentHashMap<>();
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private final List<DevUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<LanStatusListener> lanStatusListeners = new CopyOnWriteArrayList<>();
    private volatile DatagramSocket socket;

    public synchronized void startMonitor(Context context) {
        if (socket != null) {
            return;
        }
        try {
            DatagramSocket created = new DatagramSocket(null);
            created.setReuseAddress(true);
            created.setSoTimeout(5000);
            created.bind(new InetSocketAddress(PORT));
            socket = created;
        } catch (IOException e) {
            L.e(TAG, "udp bind failed: " + e.getMessage());
            return;
        }
        final DatagramSocket listening = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen(listening);
            }
        }, TAG).start();
        for (LanStatusListener listener : lanStatusListeners) {
            listener.onStart();
        }
    }

    public synchronized void stopMonitor(Context context) {
        if (socket == null) {
            return;
        }
        socket.close();
        socket = null;
        for (LanStatusListener listener : lanStatusListeners) {
            listener.onStop();
        }
    }

    private void listen(DatagramSocket listening) {
        byte[] buffer = new byte[2048];
        while (!listening.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
                onAnnouncement(new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.ISO_8859_1),
                        packet.getAddress().getHostAddress());
            } catch (SocketTimeoutException e) {
                // no announcement in 5 s; check for lost gateways below
            } catch (IOException e) {
                break;
            }
            expire();
        }
    }

    private void onAnnouncement(String data, String address) {
        int start = data.indexOf('{');
        int end = data.lastIndexOf('}');
        if (start < 0 || end < start) {
            return;
        }
        HgwBean bean;
        try {
            bean = JSON.parseObject(data.substring(start, end + 1), HgwBean.class);
        } catch (RuntimeException e) {
            return;
        }
        if (bean == null || bean.getGwId() == null) {
            return;
        }
        if (bean.ip == null) {
            bean.ip = address;
        }
        lastSeen.put(bean.getGwId(), System.currentTimeMillis());
        if (gateways.put(bean.getGwId(), bean) == null) {
            for (DevUpdateListener listener : updateListeners) {
                listener.onDevUpdate(bean, true);
            }
        }
    }

    private void expire() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (now - entry.getValue() > LOST_MILLIS) {
                it.remove();
                HgwBean bean = gateways.remove(entry.getKey());
                if (bean != null) {
                    for (DevUpdateListener listener : updateListeners) {
                        listener.onDevUpdate(bean, false);
                    }
                }
            }
        }
    }

    public void removeHgw(String hgwId) {
        if (hgwId != null) {
            gateways.remove(hgwId);
            lastSeen.remove(hgwId);
        }
    }

    public void addDevUpdateListener(DevUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeDevUpdateListener(DevUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public void addLanStatusListener(LanStatusListener listener) {
        lanStatusListeners.add(listener);
    }

    public void removeLanStatusListener(LanStatusListener listener) {
        lanStatusListeners.remove(listener);
    }
}
