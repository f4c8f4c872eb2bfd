/*
 * Exercises MainActivity and the device screens after sign-in, against a local AppServer and
 * TuyaCloud started once for the class. Each test registers a new user by calling the server
 * directly, then stores its token where the app reads it. The rope tests also create a home in
 * TuyaCloud and a TuyaRopeDevice that advertises and reports values. Server state is set up and
 * checked over HTTP with call, and screens are built with Robolectric. await keeps sleeping and
 * idling the main looper until asynchronous answers have changed the views or the server's maps.
 */
package com.zq.forcefreeapp.page.main;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import appserver.ManageRoutes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.manage.ChooseManageActivity;
import com.zq.forcefreeapp.page.my.ManageDetailActivity;
import com.zq.forcefreeapp.page.my.MyManageActivity;
import com.zq.forcefreeapp.page.skip.SkippingActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs after sign-in, against the app server's stand-in on localhost: the
 * bound devices on the home and devices tabs and in My devices, unbinding, adding a device, and a
 * refused location permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The server is shared across tests, and each test's user is told apart only by its token.
     */
    static AppServer server;
    /**
     * This is the base URL the server returned, and call prefixes every path with it.
     */
    static String base;
    static TuyaCloud cloud;
    /**
     * signIn sets the token before every test, and call sends it as x-token.
     */
    String token;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        base = server.start();
        System.setProperty("forcefree.baseurl", base);
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    /** The app keeps its first server address in RetrofitApiManager: it is dropped after this class. */
    @AfterClass
    public static void forgetServer() throws Exception {
        Field service = RetrofitApiManager.class.getDeclaredField("sApiManager");
        service.setAccessible(true);
        service.set(null, null);
    }

    /** Registers a new user through the stand-in and keeps the token the way sign-in does. */
    @Before
    public void signIn() throws Exception {
        // forgetServer also runs before each test, so no RetrofitApiManager survives from an
        // earlier test or class.
        forgetServer();
        // nanoTime makes each test's address new, so the login creates a fresh user with no
        // bindings or records.
        token = call("POST", "user/email/sms/login", RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"u" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"\"}"))
                .getAsJsonObject("data").get("token").getAsString();
        SharePreferenceUtil.saveToken(token);
        HttpConstant.token = token;
    }

    /** The rope is in range when its home is loaded: the SDK connects it, and both device lists say so. */
    @Test
    public void boundDeviceShowsEverywhereUntilUnbound() throws Exception {
        // The binding is made on the server first; its data field is the userProductId that the
        // sessions and the detail screen use.
        int userProductId = call("PUT", "user/product/bind", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                "macId=AA%3ABB&productId=1&devId=rope1")).get("data").getAsInt();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:20:51", "tyrope0a1b2c", Upgrades.ROPE_PRODUCT, "k3y0rope4local01");
        long homeId = RopeHome.create(cloud);
        // The rope is put into the home with the same MAC, uuid and key as the TuyaRopeDevice
        // built above.
        RopeHome.put(cloud, homeId, "rope1", "DC:23:4D:10:20:51", "tyrope0a1b2c", "k3y0rope4local01");
        rope.advertise();
        // Five seconds of looper time give the SDK time to react to the advertisement; the next
        // assert requires the rope to be online locally.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline("rope1"));
        // Two sessions of 30 then 40 jumps, 75 then 90 seconds, and 3 then 4 kcal. The card below
        // sums the counts to 70 and shows the last session's values, with 90 s as 00:01:30.
        session(userProductId, 30, 75, 3);
        long last = session(userProductId, 40, 90, 4);
        // Location is granted before MainActivity is built.
        grantLocation();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 is the home tab, and its list must show the one bound device.
        await(() -> items(tab(main, 0), R.id.rv) == 1);
        // The rope's card: both sessions' total, the last one's count, time and energy, which a tap opens.
        RecyclerView cards = tab(main, 0).getView().findViewById(R.id.rv);
        // Layout creates the view holders that findViewHolderForAdapterPosition looks up.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 5000);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(main.getString(R.string.totalnum) + "70", ((TextView) card.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("40", ((TextView) card.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("00:01:30", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("4", ((TextView) card.findViewById(R.id.tv_calera)).getText().toString());
        card.findViewById(R.id.ly).performClick();
        // The card passes the last session's record id as a string extra.
        assertEquals(String.valueOf(last), shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        // text_2 switches to the devices tab, which is fragment 1, and idle lets the switch
        // happen.
        main.findViewById(R.id.text_2).performClick();
        idle();
        assertTrue(tab(main, 1).isVisible());
        // The devices tab lists the bound rope plus three recommended products.
        await(() -> items(tab(main, 1), R.id.rv) == 1 && items(tab(main, 1), R.id.rv_recommend) == 3);
        assertEquals(main.getString(R.string.yilianjie), state(tab(main, 1).getView().findViewById(R.id.rv)).getText().toString());
        Activity mine = Robolectric.buildActivity(MyManageActivity.class).setup().get();
        await(() -> ((RecyclerView) mine.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        View row = state(mine.findViewById(R.id.rv));
        assertEquals(main.getString(R.string.yilianjie), ((TextView) row).getText().toString());
        ((View) row.getParent()).performClick();
        assertEquals("rope1", shadowOf(mine).getNextStartedActivity().getStringExtra("devid"));

        // The detail screen is built directly with extras matching the binding, not from the
        // captured intent.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ManageDetailActivity.class).putExtra("devid", "rope1")
                .putExtra("userProductId", userProductId).putExtra("mac", "AA:BB").putExtra("name", "Smart rope");
        Activity manageDetail = Robolectric.buildActivity(ManageDetailActivity.class, detail).setup().get();
        manageDetail.findViewById(R.id.tv_unbind).performClick();
        // Unbinding must finish the detail screen and then, asynchronously, remove the device from
        // the TuyaCloud home.
        await(manageDetail::isFinishing);
        await(() -> cloud.devices(homeId).isEmpty());
        // A fresh MainActivity loads the lists again: both tabs must show their no-data layout and
        // the home list must be hidden.
        FragmentActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> tab(after, 0).getView().findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE
                && tab(after, 1).getView().findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab(after, 0).getView().findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void aChosenProductOpensItsScreen() throws Exception {
        Intent next = choose(1);
        // Position 1 opens the scale weight screen with id 2.
        assertEquals("com.zq.forcefreeapp.page.scale.ScaleWeightActivity", next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
    }

    /** Adding a rope: none in range until the scan ends binds nothing; then an unbound rope is paired, bound and used. */
    @Test
    public void anAddedRopeIsPairedIntoTheHomeBoundAndUsed() throws Exception {
        long homeId = RopeHome.create(cloud);
        // The binding check below expects the pairing to land in this home, whose id is put into
        // HttpConstant.homeid.
        HttpConstant.homeid = String.valueOf(homeId);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent add = choose(0);
        // Position 0 is the rope, which passes its Tuya product id as pid.
        assertEquals("tyrope01", add.getStringExtra("pid"));
        Robolectric.buildActivity(SkippingActivity.class, add).setup();
        // The first SkippingActivity scans with no rope in range, and 61 s of looper time lets
        // that scan run out.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:20:61", "tyropenew001", Upgrades.ROPE_PRODUCT, null);
        // This rope is built without a local key, and its auth key is registered in the cloud
        // under its uuid.
        cloud.authKeys.put("tyropenew001", rope.authKey());
        rope.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // A rope that advertises only after the scan has ended must stay unconnected.
        assertFalse(rope.isConnected());

        // A second screen scans again, and this time the rope advertises during the scan.
        SkippingActivity session = Robolectric.buildActivity(SkippingActivity.class, add).setup().get();
        rope.advertise();
        AppServer.User user = server.tokens.get(token);
        // Waits until the server holds a binding for this user, found through the token.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return server.manage.bindings.containsKey(user) && !server.manage.bindings.get(user).isEmpty();
        });
        ManageRoutes.Binding binding = server.manage.bindings.get(user).get(0);
        // The bound devId must be the one the pairing put into the TuyaCloud home, and the MAC
        // must be the rope's.
        assertEquals(cloud.devices(homeId).getJSONObject(0).getString("devId"), binding.devId);
        assertEquals("DC:23:4D:10:20:61", binding.macId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return session.getString(R.string.yilianjie).equals(((TextView) session.findViewById(R.id.tv_state)).getText().toString());
        });
        // tv_free is pressed before the rope reports, and the count shown must then follow the
        // report.
        session.findViewById(R.id.tv_free).performClick();
        rope.reportDps("{\"7\":12}");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return session.getString(R.string.skip_num, 12).equals(((TextView) session.findViewById(R.id.tv_num)).getText().toString());
        });
        // The records saved so far are counted, so the new record is found at index before.
        int before = server.records.records.size();
        session.findViewById(R.id.tv_end).performClick();
        await(() -> server.records.records.size() > before);
        // The saved record must belong to the new binding.
        assertEquals(binding.id, server.records.records.get(before).userProductId);
    }

    @Test
    public void refusedLocationGetsTheAppsMessage() throws Exception {
        // No permission is granted in this test, so the last requested permission is read after
        // MainActivity starts.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request is answered by hand with two denials; the app must then show its message and
        // open its settings page.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(main.getString(R.string.manager_shoudongshouyu), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static Fragment tab(FragmentActivity main, int index) {
        // Tabs are fragments taken by their order in the fragment manager: 0 is home, 1 is
        // devices.
        return main.getSupportFragmentManager().getFragments().get(index);
    }

    private static int items(Fragment fragment, int id) {
        return ((RecyclerView) fragment.getView().findViewById(id)).getAdapter().getItemCount();
    }

    /** What choosing the product at this position of Add a device opens. */
    private static Intent choose(int position) throws Exception {
        // Waits for all seven products before laying out and clicking, since holders exist only
        // for items that are loaded and laid out.
        Activity choose = Robolectric.buildActivity(ChooseManageActivity.class).setup().get();
        RecyclerView rv = choose.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 7);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(choose).getNextStartedActivity();
    }

    /** A rope session as the skipping screen saves it; its record id. */
    private long session(int userProductId, int count, int seconds, int kcal) throws Exception {
        // Builds the request body as JSON with a type 1 record; the answer's data field is the new
        // record id.
        return call("POST", "product/record/save", RequestBody.create(MediaType.parse("application/json"), "{\"userProductId\":" + userProductId
                + ",\"maxFrequency\":90,\"record\":{\"type\":1,\"cumulativeNumber\":" + count + ",\"usageTime\":" + seconds
                + ",\"outEnergy\":" + kcal + "}}")).get("data").getAsLong();
    }

    /** The connection state of the list's first row. */
    private static TextView state(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        // Lays the list out first so that the holder for position 0 exists.
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_connectstate);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private JsonObject call(String method, String path, RequestBody body) throws Exception {
        // A null token is sent as an empty x-token header.
        Request request = new Request.Builder().url(base + path).method(method, body).header("x-token", token == null ? "" : token).build();
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class);
    }

    private static void idle() {
        // Runs only the tasks already due; delayed work waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 800 rounds of a 25 ms sleep plus an idle, about 20 seconds, then makes a
        // final assert.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }
}
