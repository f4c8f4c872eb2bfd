/*
 * Runs on a worker thread and first processes a fetched home-detail result for the caller, then
 * stores it in the cache under the callback's home id.
 */
package com.tuya.sdk.home;

import com.tuya.sdk.home.bean.TuyaListDataBean;

public class SaveHomeDetailTask implements Runnable {
    public final HomeDetailCallback detailCallback;
    public final TuyaListDataBean bean;

    public SaveHomeDetailTask( HomeDetailCallback cb, TuyaListDataBean bean) {
         detailCallback=cb;
         this.bean=bean;
    }

    @Override
    public void run() {
        // The model, callback and home id all come from the HomeDetailCallback that created this
        // task.
        HomeCacheModel.handleHomeDetail(detailCallback.outer, bean, detailCallback.callback);
        HomeCacheModel.cacheHomeDetail(detailCallback.outer, detailCallback.homeId, bean);
    }
}
