/*
 * Robolectric tests of TimerActivity, run against an AppServer and a SmartTimerDevice that keeps
 * every frame the phone writes in device.written. connect() opens the activity with extra "id" 3
 * and checks that a dialog shows while no timer is linked. It then advertises the device and,
 * after one second of looper time, checks that the link is up and the dialog closed. Tests pick a
 * tab, press keys inside the tab fragments through click(), and compare the written frames byte
 * for byte.
 */
package com.zq.forcefreeapp.page.timer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import appserver.AppServer;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.standin.SmartTimerDevice;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart timer from the home card's intent: it connects to the timer stand-in, and the
 * training timer's and the score board's keys reach it as TimerUtil's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    static AppServer server;
    SmartTimerDevice device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        // The base URL start() returns becomes the app's server address.
        System.setProperty("forcefree.baseurl", server.start());
    }

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A new device for each test, so written and connections start empty.
        device = new SmartTimerDevice("C0:00:00:00:00:01");
    }

    private Activity connect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class).putExtra("id", 3);
        Activity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        // The dialog must already show before the timer advertises.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        device.advertise();
        // One second of looper time lets the scan result, the connect and the GATT setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(device.isConnected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return timer;
    }

    /** A key of the tab fragment at index (remote, training timer, score board). */
    private static void click(Activity timer, int tab, int id) {
        ((TimerActivity) timer).getSupportFragmentManager().getFragments().get(tab).getView().findViewById(id).performClick();
        // Idling runs the work the click posted, so its frame reaches the device before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabataPresetStartedReachesTheTimer() {
        Activity timer = connect();
        // text_2 shows the training timer tab, fragment index 1.
        timer.findViewById(R.id.text_2).performClick();
        click(timer, 1, R.id.tv_tabata);
        click(timer, 1, R.id.tv_start);
        // Exactly two writes for the two clicks, checked in order.
        assertEquals(2, device.written.size());
        assertArrayEquals(new byte[]{0x1f, 0x30, 0x41, 0x5e, 0x09}, device.written.get(0));
        // 8 cycles, train 00:20, rest 00:10
        assertArrayEquals(new byte[]{0x1f, 0x30, 0x58, 0x30, 0x38, 0x30, 0x30, 0x32, 0x30, 0x30, 0x30, 0x31, 0x30, 0x09},
                device.written.get(1));
    }

    @Test
    public void scoreChangeSendsTheWholeBoardAndStaysWithinTwoDigits() {
        Activity timer = connect();
        // text_3 shows the score board, fragment index 2.
        timer.findViewById(R.id.text_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the game clock counts from the board's showing, a second after the tabs were added
        assertEquals("00", ((TextView) ((TimerActivity) timer).getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.tv_game_second)).getText().toString());
        click(timer, 2, R.id.img_home_up);
        // Guest down at zero still writes a board, which is why write index 1 holds it.
        click(timer, 2, R.id.img_guest_down);
        // home 1, period 0, guest 0 (not below), fouls 0
        byte[] board = {0x1f, 0x30, 0x58, 0x30, 0x31, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x09};
        assertArrayEquals(board, device.written.get(1));
        // The guest field stays "0" after the press below zero.
        assertEquals("0", ((TextView) ((TimerActivity) timer).getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.et_guest)).getText().toString());
    }

    @Test
    public void remoteKeysSendTheirFrames() {
        Activity timer = connect();
        // Each key on the remote tab writes one frame, in the order pressed.
        click(timer, 0, R.id.tv_miaobiao);
        click(timer, 0, R.id.tv_7);
        assertArrayEquals(new byte[]{0x1f, 0x30, 0x41, 0x4e, 0x09}, device.written.get(0));
        assertArrayEquals(new byte[]{0x1f, 0x30, 0x41, 0x37, 0x09}, device.written.get(1));
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndOnceOnTheTimerIsConnectedOnce() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // Built without connect(), so nothing advertises before the adapter comes on.
        Robolectric.buildActivity(TimerActivity.class, new Intent().putExtra("id", 3)).setup();
        // The activity switched the adapter on itself during setup.
        assertTrue(adapter.isEnabled());
        // The test sends the STATE_ON broadcast the system would send once the adapter is on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Two results from the scan's own thread, both queued before the first is handled.
        Thread scan = new Thread(() -> {
            device.advertise();
            device.advertise();
        });
        scan.start();
        // join() makes both advertisements finish before the looper runs either.
        scan.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(device.isConnected());
        // One link despite two scan results.
        assertEquals(1, device.connections);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
