package com.zq.forcefreeapp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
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

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/**
 * Device stand-in for the waist tape ruler, over Robolectric's Bluetooth shadows. It advertises
 * as "Ruler" with manufacturer data AC 50 (the device manager's header: connectable, main type 5,
 * a ruler) and service FEB0; a connect gets a GATT link offering FEB2 (notify) and FEB1 (write)
 * in FEB0. measure() sends, as a notification on FEB2, the codec's ruler frame
 * AC | 07 | 04 | state 1 (stable) | body part 1 | tenths of a cm (16 bits) | checksum.
 * Commands written to it are ignored: it measures in cm.
 */
public class TapeRulerDevice {

    public static final String NAME = "Ruler";

    private final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic data;
    private BluetoothGatt gatt;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TapeRulerDevice(String mac) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        final BluetoothGattService ruler = new BluetoothGattService(uuid16(0xFEB0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(uuid16(0xFEB2), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        ruler.addCharacteristic(data);
        ruler.addCharacteristic(new BluetoothGattCharacteristic(uuid16(0xFEB1), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                gatt = newGatt;
                final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                shadowGatt.addDiscoverableService(ruler);
                shadowGatt.allowCharacteristicNotification(data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowGatt.notifyConnection(TapeRulerDevice.this.mac);
                    }
                });
            }
        });
    }

    /**
     * One advertisement: to scans running now and, as Robolectric keeps it, to scans started later.
     */
    public void advertise() {
        byte[] record = {2, 0x01, 0x06, 3, 0x03, (byte) 0xB0, (byte) 0xFE, 5, (byte) 0xFF, (byte) 0xAC, 0x50, 0x01, 0x02,
                6, 0x09, 'R', 'u', 'l', 'e', 'r'};
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        ScanResult result = new ScanResult(device, scanRecord, -50, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        shadowScanner.addScanResult(result);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A length read off the tape, sent once it holds still. */
    public void measure(double cm) {
        int tenths = (int) Math.round(cm * 10);
        byte[] f = {(byte) 0xAC, 7, 4, 1, 1, (byte) (tenths >> 8), (byte) tenths, 0};
        for (int i = 1; i < 7; i++) f[7] += f[i];
        if (!isConnected()) return;
        data.setValue(f);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, f);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
