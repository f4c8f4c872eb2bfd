/*
 * Fetches the card product list through the Retrofit service. The work runs on the io scheduler
 * and the result is delivered on the Android main thread to a MyCallBack. Code 200 goes to
 * onSuccess. Any other code goes to onFailed with that code and the server message. A transport
 * error becomes onFailed with -1.
 */
package com.zq.forcefreeapp.page.home.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeModel {

    public void getCardProductList(MyCallBack<GetCardProductBean> myCallBack ) {
        RetrofitApiManager.getInstence().getService().getcardproduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetCardProductBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            // The error is wrapped in MyException only so that its stack trace is
                            // printed; the caller still gets -1 and the original message.
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        myCallBack.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onSuccess(GetCardProductBean getCardProductBean) {
                        // For example, a response with code 401 reaches onFailed(401, msg), which
                        // the presenter handles as a session loss.
                        if (getCardProductBean.getCode() == 200) {
                            myCallBack.onSuccess(getCardProductBean);
                        } else {
                            myCallBack.onFailed(getCardProductBean.getCode(), getCardProductBean.getMsg());
                        }
                    }


                });
    }


}
