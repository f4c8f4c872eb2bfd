/*
 * Robolectric tests of the body-fat scale screens, run against an AppServer and a TuyaCloud that
 * are started once per class. Before each test a fresh user signs in by a direct HTTP post, and
 * the token is stored where the app reads it. The user's profile is then filled in, location and
 * Bluetooth are granted, and a new CloudScaleDevice is made. Tests open CloudActivity with extra
 * "id" 6, wait for the profile height and for the scale link, and then weigh, tap and type.
 * Meanwhile await and idle step the paused main looper one frame at a time. Saved records are
 * checked on the server's side through server.cloud and server.manage.
 */
package com.zq.forcefreeapp.page.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.standin.CloudScaleDevice;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

import appserver.AppServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import tuyacloud.TuyaCloud;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The body-fat scale's jobs: CloudActivity opened as the home card opens it, the scale stand-in
 * weighing, the records saved to and listed by the app server's stand-in, the list, the detail and
 * the weight typed by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScaleTest {
    static AppServer server;
    /**
     * The server's own entry for this test's user; its records are looked up by it.
     */
    AppServer.User user;
    CloudScaleDevice scale;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        // The base URL start() returns becomes the app's server address through this property;
        // post() builds its URLs from it too.
        System.setProperty("forcefree.baseurl", server.start());
        // A TuyaCloud is started only for its URL; no handle to it is kept.
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, TuyaCloud.start().url());
    }

    /** The app keeps its first server address in RetrofitApiManager: it is dropped around this class. */
    @AfterClass
    public static void forgetServer() throws Exception {
        // getDeclaredField with setAccessible(true) reaches the field whatever its access;
        // set(null, null) uses a null receiver, which works only because the field is static, and
        // stores null.
        Field service = RetrofitApiManager.class.getDeclaredField("sApiManager");
        service.setAccessible(true);
        service.set(null, null);
    }

    /** A new user signed in through the stand-in, with sex, birthday and height in the profile. */
    @Before
    public void signInAndSwitchOnTheScale() throws Exception {
        // The same reset before each test, so no manager built earlier keeps another address.
        forgetServer();
        // nanoTime makes a new email each time, so each test signs in a new user whose record list
        // starts empty.
        String email = "c" + System.nanoTime() + "@example.com";
        // data.token from the login answer goes into HttpConstant.token, which post() sends as
        // x-token and the app's saved preference receives just below.
        HttpConstant.token = post("user/email/sms/login", "{\"email\":\"" + email + "\",\"loginType\":2,\"homeId\":\"\"}")
                .getAsJsonObject("data").get("token").getAsString();
        SharePreferenceUtil.saveToken(HttpConstant.token);
        user = server.users.get(email);
        // openConnected waits for HttpConstant.height to be filled before the scale advertises.
        post("user/update/info", "{\"sex\":1,\"birthday\":\"1990-06-15\",\"userHeight\":\"175cm\"}");
        // Fine location is granted, as Android asks for it before BLE scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scale = new CloudScaleDevice("C8:47:8C:00:20:0B");
        // The clouds and the connect icon animate for ever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    /** Opened as the home card's "go" opens it, with the product id; connected to the scale. */
    private CloudActivity openConnected() throws Exception {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), CloudActivity.class).putExtra("id", 6);
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, intent).setup().get();
        // The scale advertises only after the height has arrived.
        await(() -> !HttpConstant.height.isEmpty());
        scale.advertise();
        // Both must hold: a GATT link to the scale and a non-zero userProductId on the activity.
        await(() -> scale.isConnected() && cloud.userProductId != 0);
        return cloud;
    }

    @Test
    public void weighingsAreSavedListedShownAndATypedWeightReplacesTheShownOne() throws Exception {
        CloudActivity cloud = openConnected();
        // The list grows as records are saved, which is what the await conditions poll; index 0
        // holds the newest, as the impedance checks below show.
        List<JsonObject> records = server.cloud.recordsOf(user);
        // 70.5 kg at 500 ohm, then 71.2 kg at 480 ohm; each await waits for both the saved record
        // and the shown weight.
        scale.weigh(70.5, 500);
        await(() -> records.size() == 1 && text(cloud, R.id.tv_weight_new).equals("70.5"));
        scale.weigh(71.2, 480);
        await(() -> records.size() == 2 && text(cloud, R.id.tv_weight_new).equals("71.2"));
        JsonObject last = records.get(0), first = records.get(1);
        assertEquals(500, first.get("impedance").getAsInt());
        assertEquals(480, last.get("impedance").getAsInt());
        // The newest record's id equals the first entry server.manage keeps for the user.
        assertEquals(server.manage.of(user).get(0).id, last.get("id").getAsInt());
        // The second weighing, heavier and with lower impedance, must change the BMI, lower the
        // body-fat value and raise the BMR.
        assertNotEquals(first.get("bmi").getAsDouble(), last.get("bmi").getAsDouble(), 0);
        assertTrue(last.get("bfr").getAsInt() < first.get("bfr").getAsInt());
        assertTrue(last.get("bmr").getAsInt() > first.get("bmr").getAsInt());
        // The old-weight label shows the change 71.2 minus 70.5, that is 0.7, with "KG" after it.
        assertEquals("0.7KG", text(cloud, R.id.tv_weight_old));
        // The shown body fat is the stored bfr over 100 to one decimal: a bfr of 215 gives 215 /
        // 10.0 = 21.5, rounded to 22, then 22 / 10.0 = 2.2.
        assertEquals(String.valueOf(Math.round(last.get("bfr").getAsInt() / 10.0) / 10.0), text(cloud, R.id.tv_tzl_new));

        cloud.findViewById(R.id.img_moredata).performClick();
        // img_moredata starts CloudListActivity; its intent is replayed into a built activity.
        Intent listIntent = shadowOf(cloud).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(CloudListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // Two rows, one per record, read straight after setup with no await.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 1 opens the older 70.5 kg weighing, so the list keeps the same newest-first order.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Robolectric.buildActivity(CloudDataDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> text(detail, R.id.tv_weight_new).equals("70.5"));
        // The detail's BMR label is the record's bmr with "Kcal" appended.
        assertEquals(first.get("bmr").getAsString() + "Kcal", text(detail, R.id.tv_jichudaixie));

        // A hand-typed 68.0 saves a third record and replaces the shown weight.
        typeWeight(cloud, "68.0");
        await(() -> records.size() == 3 && text(cloud, R.id.tv_weight_new).equals("68.0"));
        assertEquals(2220.0, records.get(0).get("bmi").getAsDouble(), 0);
        // A typed weight carries no measurement, so the saved impedance is 0.
        assertEquals(0, records.get(0).get("impedance").getAsInt());
    }

    @Test
    public void anEmptyTypedWeightGetsTheAppsMessageAndSavesNothing() throws Exception {
        CloudActivity cloud = openConnected();
        typeWeight(cloud, "");
        // An empty field gives the main_inputweight toast at once.
        assertEquals(cloud.getString(R.string.main_inputweight), ShadowToast.getTextOfLatestToast());
        // 200 ms of real time and a frame let any request that was sent reach the server before
        // the empty check.
        Thread.sleep(200);
        idle();
        assertTrue(server.cloud.recordsOf(user).isEmpty());
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndOnceOnTheScaleIsConnectedOnce() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starts with the adapter off; the assertion after setup expects the activity itself to
        // have switched it on.
        shadowOf(adapter).setEnabled(false);
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), CloudActivity.class).putExtra("id", 6);
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, intent).setup().get();
        await(() -> !HttpConstant.height.isEmpty());
        assertTrue(adapter.isEnabled());
        // The test sends the STATE_ON broadcast itself, as the system's answer to the switch-on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        // Two results from the scan's own thread, both queued before the first is handled.
        BluetoothDevice device = adapter.getRemoteDevice("C8:47:8C:00:20:0B");
        // Calls every registered LeScanCallback twice from a separate thread, with an empty scan
        // record.
        Thread scan = new Thread(() -> {
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(device, -48, new byte[0]);
                callback.onLeScan(device, -48, new byte[0]);
            }
        });
        scan.start();
        // join() makes both calls finish before the main looper runs either result.
        scan.join();
        await(() -> scale.isConnected() && cloud.userProductId != 0);
        // connections counts GATT clients opened; 1 means the second result started no second
        // link.
        assertEquals(1, scale.connections);
    }

    private static JsonObject post(String path, String json) throws Exception {
        // Runs on the test thread and blocks until the server answers; the body is parsed as a
        // JSON object, so a body that is not one throws.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("forcefree.baseurl") + path)
                .header("x-token", HttpConstant.token).post(RequestBody.create(MediaType.parse("application/json"), json))
                .build()).execute().body().string();
        return new JsonParser().parse(answer).getAsJsonObject();
    }

    private static void typeWeight(Activity cloud, String weight) {
        cloud.findViewById(R.id.img_updateweight).performClick();
        // The latest dialog is the one img_updateweight just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(weight);
        dialog.findViewById(R.id.tv_commit).performClick();
        // One frame lets the commit's toast and request start.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One frame: the frame's traversal lifts the barrier it set, so posted work runs too. */
    private static void idle() {
        // 17 ms is about one 60 Hz frame; with the Choreographer paused, frames come only from
        // moving the clock like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** Lets the server's answers and the scale's signals arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 800 rounds of 25 ms sleep and one frame, about 20 s of wall time, before the final
        // assertion fails.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }
}
