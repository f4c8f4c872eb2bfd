/*
 * Extracts scale measurement frames from BLE advertisement data and forwards the decoded bytes to
 * one shared DataBuffer. A frame is 22 hex characters that begin with a marker and end with an XOR
 * check over the first 20. analyzeBeacons first tries a fixed window in each matching
 * advertisement item, then scans the hex string backward from its last marker. Every other public
 * method delegates to the buffer, so callbacks, device model and protocol settings all live there.
 */
package com.norveto.ppscale.business.analysis;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.data.callback.ResultCallback;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.List;

public class SearchDataParser {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built parser to
     * other threads.
     */
    private static volatile SearchDataParser instance;
    private final DataBuffer buffer;
    /**
     * Only advertisement items whose type equals this value are examined by analyzeBeacons.
     */
    private int beaconType = 0xFF;

    private SearchDataParser() {
        buffer = new DataBuffer();
    }

    public static SearchDataParser getInstance() {
        if (instance == null) {
            synchronized (SearchDataParser.class) {
                if (instance == null)
                    instance = new SearchDataParser();
            }
        }
        return instance;
    }

    /**
     * Starts at the last occurrence of the marker. Example: in a 40-character string with the
     * marker at index 30, only 10 characters remain, fewer than 22, so the search moves to an
     * earlier occurrence through analyzeBefore. Returns false for an empty string or when the
     * marker never appears.
     */
    private boolean analyzeFromEnd(PPDeviceModel deviceModel, String uuidStr, String ce) {
        if (uuidStr.length() == 0) return false;
        int ceIndex = uuidStr.lastIndexOf(ce);
        if (ceIndex != -1) {
            if (ceIndex + 22 <= uuidStr.length()) {
                return analyzeAt(deviceModel, uuidStr, ce, ceIndex);
            } else {
                return analyzeBefore(deviceModel, uuidStr, ce, ceIndex);
            }
        } else return false;
    }

    /**
     * Looks only at text strictly before ceIndex, so each step moves backward and the
     * analyzeAt/analyzeBefore recursion ends once no earlier marker is left.
     */
    private boolean analyzeBefore(PPDeviceModel deviceModel, String uuidStr, String ce, int ceIndex) {
        if (uuidStr.substring(0, ceIndex).contains(ce)) {
            int dex = uuidStr.substring(0, ceIndex).lastIndexOf(ce);
            return analyzeAt(deviceModel, uuidStr, ce, dex);
        }
        return false;
    }

    //一帧为22个十六进制字符：前20个为数据，最后2个为异或校验
    private boolean analyzeAt(PPDeviceModel deviceModel, String uuidStr, String ce, int ceIndex) {
        if (ceIndex + 22 <= uuidStr.length()) {
            String subStr = uuidStr.substring(ceIndex, ceIndex + 22);
            String endStr = subStr.substring(20, 22);
            // The check covers the 20 data characters only, but the frame parsed below keeps all
            // 22 characters, that is 11 bytes including the check byte. A failed check sends the
            // search to an earlier marker.
            if (ByteUtil.isXorValue(uuidStr.substring(ceIndex, ceIndex + 20), endStr)) {
                String realData = uuidStr.substring(ceIndex, ceIndex + 22);
                Logger.d("analysisSearchfinalData ------- " + realData);
                parseFinalData(ByteUtils.stringToBytes(realData), deviceModel);
                return true;
            } else {
                return analyzeBefore(deviceModel, uuidStr, ce, ceIndex);
            }
        } else if (uuidStr.length() - ceIndex < 22) {
            return analyzeBefore(deviceModel, uuidStr, ce, ceIndex);
        }
        return false;
    }

    public void registerCallback(ResultCallback cb) {
        buffer.registerCallback(cb);
    }

    public void handleScanResult(BleOptions options,byte[] data, SearchResult result) {
        buffer.handleScanResult(options,data, result);
    }

    public void setUserProtocol(ProtocalFilterImpl protocal, PPUserModel user) {
        buffer.setUserProtocol(protocal, user);
    }

    public void setDeviceModel(PPDeviceModel deviceModel) {
        buffer.setDeviceModel(deviceModel);
    }

    public void setEnabled(boolean enabled) {
        buffer.setEnabled(enabled);
    }

    public void analysisData(byte[] data) {
        buffer.analysisData(data);
    }

    public void parseFinalData(byte[] value, PPDeviceModel deviceModel) {
        buffer.parseFinalData(value, deviceModel);
    }

    /**
     * The first byte of each matching item is read as the signal strength and travels in the
     * device model handed to every parsed frame.
     */
    public void analyzeBeacons(byte[] scanRecord,String mDeviceMac,String mDeviceName) {
        Beacon beacon = new Beacon(scanRecord);
        List<BeaconItem> items = beacon.mItems;
        for (BeaconItem item : items) {
            if (item.type == beaconType) {
                String uuidStr = ByteUtils.byteToString(item.bytes);
                String rssiNum = uuidStr.substring(0, 2);
                int rssi = ByteUtil.hexToTen(rssiNum);
                PPDeviceModel deviceModel = new PPDeviceModel(mDeviceMac,mDeviceName, rssi);
                // Fast path for a frame at characters 16 to 38, bytes 8 to 18 of the item. Only a
                // passing frame here ends the loop; otherwise the backward search below still runs
                // for this item.
                if (uuidStr.length() >= 38) {
                    String subStr = uuidStr.substring(16, 38);
                    if (subStr.startsWith("CE") || subStr.startsWith("CF")) {
                        String endStr = subStr.substring(20, 22);
                        if (ByteUtil.isXorValue(subStr.substring(0, 20), endStr)) {
                            Logger.d("analysisSearchfinalData ------- " + subStr);
                            parseFinalData(ByteUtils.stringToBytes(subStr), deviceModel);
                            break;
                        }
                    }
                }
                // For the backward search the marker depends on the device name: CE for names
                // recognized as weight scales, CF for all others.
                String ce = "CF";
                if (PPDeviceType.Scale.isWeightScale(mDeviceName)) {
                    ce = "CE";
                }
                Logger.d("deviceName = " + mDeviceName+" deviceMac = " +mDeviceMac+ " unanalysisSearchfinalData ------- " + uuidStr);
                boolean contain = uuidStr.contains(ce);
                if (contain) {
                    analyzeFromEnd(deviceModel, uuidStr, ce);
                }else if(uuidStr.equals("F200")){
                    parseFinalData(scanRecord, deviceModel);
                }
            }
        }
    }

    public void notifyDeviceChanged(PPDeviceModel deviceModel) {
        buffer.notifyDeviceChanged(deviceModel);
    }
}
