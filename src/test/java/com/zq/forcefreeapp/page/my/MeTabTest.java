/*
 * Drives the Me tab and the screens it opens against one AppServer for the class, whose base URL
 * reaches the app through the forcefree.baseurl property. Before each test a new user is put
 * straight into the server's maps under a random email and token. The same token is saved in
 * preferences and HttpConstant, so the app's requests act for that user. Steps go through click
 * and launch, which idle the main looper afterwards. Network answers are waited for with await,
 * which sleeps and idles until a condition holds. Assertions read either the server's user object
 * or the shown TextViews.
 */
package com.zq.forcefreeapp.page.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.login.SplashActivity;
import com.zq.forcefreeapp.page.setting.PersonInformationActivity;
import com.zq.forcefreeapp.page.setting.SettingActivity;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's jobs against the app-server stand-in on localhost, each screen started with the
 * intent the Me tab sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    static AppServer server;
    /**
     * This is the object the server holds for this test's token. The server writes profile changes
     * into it, so tests read its fields directly.
     */
    AppServer.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        System.setProperty("forcefree.baseurl", server.start());
    }

    /** A signed-in user, saved the way the sign-in saves one. */
    @Before
    public void signIn() {
        user = new AppServer.User();
        user.isRegister = 0;
        user.sex = 1;
        // Random emails and tokens keep each test's user apart in the maps of the server shared by
        // the class.
        String email = UUID.randomUUID() + "@example.com";
        server.users.put(email, user);
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user);
        SharePreferenceUtil.saveYinsi("yinsi");
        SharePreferenceUtil.saveUserName(email);
        SharePreferenceUtil.saveToken(token);
        // The token is kept both in preferences and in HttpConstant; the logout test later expects
        // HttpConstant.token to be emptied.
        HttpConstant.token = token;
    }

    @Test
    public void nicknameHeightWeightBirthdayAndAvatarSetHereComeBackFromTheServer() throws Exception {
        MyFragment me = meTab();
        // The edit icon reveals the name field, and IME_ACTION_DONE submits it. The wait ends once
        // the server's user has the new nickName.
        click(me.getView().findViewById(R.id.img_bianji));
        EditText name = me.getView().findViewById(R.id.et_name);
        name.setText("Neo");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "Neo".equals(user.nickName));

        Activity setting = launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        click(setting.findViewById(R.id.ly_gerenziliao));
        // The profile row of SettingActivity starts a screen; launch builds it from the captured
        // intent.
        Activity profile = launch(shadowOf(setting).getNextStartedActivity());
        await(() -> "Neo".equals(text(profile, R.id.tv_name)));
        // pick opens the number dialog, sets the value and commits it. The height then shows with
        // a cm suffix, and the weight with kg.
        pick(profile, R.id.ly_changeheight, 181);
        await(() -> "181cm".equals(text(profile, R.id.tv_height)));
        pick(profile, R.id.ly_changeweight, 72);
        await(() -> "72kg".equals(text(profile, R.id.tv_weight)));
        click(profile.findViewById(R.id.ly_changebirth));
        Dialog birth = ShadowDialog.getLatestDialog();
        ((DatePicker) birth.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        click(birth.findViewById(R.id.tv_commit));
        await(() -> "1990-05-17".equals(text(profile, R.id.tv_birth)));

        // An 8×8 JPEG is registered as the content of the picked URI, so the album result points
        // at real image bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.tv_xiugaitouxiang));
        // The album request the screen started is answered with RESULT_OK and the picked URI, as
        // the system picker would answer it.
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> server.my.profile(user).portrait != null);
        // The app writes its portrait under a portrait_ name in its files directory. saved[0]
        // expects at least one such file, and its bytes must equal what the server stored.
        File[] saved = profile.getFilesDir().listFiles((dir, file) -> file.startsWith("portrait_"));
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), server.my.profile(user).portrait);

        // A freshly started profile screen must show all four values, so they were stored on the
        // server and not just shown.
        Activity again = launch(new Intent(RuntimeEnvironment.getApplication(), PersonInformationActivity.class));
        await(() -> "72kg".equals(text(again, R.id.tv_weight)));
        assertEquals("Neo", text(again, R.id.tv_name));
        assertEquals("181cm", text(again, R.id.tv_height));
        assertEquals("1990-05-17", text(again, R.id.tv_birth));
    }

    @Test
    public void helpListsItsEntries() throws Exception {
        Activity help = launch(new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class));
        RecyclerView rv = help.findViewById(R.id.rv);
        // Three entries are expected from the server. The RecyclerView is then measured and laid
        // out so that getChildAt(0) returns a row instead of null.
        await(() -> rv.getAdapter().getItemCount() == 3);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertNotEquals("", text(rv.getChildAt(0), R.id.tv_question));
        assertNotEquals("", text(rv.getChildAt(0), R.id.tv_answer));
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneGetsTheMessage() throws Exception {
        Activity feedback = launch(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // Committing an empty form shows the putyourfeedback toast, which is checked right after
        // the click with no wait.
        click(feedback.findViewById(R.id.tv_commit));
        assertEquals(feedback.getString(R.string.putyourfeedback), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The rope counts well");
        click(feedback.findViewById(R.id.tv_commit));
        // Once a non-empty message is sent the activity finishes, so isFinishing marks the
        // server's answer.
        await(feedback::isFinishing);
        assertTrue(server.my.feedback.contains("The rope counts well"));
    }

    @Test
    public void clearCacheShowsASizeAndThenLess() throws Exception {
        // 4096 bytes in the cache directory make the tab show 4.00KB, since 4096 / 1024 = 4.
        // Clearing then brings it to 0B.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures"))) {
            out.write(new byte[4096]);
        }
        MyFragment me = meTab();
        assertEquals("4.00KB", text(me.getView(), R.id.tv_huancun));
        click(me.getView().findViewById(R.id.ly_huancun));
        assertEquals("0B", text(me.getView(), R.id.tv_huancun));

        // The zhuxiao row opens a dialog, and its commit shows the yitijiao toast.
        click(me.getView().findViewById(R.id.ly_zhuxiao));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        assertEquals(me.getString(R.string.yitijiao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToRegisterAndTheNextStartDoesNotLogInAgain() throws Exception {
        Activity setting = launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Logout must start RegisterActivity, finish the settings screen and empty
        // HttpConstant.token.
        click(setting.findViewById(R.id.tv_logout));
        assertEquals(RegisterActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", HttpConstant.token);

        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // One second of looper time is advanced so the splash chooses its next screen. This must
        // be RegisterActivity, because logout cleared the token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RegisterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Me tab, as the main screen holds it. */
    private static MyFragment meTab() {
        // A plain AppCompatActivity holds the fragment. commitNow attaches it at once, so
        // getView() is non-null when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyFragment me = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    /**
     * Tap a row, set the number picker in the dialog it opens, then commit.
     */
    private static void pick(Activity profile, int row, int value) {
        click(profile.findViewById(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        click(dialog.findViewById(R.id.tv_commit));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload serves fragment views and list rows; the other serves activities.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so intents captured with
        // getNextStartedActivity can be built too. An intent without a component throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(android.view.View view) {
        // performClick runs the listener at once; idling then runs whatever it posted to the main
        // looper.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // This gives up after 800 rounds of 25 ms, about 20 seconds. The final assert then fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
