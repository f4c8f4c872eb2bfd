package tuyarope;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device stand-in for the skipping rope, a Tuya BLE device, over Robolectric's Bluetooth shadows. So far the GATT
 * level only: a connect gets a link offering the Tuya BLE service 1910 with 2B10 (notify) and 2B11 (write), as the
 * protocol delegates' connect targets ask; every value written to 2B11 is kept (written()); report() sends a value as
 * a notification on 2B10 (notifying() tells whether the phone turned 2B10's notifications on); goAway() drops the link. The Tuya frames and the handshake are not answered yet.
 */
public class TuyaRopeDevice {
    public static final UUID SERVICE = uuid16(0x1910);
    public static final UUID NOTIFY = uuid16(0x2B10);
    public static final UUID WRITE = uuid16(0x2B11);

    private final String mac;
    private final BluetoothGattCharacteristic notify;
    private final List<byte[]> written = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private boolean notifying;

    /** A rope whose service offers the given characteristics (NOTIFY and WRITE for a whole one). */
    public TuyaRopeDevice(String mac, UUID... characteristics) {
        this.mac = mac;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        for (UUID uuid : characteristics) {
            service.addCharacteristic(uuid.equals(NOTIFY) ? notify
                    : new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                gatt = newGatt;
                final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
                shadowGatt.addDiscoverableService(service);
                shadowGatt.allowCharacteristicNotification(notify);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowGatt.setGattCallback(new Keeping(shadowGatt.getGattCallback()));
                        shadowGatt.notifyConnection(TuyaRopeDevice.this.mac);
                    }
                });
            }
        });
    }

    public List<byte[]> written() {
        return written;
    }

    public void report(byte[] value) {
        if (!isConnected()) return;
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
    }

    public boolean notifying() {
        return notifying && isConnected();
    }

    public void goAway() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Hands every GATT event to the phone's callback, keeping the values the phone writes. */
    private class Keeping extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Keeping(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(WRITE)) written.add(c.getValue());
            phone.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getCharacteristic() == notify) notifying = true;
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            phone.onCharacteristicChanged(g, c, value);
        }
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
