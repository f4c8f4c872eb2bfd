/*
 * Sends the feedback and help-center requests through the shared Retrofit service and reports each
 * result to a MyCallBack. Both methods run the request on the IO scheduler and deliver results on
 * the Android main thread, so callbacks can touch views directly. A reply counts as success only
 * when its code is 200. Any other server code is passed on with the server's message, and a
 * transport error is passed on as code -1 with the exception message.
 */
package com.zq.forcefreeapp.page.my.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.my.bean.FeedBackRequestBean;
import com.zq.forcefreeapp.page.my.bean.FeedBackResponseBean;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyModel {
    /**
     * A single request object is kept per model and overwritten on each feedBack call. Two calls
     * on the same model therefore share one instance.
     */
    FeedBackRequestBean feedBackRequestBean = new FeedBackRequestBean();

    public void feedBack(String content, MyCallBack<FeedBackResponseBean> callBack) {
        feedBackRequestBean.setContent(content);
        // subscribeOn(io) keeps the network call off the UI thread. observeOn(mainThread) moves
        // onSuccess and onFail back onto it.
        RetrofitApiManager.getInstence().getService()
                .feedback(feedBackRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FeedBackResponseBean>() {
                    @Override
                    public void onSuccess(FeedBackResponseBean feedBackResponseBean) {
                        // Status is judged by the body's code and not by HTTP status. A reply with
                        // code 500, for example, reaches onFailed(500, msg).
                        if (feedBackResponseBean.getCode() == 200) {
                            callBack.onSuccess(feedBackResponseBean);
                        } else {
                            callBack.onFailed(feedBackResponseBean.getCode(), feedBackResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Transport errors are printed and then passed to the callback's onFailed.
                        try {
                            // The cause is wrapped and caught at once, so the stack trace is only
                            // printed and nothing is rethrown out of the subscriber.
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 marks a failure that produced no server reply. The message may be
                        // null if the throwable had none.
                        callBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Takes no arguments and follows the same success and failure rules as feedBack.
     */
    public void getHelpCenterList( MyCallBack<HelpCenterListResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService()
                .gethelpcenterlist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HelpCenterListResponseBean>() {
                    @Override
                    public void onSuccess(HelpCenterListResponseBean helpCenterListResponseBean) {
                        if (helpCenterListResponseBean.getCode() == 200) {
                            callBack.onSuccess(helpCenterListResponseBean);
                        } else {
                            callBack.onFailed(helpCenterListResponseBean.getCode(), helpCenterListResponseBean.getMsg());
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
