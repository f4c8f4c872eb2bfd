package com.tuya.smart.androiddefaultpanel;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.androiddefaultpanel.view.DefaultPanelActivity;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.i18n.I18nPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The default panel, as DefaultPanelController opens it for the rope of the user's home: it lists the rope's data
 * points, and a mode chosen on it reaches the rope.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPanelTest {
    static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @Test
    public void panelListsTheRopesDataPointsAndSendsAChange() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:50:01", "tyropepanel1", Upgrades.ROPE_PRODUCT, "k3y0panel0local");
        RopeHome.put(cloud, RopeHome.create(cloud), "rope1", "DC:23:4D:10:50:01", "tyropepanel1", "k3y0panel0local");
        rope.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The product's translations, as an earlier download left them.
        File file = new File(I18nPaths.getI18nFilePath(Upgrades.ROPE_PRODUCT, 0));
        file.getParentFile().mkdirs();
        Map<String, Object> lang = new HashMap<>();
        lang.put("dp_mode", "Mode");
        Map<String, Object> i18n = new HashMap<>();
        i18n.put("en", lang);
        i18n.put("zh", lang);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(i18n).getBytes("UTF-8"));
        }

        new DefaultPanelController().openDefaultPanel(caller, "rope1", null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        DefaultPanelActivity panel = Robolectric.buildActivity(DefaultPanelActivity.class, started).setup().get();
        RecyclerView list = panel.findViewById(R.id.rvContainer);
        // One row for each data point of the rope's product: mode, the two targets and four readings.
        assertEquals(7, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        RecyclerView options = dialog.getView().findViewById(R.id.rvContent);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("2", rope.dps().get("3"));
    }
}
