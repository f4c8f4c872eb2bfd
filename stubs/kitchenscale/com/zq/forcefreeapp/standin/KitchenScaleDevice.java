/*
 * Simulated scale driven from test code: the constructor builds three GATT services and registers
 * a connection interceptor on the shadow device, which keeps the newest link, makes the services
 * discoverable and reports the connect through the main looper, so the app's callback runs only
 * once that looper is idled. weigh() and goAway() then act on that stored link; goAway() has no
 * undo, so later connects stay unanswered for the rest of this object's life.
 */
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

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device stand-in for the kitchen scale, over Robolectric's Bluetooth shadows. It advertises as
 * "Kitchen Scale" with its service FFE0; a connect gets a GATT link offering FFE1 (notify) and
 * FFE2 (write) in FFE0, battery level and software revision. weigh() sends, as notifications on
 * FFE1, the 11-byte frames of a kitchen scale: CF, flags (bit 0 locked, bit 1 negative), unit code
 * (4 g, 5 lb:oz, 6 oz, 7 ml), weight in 0.1 g in three bytes, five zero bytes, XOR. Commands
 * written to it are ignored.
 */
public class KitchenScaleDevice {

    public static final String NAME = "Kitchen Scale";
    public static final double GRAMS_PER_OUNCE = 28.349523125;
    public static final int UNIT_G = 4;
    public static final int UNIT_LB_OZ = 5;
    public static final int UNIT_OZ = 6;
    public static final int UNIT_ML = 7;

    private final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic data;
    private BluetoothGatt gatt;
    private boolean answering = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public KitchenScaleDevice(String mac, final int batteryPercent, final String firmware) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        final BluetoothGattService scale = new BluetoothGattService(uuid16(0xFFE0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(uuid16(0xFFE1), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        scale.addCharacteristic(data);
        scale.addCharacteristic(new BluetoothGattCharacteristic(uuid16(0xFFE2), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        final BluetoothGattService battery = service(0x180F, 0x2A19, new byte[]{(byte) batteryPercent});
        final BluetoothGattService info = service(0x180A, 0x2A28, firmware.getBytes(Charset.forName("US-ASCII")));
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                if (!answering) return;
                gatt = newGatt;
                final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                shadowGatt.addDiscoverableService(scale);
                shadowGatt.addDiscoverableService(battery);
                shadowGatt.addDiscoverableService(info);
                shadowGatt.allowCharacteristicNotification(data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowGatt.notifyConnection(KitchenScaleDevice.this.mac);
                    }
                });
            }
        });
    }

    /**
     * One advertisement: to scans running now and, as Robolectric keeps it, to scans started later.
     */
    public void advertise() {
        byte[] name = NAME.getBytes(Charset.forName("US-ASCII"));
        byte[] record = new byte[3 + 4 + 2 + name.length];
        System.arraycopy(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xE0, (byte) 0xFF, (byte) (name.length + 1), 0x09}, 0, record, 0, 9);
        System.arraycopy(name, 0, record, 9, name.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        ScanResult result = new ScanResult(device, scanRecord, -52, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        shadowScanner.addScanResult(result);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * A weight put on the scale, shown in the unit: a moving frame, then the locked one.
     */
    public void weigh(double grams, int unit) {
        send(frame(grams, unit, false));
        send(frame(grams, unit, true));
    }

    /**
     * Out of range: connects get no answer and a link up now drops.
     */
    public void goAway() {
        answering = false;
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void send(byte[] value) {
        // Notifications go out whenever the link is up, without checking that the app wrote the
        // 0x2902 descriptor, unlike a BLE peripheral, which notifies only after that descriptor
        // enables it.
        if (!isConnected()) return;
        data.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, value);
    }

    static byte[] frame(double grams, int unit, boolean locked) {
        long tenths = Math.round(Math.abs(grams) * 10);
        byte[] f = new byte[11];
        f[0] = (byte) 0xCF;
        f[1] = (byte) ((locked ? 1 : 0) | (grams < 0 ? 2 : 0));
        f[2] = (byte) unit;
        f[3] = (byte) (tenths >> 16);
        f[4] = (byte) (tenths >> 8);
        f[5] = (byte) tenths;
        for (int i = 0; i < 10; i++) f[10] ^= f[i];
        return f;
    }

    private static BluetoothGattService service(int service, int characteristic, byte[] value) {
        BluetoothGattService s = new BluetoothGattService(uuid16(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(characteristic), BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        s.addCharacteristic(c);
        return s;
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
