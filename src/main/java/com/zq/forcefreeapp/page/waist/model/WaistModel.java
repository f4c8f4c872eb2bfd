/*
 * Sends the body measurement requests (save, list all, list by range and delete) through the
 * shared Retrofit service and turns each reply into a MyCallBack call. Every method runs its
 * request on the RxJava io scheduler and delivers the result on the Android main thread, so
 * callbacks may touch views. A reply whose body code is 200 goes to onSuccess; any other body code
 * goes to onFailed with the server's code and message; a thrown error, such as a network or parse
 * failure, goes to onFailed with -1. The class keeps no state, so one instance can serve any
 * number of calls.
 */
package com.zq.forcefreeapp.page.waist.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordRequestBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaistModel {
    public void saveRulerRecord(SaveRulerRecordRequestBean bean, final MyCallBack<SaveRulerRecordResponseBean> callBack) {
        // subscribeOn moves the network call off the main thread, and observeOn brings the reply
        // back to it before any callback runs; without the second, view updates in the callbacks
        // would run on a background thread.
        RetrofitApiManager.getInstence().getService().saverulerrecord(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SaveRulerRecordResponseBean>() {
                    @Override
                    public void onSuccess(SaveRulerRecordResponseBean saveRulerRecordResponseBean) {
                        // The HTTP call itself succeeded here; success is decided by the code
                        // inside the body, so a refusal such as 401 arrives as onFailed with that
                        // code.
                        if (saveRulerRecordResponseBean.getCode() == 200) {
                            callBack.onSuccess(saveRulerRecordResponseBean);
                        } else {
                            callBack.onFailed(saveRulerRecordResponseBean.getCode(), saveRulerRecordResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A network or parse error is printed and then reported through onFailed,
                        // so the screen is told the request ended.
                        try {
                            // Wrapping e in MyException and catching it at once only prints the
                            // wrapped stack trace; nothing is rethrown.
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 marks a failure with no reply to read a code from; the message may be
                        // null if the throwable carries none.
                        callBack.onFailed(-1, e.getMessage());
                    }

                    // Left empty because every outcome is already reported in onSuccess or onFail.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Fetches all records; getRecordsListNew below fetches those of one date range.
     */
    public void getRecordsList(final MyCallBack<GetRulerRecordResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().getrulerrecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetRulerRecordResponseBean>() {
                    @Override
                    public void onSuccess(GetRulerRecordResponseBean getRulerRecordResponseBean) {
                        if (getRulerRecordResponseBean.getCode() == 200) {
                            callBack.onSuccess(getRulerRecordResponseBean);
                        } else {
                            callBack.onFailed(getRulerRecordResponseBean.getCode(), getRulerRecordResponseBean.getMsg());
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
     * id is the record's own id, not its row position in a list.
     */
    public void deleteRecord(int id, final MyCallBack<DeleteRulerRecordResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().deleterulerrecords(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteRulerRecordResponseBean>() {
                    @Override
                    public void onSuccess(DeleteRulerRecordResponseBean deleteRulerRecordResponseBean) {
                        // Same 200 check as the other requests, so a delete refused by the server
                        // never reaches onSuccess.
                        if (deleteRulerRecordResponseBean.getCode() == 200) {
                            callBack.onSuccess(deleteRulerRecordResponseBean);
                        } else {
                            callBack.onFailed(deleteRulerRecordResponseBean.getCode(), deleteRulerRecordResponseBean.getMsg());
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
     * The range ("week", "month", "months" or "year") is sent exactly as given by the caller.
     */
    public void getRecordsListNew(String range, final MyCallBack<GetRulerRecordResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().getrulerrecordsnew(range)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetRulerRecordResponseBean>() {
                    @Override
                    public void onSuccess(GetRulerRecordResponseBean getRulerRecordResponseBean) {
                        if (getRulerRecordResponseBean.getCode() == 200) {
                            callBack.onSuccess(getRulerRecordResponseBean);
                        } else {
                            callBack.onFailed(getRulerRecordResponseBean.getCode(), getRulerRecordResponseBean.getMsg());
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
}
