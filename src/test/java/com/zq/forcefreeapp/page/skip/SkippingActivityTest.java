package com.zq.forcefreeapp.page.skip;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import appserver.RecordRoutes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tuya.sdk.device.DeviceListenerImpl;
import com.tuya.sdk.device.TuyaDeviceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A skipping session against the app server's stand-in: the rope's data points reach the screen through the
 * listener registered on its ITuyaDevice, the modes go out through publishDps, and the end saves the record.
 */
@RunWith(RobolectricTestRunner.class)
public class SkippingActivityTest {
    static AppServer server;
    static String base;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        base = server.start();
        System.setProperty("forcefree.baseurl", base);
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, TuyaCloud.start().url());
    }

    /** The app keeps its first server address in RetrofitApiManager: it is dropped after this class. */
    @AfterClass
    public static void forgetServer() throws Exception {
        Field service = RetrofitApiManager.class.getDeclaredField("sApiManager");
        service.setAccessible(true);
        service.set(null, null);
    }

    @Before
    public void signIn() throws Exception {
        forgetServer();
        Request request = new Request.Builder().url(base + "user/email/sms/login").post(RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"s" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"\"}")).build();
        String token = new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class)
                .getAsJsonObject("data").get("token").getAsString();
        SharePreferenceUtil.saveToken(token);
        HttpConstant.token = token;
    }

    @Test
    public void freeSessionShowsTheRopesCountsAndEndsAsARecord() throws Exception {
        SkippingActivity session = open();
        IDevListener rope = listener(session);
        rope.onDpUpdate("rope1", "{\"7\":30,\"8\":75}");
        rope.onDpUpdate("rope1", "{\"9\":3,\"13\":90}");
        idle();
        assertEquals(session.getString(R.string.skip_num, 30), ((TextView) session.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("01:15", ((TextView) session.findViewById(R.id.tv_time)).getText().toString());
        int before = server.records.records.size();
        session.findViewById(R.id.tv_end).performClick();
        JsonObject record = saved(before + 1);
        assertEquals(7, record.get("userProductId").getAsInt());
        int max = record.get("maxFrequency").getAsInt();
        assertTrue(max >= 90 && max <= 96);
        assertEquals("{\"cumulativeNumber\":30,\"outEnergy\":3,\"type\":1,\"usageTime\":75}", record.get("record").toString());
        Intent next = await(session);
        assertEquals(SkipRecordSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(before + 1), next.getStringExtra("id"));
        assertEquals(7, next.getIntExtra("userProductId", 0));
    }

    @Test
    public void countdownSendsModeThenTargetAndEndsAtTheTarget() throws Exception {
        SkippingActivity session = open();
        IDevListener rope = listener(session);
        final List<String> sent = new ArrayList<>();
        session.device = new RecordingDevice(sent);
        ((EditText) session.findViewById(R.id.et_target)).setText("100");
        session.findViewById(R.id.tv_countdown_number).performClick();
        assertEquals(Arrays.asList("{\"3\":\"3\"}", "{\"5\":100}"), sent);
        rope.onDpUpdate("rope1", "{\"7\":99,\"8\":40}");
        idle();
        assertEquals(null, shadowOf(session).getNextStartedActivity());
        int before = server.records.records.size();
        rope.onDpUpdate("rope1", "{\"7\":100}");
        JsonObject record = saved(before + 1).getAsJsonObject("record");
        assertEquals(3, record.get("type").getAsInt());
        assertEquals(100, record.get("targetNumber").getAsInt());
        assertEquals(40, record.get("usageTime").getAsInt());
    }

    private static SkippingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkippingActivity.class)
                .putExtra("devid", "rope1").putExtra("userProductId", 7).putExtra("name", "Smart rope").putExtra("mac", "AA:BB");
        return Robolectric.buildActivity(SkippingActivity.class, intent).setup().get();
    }

    /** The listener the screen registered on its device, as the device's data points reach it. */
    private static IDevListener listener(SkippingActivity session) {
        return ((DeviceListenerImpl) ((TuyaDeviceImpl) session.device).deviceListener).listener;
    }

    private static JsonObject saved(int count) throws Exception {
        for (int i = 0; i < 800 && server.records.records.size() < count; i++) {
            Thread.sleep(25);
        }
        List<RecordRoutes.Record> records = server.records.records;
        assertEquals(count, records.size());
        return records.get(count - 1).body;
    }

    private static Intent await(SkippingActivity session) throws Exception {
        for (int i = 0; i < 800 && !session.isFinishing(); i++) {
            Thread.sleep(25);
            idle();
        }
        return shadowOf(session).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A rope that takes every data point it is sent. */
    static class RecordingDevice implements ITuyaDevice {
        final List<String> sent;

        RecordingDevice(List<String> sent) {
            this.sent = sent;
        }

        @Override
        public void publishDps(String dps, IResultCallback callback) {
            sent.add(dps);
            callback.onSuccess();
        }

        @Override
        public void registerDevListener(IDevListener listener) {
        }

        @Override
        public void unRegisterDevListener() {
        }

        @Override
        public void removeDevice(IResultCallback callback) {
        }

        @Override
        public void resetFactory(IResultCallback callback) {
        }

        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
        }

        @Override
        public void onDestroy() {
        }
    }
}
