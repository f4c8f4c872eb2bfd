package com.tuya.sdk.home;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.home.bean.HomeResponseBean;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's home cloud calls. */
public class HomeApi extends Business {
    public static final String API_HOME_ADD = "tuya.m.location.add";
    public static final String API_HOME_GET = "tuya.m.location.get";

    public void requestHomeInfo(long homeId, Business.ResultListener<HomeResponseBean> listener) {
        ApiParams params = new ApiParams(API_HOME_GET, "1.0");
        params.setGid(homeId);
        asyncRequest(params, HomeResponseBean.class, listener);
    }

    public void requestCreateHome(HomeBean homeBean, List<String> rooms, Business.ResultListener<HomeResponseBean> listener) {
        ApiParams params = new ApiParams(API_HOME_ADD, "1.0");
        params.putPostData("name", homeBean.getName());
        params.putPostData("lon", homeBean.getLon());
        params.putPostData("lat", homeBean.getLat());
        params.putPostData("geoName", homeBean.getGeoName());
        params.putPostData("rooms", JSON.toJSONString(rooms));
        asyncRequest(params, HomeResponseBean.class, listener);
    }

    /** The home's devices (HomeCacheModel.getHomeDetailInfo). */
    public void requestHomeDetail(long homeId, Business.ResultListener<TuyaListDataBean> listener) {
        ApiParams params = new ApiParams("tuya.m.location.detail.get", "1.0");
        params.setGid(homeId);
        asyncRequest(params, TuyaListDataBean.class, listener);
    }

    public void requestHomeList(Business.ResultListener<ArrayList<HomeResponseBean>> listener) {
        asyncArrayList(new ApiParams("tuya.m.location.list", "1.0"), HomeResponseBean.class, listener);
    }

    public void requestJoinHome(String inviteCode, Business.ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.location.join", "1.0");
        params.putPostData("code", inviteCode);
        asyncRequestBoolean(params, listener);
    }
}
