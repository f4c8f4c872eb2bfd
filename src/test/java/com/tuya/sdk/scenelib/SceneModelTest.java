/*
 * Creates a home and a scene through SceneModel, then removes the signed-in user so cloud requests
 * fail. It checks that getSceneDetail still answers a known scene from its cache, while an unknown
 * id gets the session error.
 */
package com.tuya.sdk.scenelib;

import android.app.Application;

import com.tuya.sdk.user.UserManager;
import com.tuya.smart.home.sdk.Answer;
import com.tuya.smart.home.sdk.RopeHome;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tuyacloud.TuyaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // init is called inside the test because this class has no @Before, and it must come
        // before RopeHome.create, which signs up through the SDK.
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        long homeId = RopeHome.create(cloud);

        SceneModel model = new SceneModel();
        SceneBean morning = new SceneBean();
        morning.setName("Morning");
        Answer<SceneBean> made = new Answer<>();
        model.createScene(homeId, morning, made);
        String sceneId = ((SceneBean) made.await()).getId();
        Answer<SceneBean> detail = new Answer<>();
        model.getSceneDetail(homeId, sceneId, detail);
        // The detail fetched while signed in is already marked as cached, so the read below, after
        // sign-out, can be answered from it.
        assertTrue(((SceneBean) detail.await()).isCached());

        // Without a user the cloud refuses the request, which leaves the cache as the only source
        // of the answer.
        UserManager.getInstance().removeUser();
        Answer<SceneBean> cached = new Answer<>();
        model.getSceneDetail(homeId, sceneId, cached);
        assertEquals("Morning", ((SceneBean) cached.await()).getName());
        Answer<SceneBean> unknown = new Answer<>();
        model.getSceneDetail(homeId, "none", unknown);
        // An id that was never fetched has no cache entry, so the session error reaches the
        // callback.
        assertEquals("USER_SESSION_INVALID", unknown.await());
    }
}
