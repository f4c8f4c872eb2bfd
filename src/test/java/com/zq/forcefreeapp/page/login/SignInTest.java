/*
 * Walks the sign-in screens from the launcher onward, against a local AppServer and TuyaCloud
 * started once for the class. Tests fill fields with type and press buttons with click. follow
 * checks which activity a screen starts and then launches it; MainActivity is checked but never
 * launched. Users either go through registration or are put straight into server.users with
 * knownUser. Results are checked against the server's maps, the saved preferences, the Tuya
 * session and toast texts.
 */
package com.zq.forcefreeapp.page.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import appserver.AppServer;

import com.tuya.sdk.user.UserManager;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.main.MainActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs from the launcher on, against the stand-ins of the app server and the Tuya cloud
 * on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * These are static and shared by all tests, so every test uses its own email address.
     */
    static AppServer server;
    static TuyaCloud cloud;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        System.setProperty("forcefree.baseurl", server.start());
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @Test
    public void firstStartConsentRegisterSetPasswordAndNameReachMain() throws Exception {
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // On a first start with nothing saved, the splash shows the consent dialog, and it must be
        // agreed to before registration.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent.findViewById(R.id.tv_agree));
        Activity register = follow(splash, RegisterActivity.class);
        type(register, R.id.et_mail, "new@example.com");
        // Clicking R.id.view ticks the agreement; without the tick, the code request only shows
        // the gouxuan message, as the last test checks.
        click(register.findViewById(R.id.view));
        click(register.findViewById(R.id.tv_yanzhengma));
        await(() -> getString(R.string.codehassendtoyourmai).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from TuyaCloud, the side that sent it.
        type(register, R.id.et_code, cloud.codeSentTo("new@example.com"));
        click(register.findViewById(R.id.tv_nextstep));
        Activity setPassword = follow(register, SetPasswordActivity.class);
        type(setPassword, R.id.et_password, "secret1");
        type(setPassword, R.id.et_password2, "secret1");
        click(setPassword.findViewById(R.id.tv_register));
        Activity nameAndSex = follow(setPassword, SetNameAndSexActivity.class);
        type(nameAndSex, R.id.et_nickname, "Ann");
        click(nameAndSex.findViewById(R.id.ly_girl));
        click(nameAndSex.findViewById(R.id.tv_register));
        follow(nameAndSex, MainActivity.class);
        AppServer.User user = server.users.get("new@example.com");
        assertEquals("secret1", user.password);
        assertEquals("Ann", user.nickName);
        // Choosing ly_girl is stored as sex 2.
        assertEquals(2, user.sex);
        // Registration must also have created a home with a positive id on the server.
        assertTrue(Long.parseLong(user.homeId) > 0);
    }

    /** Also back in the Tuya account the app registered for the user, with the password it registered. */
    @Test
    public void secondStartLogsInAgainWithTheSavedUser() throws Exception {
        knownUser("back@example.com", "pw");
        // RopeHome.account creates the user's Tuya account in the cloud, and removeUser clears the
        // local session. So isLogin below can only become true through a new login during start.
        RopeHome.account(cloud, "back@example.com");
        UserManager.getSession().removeUser();
        // With saved consent, a user name and an old token, the splash goes straight to
        // MainActivity without the dialog.
        SharePreferenceUtil.saveYinsi("yinsi");
        SharePreferenceUtil.saveUserName("back@example.com");
        SharePreferenceUtil.saveToken("old");
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        follow(splash, MainActivity.class);
        // The old token is replaced: the new one must be known to the server and saved in the
        // preferences.
        assertNotNull(server.tokens.get(HttpConstant.token));
        assertEquals(HttpConstant.token, SharePreferenceUtil.getToken());
        await(() -> UserManager.getSession().isLogin());
        assertEquals("back@example.com", UserManager.getSession().getUser().getEmail());
    }

    @Test
    public void passwordLoginReachesMain() throws Exception {
        knownUser("pw@example.com", "pw1");
        Activity register = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        click(register.findViewById(R.id.tv_passwordlogin));
        Activity login = follow(register, PasswordLoginActivity.class);
        type(login, R.id.et_mail, "pw@example.com");
        type(login, R.id.et_password, "pw1");
        click(login.findViewById(R.id.tv_login));
        follow(login, MainActivity.class);
        assertEquals("pw@example.com", SharePreferenceUtil.getUserName());
    }

    @Test
    public void newPasswordWithTheMailedCode() throws Exception {
        knownUser("forgot@example.com", "old");
        Activity forget = launch(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        type(forget, R.id.et_mail, "forgot@example.com");
        click(forget.findViewById(R.id.tv_yanzhengma));
        // The forget-password code is read from server.mailbox, not from TuyaCloud.
        await(() -> server.mailbox.containsKey("forgot@example.com"));
        type(forget, R.id.et_code, server.mailbox.get("forgot@example.com"));
        type(forget, R.id.et_password, "new");
        click(forget.findViewById(R.id.tv_commit));
        await(forget::isFinishing);
        assertEquals("new", server.users.get("forgot@example.com").password);
    }

    @Test
    public void wrongCodeEmptyMailAndUntickedAgreementGetTheirMessages() throws Exception {
        knownUser("known@example.com", "pw");
        Activity register = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // The order matters: first no tick, then a tick without an address, then a known address,
        // and each step gives its own toast.
        click(register.findViewById(R.id.tv_yanzhengma));
        assertEquals(getString(R.string.gouxuan), ShadowToast.getTextOfLatestToast());
        click(register.findViewById(R.id.view));
        click(register.findViewById(R.id.tv_yanzhengma));
        assertEquals(getString(R.string.mailnotright), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_mail, "known@example.com");
        click(register.findViewById(R.id.tv_yanzhengma));
        await(() -> getString(R.string.codehassendtoyourmai).equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that surely differs from the mailed one: "111111" if the mail holds
        // "000000", and "000000" otherwise.
        type(register, R.id.et_code, "000000".equals(server.mailbox.get("known@example.com")) ? "111111" : "000000");
        click(register.findViewById(R.id.tv_nextstep));
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not start any activity.
        assertEquals(null, shadowOf(register).peekNextStartedActivity());
    }

    private static void knownUser(String email, String password) {
        AppServer.User user = new AppServer.User();
        user.password = password;
        // The user goes straight into the server's map, so no registration screens run for it.
        user.isRegister = 0;
        server.users.put(email, user);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // idle runs only the tasks due now; unlike follow, it does not move the clock forward for
        // delayed work.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the activity starts one of the given class, then launches that. */
    private static Activity follow(Activity from, Class<? extends Activity> next) throws Exception {
        // Each check moves the looper 100 ms ahead, so starts posted with a delay come due within
        // await's limit.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity consumes the same intent that peek saw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // MainActivity is only checked, never launched, so null is returned for it; no caller uses
        // that result.
        return next == MainActivity.class ? null : launch(intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(android.view.View view) {
        view.performClick();
        // Idling after the click runs the handlers and posts that the click triggered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive on the main thread until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Makes at most 800 checks with 25 ms sleeps, about 20 seconds. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
