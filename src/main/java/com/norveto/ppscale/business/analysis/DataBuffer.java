/*
 * Turns scale notifications into weighings. Raw streams go through analysisData, which finds and
 * checks 11-byte frames, while whole frames from scans go straight to parseFinalData.
 * parseFinalData drops frames that fail the marker or checksum, skips unlocked readings and
 * repeats of the last locked one, decodes weight, sign, unit and impedance into a PPBodyFatModel
 * and passes it to the lock-data listener. setUserProtocol and registerCallback supply the
 * listeners and user; set them before data arrives, because readings that come without them are
 * dropped silently.
 */
package com.norveto.ppscale.business.analysis;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.data.callback.ResultCallback;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * Reads the scales' 11-byte data frames and hands the results to the app's listeners.
 * Frame: marker (CE weight scale, CF kitchen scale), flags (bit 0 locked, bit 1 negative), unit
 * code, weight in three bytes big-endian (CE: 10 g steps, CF: 0.1 g steps), impedance in two bytes
 * (CE only), two spare bytes, XOR of the ten bytes before. A locked reading is handed on once: the
 * same locked frame again is dropped until an unlocked frame comes.
 */
public class DataBuffer {

    public static final int FRAME_LENGTH = 11;
    public static final int MARKER_WEIGHT = 0xCE;
    public static final int MARKER_KITCHEN = 0xCF;

    private ResultCallback callback;
    private ProtocalFilterImpl protocal;
    private PPUserModel userModel;
    private PPDeviceModel deviceModel;
    private boolean enabled = true;
    /**
     * Hex of the last locked frame handed on; it is null after an unlocked frame or setEnabled, so
     * the next locked frame always goes out.
     */
    private String lastLocked;
    /**
     * Bytes of a raw stream not yet read as a frame, in hex.
     */
    private final StringBuilder pending = new StringBuilder();

    public void registerCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setUserProtocol(ProtocalFilterImpl protocal, PPUserModel userModel) {
        this.protocal = protocal;
        this.userModel = userModel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Clearing the memory lets the same locked reading through again once data is re-enabled.
        lastLocked = null;
    }

    /**
     * The connected scale, here with its firmware version: the app hears of it.
     */
    public void setDeviceModel(PPDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        if (protocal != null && protocal.getDeviceInfoInterface() != null) {
            protocal.getDeviceInfoInterface().softwareRevision(deviceModel);
        }
    }

    /**
     * The scale with its battery level.
     */
    public void notifyDeviceChanged(PPDeviceModel deviceModel) {
        if (protocal != null && protocal.getDeviceInfoInterface() != null) {
            protocal.getDeviceInfoInterface().batteryPower(deviceModel);
        }
    }

    public void handleScanResult(BleOptions options, byte[] data, SearchResult result) {
        // Scan data comes with no connection, so the device is built from the scan's address and
        // name and tagged with the options' device type.
        PPDeviceModel device = new PPDeviceModel(result.getAddress(), result.getName(), -1);
        device.setDeviceType(options.getDeviceType());
        parseFinalData(data, device);
    }

    /**
     * A raw byte stream (BMDJ scales): frames may be split over or packed into notifications.
     * Bytes before a frame that checks out are skipped.
     */
    public void analysisData(byte[] data) {
        // Each byte becomes two hex characters, so a frame is 22 characters and removing 2 skips
        // one byte.
        pending.append(ByteUtils.byteToString(data));
        // Stops with fewer than 22 characters left; they stay in pending until the next
        // notification completes them.
        while (pending.length() >= FRAME_LENGTH * 2) {
            String head = pending.substring(0, 2);
            String frame = pending.substring(0, FRAME_LENGTH * 2);
            // Resyncs byte by byte: with pending "00CE…" the head "00" fails, two characters go,
            // and the next pass starts at CE. A CE or CF frame whose checksum fails is skipped the
            // same way, so a marker later inside it can still be found.
            if ((head.equals("CE") || head.equals("CF")) && ByteUtil.isXorValue(frame.substring(0, 20), frame.substring(20))) {
                pending.delete(0, FRAME_LENGTH * 2);
                PPDeviceModel device = deviceModel;
                // Before setDeviceModel, the frame gets a device with null address and name.
                parseFinalData(ByteUtils.stringToBytes(frame), device == null ? new PPDeviceModel(null, null, -1) : device);
            } else {
                pending.delete(0, 2);
            }
        }
    }

    public void parseFinalData(byte[] value, PPDeviceModel device) {
        // Disabled, null or short input is ignored; bytes after the eleventh are not read.
        if (!enabled || value == null || value.length < FRAME_LENGTH) return;
        String frame = ByteUtils.byteToString(value).substring(0, FRAME_LENGTH * 2);
        int marker = value[0] & 0xFF;
        // The XOR of the first ten bytes (20 hex characters) must match the eleventh.
        if ((marker != MARKER_WEIGHT && marker != MARKER_KITCHEN) || !ByteUtil.isXorValue(frame.substring(0, 20), frame.substring(20))) {
            Logger.d("not a data frame " + frame);
            return;
        }
        // Bit 0 clear marks a live reading: nothing is handed on, and the lock memory is reset so
        // the coming locked value counts as new.
        if ((value[1] & 1) == 0) {
            lastLocked = null;
            return;
        }
        // Only exact repeats are dropped; a locked frame that differs in any byte, the impedance
        // for instance, is handed on again.
        if (frame.equals(lastLocked)) return;
        lastLocked = frame;
        PPUnitType unit = PPUnitType.valueOfType(value[2] & 0xFF);
        int raw = ((value[3] & 0xFF) << 16) | ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
        // Bytes 00 1B 58 give 7000: 70.00 kg from a CE frame, 0.7 kg from a CF frame.
        double weightKg = marker == MARKER_KITCHEN ? raw / 10000.0 : raw / 100.0;
        if ((value[1] & 2) != 0) weightKg = -weightKg;
        // Kitchen frames carry no impedance, so it is 0 for them.
        int impedance = marker == MARKER_WEIGHT ? ((value[6] & 0xFF) << 8) | (value[7] & 0xFF) : 0;
        PPBodyFatModel model = new PPBodyFatModel(weightKg, impedance, device.getDeviceMac(), userModel, device.getDeviceName(),
                unit == null ? PPUnitType.Unit_KG : unit);
        if (protocal != null && protocal.getPPLockDataInterface() != null) {
            protocal.getPPLockDataInterface().monitorLockData(model, device);
        }
        // Listeners get the reading before the disconnect request, which goes out only when
        // DeviceManager marks this device type for disconnecting.
        if (callback != null && DeviceManager.isDisconnect(DeviceManager.getDeviceType(device.getDeviceName()))) {
            callback.disconnectDevice();
        }
    }
}
