/*
 * Drives WaistActivity and WaistDetailsActivity, opened with product id 4 and a jump code, against
 * AppServer and a TapeRulerDevice that answers over the shadowed Bluetooth adapter. signIn puts a
 * user and token straight into the server's maps and saves the token as sign-in would, so no login
 * route is called. Tests measure and save one record, refuse a save with no lengths, and load
 * seeded records into the details screen's charts and list. await alternates 25 ms sleeps with
 * main-looper idling because replies from the server and the ruler come from other threads.
 */
package com.zq.forcefreeapp.page.waist;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import appserver.ManageRoutes;
import appserver.RulerRoutes;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.lsp.RulerView;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.standin.TapeRulerDevice;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The waist ruler jobs from the home card's intent on, against the app-server stand-in and the
 * tape ruler stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WaistTest {
    static AppServer server;
    /**
     * A new User object per test; the server keys records by it, so each test sees only its own.
     */
    AppServer.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        System.setProperty("forcefree.baseurl", server.start());
    }

    /** A signed-in user, the token saved the way the sign-in saves it. */
    @Before
    public void signIn() {
        user = new AppServer.User();
        // The email and the token both map to the same User.
        server.users.put("ruler@example.com", user);
        server.tokens.put("ruler-token", user);
        SharePreferenceUtil.saveToken("ruler-token");
        HttpConstant.token = "ruler-token";
    }

    @Test
    public void twoRulerLengthsAndTheRestFromTheRulerViewSaveOneRecord() throws Exception {
        // Only this test enables Bluetooth and starts ICDeviceManager; the other tests never
        // connect a ruler.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ICDeviceManagerConfig config = new ICDeviceManagerConfig();
        config.context = RuntimeEnvironment.getApplication().getApplicationContext();
        // The manager is initialized with the application context before the screen is built.
        ICDeviceManager.shared().initMgrWithConfig(config);
        // The result of enabling the ruler's notifications, as the BLE layer reports it to the workers.
        final List<Exception> notifyResults = new CopyOnWriteArrayList<>();
        // Keeps only set-notify upload events, recording each one's error.
        ICNotificationCenter.subscribe(ICBleUploadEvent.class, event -> {
            if (((ICBleUploadEvent) event).type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify) {
                notifyResults.add(((ICBleUploadEvent) event).error);
            }
        });
        try {
            measureAndSave();
            // Exactly one set-notify event with a null error: notifications were enabled once,
            // without failure.
            assertEquals(1, notifyResults.size());
            assertNull(notifyResults.get(0));
        } finally {
            // The manager outlives the test's application: the next test starts its own.
            ICDeviceManager.shared().deInit();
        }
    }

    private void measureAndSave() throws Exception {
        TapeRulerDevice ruler = new TapeRulerDevice("C8:A1:00:00:56:78");
        // Tips are not saved yet, so the screen shows its tips dialog.
        WaistActivity activity = (WaistActivity) launch("ruler");
        Dialog tips = ShadowDialog.getLatestDialog();
        // Dismissing the dialog closes it and saves "tips", which later launches check.
        click(tips.findViewById(R.id.tv_iknow));
        assertFalse(tips.isShowing());
        assertEquals("tips", SharePreferenceUtil.getTips());
        await(() -> {
            // Advertising again on every round keeps offering the ruler until it is connected.
            ruler.advertise();
            return ruler.isConnected();
        });
        await(() -> getString(R.string.chiziyilianjie).equals(ShadowToast.getTextOfLatestToast()));
        // The row is selected first, so the measured length fills that row.
        click(activity.rlYao);
        ruler.measure(72.5);
        await(() -> "72.5".equals(activity.tvYao.getText().toString()));
        click(activity.rlTun);
        ruler.measure(95.1);
        await(() -> "95.1".equals(activity.tvTun.getText().toString()));
        // The other eight rows take their values from the RulerView, not from the ruler.
        View[] rest = {activity.rlJian, activity.rlDatui, activity.rlBi, activity.rlXiong, activity.rlXiaotui,
                activity.rlHuaiguanjie, activity.rlJing, activity.rlErtouji};
        for (int i = 0; i < rest.length; i++) {
            // Select the row, then set the view; i runs from 0 to 7, giving 30 for rlJian
            // (shoulderSize) and 37 for rlErtouji (bicepsSize).
            click(rest[i]);
            ((RulerView) activity.findViewById(R.id.rulerview)).setValue(30 + i);
        }
        click(activity.tvSave);
        await(() -> getString(R.string.baocunchenggong).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> records = server.rulers.records.get(user);
        assertEquals(1, records.size());
        Map<String, Object> record = records.get(0);
        // Lengths come back as doubles, so a RulerView value of 30 is compared as 30.0.
        assertEquals(72.5, record.get("waistSize"));
        assertEquals(95.1, record.get("buttocksSize"));
        assertEquals(30.0, record.get("shoulderSize"));
        assertEquals(37.0, record.get("bicepsSize"));
        assertEquals("cm", record.get("rulerUnit"));
        // The connected ruler was bound (a home card, a row under My devices), and the record is saved under it.
        ManageRoutes.Binding binding = server.manage.bindings.get(user).get(0);
        // The binding's product id is the intent's id 4, and the record's userProductId is the
        // binding id as a string.
        assertEquals(4, binding.product.id);
        assertEquals("C8:A1:00:00:56:78", binding.macId);
        assertEquals(String.valueOf(binding.id), record.get("userProductId"));
    }

    @Test
    public void saveWithNoLengthGetsTheMessage() throws Exception {
        // Tips are saved first, so no dialog covers the screen.
        SharePreferenceUtil.saveTips("tips");
        WaistActivity activity = (WaistActivity) launch("ruler1");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(activity.tvSave);
        // Checked right after the click with no waiting, since the empty save is refused before
        // any request.
        assertEquals(getString(R.string.qingxianceliang), ShadowToast.getTextOfLatestToast());
        // The 200 ms gives a stray save time to arrive before the check that nothing was stored.
        Thread.sleep(200);
        assertTrue(server.rulers.records.get(user) == null || server.rulers.records.get(user).isEmpty());
    }

    @Test
    public void recordsOfSeveralDatesShowInDetailsAndChartsAndCanBeDeleted() throws Exception {
        SharePreferenceUtil.saveTips("tips");
        // With waists 60 to 63, one year keeps all four, three months drops the 200-day record,
        // one month keeps 20 and 2 days, and the current range only 2 days.
        int[] daysAgo = {200, 60, 20, 2};
        for (int i = 0; i < daysAgo.length; i++) {
            AppServer.Call call = new AppServer.Call();
            call.user = user;
            call.body = RulerRoutes.body(daysAgo(daysAgo[i]), 60 + i);
            // Calls the server's save handler directly, as an app POST with this user's token
            // would.
            server.signedIn.get("POST rules/save").answer(call);
        }
        WaistActivity waist = (WaistActivity) launch("ruler1");
        click(waist.tvMoredata);
        await(() -> {
            // Virtual time is advanced too, since the more-data screen starts only after a delay;
            // peek leaves the intent queued for getNextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(waist).peekNextStartedActivity() != null;
        });
        WaistDetailsActivity details = Robolectric.buildActivity(WaistDetailsActivity.class,
                shadowOf(waist).getNextStartedActivity()).setup().get();
        // The newest record, from 2 days ago with 63, fills the details screen.
        assertEquals("63.0", details.tvYao.getText().toString());
        await(() -> entries(details.oneYearFragment.linechat) == 4);
        await(() -> entries(details.threeMonthFragment.linechat) == 3 && entries(details.oneMonthFragment.linechat) == 2
                && entries(details.currentFragment.linechat) == 1);
        click(details.rlYao);
        // After rlYao selects waist, three-month index 1 is the 20-day record, 62.
        assertEquals(62f, details.threeMonthFragment.linechat.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0.01);

        RecyclerView list = details.currentFragment.getView().findViewById(R.id.recycleview);
        await(() -> list.getAdapter().getItemCount() == 4);
        // The first row is the newest record: after deleting it the server holds 60, 61 and 62, so
        // index 2 is 62.0.
        click(list.getChildAt(0).findViewById(R.id.img_delete));
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, server.rulers.records.get(user).size());
        assertEquals(62.0, server.rulers.records.get(user).get(2).get("waistSize"));
    }

    private static int entries(LineChart linechat) {
        // -1 when there is no chart or no data yet, so await keeps waiting instead of matching a
        // count.
        return linechat == null || linechat.getData() == null ? -1 : linechat.getData().getEntryCount();
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Locale.US keeps the formatted date in ASCII digits whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    /** As the home card opens the ruler screen: product id and jump code. */
    private static Activity launch(String jumpCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaistActivity.class);
        intent.putExtra("id", 4);
        intent.putExtra("type", jumpCode);
        Activity activity = Robolectric.buildActivity(WaistActivity.class, intent).setup().get();
        // Idles once more so work posted during startup has run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers of the server and the ruler arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 800 rounds of 25 ms (about 20 s); the final call asserts, so a timeout fails here.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
