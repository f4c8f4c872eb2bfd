/*
 * Performs the two skip-record network calls through RetrofitApiManager's service. The request
 * runs on the RxJava io scheduler and the result comes back on the Android main thread. Each call
 * turns the server's reply into one callback. A body with code 200 goes to onSuccess; any other
 * code goes to onFailed with that code and msg. Errors reported to onFail go to onFailed with code
 * -1.
 */
package com.zq.forcefreeapp.page.skip.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SkipModel {
    /**
     * The callback's methods run on the main thread because of observeOn, so SkipPresenter can
     * show toasts and start activities directly.
     */
    public void postSkipData(PostSkipDataBean postSkipDataBean, final MyCallBack<PostSkipDataResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().postskipdata(postSkipDataBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<PostSkipDataResponseBean>() {
            @Override
            public void onSuccess(PostSkipDataResponseBean postSkipDataResponseBean) {
                // The HTTP call itself succeeded here; this check is the server's own status in
                // the body. For example, a body with code 401 goes to onFailed(401, msg).
                if (postSkipDataResponseBean.getCode()==200) {
                    callBack.onSuccess(postSkipDataResponseBean);
                }else {
                    callBack.onFailed(postSkipDataResponseBean.getCode(), postSkipDataResponseBean.getMsg());
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Network errors are wrapped, printed and reported to callBack through onFailed.
                try {
                    throw new MyException(e);
                } catch (MyException myException) {
                    myException.printStackTrace();
                    // Using -1 keeps transport errors apart from server codes. A presenter check
                    // for 401, for instance, never matches them.
                    callBack.onFailed(-1, e.getMessage());
                }
            }

            // Nothing is done on completion; all outcomes are delivered through onSuccess or
            // onFail.
            @Override
            public void onCompleted() {

            }
        });
    }

    public void getSingleRecord(String id, final MyCallBack<GetSingleRecordResponseBean> callBack) {
        // The id must parse as a decimal long. Otherwise Long.parseLong throws
        // NumberFormatException to the caller right away, before any request is made and without
        // calling callBack.
        RetrofitApiManager.getInstence().getService().getsinglerecord(Long.parseLong(id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<GetSingleRecordResponseBean>() {
            @Override
            public void onSuccess(GetSingleRecordResponseBean getSingleRecordResponseBean) {
                // Same rule as postSkipData: only code 200 counts as success.
                if (getSingleRecordResponseBean.getCode()==200) {
                    callBack.onSuccess(getSingleRecordResponseBean);
                }else {
                    callBack.onFailed(getSingleRecordResponseBean.getCode(), getSingleRecordResponseBean.getMsg());
                }
            }

            @Override
            public void onFail(Throwable e) {
                try {
                    // Same wrapping as in postSkipData: the stack trace is printed and callBack
                    // gets onFailed(-1, the throwable's message).
                    throw new MyException(e);
                } catch (MyException myException) {
                    myException.printStackTrace();
                    callBack.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
