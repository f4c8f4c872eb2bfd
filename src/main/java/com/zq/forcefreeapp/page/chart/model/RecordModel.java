/*
 * Fetches chart record data from the remote service, either for a begin and end date or from a
 * begin date alone. The request runs on an IO thread and its result arrives on the Android main
 * thread. Each method sorts the outcome into one of two callback paths: a body whose code is 200
 * goes to onSuccess, and any other code goes to onFailed with the body's code and message. A
 * failure reported to onFail goes to onFailed with -1 and the throwable's message. The class holds
 * no state, and each call builds a fresh subscription.
 */
package com.zq.forcefreeapp.page.chart.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordModel {
    public void getAllRecord(String beginDate, String endDate, String statisticsType, int userProductId, final MyCallBack<GetAllRecordResponseBean> callBack) {
        // subscribeOn(io) keeps the network call off the UI thread, and observeOn(mainThread) lets
        // callers update views straight from the callback.
        RetrofitApiManager.getInstence().getService()
                .getallrecord(beginDate, endDate, statisticsType,userProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetAllRecordResponseBean>() {
                    // Left empty on purpose, because the outcome is reported only from onSuccess
                    // or onFail.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccess(GetAllRecordResponseBean getAllRecordResponseBean) {
                        // A delivered response is not enough on its own: the body's code must be
                        // exactly 200. For example, a body with code 401 becomes
                        // callBack.onFailed(401, msg).
                        if (getAllRecordResponseBean.getCode()==200){
                            callBack.onSuccess(getAllRecordResponseBean);
                        }else {
                            callBack.onFailed(getAllRecordResponseBean.getCode(), getAllRecordResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The exception is wrapped and caught at once, so it is only logged and
                        // never propagates to the caller.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 marks a failure that carries no server code, keeping it apart from
                        // any code a response body carries.
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }


    /**
     * Same flow as getAllRecord but without an end date; userProductId is passed through unchanged
     * to the service.
     */
    public void getAllRecordList(String beginDate,String statisticsType, int userProductId, final MyCallBack<GetAllRecordListResponseBean> callBack) {
        // Uses the same threading as getAllRecord: the request runs on the IO pool and callbacks
        // run on the main thread.
        RetrofitApiManager.getInstence().getService()
                .getallrecordlist(beginDate,statisticsType,userProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetAllRecordListResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccess(GetAllRecordListResponseBean getAllRecordListResponseBean) {
                        // The same 200 check applies here; the list body's own code and message
                        // are forwarded on failure.
                        if (getAllRecordListResponseBean.getCode()==200){
                            callBack.onSuccess(getAllRecordListResponseBean);
                        }else {
                            callBack.onFailed(getAllRecordListResponseBean.getCode(), getAllRecordListResponseBean.getMsg());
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
                });
    }
}
