/*
 * Sends weight-record requests to the server through the shared Retrofit service and turns each
 * reply into a MyCallBack result. Both calls do the network work on the RxJava io scheduler and
 * deliver results on the Android main thread, so callbacks may touch views. A reply counts as
 * success only when its code is 200. Any other code goes to onFailed with the server's code and
 * message. A transport error goes to onFailed with -1 and the exception's message.
 */
package com.zq.forcefreeapp.page.scale.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordRequestBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManagerModel {

    /**
     * Posts one record. The callback is final because the anonymous subscriber calls it after this
     * method has returned.
     */
    public void postWeightRecord(final SaveRecordRequestBean saveRecordRequestBean, final MyCallBack<SaveRecordResponseBean> myCallBack) {
        RetrofitApiManager.getInstence().getService().saveweightrecord(saveRecordRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SaveRecordResponseBean>() {
                    @Override
                    public void onSuccess(SaveRecordResponseBean saveRecordResponseBean) {
                        // Example: a reply with code 500 and msg "x" reaches onFailed(500, "x"),
                        // and the reply body itself is not passed on.
                        if (saveRecordResponseBean.getCode() == 200) {
                            myCallBack.onSuccess(saveRecordResponseBean);
                        } else {
                            myCallBack.onFailed(saveRecordResponseBean.getCode(), saveRecordResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The error is wrapped only to print its stack trace; the exception is
                        // caught here and never leaves the method.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 keeps a failure with no reply apart from any code read from a server
                        // reply.
                        myCallBack.onFailed(-1, e.getMessage());
                    }

                    // Nothing to do on completion, because results are handled in onSuccess and
                    // onFail.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Fetches the weight records of one scale, with the same 200-only success rule and the same
     * handling of transport errors.
     */
    public void getWeightRecordList(int userProductId, final MyCallBack<GetWeightRecordBean> myCallBack) {
        RetrofitApiManager.getInstence().getService().getweightrecordlist(userProductId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetWeightRecordBean>() {
                    @Override
                    public void onSuccess(GetWeightRecordBean getWeightRecordBean) {
                        if (getWeightRecordBean.getCode() == 200) {
                            myCallBack.onSuccess(getWeightRecordBean);
                        } else {
                            myCallBack.onFailed(getWeightRecordBean.getCode(), getWeightRecordBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        myCallBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
