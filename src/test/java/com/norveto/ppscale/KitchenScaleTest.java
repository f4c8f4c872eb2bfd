/*
 * Builds PPScale as the app does, with the app's filter and BleOptions, and lets the
 * KitchenScaleDevice advertising MAC answer its search. The SDK's listeners append to three lists,
 * readings, states and deviceInfo, which the tests compare afterwards; idling the main looper runs
 * the SDK's queued work between steps. Two further tests skip Bluetooth: one feeds frames straight
 * into SearchDataParser, and one checks Energy's formatting. A reading is recorded as the unit's
 * type number, a space, then the formatted value and its unit text.
 */
package com.norveto.ppscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.norveto.ppscale.business.analysis.SearchDataParser;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.PPDeviceInfoInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscalelibrary.BleManager.util.Energy;
import com.norveto.ppscalelibrary.BleManager.util.EnergyUnit;
import com.zq.forcefreeapp.standin.KitchenScaleDevice;
import com.zq.forcefreeapp.utils.PPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kitchen scale as ScaleWeightActivity joins the SDK: PPScale.Builder with a ProtocalFilterImpl
 * and PPUtil.getBleOptions(), the scale stand-in found by its advertising.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitchenScaleTest {

    /**
     * The scale advertises this address, and deviceInfo is expected to report it.
     */
    private static final String MAC = "C8:47:8C:00:10:0A";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with empty lists.
     */
    private final List<String> readings = new ArrayList<String>();
    private final List<PPBleWorkState> states = new ArrayList<PPBleWorkState>();
    private final List<String> deviceInfo = new ArrayList<String>();
    private KitchenScaleDevice scale;

    @Before
    public void setUp() {
        // Bluetooth must be enabled before the search starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scale = new KitchenScaleDevice(MAC, 100, "V2.1");
        // The scale advertises before PPScale is built, so the first search can find it.
        scale.advertise();
    }

    /**
     * The same filter wiring serves both the Bluetooth tests and the direct parser test.
     */
    private ProtocalFilterImpl filter() {
        ProtocalFilterImpl filter = new ProtocalFilterImpl();
        filter.setDeviceInfoInterface(new PPDeviceInfoInterface() {
            @Override
            public void softwareRevision(PPDeviceModel model) {
                deviceInfo.add(model.getDeviceMac() + " " + model.getFirmwareVersion());
            }

            @Override
            public void batteryPower(PPDeviceModel model) {
                deviceInfo.add("battery " + model.getBatteryPower());
            }
        });
        filter.setPPLockDataInterface(new PPLockDataInterface() {
            @Override
            public void monitorLockData(PPBodyFatModel model, PPDeviceModel device) {
                // The locked weight in kg and the unit the scale shows become an EnergyUnit, whose
                // text is built as the app displays it.
                EnergyUnit energy = Energy.toG((float) model.getPpWeightKg(), model.getUnit());
                readings.add(model.getUnit().getType() + " " + energy.format() + energy.unitText(context));
            }
        });
        return filter;
    }

    private PPScale startScale() {
        PPScale ppScale = new PPScale.Builder(context)
                .setProtocalFilterImpl(filter())
                .setBleOptions(PPUtil.getBleOptions())
                .setBleStateInterface(new PPBleStateInterface() {
                    @Override
                    public void monitorBluetoothWorkState(PPBleWorkState state) {
                        states.add(state);
                    }

                    @Override
                    public void monitorBluetoothSwitchState(PPBleSwitchState state) {
                    }
                })
                .build();
        // The main looper is idled right after the search, so by return the connection and device
        // information have arrived, or the first attempt is still under way.
        ppScale.startSearchBluetoothScaleWithMacAddressList();
        idle();
        return ppScale;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedReadingsReachTheAppInTheScalesUnit() {
        PPScale ppScale = startScale();
        assertTrue(ppScale.isConnected());
        // The last work state reported is the one checked, not every intermediate state.
        assertEquals(PPBleWorkState.PPBleWorkStateConnected, states.get(states.size() - 1));
        assertTrue(deviceInfo.contains(MAC + " V2.1"));
        assertTrue(deviceInfo.contains("battery 100"));

        scale.weigh(250, KitchenScaleDevice.UNIT_G);
        idle();
        // 19 ounces is 16 + 3, so the lb:oz reading is "1:3.0".
        scale.weigh(19 * KitchenScaleDevice.GRAMS_PER_OUNCE, KitchenScaleDevice.UNIT_LB_OZ);
        idle();
        // A zero weight still counts as a new lock and is handed on as "4 0g".
        scale.weigh(0, KitchenScaleDevice.UNIT_G);
        idle();
        assertEquals(Arrays.asList("4 250g", "5 1:3.0lb:oz", "4 0g"), readings);
    }

    @Test
    public void aScaleThatDoesNotAnswerEndsDisconnectedAfterTheRetries() {
        // The scale stops answering before the search begins, so no connection can succeed.
        scale.goAway();
        PPScale ppScale = startScale();
        // After 35 s of looper time only Connecting is recorded. By 43 s Disconnected follows, so
        // the SDK gives up within that window and reports Connecting once, not once per retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 * 7));
        assertEquals(Arrays.asList(PPBleWorkState.PPBleWorkStateConnecting), states);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Arrays.asList(PPBleWorkState.PPBleWorkStateConnecting, PPBleWorkState.PPBleWorkStateDisconnected), states);
        assertFalse(ppScale.isConnected());
    }

    @Test
    public void aDroppedLinkIsReportedAndEndsTheReadings() {
        PPScale ppScale = startScale();
        // The link drops after a successful connection.
        scale.goAway();
        idle();
        assertEquals(PPBleWorkState.PPBleWorkStateDisconnected, states.get(states.size() - 1));
        assertFalse(ppScale.isConnected());
        // A weighing after the drop produces no reading.
        scale.weigh(250, KitchenScaleDevice.UNIT_G);
        idle();
        assertTrue(readings.isEmpty());
    }

    @Test
    public void onlyCheckedLockedFramesAreHandedOnOncePerLock() {
        // The parser singleton is wired to the filter directly, so frames reach the listeners
        // without any Bluetooth link.
        SearchDataParser parser = SearchDataParser.getInstance();
        parser.setUserProtocol(filter(), null);
        parser.setEnabled(true);
        // A device model is passed with each frame, as the parser expects; no scan is involved.
        PPDeviceModel device = new PPDeviceModel(MAC, KitchenScaleDevice.NAME, -1);
        byte[] locked = {(byte) 0xCF, 1, 4, 0, 0x09, (byte) 0xC4, 0, 0, 0, 0, 0};
        // Byte 10 starts at 0 and becomes the XOR of bytes 0–9, which gives the frame a valid
        // checksum.
        for (int i = 0; i < 10; i++) locked[10] ^= locked[i];
        byte[] badXor = locked.clone();
        // Flipping the checksum's lowest bit makes the frame fail its check.
        badXor[10] ^= 1;
        byte[] moving = locked.clone();
        moving[1] = 0;
        // Byte 1 changes from 1 to 0, which changes the XOR of bytes 0–9 by 1, so this adjustment
        // keeps the checksum valid; the frame then differs from locked only in byte 1.
        moving[10] ^= 1;
        // In order: the bad checksum is dropped, the first locked frame is handed on, the repeat
        // is held back as the same lock, the moving frame ends that lock, the next locked frame is
        // handed on again, and a 10-byte frame is dropped. That gives exactly two readings.
        parser.parseFinalData(badXor, device);
        parser.parseFinalData(locked, device);
        parser.parseFinalData(locked, device);
        parser.parseFinalData(moving, device);
        parser.parseFinalData(locked, device);
        parser.parseFinalData(Arrays.copyOf(locked, 10), device);
        assertEquals(Arrays.asList("4 250g", "4 250g"), readings);
    }

    @Test
    public void energyShowsGramsPoundsOuncesOuncesAndMillilitres() {
        assertEquals("250g", text(Energy.toG(0.25f, PPUnitType.Unit_G)));
        assertEquals("1:3.0lb:oz", text(Energy.toG((float) (19 * Energy.GRAMS_PER_OUNCE / 1000), PPUnitType.Unit_LB_OZ)));
        // 15.97 oz rounds to 16.0 at one decimal before the pounds are split off, giving 1 lb 0
        // oz.
        assertEquals("1:0.0lb:oz", text(Energy.toG((float) (15.97 * Energy.GRAMS_PER_OUNCE / 1000), PPUnitType.Unit_LB_OZ)));
        // 250 g / 28.35 g per oz = 8.82, shown at one decimal.
        assertEquals("8.8oz", text(Energy.toG(0.25f, PPUnitType.Unit_OZ)));
        // The millilitre unit shows grams one to one.
        assertEquals("250ml", text(Energy.toG(0.25f, PPUnitType.Unit_ML)));
    }

    private String text(EnergyUnit energy) {
        return energy.format() + energy.unitText(context);
    }
}
