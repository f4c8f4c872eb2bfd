/*
 * Sends the two geofence server calls: reportFence posts a fence id and an action, and queryFences
 * fetches the user's fences. Both use API version 1.0, mark the request as needing the user
 * session, and deliver the result asynchronously through the given listener.
 */
package com.tuya.sdk.geofence;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;

public class GeoFenceBusiness extends Business {
    public static final String QUERY_FENCE_API = "tuya.m.linkage.fence.query";
    public static final String REPORT_FENCE_API = "tuya.m.linkage.pass.fence.report";


    public void reportFence(String fenceID,String action,ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(REPORT_FENCE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("fenceId", fenceID);
        apiParams.putPostData("action", action);
        // The reply is parsed as a Boolean before it reaches the listener.
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    public void queryFences(ResultListener<ArrayList<TuyaGeoFence>> resultListener) {
        ApiParams apiParams = new ApiParams(QUERY_FENCE_API, "1.0");
        apiParams.setSessionRequire(true);
        // asyncArrayList parses the reply as a list of TuyaGeoFence items.
        asyncArrayList(apiParams, TuyaGeoFence.class, resultListener);
    }
}
