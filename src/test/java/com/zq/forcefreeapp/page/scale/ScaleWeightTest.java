/*
 * Tests ScaleWeightActivity against an AppServer and a TuyaCloud, both started once for the class.
 * A KitchenScaleDevice advertises over the shadow Bluetooth adapter. Before each test, the cached
 * sApiManager in RetrofitApiManager is cleared by reflection and a new user signs in over plain
 * HTTP. The app therefore builds its client for this class's server and acts for that user. open
 * finds the scale's product id in the server catalogue and starts the screen with it. The main
 * test waits for the bind, feeds weights from the scale, and checks the shown reading and the
 * saved records.
 */
package com.zq.forcefreeapp.page.scale;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import appserver.ManageRoutes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.standin.KitchenScaleDevice;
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

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kitchen-scale screen as the home card and My devices open it, signed in against the app
 * server's stand-in on localhost, with the kitchen scale stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleWeightTest {
    /**
     * The scale advertises with this MAC, and the binding on the server must carry it.
     */
    private static final String MAC = "C8:47:8C:00:10:0A";
    static AppServer server;
    static String base;
    AppServer.User user;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        base = server.start();
        System.setProperty("forcefree.baseurl", base);
        // The cloud's URL is handed to the SDK, but the cloud itself is not kept by the class.
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, TuyaCloud.start().url());
    }

    /** The app keeps its first server address in RetrofitApiManager: it is dropped after this class. */
    @AfterClass
    public static void forgetServer() throws Exception {
        // Setting the static field to null drops the cached instance, so the next request builds
        // one with the current base URL. This runs after the class and again before each test.
        Field service = RetrofitApiManager.class.getDeclaredField("sApiManager");
        service.setAccessible(true);
        service.set(null, null);
    }

    /** Registers a new user through the stand-in and keeps the token the way sign-in does. */
    @Before
    public void signIn() throws Exception {
        forgetServer();
        // nanoTime makes every email new. The response's data.token is the token for the user the
        // server creates.
        Request login = new Request.Builder().url(base + "user/email/sms/login").post(RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"u" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"\"}")).build();
        String token = new Gson().fromJson(new OkHttpClient().newCall(login).execute().body().string(), JsonObject.class)
                .getAsJsonObject("data").get("token").getAsString();
        SharePreferenceUtil.saveToken(token);
        HttpConstant.token = token;
        // The server maps the token to its user, and the bindings checked later are keyed by that
        // user.
        user = server.tokens.get(token);
    }

    /** The screen with the extra the home card and My devices put: the kitchen scale's product id. */
    private Activity open() {
        // The last product whose jumpCode is "scale" wins; if there is none, the extra stays 0.
        int productId = 0;
        for (ManageRoutes.Product product : server.manage.catalogue) {
            if ("scale".equals(product.jumpCode)) productId = product.id;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleWeightActivity.class).putExtra("id", productId);
        return Robolectric.buildActivity(ScaleWeightActivity.class, intent).setup().get();
    }

    @Test
    public void bindsTheScaleShowsItsReadingsAndSavesTheLockedNonZeroOnes() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        KitchenScaleDevice scale = new KitchenScaleDevice(MAC, 100, "V2.1");
        scale.advertise();
        Activity screen = open();
        // Until the app has the bind answer, its uploads carry device id 0.
        await(() -> ((ScaleWeightActivity) screen).userProductId != 0);
        // Exactly one binding must exist for this user, and it must be for the advertised MAC and
        // the scale product.
        assertEquals(1, server.manage.bindings.get(user).size());
        assertEquals(MAC, server.manage.bindings.get(user).get(0).macId);
        assertEquals("scale", server.manage.bindings.get(user).get(0).product.jumpCode);
        assertEquals(screen.getString(R.string.suishichengzhong), text(screen, R.id.tv_decribe));
        RecyclerView records = screen.findViewById(R.id.recycleview);

        // 250 g is shown as 250g and saved as the first record.
        scale.weigh(250, KitchenScaleDevice.UNIT_G);
        await(() -> "250g".equals(text(screen, R.id.tv_weight)) && records.getAdapter().getItemCount() == 1);
        // 19 ounces, passed in grams, show as 1lb3.0oz because 19 = 16 + 3. It is saved as 19 / 16
        // = 1.1875 lb.
        scale.weigh(19 * KitchenScaleDevice.GRAMS_PER_OUNCE, KitchenScaleDevice.UNIT_LB_OZ);
        await(() -> "1lb3.0oz".equals(text(screen, R.id.tv_weight)) && records.getAdapter().getItemCount() == 2);
        // A zero reading is shown but not saved. After 300 ms and an idle there are still exactly
        // two records.
        scale.weigh(0, KitchenScaleDevice.UNIT_G);
        await(() -> "0g".equals(text(screen, R.id.tv_weight)));
        Thread.sleep(300);
        idle();
        assertEquals(2, records.getAdapter().getItemCount());
        // Measuring and laying out the list creates the view holders that row reads; without this,
        // findViewHolderForAdapterPosition returns null.
        records.measure(0, 0);
        records.layout(0, 0, 1000, 2000);
        // The newest record comes first: the pound reading, then 250.0g.
        assertEquals("1.1875lb", row(records, 0));
        assertEquals("250.0g", row(records, 1));
    }

    @Test
    public void bluetoothOffIsSwitchedOn() {
        // With the adapter off, opening the screen must switch it on. No scale advertises, so the
        // user gets no binding, whether the map lacks the user or holds an empty list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(server.manage.bindings.containsKey(user) && !server.manage.bindings.get(user).isEmpty());
    }

    private static String row(RecyclerView records, int position) {
        return ((TextView) records.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_num)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's server answers have arrived. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 800 rounds of 50 ms, about 40 seconds, then the last assert decides.
        for (int i = 0; i < 800 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }
}
