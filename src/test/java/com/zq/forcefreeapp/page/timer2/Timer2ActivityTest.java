/*
 * Robolectric tests of Timer2Activity, run against an AppServer and a SecondTimerDevice that
 * advertises as "ZQTimer" and records the commands it receives. Each test signs in a new user over
 * plain HttpURLConnection and puts the token into HttpConstant.token. It then opens the activity,
 * waits for a scan to be registered and advertises the timer. The link counts as up once the
 * static Timer2Activity.characteristicWrite is set and the dialog has closed. Entry screens are
 * opened by clicking and replaying the started intent. Pickers are turned through reflection, and
 * device.commands() is compared in order.
 */
package com.zq.forcefreeapp.page.timer2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.google.gson.JsonParser;
import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.standin.SecondTimerDevice;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second timer from the home card's intent: it reads the user's Bluetooth setting from the app
 * server stand-in, connects to the timer stand-in advertising that name, and its screens' commands
 * reach the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class Timer2ActivityTest {
    static AppServer server;
    /**
     * Kept for the login in setUp.
     */
    static String baseurl;
    SecondTimerDevice device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        baseurl = server.start();
        System.setProperty("forcefree.baseurl", baseurl);
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A new device each test, so commands() starts empty.
        device = new SecondTimerDevice("ZQTimer", "C0:00:00:00:00:02");
        // a new user signed in through the server's own login route
        HttpURLConnection login = (HttpURLConnection) new URL(baseurl + "user/email/sms/login").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            // A nanoTime email makes the server create a new user for every test.
            out.write(("{\"email\":\"t" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The token goes into HttpConstant.token for the app's requests; the sign-in test
        // overwrites it.
        HttpConstant.token = new JsonParser().parse(new InputStreamReader(login.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms sleep and 100 ms of looper time: about 5 s real and 10 s of
        // virtual time.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private Activity open(Activity from, int entry) throws Exception {
        // Clicks an entry, takes the intent it started and builds whatever activity class that
        // intent names; the intent must carry a component.
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** As a turn of the wheel by the user, which tells the picker's listener. */
    private static void turn(NumberPicker picker, int value) {
        // Reached through ReflectionHelpers; the true argument is what makes the picker notify its
        // listener.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // 1100 ms of looper time after each click let work the screen delays by up to that long
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void countdownOf90sStopwatchAndTabataReachTheTimer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Timer2Activity.class).putExtra("id", 6);
        Activity timer2 = Robolectric.buildActivity(Timer2Activity.class, intent).setup().get();
        // The timer advertises only once a LeScanCallback is registered.
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        device.advertise();
        await(() -> Timer2Activity.characteristicWrite != null && !ShadowDialog.getLatestDialog().isShowing());

        DownTimeActivity down = (DownTimeActivity) open(timer2, R.id.tv_downtime);
        // 1 on the first picker and 30 on the second are sent as Down:90, that is 1 × 60 + 30
        // seconds.
        turn((NumberPicker) down.findViewById(R.id.number_picker1), 1);
        turn((NumberPicker) down.findViewById(R.id.number_picker2), 30);
        click(down, R.id.tv_start);
        // A countdown start sends three commands: the mode, the duration, then Start.
        assertEquals(Arrays.asList("Mode:11", "Down:90", "Start"), device.commands());

        click(open(timer2, R.id.tv_stopwatch), R.id.tv_start);
        // The stopwatch's two commands follow at indices 3 and 4.
        assertEquals(Arrays.asList("Mode:8", "Start"), device.commands().subList(3, 5));

        Activity tabata = open(timer2, R.id.tv_tabata);
        assertEquals("TABATA", ((android.widget.TextView) tabata.findViewById(R.id.tv_name)).getText().toString());
        // Opening TABATA alone sends its mode, at index 6 in the list, with no start.
        assertEquals("Mode:4", device.commands().get(5));
    }

    @Test
    public void repeatCountIsSentAsChosen() throws Exception {
        // The intent names no class; buildActivity fills in Timer2Activity.
        Activity timer2 = Robolectric.buildActivity(Timer2Activity.class, new Intent().putExtra("id", 6)).setup().get();
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        device.advertise();
        await(() -> Timer2Activity.characteristicWrite != null);
        timer2.findViewById(R.id.tv_repeat).performClick();
        turn((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker), 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        // Loop:12 is the only command, so connecting alone sends none.
        assertEquals(Collections.singletonList("Loop:12"), device.commands());
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndOnceOnTheTimerIsConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Robolectric.buildActivity(Timer2Activity.class, new Intent().putExtra("id", 6)).setup();
        // Polled, as the switch-on may come through the looper.
        await(adapter::isEnabled);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        device.advertise();
        // The link is up once characteristicWrite is set and the dialog closed.
        await(() -> Timer2Activity.characteristicWrite != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAValidSignInNoScanStartsAndEntriesStayClosed() throws Exception {
        // A token the server never issued.
        HttpConstant.token = "expired";
        Activity timer2 = Robolectric.buildActivity(Timer2Activity.class, new Intent().putExtra("id", 6)).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        // No LeScanCallback is registered after the failed sign-in.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        timer2.findViewById(R.id.tv_downtime).performClick();
        // The entry starts nothing and shows the weilianjie toast instead.
        assertNull(shadowOf(timer2).getNextStartedActivity());
        assertEquals(timer2.getString(R.string.weilianjie), ShadowToast.getTextOfLatestToast());
    }
}
