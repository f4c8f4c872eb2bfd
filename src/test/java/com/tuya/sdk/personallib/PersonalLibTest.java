/*
 * Runs the personal part of the SDK against a TuyaCloud server that starts once for the class,
 * with its URL passed through a system property. Each test starts with a fresh SDK init and ends
 * by closing the feedback database and removing the user, so each test signs up on its own. The
 * await helper hands an Answer to a call and waits for the main looper to deliver it, returning
 * either the value or the error code.
 */
package com.tuya.sdk.personallib;

import android.app.Application;

import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.Answer;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feedback cache, the do-not-disturb calls and sharing of the SDK's personal part, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalLibTest {
    /**
     * Shared by all tests and stopped in stopCloud; its codeSentTo supplies the verification code
     * that a sign-up needs.
     */
    private static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        // Set before any test calls TuyaHomeSdk.init, so the SDK's requests in this class go to
        // this server.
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

    @After
    public void closeCache() {
        // Clears the two kinds of state the tests leave behind, the open feedback database and the
        // signed-in user.
        FeedbackDatabaseHelper.closeInstance();
        UserManager.getInstance().removeUser();
    }

    @Test
    public void feedbackCacheKeepsEachThreadInTimeOrderAndReplacesById() {
        // replaceAll takes the thread id, the type and the messages. The list is given newest
        // first, yet the read-back below comes in ctime order.
        FeedbackDao.replaceAll("hd1", 2, Arrays.asList(msg(2, "second", 20), msg(1, "first", 10)));
        FeedbackDao.replaceAll("hd2", 2, Arrays.asList(msg(3, "other thread", 5)));
        // This replaces message 2 of "hd1" with an edited one. Message 1 survives, so replaceAll
        // replaces by id rather than clearing the thread, and thread "hd2" stays out of the
        // result.
        FeedbackDao.replaceAll("hd1", 2, Arrays.asList(msg(2, "second, edited", 20)));

        ArrayList<FeedbackMsgBean> thread = FeedbackDao.findByHdIdAndType("hd1", 2);
        assertEquals(2, thread.size());
        assertEquals("first", thread.get(0).getContent());
        assertEquals("second, edited", thread.get(1).getContent());
        // The stored messages carry the thread id they were saved under, even though msg never
        // sets it.
        assertEquals("hd1", thread.get(1).getHdId());
        // The same thread id with another type finds nothing, so the type is part of the lookup
        // key.
        assertTrue(FeedbackDao.findByHdIdAndType("hd1", 3).isEmpty());
    }

    @Test
    public void doNotDisturbSchedulesAndSettingGoThroughTheCloud() {
        MessageManager messages = MessageManager.getInstance();
        // Before any sign-up the call fails with the session error, which the Answer returns in
        // place of a value.
        assertEquals("USER_SESSION_INVALID", await(new Answer<ArrayList<DeviceAlarmNotDisturbVO>>(), c -> messages.getDNDList(c)));
        signUp("quiet@example.com");

        // The cast is needed because await returns Object. The id is used below to match the
        // listed schedule and then to remove it.
        long id = (Long) await(new Answer<Long>(), c -> messages.addDNDWithStartTime("22:00", "07:00", "dev1,dev2", "1111100", c));
        List<?> list = (List<?>) await(new Answer<ArrayList<DeviceAlarmNotDisturbVO>>(), c -> messages.getDNDList(c));
        DeviceAlarmNotDisturbVO schedule = (DeviceAlarmNotDisturbVO) list.get(0);
        assertEquals(id, schedule.getId());
        assertEquals("22:00", schedule.getStartTime());
        assertEquals("dev1,dev2", schedule.getDevIds());

        assertEquals(true, await(new Answer<Boolean>(), c -> messages.setDeviceDNDSetting(true, c)));
        assertEquals(true, await(new Answer<Boolean>(), c -> messages.getDeviceDNDSetting(c)));
        assertEquals(true, await(new Answer<Boolean>(), c -> messages.removeDNDWithTimerId(id, c)));
        // After removal the list is empty, so the schedule added above was this user's only one.
        assertTrue(((List<?>) await(new Answer<ArrayList<DeviceAlarmNotDisturbVO>>(), c -> messages.getDNDList(c))).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareReachesTheCloudAndItsAnswersAreConverted() {
        // The friend only needs to exist for the share to succeed. The owner signs up last and is
        // the current user for the share calls.
        signUp("friend@example.com");
        signUp("owner@example.com");
        ShareManagerImpl sharing = ShareManagerImpl.getInstance();
        ShareIdBean devices = new ShareIdBean();
        devices.setDevIds(Arrays.asList("dev1"));
        Answer<SharedUserInfoBean> nobody = new Answer<>();
        // Sharing to an unregistered address reports USER_NOT_EXISTS through the callback rather
        // than throwing.
        sharing.addShare(7, "nobody@example.com", "86", devices, false, nobody);
        assertEquals("USER_NOT_EXISTS", nobody.await());

        Answer<SharedUserInfoBean> added = new Answer<>();
        sharing.addShare(7, "friend@example.com", "86", devices, false, added);
        // The member id from this answer is the key for the detail, rename and list calls below.
        SharedUserInfoBean friend = (SharedUserInfoBean) added.await();
        assertEquals("friend@example.com", friend.getUserName());
        Answer<ShareSentUserDetailBean> detail = new Answer<>();
        sharing.getUserShareInfo(friend.getMemeberId(), detail);
        DeviceShareBean device = ((ShareSentUserDetailBean) detail.await()).getDevices().get(0);
        assertEquals("dev1", device.getDevId());
        assertTrue(device.isShare());

        Answer<Object> renamed = new Answer<>();
        sharing.renameShareNickname(friend.getMemeberId(), "Ann", renamed);
        assertEquals("ok", renamed.await());
        Answer<List<SharedUserInfoBean>> list = new Answer<>();
        sharing.queryUserShareList(7, list);
        // The listed share shows the new remark name and home 7, so the list reads back what the
        // rename stored.
        SharedUserInfoBean listed = ((List<SharedUserInfoBean>) list.await()).get(0);
        assertEquals("Ann", listed.getRemarkName());
        assertEquals(7, listed.getHomeId());
        assertEquals(friend.getMemeberId(), listed.getMemeberId());
    }

    /**
     * Only id, content and ctime are set here; the thread id and type come from the replaceAll
     * call.
     */
    private static FeedbackMsgBean msg(int id, String content, int ctime) {
        FeedbackMsgBean bean = new FeedbackMsgBean();
        bean.setId(id);
        bean.setContent(content);
        bean.setCtime(ctime);
        return bean;
    }

    /**
     * Requests a code, then registers with the code the server recorded for that address. The
     * assertion requires a User back, not an error code.
     */
    private static void signUp(String mail) {
        Answer<Object> sent = new Answer<>();
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(mail, "", "86", 1, sent);
        sent.await();
        Answer<Object> registered = new Answer<>();
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", mail, "123456", cloud.codeSentTo(mail), registered);
        assertTrue(registered.await() instanceof User);
    }

    /**
     * Lets a lambda start any SDK call that takes an ITuyaDataCallback, so await can drive it.
     */
    private interface Call<T> {
        void start(ITuyaDataCallback<T> callback);
    }

    /**
     * Starts the call with the Answer as its callback and waits. The result is Object because it
     * may be either the value or an error code string.
     */
    private static <T> Object await(Answer<T> answer, Call<T> call) {
        call.start(answer);
        return answer.await();
    }
}
