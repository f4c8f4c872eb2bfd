/*
 * Checks the skipping-record screens against one AppServer for the class. Before each test a new
 * user signs in over plain HttpURLConnection and binds a rope. The returned id goes into the
 * static rope field and names every record. post builds a PostSkipDataBean and sends it through
 * the app's own SkipPresenter. First it pins the server's record clock to 10:00 on the given day,
 * so a test chooses the day, week, month and year a session falls in. Tests then open
 * SkipRecordAllActivity or SkipRecordSingleActivity, find the tab fragments and compare the shown
 * totals. The expected values are worked out from the calendar around TODAY.
 */
package com.zq.forcefreeapp.page.skip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.chart.DayFragment;
import com.zq.forcefreeapp.page.chart.MonthFragment;
import com.zq.forcefreeapp.page.chart.WeekFragment;
import com.zq.forcefreeapp.page.chart.YearFragment;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataBean;
import com.zq.forcefreeapp.page.skip.presenter.SkipPresenter;
import com.zq.forcefreeapp.page.skip.view.SkipView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rope's records read back: the statistics tabs and the single record from what the skipping
 * session posted, and sharing a record, against the app server stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipRecordTest {
    static AppServer server;
    static String baseUrl;
    /**
     * TODAY is fixed when the class loads, and every posted day and expected total is measured
     * from it.
     */
    static final LocalDate TODAY = LocalDate.now();
    static int rope;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        baseUrl = server.start();
        System.setProperty("forcefree.baseurl", baseUrl);
    }

    /** A user signed in through the server's own route, its token saved as the app saves it. */
    @Before
    public void signIn() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "user/email/sms/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // A nanoTime email gives a new user each time; loginType 2 and homeId "1" are sent as
            // shown.
            out.write(("{\"email\":\"rope" + System.nanoTime() + "@example.com\",\"loginType\":2,\"homeId\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        String token = answer.getAsJsonObject("data").get("token").getAsString();
        SharePreferenceUtil.saveToken(token);
        HttpConstant.token = token;
        // The user's rope, bound on the server: its records are named after it.
        connection = (HttpURLConnection) new URL(baseUrl + "user/product/bind").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-token", token);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("macId=DC%3A23&productId=1".getBytes(StandardCharsets.UTF_8));
        }
        // The response's data field is the new binding's integer id.
        rope = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class).get("data").getAsInt();
    }

    @Test
    public void recordsOfSeveralDaysShowTheirTotalsInEachTabAndTheSingleRecord() throws Exception {
        LocalDate yesterday = TODAY.minusDays(1);
        // This rope gets sessions today, yesterday and a year ago. The session on rope + 1 belongs
        // to another id and must appear in no total.
        post(TODAY, rope, 100, 60, 10);
        post(yesterday, rope, 200, 120, 20);
        post(TODAY.minusYears(1), rope, 400, 180, 30);
        post(TODAY, rope + 1, 999, 60, 99);
        Activity all = launch(new Intent(RuntimeEnvironment.getApplication(), SkipRecordAllActivity.class)
                .putExtra("userProductId", rope).putExtra("name", "Smart rope"));

        // sameWeek is true when yesterday is on or after this week's Monday. On a Monday it is
        // false: yesterday was Sunday, so the week tab shows 100 from one session.
        boolean sameWeek = !yesterday.isBefore(TODAY.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
        assertTotals(fragment(all, DayFragment.class), "100", "1");
        assertTotals(fragment(all, WeekFragment.class), sameWeek ? "300" : "100", sameWeek ? "2" : "1");
        // On the first of a month yesterday falls in the previous month, so the month tab shows
        // only today's 100. Session counts are not checked here or for the year.
        assertTotals(fragment(all, MonthFragment.class), yesterday.getMonth() == TODAY.getMonth() ? "300" : "100", null);
        Fragment year = fragment(all, YearFragment.class);
        assertTotals(year, yesterday.getYear() == TODAY.getYear() ? "300" : "100", null);
        ExpandableListView months = year.getView().findViewById(R.id.expandableview);
        // The year tab groups by month. There is one group when yesterday shares today's month, or
        // falls in last year, leaving only today's month. There are two groups when it is an
        // earlier month of the same year. The year-old session never adds a group.
        assertEquals(yesterday.getMonth() == TODAY.getMonth() || yesterday.getYear() != TODAY.getYear() ? 1 : 2, months.getExpandableListAdapter().getGroupCount());
        // tv_year2 moves the tab to the previous year, where only the 400-count session lies.
        click(year.getView().findViewById(R.id.tv_year2));
        assertTotals(year, "400", "1");

        Fragment day = fragment(all, DayFragment.class);
        // tv_day2 moves to the previous day, where yesterday's single 200-count session lies.
        click(day.getView().findViewById(R.id.tv_day2));
        assertTotals(day, "200", "1");
        RecyclerView list = day.getView().findViewById(R.id.recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The list is laid out first so row 0 exists; tapping it starts the single-record screen
        // captured next.
        click(list.getChildAt(0).findViewById(R.id.ly));
        Activity single = launch(shadowOf(all).getNextStartedActivity());
        await(() -> "200".equals(text(single, R.id.tv_num)));
        assertEquals("Smart rope", text(single, R.id.tv_name));
        // 120 seconds show as 00:02:00. The average speed is 200 counts / 2 minutes = 100.
        assertEquals("00:02:00", text(single, R.id.tv_time));
        assertEquals("20", text(single, R.id.tv_calera));
        assertEquals("100", text(single, R.id.tv_avancedspeed));
        // The posted type 1 shows as the ziyoutiao string.
        assertEquals(single.getString(R.string.ziyoutiao), text(single, R.id.tv_mode));
        click(single.findViewById(R.id.tv_searchmore));
        Intent more = shadowOf(single).getNextStartedActivity();
        assertEquals(SkipRecordAllActivity.class.getName(), more.getComponent().getClassName());
        // The all-records screen opened from here gets the rope's name passed back.
        assertEquals("Smart rope", more.getStringExtra("name"));
    }

    @Test
    public void aShareWithThePlatformsAppReachesShareSave() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing a package under that platform's name in the shadow package manager makes its
        // share target count as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity single = singleRecord();
        click(single.findViewById(R.id.img_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pictures are appended, so the new upload is at index before.
        int before = server.records.pictures.size();
        click(dialog.findViewById(R.id.tv_shareins));
        await(() -> server.records.pictures.size() > before);
        // The uploaded picture must carry this rope's id, and its first byte must be 0xFF.
        assertEquals(rope, server.records.pictures.get(before).userProductId);
        assertEquals((byte) 0xFF, server.records.pictures.get(before).bytes[0]);
        // The share dialog closes once the upload is done.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void aPlatformWithoutItsAppGetsTheAppsMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity single = singleRecord();
        click(single.findViewById(R.id.img_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        int before = server.records.pictures.size();
        // No package is installed for this platform. The tap shows the noapp toast, the dialog
        // stays open, and nothing is uploaded.
        click(dialog.findViewById(R.id.tv_sharetuite));
        assertEquals(single.getString(R.string.noapp), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, server.records.pictures.size());
    }

    private static Activity singleRecord() throws Exception {
        // This posts a 150-count session today and opens its single screen, passing the id as a
        // string. It returns once the count is shown.
        long id = post(TODAY, rope, 150, 90, 15);
        Activity single = launch(new Intent(RuntimeEnvironment.getApplication(), SkipRecordSingleActivity.class)
                .putExtra("id", String.valueOf(id)).putExtra("userProductId", rope));
        await(() -> "150".equals(text(single, R.id.tv_num)));
        return single;
    }

    /** A session as the skipping screen posts it, through the app's own presenter, on the given day. */
    private static long post(LocalDate day, int userProductId, int count, int seconds, int kcal) throws Exception {
        // The server's record clock is pinned to 10:00 local time on the given day, so the session
        // is dated that day.
        server.records.clock = Clock.fixed(day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        PostSkipDataBean bean = new PostSkipDataBean();
        bean.setUserProductId(userProductId);
        // The maximum frequency is set equal to the count.
        bean.setMaxFrequency(count);
        PostSkipDataBean.RecordBean record = new PostSkipDataBean.RecordBean();
        record.setCumulativeNumber(count);
        record.setUsageTime(seconds);
        record.setOutEnergy(kcal);
        record.setType(1);
        bean.setRecord(record);
        // A one-element array lets the callback lambda mark success for await to see.
        boolean[] saved = new boolean[1];
        new SkipPresenter(RuntimeEnvironment.getApplication(), (SkipView.postRecord) response -> saved[0] = true).postSkipData(bean);
        await(() -> saved[0]);
        // The record just posted is the last one in the server's list, and its id is returned.
        return server.records.records.get(server.records.records.size() - 1).id;
    }

    /**
     * Passing null for sessions skips the session-count check, as the month and year tabs need.
     */
    private static void assertTotals(Fragment fragment, String count, String sessions) throws Exception {
        await(() -> count.equals(text(fragment.getView(), R.id.tv_num)));
        if (sessions != null) {
            assertEquals(sessions, text(fragment.getView(), R.id.tv_count));
        }
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only an exact class match counts, so a subclass is never returned. The first match
            // wins; with none, the test fails with the type's name.
            if (fragment.getClass() == type) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Object parent, int id) {
        // One helper serves both activities and views, because callers pass fragment views as well
        // as screens.
        TextView view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return view.getText().toString();
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After 800 rounds of 25 ms, about 20 seconds, this assert fails the test if the condition
        // still does not hold.
        assertTrue(condition.call());
    }
}
