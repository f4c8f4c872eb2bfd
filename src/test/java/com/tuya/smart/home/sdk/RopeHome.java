package com.tuya.smart.home.sdk;

import android.os.Looper;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.Collections;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;

import static org.robolectric.Shadows.shadowOf;

/** A new Tuya account signed in through the SDK with a home (create), and a rope put into it and loaded as the app loads it (put). */
public class RopeHome {
    public static long create(TuyaCloud cloud) {
        String mail = "rope" + System.nanoTime() + "@example.com";
        Answer<Object> sent = new Answer<>();
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(mail, "", "86", 1, sent);
        sent.await();
        Answer<Object> registered = new Answer<>();
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", mail, "123456", cloud.codeSentTo(mail), registered);
        registered.await();
        Answer<Object> created = new Answer<>();
        TuyaHomeSdk.getHomeManagerInstance().createHome("家庭名称", 0.0, 0.0, "", Collections.singletonList("客厅"), created);
        return ((HomeBean) created.await()).getHomeId();
    }

    /** Puts the rope into the home with the key the cloud holds of it, and loads the home (TuyaUtil.initTuya). */
    public static void put(TuyaCloud cloud, long homeId, String devId, String mac, String uuid, String localKey) {
        cloud.putDevice(homeId, devId, mac).fluentPut("uuid", uuid).fluentPut("localKey", localKey)
                .fluentPut("productId", Upgrades.ROPE_PRODUCT);
        TuyaUtil.initTuya(homeId);
        long end = System.currentTimeMillis() + 10000;
        while (ModuleBusiness.INSTANCE.getDeviceBean(devId) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
