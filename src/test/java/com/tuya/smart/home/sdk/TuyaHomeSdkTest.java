/*
 * Drives the account and home calls through TuyaHomeSdk to a TuyaCloud server that starts once per
 * class, with a fresh init before each test. The tests cover registering with an emailed code,
 * creating a home, logging in, reading the home back, loading a home's devices into DeviceCache,
 * and the error codes of refused sign-ins. Each private helper starts one SDK call and returns its
 * Answer unawaited, so the caller decides when to wait.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.sdk.device.DeviceCache;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account and home calls the app makes, through the SDK's own code to the cloud stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuyaHomeSdkTest {
    /**
     * Shared by the tests; codeSentTo lets a test register without a mailbox.
     */
    private static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void init() {
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerCreateHomeLoginAndHomeDetail() {
        String mail = "rope@example.com";
        // The code request has no value of its own, so its success reads as "ok".
        assertEquals("ok", sendCode(mail).await());
        User registered = (User) register(mail, "123456", cloud.codeSentTo(mail)).await();
        assertEquals(mail, registered.getEmail());
        assertNotNull(registered.getSid());

        final Answer<Object> created = new Answer<>();
        TuyaHomeSdk.getHomeManagerInstance().createHome("家庭名称", 0.0, 0.0, "", Collections.singletonList("客厅"), created);
        long homeId = ((HomeBean) created.await()).getHomeId();
        assertTrue(homeId > 0);

        // A login with the same mail and password reaches the same account, which the uid
        // comparison shows.
        User user = (User) login(mail, "123456").await();
        assertEquals(registered.getUid(), user.getUid());

        Answer<Object> detail = new Answer<>();
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(detail);
        HomeBean home = (HomeBean) detail.await();
        assertEquals(homeId, home.getHomeId());
        assertEquals("家庭名称", home.getName());
        // The single room passed to createHome comes back as the home's first room.
        assertEquals("客厅", home.getRooms().get(0).getName());
    }

    @Test
    public void homeDetailCachesTheDevices() {
        long homeId = RopeHome.create(cloud);
        // The devices are added on the server after the home exists, and getHomeDetail fetches
        // them.
        cloud.putDevice(homeId, "rope1", "DC:23:4D:10:20:32");
        cloud.putDevice(homeId, "rope2", "DC:23:4D:10:20:33");
        Answer<Object> detail = new Answer<>();
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(detail);
        detail.await();
        // The detail answer can arrive before the devices are cached, so the test waits up to 10 s
        // for rope1. The loop only yields and never idles the looper.
        long end = System.currentTimeMillis() + 10000;
        while (DeviceCache.getInstance().getDevice("rope1") == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertEquals("DC:23:4D:10:20:32", DeviceCache.getInstance().getDevice("rope1").getMac());
    }

    @Test
    public void refusedSignIns() {
        String mail = "jump@example.com";
        sendCode(mail).await();
        // A wrong code fails with its own error code, and the same address is then registered with
        // the recorded code.
        assertEquals("ILLEGAL_VERIFY_CODE", register(mail, "123456", "000000x").await());
        register(mail, "123456", cloud.codeSentTo(mail)).await();
        assertEquals("USER_PASSWD_WRONG", login(mail, "654321").await());
        assertEquals("USER_NOT_EXISTS", login("nobody@example.com", "123456").await());
        // An empty password gets a different error code than a wrong one.
        assertEquals("WHAT_PASSWORD_ERROR", login(mail, "").await());
    }

    private static Answer<Object> sendCode(String mail) {
        Answer<Object> outcome = new Answer<>();
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(mail, "", "86", 1, outcome);
        return outcome;
    }

    private static Answer<Object> register(String mail, String password, String code) {
        final Answer<Object> outcome = new Answer<>();
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", mail, password, code, outcome);
        return outcome;
    }

    private static Answer<Object> login(String mail, String password) {
        final Answer<Object> outcome = new Answer<>();
        TuyaHomeSdk.getUserInstance().loginWithEmail("86", mail, password, outcome);
        return outcome;
    }
}
