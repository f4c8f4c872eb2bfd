/*
 * Handles the result of a home-detail request for one home id. A success is handed to
 * SaveHomeDetailTask on a single background thread, and a failure goes straight to the wrapped
 * callback.
 */
package com.tuya.sdk.home;

import android.text.TextUtils;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;

public class HomeDetailCallback implements ResultCallback<TuyaListDataBean> {
    public final HomeCacheModel outer;
    public final ResultCallback callback;
    public final long homeId;
    public HomeDetailCallback(HomeCacheModel out, ResultCallback cb,long homeId) {
        this.outer = out;
        this.callback = cb;
        this.homeId=homeId;
    }

    @Override
    public void onSuccess(TuyaListDataBean result) {

        L.d("HomeCacheModel", "getHomeDetailInfo Success");

        SaveHomeDetailTask saveTask = new SaveHomeDetailTask(this,result);
        // Processing and caching run off the calling thread, and the wrapped callback is passed on
        // to the task rather than called here.
        TuyaExecutor.getInstance().executeSingleThread(saveTask);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // PERMISSION_DENIED is treated as the home being gone, so a removal event for homeId is
        // broadcast before the caller's onError runs.
        if (TextUtils.equals(errorCode, "PERMISSION_DENIED")) {
            HomeEventSender.sendHomeRemoved(homeId);
        }
        if(callback!=null)
            callback.onError(errorCode, errorMsg);
    }
}
