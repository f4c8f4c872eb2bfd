/*
 * Sets up the account, home and rope that the UI tests need through the real SDK. create registers
 * a fresh account and makes a home. put registers the rope with the server, loads the home the
 * app's way, and waits until the device bean is known and the SDK's single thread has finished the
 * save.
 */
package com.tuya.smart.home.sdk;

import android.os.Looper;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;

import static org.robolectric.Shadows.shadowOf;

/** A new Tuya account signed in through the SDK (account) with a home (create), and a rope put into it and loaded as the app loads it (put). */
public class RopeHome {
    public static long create(TuyaCloud cloud) {
        // nanoTime makes each address new, so repeated creates in one run never reuse an account.
        account(cloud, "rope" + System.nanoTime() + "@example.com");
        Answer<Object> created = new Answer<>();
        TuyaHomeSdk.getHomeManagerInstance().createHome("家庭名称", 0.0, 0.0, "", Collections.singletonList("客厅"), created);
        return ((HomeBean) created.await()).getHomeId();
    }

    /** A Tuya account registered, and signed in, as RegisterActivity registers a new user. */
    public static void account(TuyaCloud cloud, String mail) {
        Answer<Object> sent = new Answer<>();
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(mail, "", "86", 1, sent);
        sent.await();
        Answer<Object> registered = new Answer<>();
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", mail, "123456", cloud.codeSentTo(mail), registered);
        // The answer is awaited but not checked, so a failed registration shows up only later,
        // when the home is created.
        registered.await();
    }

    /** Puts the rope into the home with the key the cloud holds of it, and loads the home (TuyaUtil.initTuya), which connects it if in range. */
    public static void put(TuyaCloud cloud, long homeId, String devId, String mac, String uuid, String localKey) {
        // The uuid, local key and product id are added to the cloud's device record, so the device
        // the app loads carries them.
        cloud.putDevice(homeId, devId, mac).fluentPut("uuid", uuid).fluentPut("localKey", localKey)
                .fluentPut("productId", Upgrades.ROPE_PRODUCT);
        TuyaUtil.initTuya(homeId);
        long end = System.currentTimeMillis() + 10000;
        // Polls until ModuleBusiness knows the device or 10 s pass. A timeout raises nothing here,
        // so a missing device shows up in the caller's assertions.
        while (ModuleBusiness.INSTANCE.getDeviceBean(devId) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The home is saved on the SDK's single thread; once that is done, the connect of its BLE devices waits on
        // the main looper, which runs it here.
        CountDownLatch saved = new CountDownLatch(1);
        // This task runs after any work already queued on that thread, so the countdown marks the
        // save as done. A timeout after 10 s is not reported.
        TuyaExecutor.getInstance().executeSingleThread(saved::countDown);
        try {
            saved.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
