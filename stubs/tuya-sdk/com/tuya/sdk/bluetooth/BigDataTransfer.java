package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.packet.bean.BigDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataSummaryRep;
import com.tuya.smart.android.common.utils.CRC32Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P4 device's stored data coming in: the summary (CRC-32 of all, number of bulks), then bulk after bulk, each of
// its summary (CRC-32, number of packets) and packets; a whole bulk with the right CRC is kept, a wrong one asked for
// again. Once all is in and read, the records go to the cloud in batches.
public class BigDataTransfer {
    public static final int UPLOAD_BATCH = 20;
    private String devId;
    private String transferId;
    private BigDataSummaryRep summary;
    private BulkDataSummaryRep currentBulk;
    private final TreeMap<Integer, byte[]> packets = new TreeMap<>();
    private final ByteArrayOutputStream bulks = new ByteArrayOutputStream();
    private Integer crc;
    private Integer finishedCrc;
    private int uploaded;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void onSummary(BigDataSummaryRep summary) {
        this.summary = summary;
    }

    public BigDataSummaryRep getSummary() {
        return summary;
    }

    public int getSubType() {
        return summary == null ? 0 : summary.type;
    }

    /** Whether this CRC names the transfer already under way. */
    public boolean hasMatchingCrc(int totalCrc) {
        return crc != null && crc == totalCrc;
    }

    public boolean isTransferComplete(int totalCrc) {
        return finishedCrc != null && finishedCrc == totalCrc;
    }

    /** Starts over for the data of this CRC. */
    public void resetTransfer(int totalCrc) {
        crc = totalCrc;
        finishedCrc = null;
        currentBulk = null;
        packets.clear();
        bulks.reset();
        uploaded = 0;
    }

    public void onBulkSummary(BulkDataSummaryRep bulk) {
        currentBulk = bulk;
        packets.clear();
    }

    public BulkDataSummaryRep getCurrentBulk() {
        return currentBulk;
    }

    public int getCurrentBulkIndex() {
        return currentBulk == null ? -1 : currentBulk.bulkIndex;
    }

    /** null: not of the current bulk, or more packets to come; true: the bulk is whole; false: its CRC is wrong. */
    public Boolean receivePackage(short bulkIndex, int pkgIndex, byte[] value) {
        if (currentBulk == null || bulkIndex != currentBulk.bulkIndex) {
            return null;
        }
        packets.put(pkgIndex, value);
        if (packets.size() < currentBulk.pkgNum) {
            return null;
        }
        ByteArrayOutputStream bulk = new ByteArrayOutputStream();
        for (byte[] p : packets.values()) {
            bulk.write(p, 0, p.length);
        }
        packets.clear();
        byte[] bytes = bulk.toByteArray();
        if (CRC32Utils.crc32(bytes) != currentBulk.bulkCRC32) {
            return false;
        }
        bulks.write(bytes, 0, bytes.length);
        return true;
    }

    public byte[] getBulkBytes() {
        return bulks.toByteArray();
    }

    public int getCrc() {
        return crc == null ? 0 : crc;
    }

    /** The next batch of records not yet reported; empty once all are. */
    public List<DataParseBean.BatchDps> toUploadList(List<DataParseBean.BatchDps> records) {
        int end = Math.min(records.size(), uploaded + UPLOAD_BATCH);
        List<DataParseBean.BatchDps> batch = new ArrayList<>(records.subList(Math.min(uploaded, end), end));
        uploaded = end;
        return batch;
    }

    public void finishTransfer(int totalCrc, boolean done) {
        if (done) {
            finishedCrc = totalCrc;
        }
    }

    /** The device cleared the data of this CRC: what was kept of it goes too. */
    public void clearBulk(int totalCrc) {
        if (crc != null && crc == totalCrc) {
            bulks.reset();
            packets.clear();
            currentBulk = null;
        }
    }
}
