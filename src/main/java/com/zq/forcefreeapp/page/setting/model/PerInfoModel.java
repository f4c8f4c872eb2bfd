/*
 * Wraps three profile network calls: avatar upload, profile update and profile fetch. Each builds
 * its request from the shared Retrofit service, runs it on the IO scheduler and delivers the
 * result on the Android main thread. Each method turns the outcome into a MyCallBack call. A
 * response code of 200 goes to onSuccess, any other code goes to onFailed with the server's
 * message, and transport errors go to onFailed with code -1. The class has no fields, so calls
 * share no state.
 */
package com.zq.forcefreeapp.page.setting.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.setting.bean.ChangeHeadResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PerInfoModel {

    /**
     * Sends the file as a multipart form part named portrait, using the file's own name as the
     * upload name and a generic image media type.
     */
    public void upLoad(File file, MyCallBack<ChangeHeadResponseBean> callBack) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("portrait", file.getName(), requestFile);
        Observable<ChangeHeadResponseBean> observable = RetrofitApiManager.getInstence().getService().changeHead(body);
        // subscribeOn moves the request off the caller's thread and observeOn brings the result
        // back to the main thread, so callBack may update the UI directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ChangeHeadResponseBean>() {
                    @Override
                    public void onSuccess(ChangeHeadResponseBean changeHeadResponseBean) {
                        // Receiving a body is not enough; the body's own code decides the outcome.
                        // For example, a body with code 401 and a message is reported as
                        // onFailed(401, message) rather than as a success.
                        if (changeHeadResponseBean.getCode() == 200) {
                            callBack.onSuccess(changeHeadResponseBean);
                        } else {
                            callBack.onFailed(changeHeadResponseBean.getCode(), changeHeadResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Transport errors are printed here and reported to the callback through onFailed.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // The -1 code keeps transport failures apart from server codes; the
                        // message comes from the throwable and may be null.
                        callBack.onFailed(-1, e.getMessage());
                    }

                    // Left empty; all reporting to callBack happens in onSuccess and onFail.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Sends the request bean unchanged to the updateInfo endpoint and applies the same mapping as
     * upLoad: 200 goes to success, anything else goes to failure.
     */
    public void updateInfo(UpdatePersonInfoRequestBean updatePersonInfoRequestBean, MyCallBack<UpdatePersonInfoResponseBean> callBack) {
        Observable<UpdatePersonInfoResponseBean> observable = RetrofitApiManager.getInstence().getService().updateInfo(updatePersonInfoRequestBean);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdatePersonInfoResponseBean>() {
                    @Override
                    public void onSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean) {
                        if (updatePersonInfoResponseBean.getCode() == 200) {
                            callBack.onSuccess(updatePersonInfoResponseBean);
                        } else {
                            callBack.onFailed(updatePersonInfoResponseBean.getCode(), updatePersonInfoResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Takes no arguments and fetches the profile through getpersonInfo, reporting with the same
     * 200-or-failure mapping.
     */
    public void getPersonInfo(MyCallBack<GetPersonInfoBean> callBack) {
        Observable<GetPersonInfoBean> observable = RetrofitApiManager.getInstence().getService().getpersonInfo();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetPersonInfoBean>() {
                    @Override
                    public void onSuccess(GetPersonInfoBean getPersonInfoBean) {
                        if (getPersonInfoBean.getCode() == 200) {
                            callBack.onSuccess(getPersonInfoBean);
                        } else {
                            callBack.onFailed(getPersonInfoBean.getCode(), getPersonInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The MyException wrapper is caught at once and only prints the stack
                        // trace; it never reaches the caller.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
