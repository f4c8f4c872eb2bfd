/*
 * Initialises the SDK under Robolectric with the adapter enabled, then has BleConnectAction reach
 * a TuyaRopeDevice at MAC that offers the characteristics given to its constructor. connect()
 * binds a target requiring the write and notify characteristics in the rope's service, starts the
 * action and idles the main looper. Its callbacks append to events. The first test connects,
 * subscribes, writes, receives and then drops the link; the second offers no write characteristic
 * and expects only an error.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.base.TuyaSmartSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import tuyarope.TuyaRopeDevice;

/**
 * The GATT step of the Tuya BLE stack: BleConnectAction connects the rope stand-in through the BLE library and checks
 * its services against the target; the library's client then writes to the rope and receives what it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleConnectActionTest {
    /**
     * The rope is created at this address and the target names it, so the action connects to that
     * rope.
     */
    private static final String MAC = "DC:23:4D:10:20:30";
    /**
     * Each test gets a new instance, so events starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The SDK is initialised with the test application before any action runs.
        TuyaSmartSdk.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private BleConnectAction connect() {
        // The target lists the write and notify characteristics its service must offer; the second
        // list is empty.
        ConfigItem target = new ConfigItem(MAC, 10000, false,
                Arrays.asList(new ConfigItem.ConfigItemSpec(TuyaRopeDevice.SERVICE, TuyaRopeDevice.WRITE),
                        new ConfigItem.ConfigItemSpec(TuyaRopeDevice.SERVICE, TuyaRopeDevice.NOTIFY)),
                Collections.<ConfigItem.ConfigItemSpec>emptyList());
        BleConnectAction action = new BleConnectAction();
        // The callback is bound before startAction, so no outcome is missed.
        action.bind(target, new BleConnectCallback2() {
            @Override
            public void onConnectSuccess(String mac) {
                events.add("connected " + mac);
            }

            @Override
            public void onConnectError(String mac, int code, String label) {
                events.add("error " + code);
            }

            @Override
            public void onDisconnected(String mac) {
                events.add("disconnected " + mac);
            }
        });
        action.startAction();
        // Idling lets the connection and the service check finish before the action is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    @Test
    public void connectsWritesReceivesAndSeesTheLinkDrop() {
        // The rope must exist before connect(), so that it is there to answer.
        TuyaRopeDevice rope = new TuyaRopeDevice(MAC, TuyaRopeDevice.NOTIFY, TuyaRopeDevice.WRITE);
        connect();
        assertEquals(Collections.singletonList("connected " + MAC), events);

        final List<String> got = new ArrayList<>();
        // The subscription is requested before the write; got records "notify 0" ahead of "write
        // 0", matching the order of the requests, with 0 as the success code.
        BleClient.getInstance().getOperator().notify(MAC, TuyaRopeDevice.SERVICE, TuyaRopeDevice.NOTIFY, new BleNotifyResponse() {
            @Override
            public void onNotify(String mac, UUID service, UUID character, byte[] value) {
                got.add(mac + " " + Arrays.toString(value));
            }

            @Override
            public void onResponse(int code) {
                got.add("notify " + code);
            }
        });
        BleClient.getInstance().getOperator().write(MAC, TuyaRopeDevice.SERVICE, TuyaRopeDevice.WRITE, new byte[]{1, 2, 3}, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                got.add("write " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The rope reports only after the queued requests have run, so the subscription is active
        // and the bytes reach onNotify together with the MAC.
        rope.report(new byte[]{9, 8});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notify 0", "write 0", MAC + " [9, 8]"), got);
        // The rope keeps every write it receives; the first one is checked.
        assertArrayEquals(new byte[]{1, 2, 3}, rope.written().get(0));

        // Dropping the link must end events with a disconnect for the MAC.
        rope.goAway();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("disconnected " + MAC, events.get(events.size() - 1));
    }

    @Test
    public void aDeviceWithoutTheWriteCharacteristicIsRefused() {
        // The rope offers only the notify characteristic, so the required write is missing.
        new TuyaRopeDevice(MAC, TuyaRopeDevice.NOTIFY);
        connect();
        // The single event is the error; no connected event comes before it.
        assertEquals(Collections.singletonList("error 205103"), events);
    }
}
