/*
 * Robolectric tests of the default device panel, run against one TuyaCloud started per class and a
 * TuyaRopeDevice reached over Robolectric's Bluetooth shadows. Each test registers a rope in a
 * newly created home on that cloud. It then opens the panel through DefaultPanelController from a
 * blank caller activity and polls the main looper until the list or the offline text appears.
 * Every test uses its own device id ("rope1" to "rope4") on the shared cloud.
 */
package com.tuya.smart.androiddefaultpanel;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.androiddefaultpanel.view.DefaultPanelActivity;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.i18n.PanelItemLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tuyacloud.TuyaCloud;
import tuyacloud.Upgrades;
import tuyarope.TuyaRopeDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The default panel, as DefaultPanelController opens it for the rope of the user's home on a phone with no translations
 * stored: it downloads them, lists the rope's data points under their names, and a mode chosen on it reaches the rope;
 * for a rope that is not connected it shows the offline text.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPanelTest {
    /**
     * Shared by every test in the class; started once in startCloud and never stopped here.
     */
    static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        // Set before any activity is built, so each panel opened afterwards finds the cloud's URL
        // under TuyaHomeSdk's property.
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @Test
    public void panelListsTheRopesDataPointsUnderTheCloudsNamesAndSendsAChange() throws Exception {
        // Only this test switches the adapter on and advertises its rope; the rope in the offline
        // test is registered on the cloud but never advertised.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TuyaRopeDevice rope = new TuyaRopeDevice("DC:23:4D:10:50:01", "tyropepanel1", Upgrades.ROPE_PRODUCT, "k3y0panel0local");
        // The cloud entry repeats the MAC, local name and key the TuyaRopeDevice was built with,
        // so the device the panel looks up matches the one advertising.
        RopeHome.put(cloud, RopeHome.create(cloud), "rope1", "DC:23:4D:10:50:01", "tyropepanel1", "k3y0panel0local");
        rope.advertise();
        // Five seconds of main-looper time let the work posted by advertise() run before the panel
        // is opened.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        DefaultPanelActivity panel = open("rope1");
        RecyclerView list = panel.findViewById(R.id.rvContainer);
        // One row for each data point of the rope's product, named by the translations the panel downloaded.
        await(() -> list.getAdapter().getItemCount() == 7);
        // A RecyclerView binds rows only once it is measured and laid out; a 1000 by 5000 box fits
        // all seven, so findViewHolderForAdapterPosition returns a holder for each index below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            titles.add(((PanelItemLayout) list.findViewHolderForAdapterPosition(i).itemView).getTitleText());
        }
        assertEquals(Arrays.asList("Mode", "Target time", "Target count", "Count", "Time", "Energy", "Speed"), titles);
        // Row 0 is the mode point, showing the rope's current mode before anything is changed.
        assertEquals("Free", ((PanelItemLayout) list.findViewHolderForAdapterPosition(0).itemView).getContentText());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling commits the fragment transaction the click started, so the "bottom_dialog" lookup
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        RecyclerView options = dialog.getView().findViewById(R.id.rvContent);
        // The dialog's option list needs the same measure and layout before its rows exist.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // The option at index 1 is chosen; the assertion below expects it to reach the rope as the
        // string "2" on data point "3".
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two seconds of looper time let the write to the rope finish before its data points are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("2", rope.dps().get("3"));
    }

    @Test
    public void aRopeThatIsNotConnectedGetsTheOfflineText() throws Exception {
        RopeHome.put(cloud, RopeHome.create(cloud), "rope2", "DC:23:4D:10:50:02", "tyropepanel2", "k3y0panel0local");

        TextView offline = open("rope2").findViewById(R.id.tvOffline);
        // Polled because the panel learns asynchronously that the rope is offline.
        await(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals("The device is offline", offline.getText().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aPhoneInALanguageTheTranslationsLackGetsTheEnglishNames() throws Exception {
        // The "fr" qualifier runs this test with a French locale; only the first row's title is
        // then checked for the English name.
        RopeHome.put(cloud, RopeHome.create(cloud), "rope3", "DC:23:4D:10:50:03", "tyropepanel3", "k3y0panel0local");

        RecyclerView list = open("rope3").findViewById(R.id.rvContainer);
        await(() -> list.getAdapter().getItemCount() == 7);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        assertEquals("Mode", ((PanelItemLayout) list.findViewHolderForAdapterPosition(0).itemView).getTitleText());
    }

    @Test
    public void aTurnOfThePhoneWithADialogOpenClosesTheDialogAndKeepsThePanel() throws Exception {
        RopeHome.put(cloud, RopeHome.create(cloud), "rope4", "DC:23:4D:10:50:04", "tyropepanel4", "k3y0panel0local");
        // The ActivityController is kept so the panel can be recreated as on a turn of the phone.
        ActivityController<DefaultPanelActivity> controller = openController("rope4");
        // A number, then a choice from a list.
        for (int row : new int[]{1, 0}) {
            // Looked up on each pass because recreate() replaces the activity and with it every
            // view.
            RecyclerView list = controller.get().findViewById(R.id.rvContainer);
            await(() -> list.getAdapter().getItemCount() == 7);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one fragment: the dialog the row's click opened.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
            // recreate() destroys and rebuilds the activity; the check after it expects the new
            // fragment manager to hold no restored dialog.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        }
    }

    /** The panel as DefaultPanelController opens it from a caller's screen. */
    private static DefaultPanelActivity open(String devId) {
        return openController(devId).get();
    }

    /**
     * Builds a plain caller Activity, lets DefaultPanelController start the panel from it, and
     * replays the Intent Robolectric recorded into a fully set-up DefaultPanelActivity.
     */
    private static ActivityController<DefaultPanelActivity> openController(String devId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultPanelController().openDefaultPanel(caller, devId, null);
        // getNextStartedActivity takes the intent out of the caller shadow's queue of started
        // activities.
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DefaultPanelActivity.class, started).setup();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms real sleep and a main-looper idle, about 10 s of wall time, so
        // replies from the cloud on other threads can post back; the last call asserts, failing
        // the test if the condition never held.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
