package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for BluetoothKit's Beacon: splits a raw advertising record into its AD structures
 * (length, type, data), stopping at the first zero length or at a structure that runs past the end.
 */
public class Beacon {

    public byte[] mBytes;
    public List<BeaconItem> mItems = new ArrayList<BeaconItem>();

    public Beacon(byte[] scanRecord) {
        mBytes = scanRecord == null ? new byte[0] : scanRecord;
        int i = 0;
        while (i < mBytes.length) {
            int len = mBytes[i] & 0xFF;
            if (len == 0 || i + 1 + len > mBytes.length) break;
            BeaconItem item = new BeaconItem();
            item.len = len;
            item.type = mBytes[i + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(mBytes, i + 2, i + 1 + len);
            mItems.add(item);
            i += 1 + len;
        }
    }
}
