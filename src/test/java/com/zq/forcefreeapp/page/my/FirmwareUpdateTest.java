package com.zq.forcefreeapp.page.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.my.bean.ManageVersionBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware page: an update asks the Tuya cloud stand-in for the device's upgrade and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @Test
    public void updateConfirmsTheNamedDevicesUpgrade() throws Exception {
        cloud.upgrades.putDevice("rope-ota", Upgrades.ROPE_PRODUCT, "1.0.0");
        ManageVersionBean bean = new ManageVersionBean();
        bean.setCurrentVersion("1.0.0");
        bean.setVersion("1.1.0");
        bean.setUpgradeStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class)
                .putExtra("bean", bean).putExtra("devid", "rope-ota");
        Activity page = Robolectric.buildActivity(UpdateVersionActivity.class, intent).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_newversion)).getText().toString().endsWith("1.1.0"));
        page.findViewById(R.id.tv_update).performClick();
        for (int i = 0; i < 800 && !cloud.upgrades.confirmed.contains("rope-ota"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, cloud.upgrades.confirmed.size());
    }
}
