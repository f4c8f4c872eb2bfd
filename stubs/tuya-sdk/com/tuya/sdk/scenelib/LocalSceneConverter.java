package com.tuya.sdk.scenelib;

import com.tuya.sdk.scene.bean.LocalSceneResBean;
import com.tuya.smart.home.sdk.bean.scene.LocalSceneBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's mapping of a device's local scenes from the cloud's form (SceneModel). */
public class LocalSceneConverter {
    public static List<LocalSceneBean> toLocalSceneBeans(List<LocalSceneResBean> resBeans) {
        List<LocalSceneBean> beans = new ArrayList<>();
        for (LocalSceneResBean resBean : resBeans) {
            LocalSceneBean bean = new LocalSceneBean();
            bean.setId(resBean.getId());
            bean.setName(resBean.getName());
            beans.add(bean);
        }
        return beans;
    }
}
