/*
 * Drives SkippingActivity under Robolectric against an in-process AppServer and TuyaCloud, both
 * started once for the class, with a TuyaRopeDevice advertising over the shadowed Bluetooth
 * adapter. Before each test a new user signs in over HTTP. open then registers a rope in a new
 * home and builds the screen, and start lets five virtual seconds pass so the connection
 * completes. Tests feed data points with reportDps and check the views, the data points the rope
 * received, and the records the server stored. saved and await poll with real sleeps for results
 * that arrive from other threads.
 */
package com.zq.forcefreeapp.page.skip;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import appserver.RecordRoutes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A skipping session with the rope stand-in in the user's Tuya home and the app server's stand-in: the screen
 * connects the rope, its modes reach the rope, the data points it reports reach the screen, and the end saves the
 * record.
 */
@RunWith(RobolectricTestRunner.class)
public class SkippingActivityTest {
    /**
     * Shared by both tests, so its record list keeps growing; tests count before ending a session
     * and then expect exactly one more.
     */
    static AppServer server;
    /**
     * Route paths such as user/email/sms/login are appended to this directly.
     */
    static String base;
    static TuyaCloud cloud;
    /**
     * Replaced on every open, so reportDps and dps always act on the latest session's rope.
     */
    TuyaRopeDevice rope;
    /**
     * Kept so a test can drive the lifecycle of the screen it built; start overwrites it.
     */
    ActivityController<SkippingActivity> screen;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        base = server.start();
        // Set before any screen is built, so the app's HTTP calls go to this server.
        System.setProperty("forcefree.baseurl", base);
        cloud = TuyaCloud.start();
        // Points TuyaHomeSdk's cloud requests at the TuyaCloud instance started above.
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    /** The app keeps its first server address in RetrofitApiManager: it is dropped after this class. */
    @AfterClass
    public static void forgetServer() throws Exception {
        // The field is static, so set(null, null) clears it and the next RetrofitApiManager use
        // builds a new instance from the current base address.
        Field service = RetrofitApiManager.class.getDeclaredField("sApiManager");
        service.setAccessible(true);
        service.set(null, null);
    }

    @Before
    public void signIn() throws Exception {
        // Also runs before each test, so no cached manager built earlier is reused with this
        // sign-in.
        forgetServer();
        // The nanoTime in the address makes each sign-in a new user, so no records from the other
        // test are found under it.
        Request request = new Request.Builder().url(base + "user/email/sms/login").post(RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"s" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"\"}")).build();
        String token = new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class)
                .getAsJsonObject("data").get("token").getAsString();
        // The token is saved to preferences and to HttpConstant, so either read finds this user's
        // token.
        SharePreferenceUtil.saveToken(token);
        HttpConstant.token = token;
    }

    @Test
    public void freeSessionShowsTheRopesCountsAndEndsAsARecord() throws Exception {
        SkippingActivity session = open("rope1", "DC:23:4D:10:30:01");
        // open has already idled five seconds, so the state label must read connected at this
        // point.
        assertEquals(session.getString(R.string.yilianjie), ((TextView) session.findViewById(R.id.tv_state)).getText().toString());
        session.findViewById(R.id.tv_free).performClick();
        // Counts and time arrive as data points 7 and 8; the screen must show 30 jumps, and 75
        // seconds as 01:15.
        rope.reportDps("{\"7\":30,\"8\":75}");
        // Data points 9 and 13 are checked only through the saved record: 9 becomes outEnergy 3,
        // and 13 bounds maxFrequency.
        rope.reportDps("{\"9\":3,\"13\":90}");
        idle(1);
        assertEquals(session.getString(R.string.skip_num, 30), ((TextView) session.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("01:15", ((TextView) session.findViewById(R.id.tv_time)).getText().toString());
        int before = server.records.records.size();
        session.findViewById(R.id.tv_end).performClick();
        // Waits for exactly one new record; userProductId 7 is the extra that start passes in.
        JsonObject record = saved(before + 1);
        assertEquals(7, record.get("userProductId").getAsInt());
        int max = record.get("maxFrequency").getAsInt();
        // A range rather than an exact value: after a report of 90, anything from 90 to 96 passes.
        assertTrue(max >= 90 && max <= 96);
        // Compared as serialized JSON, so field names and order must match exactly: the values of
        // data points 7, 9 and 8, and type 1 for the free mode.
        assertEquals("{\"cumulativeNumber\":30,\"outEnergy\":3,\"type\":1,\"usageTime\":75}", record.get("record").toString());
        // After saving, the screen must finish and start the single-record screen; the id it
        // expects equals the new record count.
        Intent next = await(session);
        assertEquals(SkipRecordSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(before + 1), next.getStringExtra("id"));
        assertEquals(7, next.getIntExtra("userProductId", 0));

        // The rope stays connected after the screen closes; what it still holds is not the next session's.
        screen.pause().stop().destroy();
        // Checked after destroy: the SDK still reports rope1 online, and start, unlike open, does
        // not advertise again.
        assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope1"));
        SkippingActivity second = start("rope1");
        // The same report that showed 30 in the first session, yet the new screen must still show
        // 0.
        rope.reportDps("{\"7\":30,\"8\":75}");
        idle(1);
        assertEquals(second.getString(R.string.skip_num, 0), ((TextView) second.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void countdownSendsModeThenTargetAndEndsAtTheTarget() throws Exception {
        SkippingActivity session = open("rope2", "DC:23:4D:10:30:02");
        ((EditText) session.findViewById(R.id.et_target)).setText("100");
        session.findViewById(R.id.tv_countdown_number).performClick();
        idle(2);
        // assertEquals uses equals, so the mode must arrive as the string "3" and the target as
        // the number 100.
        assertEquals("3", rope.dps().get("3"));
        assertEquals(100, rope.dps().get("5"));
        // 99 of 100 leaves the session running, so no next screen is started yet.
        rope.reportDps("{\"7\":99,\"8\":40}");
        idle(1);
        assertEquals(null, shadowOf(session).getNextStartedActivity());
        int before = server.records.records.size();
        // Reaching 100 ends the session without tv_end; the record keeps type 3, the target, and
        // the 40 seconds reported before.
        rope.reportDps("{\"7\":100}");
        idle(1);
        JsonObject record = saved(before + 1).getAsJsonObject("record");
        assertEquals(3, record.get("type").getAsInt());
        assertEquals(100, record.get("targetNumber").getAsInt());
        assertEquals(40, record.get("usageTime").getAsInt());
    }

    /** The session screen on a rope of a new Tuya home, once the screen has connected it. */
    private SkippingActivity open(String devId, String mac) {
        // Bluetooth is reported on before the screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The local key is built from devId, and the same strings go to RopeHome.put, so the
        // device and the cloud entry match.
        rope = new TuyaRopeDevice(mac, "tyrope" + devId, Upgrades.ROPE_PRODUCT, "k3y0" + devId + "0local");
        RopeHome.put(cloud, RopeHome.create(cloud), devId, mac, "tyrope" + devId, "k3y0" + devId + "0local");
        // Advertising starts before the screen is built, so the screen's scan can find the rope.
        rope.advertise();
        return start(devId);
    }

    private SkippingActivity start(String devId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkippingActivity.class)
                .putExtra("devid", devId).putExtra("userProductId", 7).putExtra("name", "Smart rope");
        // setup runs create through resume; idle(5) then advances the main looper's clock five
        // seconds so delayed connection steps run.
        screen = Robolectric.buildActivity(SkippingActivity.class, intent).setup();
        idle(5);
        return screen.get();
    }

    private static JsonObject saved(int count) throws Exception {
        // Up to 800 sleeps of 25 ms (about 20 s) without idling the looper; the assertion after
        // the loop reports the actual size if the record never arrives.
        for (int i = 0; i < 800 && server.records.records.size() < count; i++) {
            Thread.sleep(25);
        }
        List<RecordRoutes.Record> records = server.records.records;
        assertEquals(count, records.size());
        // With exactly count records, index count - 1 is the newest.
        return records.get(count - 1).body;
    }

    private static Intent await(SkippingActivity session) throws Exception {
        // Unlike saved, this idles the main looper between sleeps, because finishing and starting
        // the next screen run there; after about 20 s it returns whatever was started, possibly
        // null.
        for (int i = 0; i < 800 && !session.isFinishing(); i++) {
            Thread.sleep(25);
            idle();
        }
        return shadowOf(session).getNextStartedActivity();
    }

    private static void idle() {
        // Runs only tasks that are already due; the overload below also moves the clock so delayed
        // posts fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
