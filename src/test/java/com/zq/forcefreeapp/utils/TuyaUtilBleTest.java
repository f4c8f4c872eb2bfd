/*
 * Robolectric tests that drive the app's TuyaUtil connect, mode and disconnect calls against a
 * TuyaRopeDevice and a TuyaCloud server run by the test. Each result is checked three ways:
 * through the SDK's isBleLocalOnline, through the rope's own state, and through what a registered
 * device listener heard. The cloud server starts once per class, and its URL goes into a system
 * property before the first SDK init. Each test then inits the SDK, makes a fresh home, binds the
 * rope with a cloud key and has the rope advertise. Time moves only through idle, so every
 * assertion follows an idle long enough for the step before it.
 */
package com.zq.forcefreeapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

/**
 * The app's Tuya BLE calls on the rope (TuyaUtil, isBleLocalOnline, a device listener) through the SDK's scan,
 * controller and P2 protocol to the rope stand-in, with the rope held in the user's home by the Tuya cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuyaUtilBleTest {
    private static TuyaCloud cloud;
    /**
     * Holds everything the listener heard, in order: dp JSON strings and "online"/"offline". JUnit
     * 4 makes a new instance per test, so each test starts with an empty list, which the exact
     * singletonList check relies on.
     */
    private final List<String> heard = new ArrayList<>();
    private long homeId;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /**
     * Runs before every test: the SDK init, then a new home in the cloud, whose id bind later uses
     * to place the rope.
     */
    @Before
    public void signIn() {
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        homeId = RopeHome.create(cloud);
    }

    /**
     * Puts the rope into the home with the key the cloud holds, loads the home as the app does and listens to it. The
     * home loads with Bluetooth off, so that only the app's own connect reaches the rope.
     */
    private ITuyaDevice bind(String devId, String mac, String uuid, String cloudKey) {
        // The cloudKey given here is the key the app pairs with. The second test passes one that
        // differs from the rope's own key.
        RopeHome.put(cloud, homeId, devId, mac, uuid, cloudKey);
        // Switches the Robolectric default adapter on before the device instance is made.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        // Only dp updates and online changes are recorded; the removal, network and info callbacks
        // do nothing.
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                heard.add(dpStr);
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                heard.add(online ? "online" : "offline");
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
        return device;
    }

    @Test
    public void findConnectSetModeReportAndDisconnect() {
        // The rope is made with the same mac, uuid and key that bind gives the cloud, so the
        // pairing can succeed.
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:20:31", "tyrope0a1b2c", Upgrades.ROPE_PRODUCT, "k3y0rope4local01");
        ITuyaDevice device = bind("rope1", "DC:23:4D:10:20:31", "tyrope0a1b2c", "k3y0rope4local01");
        rope.advertise();
        // Advertising alone does not make the rope locally online; the app's startConnect has to
        // run first.
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope1"));

        TuyaUtil.startConnect("rope1");
        // Five seconds of looper time for the scan, connect and pairing.
        idle(5);
        assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope1"));
        // Nothing but the online change was heard while connecting.
        assertEquals(Collections.singletonList("online"), heard);

        // Each argument is one dp JSON. The rope keeps dp 3 as the string "3" and dp 5 as the
        // number 100.
        TuyaUtil.changeMode(device, "{\"3\":\"3\"}", "{\"5\":100}");
        idle(2);
        assertEquals("3", rope.dps().get("3"));
        assertEquals(100, rope.dps().get("5"));

        rope.reportDps("{\"7\":25}");
        idle(1);
        // The listener's latest entry is the reported JSON exactly as the rope sent it.
        assertEquals("{\"7\":25}", heard.get(heard.size() - 1));
        // By this point the rope has counted exactly one ack.
        assertEquals(1, rope.acks());

        TuyaUtil.disConnect("rope1");
        idle(1);
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope1"));
        // The disconnect is heard as offline, and the rope sees its link closed as well.
        assertEquals("offline", heard.get(heard.size() - 1));
        assertFalse(rope.isConnected());
    }

    @Test
    public void aRopeWithAnotherKeyFailsThePairingAndStaysOffline() {
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:20:41", "tyrope0d4e5f", Upgrades.ROPE_PRODUCT, "k3y0rope4local02");
        // The cloud holds a different key from the one the rope was made with.
        bind("rope2", "DC:23:4D:10:20:41", "tyrope0d4e5f", "another0key0000x");
        rope.advertise();
        TuyaUtil.startConnect("rope2");
        idle(5);
        // The BLE link itself comes up within 5 s even though the keys differ; only the pairing
        // after it fails.
        assertTrue(rope.isConnected());
        // The pairing waits 30 s for an answer that does not come, then drops the link.
        idle(30);
        assertFalse(rope.isConnected());
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope2"));
        // No online change was ever reported to the listener.
        assertFalse(heard.contains("online"));
    }

    /**
     * Advances the main looper's clock, running the tasks that fall due. The 5 ms real sleep
     * afterwards gives work on other threads real time, which looper idling alone does not give.
     * An interrupt is rethrown unchecked, so the callers need no throws clause.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
