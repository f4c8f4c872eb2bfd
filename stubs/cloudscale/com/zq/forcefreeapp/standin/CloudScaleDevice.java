package com.zq.forcefreeapp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Device stand-in for the body-fat ("cloud") scale, over Robolectric's Bluetooth shadows. While no
 * phone is linked it advertises as "Chipsea-BLE" once a second to the running LE scans; a connect
 * gets a GATT link offering service 0x181B with characteristic 0x2A9C (indicate, with its 0x2902
 * descriptor). weigh() indicates one 15-byte frame on 0x2A9C once the phone has enabled
 * indications: impedance in ohm at bytes 9-10 and weight in 0.01 kg at bytes 13-14, both low byte
 * first, the other bytes zero.
 */
public class CloudScaleDevice {

    public static final String NAME = "Chipsea-BLE";

    private final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic measurement;
    private final BluetoothGattDescriptor config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    /** The GATT clients the phone has opened to it. */
    public int connections;
    private boolean advertising;

    public CloudScaleDevice(String mac) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        final BluetoothGattService service = new BluetoothGattService(uuid16(0x181B), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        measurement = new BluetoothGattCharacteristic(uuid16(0x2A9C), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        config = new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE);
        measurement.addDescriptor(config);
        service.addCharacteristic(measurement);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                gatt = newGatt;
                connections++;
                final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                shadowGatt.addDiscoverableService(service);
                shadowGatt.allowCharacteristicNotification(measurement);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowGatt.notifyConnection(CloudScaleDevice.this.mac);
                    }
                });
            }
        });
    }

    /** Starts advertising: once now and then every second while no phone is linked. */
    public void advertise() {
        advertising = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!advertising) return;
                if (!isConnected()) {
                    byte[] record = scanRecord();
                    for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                        callback.onLeScan(device, -48, record);
                    }
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    /** Stops advertising and drops a link that is up. */
    public void switchOff() {
        advertising = false;
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** A person on the scale: indicates the weight (kg) and the impedance (ohm) measured. */
    public void weigh(double kg, int impedanceOhm) {
        if (!isConnected() || !java.util.Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) return;
        byte[] value = frame(kg, impedanceOhm);
        measurement.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
    }

    static byte[] frame(double kg, int impedanceOhm) {
        long weight = Math.round(kg * 100);
        byte[] f = new byte[15];
        f[9] = (byte) impedanceOhm;
        f[10] = (byte) (impedanceOhm >> 8);
        f[13] = (byte) weight;
        f[14] = (byte) (weight >> 8);
        return f;
    }

    private static byte[] scanRecord() {
        byte[] name = NAME.getBytes(Charset.forName("US-ASCII"));
        byte[] record = new byte[3 + 4 + 2 + name.length];
        System.arraycopy(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x1B, 0x18, (byte) (name.length + 1), 0x09}, 0, record, 0, 9);
        System.arraycopy(name, 0, record, 9, name.length);
        return record;
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
