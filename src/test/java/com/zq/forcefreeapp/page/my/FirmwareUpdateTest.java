/*
 * Runs a firmware update from the update page through to the rope, and then checks the version the
 * detail page reports afterwards. startCloud starts one cloud for the whole class and passes its
 * URL to the SDK as a system property. The shared update helper then registers the rope in a home,
 * gives the cloud the rope's current version and makes the rope advertise. It connects, taps
 * update on UpdateVersionActivity, and polls until the rope object holds an image. The tests
 * compare that image with the one the cloud serves for the product. Because the cloud is static
 * and shared, a test that edits its upgrade entry must put it back.
 */
package com.zq.forcefreeapp.page.my;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.my.bean.ManageVersionBean;
import com.zq.forcefreeapp.utils.TuyaUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware page on a connected rope: an update asks the Tuya cloud stand-in for the rope's upgrade, confirms it,
 * and the rope stand-in takes the cloud's image over BLE while the page shows the progress.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        // The property is set once, before any test connects, so every SDK call in the class
        // reaches this cloud.
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @Test
    public void updateInstallsTheCloudsFirmwareOnTheRope() throws Exception {
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:40:01", "tyropeota01", Upgrades.ROPE_PRODUCT, "k3y0ota0local");
        Activity page = update(rope, "rope-ota", "DC:23:4D:10:40:01", "tyropeota01");
        // The device id lands in the confirmed set only after the page has asked for the upgrade
        // and accepted it.
        assertTrue(cloud.upgrades.confirmed.contains("rope-ota"));
        // The rope must hold exactly the bytes the cloud serves for the rope product, not just
        // some image.
        assertArrayEquals(cloud.upgrades.images.get(Upgrades.ROPE_PRODUCT), rope.firmware());
        assertEquals("100%", ((TextView) page.findViewById(R.id.tv_update)).getText().toString());

        // The rope runs the new firmware, and the device's page says so on a second look.
        assertEquals("1.1.0", rope.version());
        // Reopening the detail page and tapping the version row makes it fetch the version again
        // and start the version page with a new bean.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ManageDetailActivity.class).putExtra("devid", "rope-ota");
        Activity manageDetail = Robolectric.buildActivity(ManageDetailActivity.class, detail).setup().get();
        manageDetail.findViewById(R.id.tv_version).performClick();
        Intent second = null;
        // This polls for up to 800 rounds of 25 ms, about 20 seconds. If nothing starts, second
        // stays null and the cast below fails the test.
        for (int i = 0; i < 800 && second == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            second = shadowOf(manageDetail).getNextStartedActivity();
        }
        ManageVersionBean now = (ManageVersionBean) second.getSerializableExtra("bean");
        assertEquals("1.1.0", now.getCurrentVersion());
        assertEquals("1.1.0", now.getVersion());
        // The helper opened the page with status 1; after the upgrade the detail page's fresh bean
        // carries 0.
        assertEquals(0, now.getUpgradeStatus());
    }

    /** The module's firmware (type 0) is offered and installed the same way. */
    @Test
    public void aModuleFirmwareIsInstalledToo() throws Exception {
        // This switches the offered upgrade to type 0 for this test only. The finally block puts
        // back 1, because the cloud and its upgrade table are shared with the other test.
        cloud.upgrades.firmware.get(Upgrades.ROPE_PRODUCT).put("type", 0);
        try {
            // The MAC, uuid and devId differ from the first test's, so the two registrations stay
            // distinct in the shared cloud.
            TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:40:02", "tyropeota02", Upgrades.ROPE_PRODUCT, "k3y0ota0local");
            update(rope, "rope-ota0", "DC:23:4D:10:40:02", "tyropeota02");
            assertArrayEquals(cloud.upgrades.images.get(Upgrades.ROPE_PRODUCT), rope.firmware());
        } finally {
            cloud.upgrades.firmware.get(Upgrades.ROPE_PRODUCT).put("type", 1);
        }
    }

    /** The rope, connected from the user's home, on its firmware page, where update is tapped; returns when it has the image. */
    private static Activity update(TuyaRopeDevice rope, String devId, String mac, String uuid) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This registers devId with its MAC, uuid and key in a home newly created on the cloud.
        RopeHome.put(cloud, RopeHome.create(cloud), devId, mac, uuid, "k3y0ota0local");
        // 1.0.0 matches the current version the bean below carries into the page.
        cloud.upgrades.putDevice(devId, Upgrades.ROPE_PRODUCT, "1.0.0");
        rope.advertise();
        TuyaUtil.startConnect(devId);
        // Five seconds of main-looper time let the connection's delayed callbacks run before the
        // page opens.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        // The bean mirrors what the version page is started with: the current version is 1.0.0,
        // 1.1.0 is on offer, and the status is 1.
        ManageVersionBean bean = new ManageVersionBean();
        bean.setCurrentVersion("1.0.0");
        bean.setVersion("1.1.0");
        bean.setUpgradeStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class)
                .putExtra("bean", bean).putExtra("devid", devId);
        Activity page = Robolectric.buildActivity(UpdateVersionActivity.class, intent).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_newversion)).getText().toString().endsWith("1.1.0"));
        page.findViewById(R.id.tv_update).performClick();
        // This polls until rope.firmware() is non-null, for at most 800 rounds of 25 ms real time
        // plus 100 ms looper time. It asserts nothing; the callers' checks fail if the image never
        // arrives.
        for (int i = 0; i < 800 && rope.firmware() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // One more second lets the page show its last progress before the callers read tv_update.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return page;
    }
}
