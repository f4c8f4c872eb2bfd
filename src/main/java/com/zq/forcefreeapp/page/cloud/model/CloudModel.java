/*
 * Wraps four server calls on the shared Retrofit service and turns each result into a MyCallBack
 * call. Each method starts its request on an RxJava io thread and delivers the result on the
 * Android main thread. A response whose code is 200 goes to onSuccess. Any other code goes to
 * onFailed with that code and the server message, and a thrown error goes to onFailed with -1. The
 * class keeps no state, so calls are independent and may overlap.
 */
package com.zq.forcefreeapp.page.cloud.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordRequestBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudModel {


    public void getCloudListRecord( final MyCallBack<GetCloudRecordBean> callBack) {
        // subscribeOn keeps the network work off the main thread, and observeOn makes every
        // callback below run on the main thread, so callers can touch views directly.
        RetrofitApiManager.getInstence().getService().getcloudrecordlist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetCloudRecordBean>() {
                    @Override
                    public void onSuccess(GetCloudRecordBean key) {
                        // A response that arrives is not yet a success: only body code 200 counts,
                        // and other codes such as 401 go through onFailed with the server's own
                        // code and message.
                        if (key.getCode() == 200) {
                            callBack.onSuccess(key);
                        } else {
                            callBack.onFailed(key.getCode(), key.getMsg());
                        }

                    }

                    // Reached for errors that carry no response body, such as no network.
                    @Override
                    public void onFail(Throwable e) {
                        // The MyException is caught at once and only its stack trace is printed,
                        // so it never leaves this method and the callback below always runs.
                        try {
                            throw new MyException(e);
                        } catch (MyException myException) {
                            myException.printStackTrace();
                        }
                        // -1 marks a local or transport failure, kept apart from server codes;
                        // e.getMessage() may be null, and the callback receives it unchanged.
                        callBack.onFailed(-1, e.getMessage());
                    }

                    // Left empty because the result is already delivered by onSuccess or onFail.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Same flow as getCloudListRecord, sending requestBean as the body of the save request.
     */
    public void saveCloudRecord( SaveCloudRecordRequestBean requestBean,final MyCallBack<SaveCloudRecordResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().savecloudrecord(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SaveCloudRecordResponseBean>() {
                    @Override
                    public void onSuccess(SaveCloudRecordResponseBean key) {
                        if (key.getCode() == 200) {
                            callBack.onSuccess(key);
                        } else {
                            callBack.onFailed(key.getCode(), key.getMsg());
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException myException) {
                            myException.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * Registers a device using its MAC id and product id, with the same result rules as the other
     * calls.
     */
    public void postDevice(String macId,String deviceName ,int productId ,final MyCallBack<BindManageResponseBean> callBack) {
        // deviceName is accepted but not sent, and productId is passed as its decimal string, for
        // example 1 becomes "1".
        RetrofitApiManager.getInstence().getService().bindmanage2(macId ,String.valueOf(productId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BindManageResponseBean>() {
                    @Override
                    public void onSuccess(BindManageResponseBean key) {
                        if (key.getCode() == 200) {
                            callBack.onSuccess(key);
                        } else {
                            callBack.onFailed(key.getCode(), key.getMsg());
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException myException) {
                            myException.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Same flow as the calls above; the presenter relies on the code passed to onFailed to spot an
     * expired session.
     */
    public void getPersonInfo( final MyCallBack<GetPersonInfoBean> callBack) {
        RetrofitApiManager.getInstence().getService().getpersonInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetPersonInfoBean>() {
                    @Override
                    public void onSuccess(GetPersonInfoBean key) {
                        if (key.getCode() == 200) {
                            callBack.onSuccess(key);
                        } else {
                            callBack.onFailed(key.getCode(), key.getMsg());
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException myException) {
                            myException.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

}
