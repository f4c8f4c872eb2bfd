package cn.galvilio.icdevicemanager.manager.ble;

import android.os.ParcelUuid;

import java.util.List;

/**
 * A payload the phone advertises: its bytes as 16-bit service UUIDs, how long (ms) and since when
 * (s).
 */
public class ICBleAppBroadcastData {
    public byte[] data;
    public List<ParcelUuid> uuids;
    public int time;
    public int startTime;
}
