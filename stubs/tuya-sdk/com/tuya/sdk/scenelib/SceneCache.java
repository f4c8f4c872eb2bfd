package com.tuya.sdk.scenelib;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tuya SDK's scene cache (SceneModel): the scenes by id as last listed, their simple forms, the
 * details fetched one by one, and the lists as they came.
 */
public class SceneCache {
    private static final SceneCache INSTANCE = new SceneCache();
    private final Map<String, SceneBean> scenes = new ConcurrentHashMap<>();
    private final Map<String, SceneBean> simpleScenes = new ConcurrentHashMap<>();
    private final Map<String, SceneBean> sceneDetails = new ConcurrentHashMap<>();
    private List<SceneBean> sceneList = new ArrayList<>();
    private List<SceneBean> simpleSceneList = new ArrayList<>();

    public static SceneCache getInstance() {
        return INSTANCE;
    }

    public void putScene(SceneBean scene) {
        scenes.put(scene.getId(), scene);
    }

    public SceneBean getScene(String sceneId) {
        return sceneId == null ? null : scenes.get(sceneId);
    }

    public void removeScene(String sceneId) {
        scenes.remove(sceneId);
        simpleScenes.remove(sceneId);
        sceneDetails.remove(sceneId);
    }

    public void putSimpleScene(SceneBean scene) {
        simpleScenes.put(scene.getId(), scene);
    }

    public void putSceneDetail(SceneBean scene) {
        sceneDetails.put(scene.getId(), scene);
    }

    public SceneBean getSceneDetail(String sceneId) {
        return sceneId == null ? null : sceneDetails.get(sceneId);
    }

    public Map<String, SceneBean> getSceneDetailMap() {
        return sceneDetails;
    }

    public List<SceneBean> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneBean> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSimpleSceneList(List<SceneBean> simpleSceneList) {
        this.simpleSceneList = simpleSceneList;
    }
}
