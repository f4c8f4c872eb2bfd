package com.tuya.sdk.scenelib;

import android.app.Application;
import android.os.Looper;

import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scene made in the cloud stand-in, and its detail answered from the cache once the cloud refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneModelTest {
    private static TuyaCloud cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TuyaCloud.start();
        System.setProperty(TuyaHomeSdk.CLOUD_URL_PROPERTY, cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void sceneDetailComesFromTheCacheWhenTheCloudRefuses() {
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        String mail = "scene@example.com";
        Answer<Object> sent = new Answer<>();
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(mail, "", "86", 1, sent);
        sent.await();
        Answer<Object> registered = new Answer<>();
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", mail, "123456", cloud.codeSentTo(mail), registered);
        registered.await();
        Answer<Object> created = new Answer<>();
        TuyaHomeSdk.getHomeManagerInstance().createHome("家", 0.0, 0.0, "", Collections.singletonList("客厅"), created);
        long homeId = ((HomeBean) created.await()).getHomeId();

        SceneModel model = new SceneModel();
        SceneBean morning = new SceneBean();
        morning.setName("Morning");
        Answer<SceneBean> made = new Answer<>();
        model.createScene(homeId, morning, made);
        String sceneId = ((SceneBean) made.await()).getId();
        Answer<SceneBean> detail = new Answer<>();
        model.getSceneDetail(homeId, sceneId, detail);
        assertTrue(((SceneBean) detail.await()).isCached());

        UserManager.getInstance().removeUser();
        Answer<SceneBean> cached = new Answer<>();
        model.getSceneDetail(homeId, sceneId, cached);
        assertEquals("Morning", ((SceneBean) cached.await()).getName());
        Answer<SceneBean> unknown = new Answer<>();
        model.getSceneDetail(homeId, "none", unknown);
        assertEquals("USER_SESSION_INVALID", unknown.await());
    }

    /** What a callback received: the value on success, the error code on failure. */
    private static class Answer<T> implements ITuyaResultCallback<T>, IResultCallback, ITuyaHomeResultCallback, IRegisterCallback {
        volatile Object value;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onSuccess() {
            value = "ok";
        }

        @Override
        public void onSuccess(HomeBean bean) {
            value = bean;
        }

        @Override
        public void onSuccess(User user) {
            value = user;
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            value = errorCode;
        }

        Object await() {
            long end = System.currentTimeMillis() + 10000;
            while (value == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            assertNotNull("no answer", value);
            return value;
        }
    }
}
