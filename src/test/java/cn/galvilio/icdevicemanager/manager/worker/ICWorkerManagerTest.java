/*
 * Runs the device manager under Robolectric with the Bluetooth adapter switched on. Each test adds
 * a ruler by its MAC and feeds a hand-built advertisement straight into the scan callbacks the
 * manager registered. It then waits for the worker manager to create a worker, and checks that the
 * worker is an ICRulerWorker for that MAC and that the add callback reported success. Both waits
 * poll, because the manager does its work on its own thread. The two tests differ only in the
 * advertisement bytes.
 */
package cn.galvilio.icdevicemanager.manager.worker;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;


import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.ruler.ICRulerWorker;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICWorkerManagerTest {

    /**
     * The same address goes to addDevice and to the scan result's remote device, so the result
     * belongs to the added device.
     */
    private static final String RULER_MAC = "C8:A1:00:00:12:34";

    /** A ruler added by the app is searched, found by its advertisement and gets a ruler worker. */
    @Test
    public void rulerAdvertisementStartsRulerWorker() throws Exception {
        // The bytes are raw advertising fields, each a length byte followed by that many bytes,
        // the layout ScanRecord.parseFromBytes reads.
        assertRulerWorkerFor(new byte[] {
                2, 0x01, 0x06,
                3, 0x03, (byte) 0xB0, (byte) 0xFE,
                5, (byte) 0xFF, (byte) 0xAC, 0x50, 0x01, 0x02,
                6, 0x09, 'R', 'u', 'l', 'e', 'r'});
    }

    /** A field the manager doesn't read, here the tx power, is skipped and the fields after it still count. */
    @Test
    public void aFieldTheManagerDoesNotReadIsSkipped() throws Exception {
        // Identical to the first test's bytes, except for the three-byte field inserted as the
        // third field.
        assertRulerWorkerFor(new byte[] {
                2, 0x01, 0x06,
                3, 0x03, (byte) 0xB0, (byte) 0xFE,
                2, 0x0A, 0x00,
                5, (byte) 0xFF, (byte) 0xAC, 0x50, 0x01, 0x02,
                6, 0x09, 'R', 'u', 'l', 'e', 'r'});
    }

    private static void assertRulerWorkerFor(byte[] advertisement) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Both the state and the enabled flag are set, since code can consult either before
        // scanning.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);

        ICDeviceManagerConfig config = new ICDeviceManagerConfig();
        config.context = context;
        // The manager must be initialised before addDevice, which relies on it.
        ICDeviceManager.shared().initMgrWithConfig(config);
        try {
            addRulerAndAdvertise(adapter, advertisement);
        } finally {
            // The manager outlives the test's application: the next test starts its own.
            ICDeviceManager.shared().deInit();
        }
    }

    private static void addRulerAndAdvertise(BluetoothAdapter adapter, byte[] advertisement) throws Exception {
        final List<ICConstant.ICAddDeviceCallBackCode> codes = new ArrayList<>();
        ICDevice device = new ICDevice();
        device.macAddr = RULER_MAC;
        // Adding the device starts the manager's search; the callback collects every code it
        // reports.
        ICDeviceManager.shared().addDevice(device, new ICConstant.ICAddDeviceCallBack() {
            @Override
            public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
                codes.add(code);
            }
        });

        // The search starts an unfiltered scan on the work thread; the ruler's advertisement then
        // reaches the scan's callbacks (the shadow's addScanResult matches filtered scans only).
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Polls at most 100 × 20 ms = 2 s for the scan to register a callback. If none appears,
        // the loop below delivers nothing and the worker assertion fails.
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // parseFromBytes is not public API, so it is reached by reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
        // The result carries an rssi of -50 and a timestamp of 0.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(RULER_MAC), record, -50, 0);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            // CALLBACK_TYPE_ALL_MATCHES is the callback type an ordinary scan delivers.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        ICBaseWorker worker = null;
        // Polls again for up to 2 s, idling the main looper each round so that work posted there
        // runs.
        for (int i = 0; i < 100 && worker == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // _workers is copied before it is read, because the manager's thread can change it
            // meanwhile.
            List<ICBaseWorker> workers = new ArrayList<>(ICWorkerManager.shared()._workers);
            worker = workers.isEmpty() ? null : workers.get(0);
        }
        // instanceof is false for null, so a worker that never appeared fails here.
        assertTrue(worker instanceof ICRulerWorker);
        assertEquals(RULER_MAC, worker.device.getMacAddr());
        // Only the first reported code is checked.
        assertEquals(ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess, codes.get(0));
    }
}
