package com.zq.forcefreeapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.tuya.sdk.device.DeviceCache;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.bean.DeviceRespBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import tuyarope.TuyaRopeDevice;

/**
 * The app's BLE calls on the rope (TuyaUtil.startConnect, isBleLocalOnline, TuyaUtil.disConnect) down to its stand-in:
 * online once linked with its notifications on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuyaUtilBleTest {
    private static final String MAC = "DC:23:4D:10:20:31";
    private static final String ROPE = "rope1";

    @Before
    public void setUp() {
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceRespBean bean = new DeviceRespBean();
        bean.setDevId(ROPE);
        bean.setMac(MAC);
        DeviceCache.getInstance().addDevice(bean);
    }

    @Test
    public void connectMakesTheRopeOnlineUntilDisconnectOrTheLinkDrops() {
        TuyaRopeDevice rope = new TuyaRopeDevice(MAC, TuyaRopeDevice.NOTIFY, TuyaRopeDevice.WRITE);
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
        TuyaUtil.startConnect(ROPE);
        idle();
        assertTrue(rope.notifying());
        assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
        TuyaUtil.disConnect(ROPE);
        idle();
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
        assertFalse(rope.isConnected());

        TuyaUtil.startConnect(ROPE);
        idle();
        assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
        rope.goAway();
        idle();
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
    }

    @Test
    public void aRopeWithoutTheWriteCharacteristicStaysOffline() {
        new TuyaRopeDevice(MAC, TuyaRopeDevice.NOTIFY);
        TuyaUtil.startConnect(ROPE);
        idle();
        assertFalse(TuyaHomeSdk.getBleManager().isBleLocalOnline(ROPE));
    }

    private static void idle() {
        // NotifyAction reports success 300 ms after the notifications are on.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
